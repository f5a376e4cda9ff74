/*
 * Shows the contacts of a group as RecyclerView rows with name and number, inflated from
 * contacts_group_holder. The inflater is created once in the constructor and reused for every new
 * row, and each ContactsGroupHolder reads the shared contacts list at the position RecyclerView
 * passes to bind.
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
 * Provide view for contacts in group.
 * @property contacts to show
 * @property inflater for raising view resources.
 */
public final class ContactsGroupAdapter extends RecyclerView.Adapter<ContactsGroupAdapter.ContactsGroupHolder> {
    private final List<ContactDto> contacts;
    private final LayoutInflater inflater;
    private final GroupClickListener itemClick;

    public ContactsGroupAdapter(Context context, List<ContactDto> contacts, GroupClickListener itemClick) {
        super();

        this.contacts = contacts;
        this.itemClick = itemClick;
        // Built once from the context so onCreateViewHolder doesn't look up a LayoutInflater for
        // each new row.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ContactsGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        View itemView = this.inflater.inflate(R.layout.contacts_group_holder, parent, false);

        return new ContactsGroupHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactsGroupHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface GroupClickListener {

    }

    public final class ContactsGroupHolder extends RecyclerView.ViewHolder {
        public ContactsGroupHolder(View itemView) {
            super(itemView);
        }

        /**
         * pos must lie within 0 to getItemCount() - 1; if the list shrinks without the adapter
         * being notified, get throws IndexOutOfBoundsException.
         */
        public final void bind(int pos) {

            View itemView = this.itemView;
            TextView nameView = itemView.findViewById(R.id.contactName);
            nameView.setText(contacts.get(pos).getName());
            TextView numberView = itemView.findViewById(R.id.contactNumber);
            numberView.setText(contacts.get(pos).getNumber());
        }
    }
}
