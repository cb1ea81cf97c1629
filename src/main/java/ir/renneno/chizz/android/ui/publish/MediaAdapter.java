/*
 * Binds MediaPickerActivity's mediaItems list to a grid of thumbnails. It reads the activity's
 * field on every count and bind instead of keeping its own copy, so a new or changed list shows
 * only after the adapter is notified. A tap goes back to the activity through openMedia with the
 * item bound to that cell.
 */
package ir.renneno.chizz.android.ui.publish;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;

import java.io.File;

/**
 * Thumbnails of the picker's media; a tap opens the item. Empty while the bucket is unknown.
 */
class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

    private final MediaPickerActivity activity;

    MediaAdapter(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail, parent, false);
        // The thumbnail layout is shared with the album grid, which shows a name in this view;
        // media cells hide it.
        view.findViewById(R.id.name).setVisibility(View.GONE);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Bound again on every bind, so a recycled holder always opens the item it is showing now.
        holder.item = activity.mediaItems.get(position);
        holder.image.setImageURI(Uri.fromFile(new File(holder.item.path)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before the activity
        // fills mediaItems.
        return activity.mediaItems == null ? 0 : activity.mediaItems.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final SimpleDraweeView image;

        MediaItem item;

        Holder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            activity.openMedia(item);
        }
    }
}
