/*
 * Binds a caller-owned list of MenuItem rows to a RecyclerView and picks one of three layouts from
 * each item's type. Status rows show colour, title and summary. ADB rows add a checkbox, and
 * "more" rows show colour and title. Only ADB and "more" rows are clickable, and they pass the
 * clicked adapter position to an ItemClickListener, which reads the item from the same list.
 */
package com.talvarex.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvarex.app.R;
import com.talvarex.app.model.MenuItem;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created. Holders made
     * earlier keep a null listener and ignore clicks.
     */
    public ItemClickListener listener = null;
    /**
     * Kept by reference, not copied. The owner changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<MenuItem> items;
    private LayoutInflater inflater;

    public ItemAdapter(Context context, List<MenuItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type constant serves as the view type, so onCreateViewHolder receives
        // TYPE_STATUS, TYPE_ADB or TYPE_MORE.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case MenuItem.TYPE_STATUS:
                // Passing the parent with attachToRoot false gives the row layout params from the
                // parent, and RecyclerView attaches the row itself.
                holder = new StatusViewHolder(inflater.inflate(R.layout.item_status, parent, false));
                break;
            case MenuItem.TYPE_ADB:
                holder = new AdbViewHolder(inflater.inflate(R.layout.item_adb, parent, false), listener);
                break;
            case MenuItem.TYPE_MORE:
                holder = new MoreViewHolder(inflater.inflate(R.layout.item_more, parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. Holders are recycled, so each bind sets every field
        // that layout shows, including the checkbox state.
        if (holder instanceof StatusViewHolder) {
            ((StatusViewHolder) holder).container.setBackgroundColor(items.get(position).color);
            ((StatusViewHolder) holder).titleView.setText(items.get(position).title);
            ((StatusViewHolder) holder).summaryView.setText(items.get(position).summary);
        } else if (holder instanceof AdbViewHolder) {
            ((AdbViewHolder) holder).container.setBackgroundColor(items.get(position).color);
            ((AdbViewHolder) holder).titleView.setText(items.get(position).title);
            ((AdbViewHolder) holder).checkBox.setChecked(items.get(position).checked);
        } else if (holder instanceof MoreViewHolder) {
            ((MoreViewHolder) holder).container.setBackgroundColor(items.get(position).color);
            ((MoreViewHolder) holder).titleView.setText(items.get(position).title);
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleView;
        TextView summaryView;

        public StatusViewHolder(View view) {
            super(view);
            container = view.findViewById(android.R.id.custom);
            titleView = view.findViewById(android.R.id.title);
            summaryView = view.findViewById(android.R.id.summary);
        }
    }

    /**
     * The whole row is the click target, and the checkbox only mirrors the item's checked value.
     */
    public static class AdbViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View container;
        TextView titleView;
        CheckBox checkBox;
        ItemClickListener listener;

        public AdbViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            container = view.findViewById(android.R.id.custom);
            titleView = view.findViewById(android.R.id.title);
            checkBox = view.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Uses the current adapter position, not the one from bind time, so the index
                // matches the list after it changes.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View container;
        TextView titleView;
        ItemClickListener listener;

        public MoreViewHolder(View view, ItemClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            container = view.findViewById(android.R.id.custom);
            titleView = view.findViewById(android.R.id.title);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the adapter position of a clicked row, which the receiver maps back to its own
     * list.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
