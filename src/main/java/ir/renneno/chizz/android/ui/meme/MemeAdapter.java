/*
 * Binds activity.memes to a RecyclerView of item_thumbnail rows. It reads the activity's list
 * directly, so whoever changes that list must notify the adapter afterwards, as LoadMemesCallback
 * does. Each Holder remembers the meme it last showed and passes a tap on to activity.selectMeme.
 */
package ir.renneno.chizz.android.ui.meme;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;

/**
 * The memes of a MemeSelectActivity, each as its image and name; a tap selects it.
 */
class MemeAdapter extends RecyclerView.Adapter<MemeAdapter.Holder> {

    private final MemeSelectActivity activity;

    MemeAdapter(MemeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The holder keeps the bound meme, so after recycling a tap acts on what this row shows
        // now.
        holder.meme = activity.memes.get(position);
        holder.image.setImageURI(Uri.parse(holder.meme.getImageUrl()));
        holder.name.setText(holder.meme.getName());
    }

    @Override
    public int getItemCount() {
        return activity.memes.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final SimpleDraweeView image;

        final TextView name;

        Meme meme;

        Holder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            // The whole row takes the tap, not just the image.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // meme is set in onBindViewHolder before the row is shown, so a tap reaches selectMeme
            // with the row's current meme.
            activity.selectMeme(meme.getImageUrl(), meme);
        }
    }
}
