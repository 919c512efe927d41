package com.ralledor.whatsweb.whatscan;

/**
 * A saved chat message: its text and the time it was received.
 */
public class ChatModel {
    private final String message;
    private final String mtime;

    public ChatModel(String message, String mtime) {
        this.message = message;
        this.mtime = mtime;
    }

    public String getMessage() {
        return message;
    }

    public String getMtime() {
        return mtime;
    }
}
