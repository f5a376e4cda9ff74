/*
 * Fills a data grid RecyclerView with one text cell per string in the list, inflating
 * data_cell_view for each new cell and writing the string at the bound position into its cell
 * TextView. The holder is an inner class, so it reads the adapter's cells list directly.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;

import java.util.List;

/**
 * Provide views to data grid recycler view.
 * @property context of calling activity.
 * @property cells to display.
 * ************Important************
 * All cell values are type of String.
 *
 */
public final class DataCellAdapter extends RecyclerView.Adapter<DataCellAdapter.DataCellHolder> {
    private final Context context;
    /**
     * Held by reference, not copied; its size is the cell count and its order is the cell order in
     * the grid.
     */
    private final List<String> cells;

    public DataCellAdapter(Context context, List<String> dataList) {
        super();

        this.context = context;
        this.cells = dataList;
    }

    @Override
    public DataCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.data_cell_view, parent, false);

        return new DataCellHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DataCellHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    public final class DataCellHolder extends RecyclerView.ViewHolder {
        public DataCellHolder(View itemView) {
            super(itemView);
        }

        public final void bind(int pos) {
            View itemView = this.itemView;
            TextView textView = itemView.findViewById(R.id.cell);
            // An empty string gives a blank cell; where each cell sits in the grid is decided by
            // the RecyclerView's layout manager, not here.
            textView.setText(cells.get(pos));
        }
    }
}
