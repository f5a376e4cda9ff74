/*
 * Feeds a RecyclerView one row per DefaultSim in the supplied list, inflating sim_list_holder for
 * each row and filling its slot and carrier-name text views. The list is held by reference, so the
 * row count follows its size at each call. A tap on a row reports that row's bound position to the
 * OnSimSlotClickListener given at construction.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.model.DefaultSim;

import java.util.List;

public final class SimSlotAdapter extends RecyclerView.Adapter<SimSlotAdapter.SimSlotHolder> {
    private final List<DefaultSim> slots;
    private final Context context;
    private final OnSimSlotClickListener itemClick;


    /**
     * Receives the list index of the tapped row, as captured in SimSlotHolder.bind.
     */
    public interface OnSimSlotClickListener {
        void onSlotClick(int index);
    }


    public SimSlotAdapter(Context context, List<DefaultSim> dataList, OnSimSlotClickListener itemClick) {
        super();

        this.context = context;
        this.slots = dataList;
        this.itemClick = itemClick;
    }


    @Override
    public int getItemCount() {
        return slots.size();
    }


    @Override
    public void onBindViewHolder(SimSlotHolder holder, int position) {
        holder.bind(position);
    }


    @Override
    public SimSlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still lets the layout's params apply.
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.sim_list_holder, parent, false);

        return new SimSlotHolder(view);
    }


    public final class SimSlotHolder extends RecyclerView.ViewHolder {
        public SimSlotHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, including reuse of a recycled view, so the click listener is
         * replaced each time and carries the position of the latest bind.
         */
        public final void bind(final int position) {
            final View view = itemView;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    itemClick.onSlotClick(position);
                }
            });

            TextView slotTextView = view.findViewById(R.id.simSlot);
            slotTextView.setText(slots.get(position).getSimSlot());

            TextView carrierNameTextView = view.findViewById(R.id.carrierName);
            carrierNameTextView.setText(slots.get(position).getCarrierName());
        }
    }
}
