/*
 * Lists each contact with the exact message it will receive, one row per ContactDto inflated from
 * preview_message_holder. PreviewMessageHolder.bind picks the recipient label through
 * getDisplayText and copies the contact's message text unchanged.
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
 * Shows preview to user by displaying number and exact message to be sent.
 * @property context of activity to display list.
 * @property contacts to show preview of.
 */
public final class PreviewMessageAdapter extends RecyclerView.Adapter<PreviewMessageAdapter.PreviewMessageHolder> {
    /**
     * Referenced, not copied, and read by position on every bind; its size is the row count.
     */
    private final List<ContactDto> contacts;
    private final Context context;

    public PreviewMessageAdapter(Context context, List<ContactDto> contactsList) {
        super();
        this.context = context;
        contacts = contactsList;
    }

    @Override
    public PreviewMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.preview_message_holder, parent, false);

        return new PreviewMessageHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PreviewMessageHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }



    public final class PreviewMessageHolder extends RecyclerView.ViewHolder {
        public PreviewMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returns the name when it has at least one character, else the number: a contact with
         * name "" and number "12345" shows "12345". getName() must not return null, since length()
         * is called on it.
         */
        private String getDisplayText(int pos) {
            return contacts.get(pos).getName().length() > 0 ?
                    contacts.get(pos).getName() : contacts.get(pos).getNumber();
        }

        public final void bind(int pos) {
            View itemView = this.itemView;
            TextView toContactTextView = itemView.findViewById(R.id.toContact);
            toContactTextView.setText(getDisplayText(pos));

            TextView previewMessageTextView = itemView.findViewById(R.id.previewMessage);
            // The message is shown exactly as the contact holds it, with no truncation or
            // formatting here.
            previewMessageTextView.setText(contacts.get(pos).getMessage());
        }
    }
}
