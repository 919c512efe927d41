/*
 * RecyclerView adapter that lists ChatModel messages with their text and time. A long-press turns
 * a row grey and opens a confirmation dialog. Confirming removes the message from the list and
 * passes its text to DBHelper for deletion; cancelling turns the row white again. A short tap sets
 * the black1 colour. The caller's list is kept as is, and add inserts into it and announces the
 * insertion.
 */
package com.ralledor.whatsweb.whatscan;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class msgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChatModel> mmsgList;
    private Context mContext;
    private RecyclerView mRecyclerV;
    /**
     * clearSelections empties this; no method here puts entries into it.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Static, so all adapter instances share it.
     */
    static int currentSelectedIndex = -1;


    /**
     * The constructor accepts a listener of this type but does not store it.
     */
    public interface ClickAdapterListener {



    }

    public msgAdapter(List<ChatModel> msgList, Context context, RecyclerView mRecyclerViews,ClickAdapterListener listener) {
        this.mmsgList = msgList;
        this.mContext = context;
        this.mRecyclerV = mRecyclerViews;
        Log.d("msglog", "vv ");
    }



    // Inserts an item at the given position
    public void add(int position, ChatModel item) {
        // position must lie in 0..size, or List.add throws IndexOutOfBoundsException before any
        // notification.
        mmsgList.add(position, item);
        notifyItemInserted(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View smsView = LayoutInflater.from(mContext).inflate(R.layout.single_row_chat, parent, false);
        return new smsViewholder(smsView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        Log.d("msglog", "bind ");

        // The cast holds because onCreateViewHolder only creates smsViewholder.
        final smsViewholder smsHolder = (smsViewholder) viewHolder;

        // This captured message is the one whose text is later passed to deletemItem.
        final ChatModel message = mmsgList.get(position);

        // A recycled row may still be grey from a long-press on another message.
        smsHolder.constraintLayout.setBackgroundColor(Color.WHITE);
        smsHolder.demochat.setText(message.getMessage());
        smsHolder.mtime.setText(message.getMtime());
        Log.d("msglog", "msg " + message.getMessage());
        smsHolder.constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                smsHolder.constraintLayout.setBackgroundColor(Color.GRAY);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to delete selected message ? This can not be undone!");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        DBHelper helper = new DBHelper(mContext);
                        // Uses the bind-time position; notifyItemRangeChanged below rebinds the
                        // following rows so they capture their new positions.
                        ChatModel it = mmsgList.get(position);
                        // remove(Object) drops the first element equal to it.
                        mmsgList.remove(it);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position,mmsgList.size());
                        // The database call receives the message text, not the list position.
                        helper.deletemItem(message.getMessage());
                    }

                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dialog.cancel() then fires the cancel listener, which sets the row
                        // white, so black1 is replaced at once.
                        smsHolder.constraintLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black1));
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // Back, an outside tap and "No" all cancel the dialog and turn the row white.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        smsHolder.constraintLayout.setBackgroundColor(Color.WHITE);
                    }
                });

                // Returning true consumes the long-press, so no click follows it.
                return true;
            }
        });

        smsHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dialog opens; the colour stays until the row is bound again, which resets it
                // to white.
                smsHolder.constraintLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black1));
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.d("msglog", String.valueOf(mmsgList.size()));
        return mmsgList.size();
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row, which also resets each background to white.
        notifyDataSetChanged();
    }


    public class smsViewholder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        public View layout;
        TextView demochat, dateTxtV, mtime;
        ConstraintLayout constraintLayout;


        public smsViewholder(View v) {
            super(v);
            layout = v;
            demochat = v.findViewById(R.id.demochat);
            mtime = v.findViewById(R.id.mtime);
            // The holder's own listener returns false, leaving the long-press unconsumed by it.
            v.setOnLongClickListener(this);
            constraintLayout = v.findViewById(R.id.chat_row);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
