package com.ralledor.whatsweb.whatscan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store of saved chat messages, one row a message with its text and time. Each
 * call opens the database and closes it again, as callers make a new helper each time.
 */
public class DBHelper extends SQLiteOpenHelper {
    static final String TABLE = "messages";

    public DBHelper(Context context) {
        super(context, "messages.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (message TEXT, mtime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored messages, in the order they were stored.
     */
    public List<ChatModel> getAllMessages() {
        List<ChatModel> messages = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, new String[]{"message", "mtime"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                messages.add(new ChatModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return messages;
    }

    /**
     * Deletes every stored row with this text.
     */
    public void deletemItem(String message) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "message = ?", new String[]{message});
        }
    }
}
