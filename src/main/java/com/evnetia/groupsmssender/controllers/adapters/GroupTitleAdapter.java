/*
 * Shows group titles as a selectable RecyclerView list and reports taps and long presses to an
 * ItemClickListener. The selected row is held in the static selectedIndex, read and written
 * through Companion, so every instance of this adapter shares one selection; it starts at 0, so
 * the first title is highlighted until another is chosen. bind paints the highlight, so it changes
 * only when rows are bound again after the index is set.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.b.ContactsGroupDto;

import java.util.List;

public final class GroupTitleAdapter extends RecyclerView.Adapter<GroupTitleAdapter.GroupTitleHolder> {

    public static final Companion Companion = new Companion();

    private final List<ContactsGroupDto> groups;
    private final LayoutInflater inflater;
    private final ItemClickListener itemClick;
    private final int highlightColor;

    private static int selectedIndex;

    public GroupTitleAdapter(Context context, List<ContactsGroupDto> dataList, ItemClickListener itemClick) {
        super();

        groups = dataList;
        this.itemClick = itemClick;
        inflater = LayoutInflater.from(context);
        // Parsed once here rather than on each bind; the string is in #AARRGGBB form with alpha
        // first.
        highlightColor = Color.parseColor("#CCFFCCBC");
    }

    @Override
    public GroupTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.group_title_holder, parent,
                false);

        return new GroupTitleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupTitleHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }

    public final class GroupTitleHolder extends RecyclerView.ViewHolder {
        public GroupTitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Records the new selection before calling the listener, so the listener can read
         * Companion.getSelectedIndex() and get pos.
         */
        private void selectGroup(int pos) {
            Companion.setSelectedIndex(pos);
            itemClick.onItemClick(pos);
        }

        private void longPressGroup(int pos) {
            Companion.setSelectedIndex(pos);
            itemClick.onItemLongClick(pos);
        }

        public final void bind(final int position) {
            // Highlight the selected title.
            View itemView = this.itemView;
            // Both branches set a color because a recycled holder keeps the background from its
            // last bind; without the TRANSPARENT branch an old highlight would stay on a reused
            // row.
            if (position == selectedIndex) {
                TextView textView = itemView.findViewById(R.id.contactGroupTitle);
                textView.setBackgroundColor(highlightColor);
            } else {
                TextView textView = itemView.findViewById(R.id.contactGroupTitle);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    selectGroup(position);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view) {
                    longPressGroup(position);
                    // Returning false leaves the long press unconsumed, so Android still delivers
                    // a click on release and onItemClick follows onItemLongClick.
                    return false;
                }
            });
            TextView textView = itemView.findViewById(R.id.contactGroupTitle);
            textView.setText(groups.get(position).getTitle());
            // A TextView only scrolls a marquee while selected, so this lets a long title scroll
            // if its layout uses marquee ellipsizing.
            textView.setSelected(true);

        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getSelectedIndex() {
            return GroupTitleAdapter.selectedIndex;
        }

        public final void setSelectedIndex(int value) {
            GroupTitleAdapter.selectedIndex = value;
        }

    }
}
