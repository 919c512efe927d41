/*
 * Activity that shows the files of a status folder under external storage in a two-column grid of
 * media_adapter cells, newest first. onCreate asks for camera and storage permissions, makes sure
 * a "Status Saver" folder exists, and lists the folder straight away. When the permission answer
 * arrives, onRequestPermissionsResult creates the folder again and relists with a fresh adapter.
 * The up button finishes the activity.
 */
package com.ralledor.whatsweb.whatscan;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class status extends AppCompatActivity{
    /**
     * Relative to the external storage root; the path is appended without a separator.
     */
    public final String WHATSAPP_DIR_LOCATION ="/Whatsapp/Media/.Statuses";
    RecyclerView recyclerView;
    RecyclerView vrecyclerView;
    SharedPreferences pref;
    LinearLayoutManager llm;
    TextView sbempty;


    /**
     * onRequestPermissionsResult uses this code to recognise the answer to this activity's
     * request.
     */
    static final int REQUEST_PERMISSION_KEY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        // The permission request is asynchronous, so the listing below runs before the user
        // answers; onRequestPermissionsResult lists the files again once the user has answered.
        checkAndRequestPermissions();

        // getSupportActionBar returns null when the theme has no action bar, and these calls would
        // then throw NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("WhatsApp Status Saver");
        File folder = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Status Saver/");
        if (!folder.exists()) {
            // mkdirs also creates missing parents; its result is ignored.
            folder.mkdirs();
        }

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        recyclerView = findViewById(R.id.srecyclerview);
        llm = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        File file = new File(Environment.getExternalStorageDirectory().toString()+WHATSAPP_DIR_LOCATION);
        // The activity itself is the adapter's context, so the share and view intents start from
        // an Activity.
        media_adapter adapter = new media_adapter(getListFiles(file),this);
        recyclerView.setAdapter(adapter);
        loadFBAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relists whether or not access was granted; if it was denied, listFiles yields null and
        // the grid is empty.
        if (requestCode == REQUEST_PERMISSION_KEY) {
            // Both need the storage permission, so they run again once the user has answered.
            new File(Environment.getExternalStorageDirectory() + File.separator + "Status Saver/").mkdirs();
            File file = new File(Environment.getExternalStorageDirectory().toString()+WHATSAPP_DIR_LOCATION);
            // A new adapter replaces the old one rather than updating its list.
            recyclerView.setAdapter(new media_adapter(getListFiles(file),this));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // finish runs first, and the superclass result is returned.
        return super.onSupportNavigateUp();
    }

    /**
     * Sorts like the one in mediaFragment but skips no names; it returns an empty list when the
     * folder cannot be read.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            inFiles.addAll(Arrays.asList(files));
            // Newest first
            Collections.sort(inFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {

                    long result = f2.lastModified() - f1.lastModified();

                    Log.d("complog", String.valueOf(result));
                    // Mapping the long difference to -1, 0 or 1 avoids casting it to int: a gap of
                    // 2^32 ms would truncate to 0 and compare as equal.
                    if (result > 0) {
                        return 1;
                    } else if (result < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return inFiles;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
/**
 * Returns true only when camera, read and write are all granted; otherwise it requests just the
 * missing ones and returns false, which onCreate ignores.
 */
private boolean checkAndRequestPermissions() {

    int readpermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    int camerapermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


    List<String> listPermissionsNeeded = new ArrayList<>();

    if (camerapermission != PackageManager.PERMISSION_GRANTED) {
        listPermissionsNeeded.add(Manifest.permission.CAMERA);
    }

    if (readpermission != PackageManager.PERMISSION_GRANTED) {
        listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    if (write != PackageManager.PERMISSION_GRANTED) {
        listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    if (!listPermissionsNeeded.isEmpty()) {
        // The answer arrives later in onRequestPermissionsResult with REQUEST_PERMISSION_KEY.
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_PERMISSION_KEY);
        return false;
    }

    return true;
}

    private void loadFBAds(){
    }
}
