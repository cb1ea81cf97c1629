/*
 * Binds a list of share items to RecyclerView cells inflated from item_share. Each cell shows the
 * item's icon and label, and a tap calls the item's onClick. The adapter keeps the list it was
 * given and reads its entries and size directly, so later changes to that list show only after the
 * adapter is notified.
 */
package ir.renneno.chizz.android.ui.sharing;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.renneno.chizz.android.R;

import java.util.List;

/**
 * The share sheet's cells: icon and label; a tap runs the item.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {
    private final List<ShareItem> items;

    public ShareAdapter(List<ShareItem> items) {
        this.items = items;
    }

    /**
     * Holds the icon and title views so that binding does not search the cell's view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself; the parent is still
        // passed so the layout's parameters apply.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ShareItem item = items.get(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.title.setText(item.getLabel());
        // The listener is set again on every bind, so a recycled cell runs the item it now shows
        // and not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
