/*
 * Drives the launcher screen end to end under Robolectric. Each test seeds the database and the
 * deleted-media folder through open before the activity is set up, because the screen reads the
 * stored messages only when it is created. It then uses StatusTest's helpers to reach cells,
 * answer confirm dialogs and read started intents. The tests cover both lists, delete
 * confirmation, the empty state, the media broadcast and the single action mode kept in
 * mediaFragment's static field.
 */
package com.ralledor.whatsweb.whatscan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/**
 * The launcher screen: the saved messages through msgAdapter and the deleted media through
 * mediaFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stores the messages, writes the files into the deleted-media folder and opens the screen.
     */
    static MainActivity open(String[] messages, String... names) throws IOException {
        // Rows are inserted straight into DBHelper.TABLE, and each gets mtime "at " plus its text,
        // so "hello" is stored with "at hello", which the tests read back.
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        for (String message : messages) {
            ContentValues values = new ContentValues();
            values.put("message", message);
            values.put("mtime", "at " + message);
            helper.getWritableDatabase().insert(DBHelper.TABLE, null, values);
        }
        // Names are written in order a second apart, so the last name given is the newest file.
        StatusTest.files("WhatsApp Deleted Messages", names);
        return Robolectric.setupActivity(MainActivity.class);
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) StatusTest.cell(list, position, id)).getText().toString();
    }

    @Test
    public void screenListsMessagesAndMediaAndOpensStatus() throws IOException {
        // Only two of the three files are expected in the grid, so "b.cached Files" must be left
        // out; c.jpg, written last, is newest and fills cell 0.
        MainActivity activity = open(new String[]{"hello", "bye"}, "a.jpg", "b.cached Files", "c.jpg");
        RecyclerView messages = activity.findViewById(R.id.messages);
        assertEquals("hello", text(messages, 0, R.id.demochat));
        assertEquals("at hello", text(messages, 0, R.id.mtime));
        assertEquals("bye", text(messages, 1, R.id.demochat));

        RecyclerView grid = activity.findViewById(R.id.re);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Long-pressing cell 0 and answering yes should delete c.jpg from storage and drop the
        // grid to one cell.
        StatusTest.cell(grid, 0, R.id.imagem).performLongClick();
        StatusTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "WhatsApp Deleted Messages/c.jpg").exists());
        assertEquals(1, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.open_status).performClick();
        // next takes the most recently queued started intent from the application shadow.
        assertEquals(status.class.getName(), StatusTest.next().getComponent().getClassName());
    }

    @Test
    public void emptyFolderShowsTheEmptyText() throws IOException {
        // With no names the folder exists but is empty, and the empty text should replace the
        // grid.
        MainActivity activity = open(new String[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_viewm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.re).getVisibility());
    }

    @Test
    public void longPressDeletesMessageOnlyOnYes() throws IOException {
        MainActivity activity = open(new String[]{"hello", "bye"});
        RecyclerView messages = activity.findViewById(R.id.messages);

        // The first long press is refused, so the list and the stored rows must both stay at two;
        // the accepted one below removes hello from both.
        StatusTest.cell(messages, 0, R.id.chat_row).performLongClick();
        StatusTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals(2, new DBHelper(activity).getAllMessages().size());

        StatusTest.cell(messages, 0, R.id.chat_row).performLongClick();
        StatusTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("bye", new DBHelper(activity).getAllMessages().get(0).getMessage());
    }

    @Test
    public void broadcastToastsAndKeepsTheGrid() throws IOException {
        MainActivity activity = open(new String[0], "a.jpg");
        // setPackage aims the broadcast at this app, and idling the main looper delivers it before
        // the toast is read.
        activity.sendBroadcast(new Intent(mediaFragment.ACTION_MEDIA).setPackage(activity.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertEquals("Media ayaa", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.re)).getAdapter().getItemCount());
    }

    @Test
    public void rowClickStartsOneActionModeAtATime() throws IOException {
        MainActivity activity = open(new String[0]);
        mediaFragment fragment = (mediaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.media);
        fragment.onRowClicked(0);
        // actionMode is read as a static field, so this test finishes every mode it starts rather
        // than leave it set.
        ActionMode first = mediaFragment.actionMode;
        assertNotNull(first);
        // A long click while a mode is open must reuse that mode, not start a second one.
        fragment.onRowLongClicked(1);
        assertSame(first, mediaFragment.actionMode);

        // Finishing is expected to clear the field, after which a click must start a fresh mode.
        first.finish();
        assertNull(mediaFragment.actionMode);
        fragment.onRowClicked(0);
        assertNotSame(first, mediaFragment.actionMode);
        mediaFragment.actionMode.finish();
    }
}
