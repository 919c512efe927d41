/*
 * Fragment that lists the files of a folder under external storage in a two-column grid, newest
 * first, through media_adapter. An empty-state text takes the grid's place when the listing is
 * empty. While the view exists, a receiver for ACTION_MEDIA stays registered; it is added in
 * onCreateView and removed in onDestroyView. Each broadcast re-attaches the existing adapter. Row
 * callbacks start a support action mode, held in a static field that the callback resets when the
 * mode ends.
 */
package com.ralledor.whatsweb.whatscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class mediaFragment extends Fragment implements media_adapter.ClickAdapterListener{
    /**
     * A path relative to the external storage root; onCreateView appends it to that root.
     */
    public final String WHATSAPP_DIR_LOCATION = "/WhatsApp Deleted Messages/";
    /**
     * The broadcast that makes the fragment refresh its grid.
     */
    public static final String ACTION_MEDIA = "com.ralledor.whatsweb.whatscan.MEDIA";
    private media_adapter adapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager llm;
    TextView emptyViewm;
    /**
     * Static, so all instances share it; null means no action mode is showing.
     */
    public static ActionMode actionMode;
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    DBHelper db;
    /**
     * Runs on the main thread for each ACTION_MEDIA broadcast while the view exists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context,"Media ayaa",Toast.LENGTH_SHORT).show();
            media();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediafragment, container, false);
        mRecyclerView = view.findViewById(R.id.re);

        emptyViewm = view.findViewById(R.id.empty_viewm);
        // This linear manager is configured but not attached; the grid manager below is the one in
        // use.
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        File mediaFolder = new File(Environment.getExternalStorageDirectory().toString()+WHATSAPP_DIR_LOCATION);


        // The folder is read twice, once here for the adapter and once for the emptiness check, so
        // the two lists are separate objects.
        adapter = new media_adapter(getListFiles(mediaFolder),getContext());
        mRecyclerView.setAdapter(adapter);

        if(getListFiles(mediaFolder).isEmpty()){
            mRecyclerView.setVisibility(View.GONE);
            emptyViewm.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyViewm.setVisibility(View.GONE);
        }
        // Paired with the unregister call in onDestroyView, so each created view holds one
        // registration. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        requireContext().registerReceiver(broadcastReceiver, new IntentFilter(ACTION_MEDIA), Context.RECEIVER_NOT_EXPORTED);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on onCreateView having reached its register call.
        requireContext().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onRowClicked(int position) {
        enableActionMode(position);
    }

    @Override
    public void onRowLongClicked(int position) {
        enableActionMode(position);
    }

    /**
     * Setting the adapter again rebinds the visible rows from its current list; the folder is not
     * read again.
     */
    private void media() {
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Returns an empty list when listFiles gives null (folder missing or unreadable), so callers
     * never receive null.
     */
    private ArrayList<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return (!name.endsWith(".cached Files"));
            }
        });
        if (files != null) {
            inFiles.addAll(Arrays.asList(files));
            // Newest first
            Collections.sort(inFiles, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {

                    // If f1 was modified at 1000 and f2 at 4000, the result is 3000 > 0, so
                    // compare returns 1 and f1 sorts after f2.
                    long result = f2.lastModified() - f1.lastModified();

                    Log.d("complog", String.valueOf(result));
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

    /**
     * The position is not used; a mode starts only when none is active, so repeated clicks do not
     * stack modes.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            // requireNonNull throws when the fragment is detached, and the cast requires an
            // AppCompatActivity host.
            actionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(actionModeCallback);
        }

    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true lets the mode start; no menu is inflated, so it shows no items.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
           // Any item ends the mode, which leads to onDestroyActionMode.
           mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the shared field lets the next click start a new mode.
            actionMode = null;
        }
    }
}
