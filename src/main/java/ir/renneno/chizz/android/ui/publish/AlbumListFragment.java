/*
 * Shows the albums of one media type in a two-column grid of cover thumbnails with item counts.
 * The type and the top inset come from the page Bundle built by AlbumPageArgs. The album list is a
 * snapshot taken from MediaRepository when the view is created, so MediaRepository.load must have
 * run earlier for anything to appear. Each holder keeps the bucket it was last bound to, so a tap
 * passes that bucket's id and the type on to the picker.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of AlbumPickerActivity: the device's albums of the page's media type ("image" or
 * "video"). A tap opens the album in MediaPickerActivity for the picker's request code 1.
 */
public class AlbumListFragment extends Fragment {

    /**
     * A fresh list from getBuckets, filled when the view is created. A later MediaRepository.load
     * does not change this list until the view is built again.
     */
    private ArrayList<MediaBucket> buckets;

    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getString(AlbumPageArgs.ARG_TYPE);
        buckets = MediaRepository.getBuckets(type);
        RecyclerView view = new RecyclerView(inflater.getContext());
        // Uses padding with clipToPadding off, not a margin. This lets the grid scroll under
        // whatever overlays it while its first row still starts below them.
        view.setPadding(0, getArguments().getInt(FeedBuilder.TOP_OFFSET), 0, 0);
        view.setClipToPadding(false);
        view.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        view.setAdapter(new AlbumAdapter());
        return view;
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_thumbnail, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            holder.bucket = buckets.get(position);
            // The first item is the cover. MediaRepository creates a bucket only together with its
            // first item, so items is never empty here.
            holder.image.setImageURI(Uri.fromFile(new File(holder.bucket.items.get(0).path)));
            holder.name.setText(holder.bucket.name + " (" + holder.bucket.items.size() + ")");
        }

        @Override
        public int getItemCount() {
            return buckets.size();
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final SimpleDraweeView image;

        final TextView name;

        MediaBucket bucket;

        AlbumHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Carries the bucket id and the media type, so the picker can find the same album
            // through MediaRepository.
            Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
            intent.putExtra("bucket_id", bucket.id);
            intent.putExtra("type", type);
            // Started from the activity, so AlbumPickerActivity gets request code 1 back.
            getActivity().startActivityForResult(intent, 1);
        }
    }
}
