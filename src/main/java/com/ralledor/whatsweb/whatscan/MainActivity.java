/*
 * Builds the launcher screen from activity_main. It shows a vertical list of the messages DBHelper
 * has stored, read once as the screen is created, and a button that starts the status screen.
 */
package com.ralledor.whatsweb.whatscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Launcher screen: the saved messages above the grid of deleted media, and a button to the status
 * saver.
 */
public class MainActivity extends AppCompatActivity implements msgAdapter.ClickAdapterListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RecyclerView messages = findViewById(R.id.messages);
        messages.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets a new list read once here, so rows stored later show only when the
        // screen is created again; the activity is passed both as context and as the click
        // listener.
        messages.setAdapter(new msgAdapter(new DBHelper(this).getAllMessages(), this, messages, this));
        findViewById(R.id.open_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed because a plain this inside the anonymous listener
                // is the listener.
                startActivity(new Intent(MainActivity.this, status.class));
            }
        });
    }
}
