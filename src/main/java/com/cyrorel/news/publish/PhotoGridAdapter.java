/*
 * Binds a list of photo path strings to grid cells in a RecyclerView. An entry equal to
 * PublishFragment.ADD_PHOTO is drawn as an "add" tile whose clicks go to the AddPhotoListener.
 * Every other entry is treated as a local file path, loaded with Glide through whichever of the
 * activity or fragment was supplied, and shown with a delete icon. The adapter keeps the caller's
 * list reference and removes entries from it directly, so the caller sees deletions.
 */
package com.cyrorel.news.publish;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrorel.news.R;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ImageViewHolder> {

    /**
     * Shared with the caller rather than copied; deleting a cell mutates this same list.
     */
    private List<String> paths;
    private Fragment fragment;
    private Activity activity;
    private AddPhotoListener listener;

    /**
     * Each constructor sets only one of fragment and activity; binding picks Glide's host from
     * whichever is non-null.
     */
    public PhotoGridAdapter(Fragment fragment, List<String> paths) {
        this.paths = paths;
        this.fragment = fragment;
    }

    public PhotoGridAdapter(Activity activity, List<String> paths) {
        this.paths = paths;
        this.activity = activity;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_image_grid, parent, false);
        return new ImageViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // The add-tile marker is matched after trimming and without regard to case.
        final String url = paths.get(position).trim();
        if (url.equalsIgnoreCase(PublishFragment.ADD_PHOTO)) {
            holder.image.setImageResource(R.drawable.add_photo);
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddPhoto();
                    }
                }
            });
        } else {
            File file = new File(url);
            String localUrl = "file://" + url;
            if (file.exists()) {
                if (activity != null) {
                    Glide.with(activity).load(localUrl).centerCrop().into(holder.image);

                } else if (fragment != null) {
                    Glide.with(fragment).load(localUrl).centerCrop().into(holder.image);
                }
            }

            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when this cell was bound, then rebinds
                    // every item so the remaining cells pick up their new positions.
                    paths.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void setListener(AddPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the photo and delete-icon views of one grid cell so binding avoids repeated lookups.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image, deleteIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            deleteIcon = (ImageView) itemView.findViewById(R.id.deleteView);
        }
    }

    public interface AddPhotoListener {
        void onAddPhoto();
    }
}
