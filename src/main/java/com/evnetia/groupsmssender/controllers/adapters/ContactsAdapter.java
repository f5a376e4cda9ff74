/*
 * Binds a list of contacts into RecyclerView rows, one per ContactDto, showing its number and
 * name. RecyclerView gets rows inflated from contacts_holder in onCreateViewHolder, then
 * onBindViewHolder hands the position to ContactHolder.bind, which reads the adapter's list
 * directly because the holder is an inner class.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.b.ContactDto;

import java.util.List;

/**
 * Provide views for contacts group list.
 * @property context of calling activity.
 * @property contacts to display.
 */
public final class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {
    /**
     * Kept by reference from the constructor, not copied, so the caller's later edits show once
     * the adapter is notified; its size is the row count.
     */
    private final List<ContactDto> contacts;
    private final Context context;

    public ContactsAdapter(Context context, List<ContactDto> contactsList) {
        super();

        this.context = context;
        contacts = contactsList;
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // RecyclerView does the attaching itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.contacts_holder, parent, false);

        return new ContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }



    public final class ContactHolder extends RecyclerView.ViewHolder {
        public ContactHolder(View itemView) {
            super(itemView);
        }

        public final void bind(int pos) {
            TextView numberView = this.itemView.findViewById(R.id.contactNumber);
            numberView.setText(contacts.get(pos).getNumber());

            TextView nameView = this.itemView.findViewById(R.id.contactName);
            nameView.setText(contacts.get(pos).getName());
        }
    }
}
