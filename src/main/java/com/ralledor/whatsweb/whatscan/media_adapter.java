/*
 * RecyclerView adapter that shows files as grid cells. Glide loads each path into a center-cropped
 * image, and overlay icons mark mp4, mp3 and pdf files, plus any file whose suffix is outside its
 * known list. In each cell, share sends the file through a FileProvider URI, a tap opens it with
 * ACTION_VIEW, and a long-press asks for confirmation before deleting the file from disk and from
 * the list. The adapter keeps the caller's list object, so removals show in it too.
 */
package com.ralledor.whatsweb.whatscan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class media_adapter extends RecyclerView.Adapter<media_adapter.FileHolder> {
    ConstraintLayout constraintLayout;
    private Context mContext;
    private ArrayList<File> filesList;
    /**
     * Path of the most recently tapped file; show's listener writes it before building the view
     * intent.
     */
    String pth;

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    /**
     * Row callbacks by position; mediaFragment implements them.
     */
    public interface ClickAdapterListener {
        void onRowClicked(int position);
        void onRowLongClicked(int position);

    }


    /**
     * getItemCount calls size on filesList, so it must not be null.
     */
    public media_adapter(ArrayList<File> filesList,Context mContext) {
        this.mContext = mContext;
        this.filesList = filesList;

    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_media,parent,false);
        // Searches the RecyclerView parent, not the freshly inflated cell.
        constraintLayout = parent.findViewById(R.id.relativeLmayout);

        return new FileHolder(view);
    }




    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            // Read through the holder's adapter position; the delete dialog below uses the
            // position parameter captured at bind time.
            final File currentFile = filesList.get(holder.getAdapterPosition());

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths; the catch below only logs it, and no chooser
                    // appears.
                    Uri photoURI = FileProvider.getUriForFile(mContext, "com.ralledor.whatsweb.whatscan.provider", currentFile);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(currentFile.getAbsolutePath());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // Null for an unknown extension, which leaves the intent with no type.
                    String type = mime.getMimeTypeFromExtension(extension);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(type);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

                    // Lets the app picked in the chooser read the content URI.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    mContext.startActivity(Intent.createChooser(shareIntent, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });



        // Each overlay is set both ways because holders are recycled; INVISIBLE keeps the icon's
        // space in the layout.
        if (currentFile.getAbsolutePath().endsWith(".mp4")){
            holder.video_View.setVisibility(View.VISIBLE);
        }else{
            holder.video_View.setVisibility(View.INVISIBLE);
        }

        if (currentFile.getAbsolutePath().endsWith(".mp3")){
            holder.audio_View.setVisibility(View.VISIBLE);
        }else {
            holder.audio_View.setVisibility(View.INVISIBLE);
        }

        if (currentFile.getAbsolutePath().endsWith(".pdf")){
            holder.pdf_View.setVisibility(View.VISIBLE);
        }else {
            holder.pdf_View.setVisibility(View.INVISIBLE);
        }

        // Suffix tests are case-sensitive: "a.png" and "a.JPG" both show other_View, while "a.jpg"
        // hides it.
        if (currentFile.getAbsolutePath().endsWith(".mp4") || currentFile.getAbsolutePath().endsWith(".mp3") || currentFile.getAbsolutePath().endsWith(".pdf") || currentFile.getAbsolutePath().endsWith(".jpg") ||
       currentFile.getAbsolutePath().endsWith(".jpeg") || currentFile.getAbsolutePath().endsWith(".webp")) {
            holder.other_View.setVisibility(View.INVISIBLE);
        }else {
            holder.other_View.setVisibility(View.VISIBLE);
        }
        
        Log.e("fdf",currentFile.getAbsolutePath());
        RequestOptions myOptions = new RequestOptions().centerCrop();
        // The path string is the Glide model; centerCrop fills the cell while keeping the aspect
        // ratio.
        Glide.with(mContext)
                .load(currentFile.getAbsolutePath())
                .apply(myOptions)
                .into(holder.imageView);
        // show acts only when check is 1.
        holder.imageView.setOnClickListener(show(currentFile, 1));

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("Do you want to delete selected media file ? This can not be undone!");
                builder.setCancelable(true);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list entry is removed whatever delete returns.
                        filesList.get(position).delete();
                        filesList.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding the rows after the removed one refreshes listeners that
                        // captured their old positions.
                        notifyItemRangeChanged(position, filesList.size());
                    }

                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

        });
    }
    /**
     * The Runnable is built and run at once on the click's thread, so no other thread is involved.
     */
    private View.OnClickListener show(final File mediaFile, final int check) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Runnable() {
                    @Override
                    public void run() {
                        if (check == 1) {
                            pth = String.valueOf(mediaFile);
                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                            Intent newIntent = new Intent(Intent.ACTION_VIEW);
                            // The text after the last dot is taken, e.g. "/x/a.b/c.mp4" gives
                            // "mp4"; with no dot, lastIndexOf is -1 and the whole path is looked
                            // up.
                            String mimeType = myMime.getMimeTypeFromExtension(pth.substring(pth.lastIndexOf(".") + 1));
                            try {
                                Uri photoURI = FileProvider.getUriForFile(mContext, "com.ralledor.whatsweb.whatscan.provider", new File(pth));
                                newIntent.setDataAndType(photoURI, mimeType);
                                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // setFlags replaces rather than adds, so only
                                // FLAG_GRANT_READ_URI_PERMISSION stays on the intent.
                                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mContext.startActivity(newIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "No Application Found!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }.run();
            }


        };
    }
    /**
     * Looks up the cell's views once at creation, so each bind reuses them.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageButton btn_share;
        ImageView video_View,audio_View,pdf_View,other_View;


        FileHolder(@NonNull  View view) {
            super(view);
            imageView = view.findViewById(R.id.imagem);
            btn_share = view.findViewById(R.id.sharem);
            video_View = view.findViewById(R.id.imageView31);
            audio_View = view.findViewById(R.id.iim1);
            pdf_View = view.findViewById(R.id.iim2);
            other_View = view.findViewById(R.id.iim3);

        }
    }
}
