/*
 * Tests the status screen under Robolectric and holds helpers MainActivityTest also uses. files
 * seeds a folder with dated files, and open seeds the statuses folder and starts the screen. cell
 * reaches a view inside a bound row, answer clicks the latest confirm dialog, and next takes a
 * started intent. The @Before step empties FileProvider's root cache so each test's storage path
 * is used. Tests cover the permission request and title, newest-first order, opening and sharing
 * files, delete confirmation and extension badges.
 */
package com.ralledor.whatsweb.whatscan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * The status screen and the media cells that media_adapter makes on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    /**
     * FileProvider keeps the roots it has read in a static cache, but each test has its own
     * external storage.
     */
    @Before
    public void forgetProviderRoots() throws ReflectiveOperationException {
        // sCache is private, so it is reached by reflection; without clearing it a later test
        // could map content URIs onto an earlier test's storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes the files, each holding its name, into the folder under external storage, each a
     * second newer than the one before.
     */
    static void files(String folder, String... names) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // mkdirs also creates every missing parent, such as Whatsapp/Media for the statuses
        // folder.
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            try (FileWriter writer = new FileWriter(file)) {
                // Each file holds its own name as text, which the share test reads back to check
                // that the URI points at the right file.
                writer.write(names[i]);
            }
            // Times are 1,000,000 ms plus one second per index: the third name gets 1,002,000, so
            // later names sort as newer.
            file.setLastModified(1_000_000L + 1000L * i);
        }
    }

    static RecyclerView open(String... names) throws IOException {
        files("Whatsapp/Media/.Statuses", names);
        status activity = Robolectric.setupActivity(status.class);
        return activity.findViewById(R.id.srecyclerview);
    }

    static View cell(RecyclerView grid, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row not laid out, so this works only
        // for positions the grid has already bound.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Clicks the button of the confirm dialog that is showing.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the click posted before the test checks the list or the files.
        shadowOf(getMainLooper()).idle();
    }

    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // started one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void screenAsksPermissionsAndListsNewestFirst() throws IOException {
        // old.jpg is written first and is a second older, so new.jpg must fill cell 0, which the
        // click below opens.
        RecyclerView grid = open("old.jpg", "new.jpg");
        status activity = (status) grid.getContext();

        // All three permissions must be requested together, in exactly this order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals("WhatsApp Status Saver", activity.getSupportActionBar().getTitle());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Status Saver").isDirectory());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        cell(grid, 0, R.id.imagem).performClick();
        assertTrue(next().getData().getPath().endsWith("/new.jpg"));

        // Navigating up is expected to finish the screen.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filesAreListedAgainOnceThePermissionsAreAnswered() throws IOException {
        RecyclerView grid = open();
        // The folder starts empty, so files added afterwards should appear only once a permission
        // result arrives.
        assertEquals(0, grid.getAdapter().getItemCount());
        files("Whatsapp/Media/.Statuses", "a.jpg", "b.jpg");
        status activity = (status) grid.getContext();
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // new int[n] is all zeros, which is PERMISSION_GRANTED for each requested permission.
        activity.onRequestPermissionsResult(status.REQUEST_PERMISSION_KEY, permissions, new int[permissions.length]);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareSendsContentUriOfTheFile() throws IOException {
        RecyclerView grid = open("a.jpg");
        cell(grid, 0, R.id.sharem).performClick();

        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme rather than file shows the URI came through FileProvider, and reading
        // it back must give the file's own text.
        assertEquals("content", uri.getScheme());
        try (InputStream in = grid.getContext().getContentResolver().openInputStream(uri)) {
            assertEquals("a.jpg", new String(in.readAllBytes()));
        }
    }

    @Test
    public void clickOpensTheFileOrToastsWhenNoAppCan() throws IOException {
        // Registers pdf in the shadow MIME map so the view intent can carry application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        RecyclerView grid = open("a.pdf");
        cell(grid, 0, R.id.imagem).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // the same click should now end in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cell(grid, 0, R.id.imagem).performClick();
        assertEquals("No Application Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressDeletesOnlyOnYes() throws IOException {
        RecyclerView grid = open("a.jpg", "b.jpg");
        // b.jpg is the newer file, so it sits at position 0, the cell long-pressed below.
        File newest = new File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses/b.jpg");

        cell(grid, 0, R.id.imagem).performLongClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newest.exists());
        assertEquals(2, grid.getAdapter().getItemCount());

        cell(grid, 0, R.id.imagem).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(newest.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void badgesFollowTheExtension() throws IOException {
        String[] names = {"a.txt", "b.jpg", "c.pdf", "d.mp3", "e.mp4"};
        RecyclerView grid = open(names);
        int[] badges = {R.id.imageView31, R.id.iim1, R.id.iim2, R.id.iim3};
        // Newest first: e.mp4 has the video badge, d.mp3 audio, c.pdf document, b.jpg none, a.txt
        // the generic one.
        int[] shown = {R.id.imageView31, R.id.iim1, R.id.iim2, 0, R.id.iim3};
        // Position p holds names[4 - p] in newest-first order; each of the four badge views must
        // be visible exactly when it equals shown[p], and 0 matches none, so b.jpg shows no badge.
        for (int position = 0; position < names.length; position++) {
            for (int badge : badges) {
                // The message names the file and badge id, so a failure shows which cell went
                // wrong.
                assertEquals(names[names.length - 1 - position] + " " + badge, badge == shown[position],
                        cell(grid, position, badge).getVisibility() == View.VISIBLE);
            }
        }
    }
}
