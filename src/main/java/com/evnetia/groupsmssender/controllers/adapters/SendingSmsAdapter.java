/*
 * Shows sending progress per contact: a Glide-loaded icon, a display name, a status icon and the
 * time sent. Glide options and the time formatter are built once in the constructor and shared by
 * all rows. bind sets every view on each call, so a recycled row never keeps another contact's
 * values, while helper methods pick the name fallback and an empty time for a zero timestamp.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.utils.CropCircleTransformation;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class SendingSmsAdapter extends RecyclerView.Adapter<SendingSmsAdapter.SendingSmsHolder> {
    private final List<ContactDto> contacts;
    private final LayoutInflater inflater;
    private final RequestOptions requestOptions;
    private final RequestManager requestManager;
    /**
     * Pattern h:mm a gives a 12-hour clock with an AM/PM marker in the device's default locale,
     * e.g. 14:05 formats as 2:05 PM in an English locale.
     */
    private final SimpleDateFormat dateFormat;

    public SendingSmsAdapter(Context context, List<ContactDto> contactsList) {
        super();

        this.contacts = contactsList;
        this.inflater = LayoutInflater.from(context);

        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_contacts)
                .error(R.drawable.ic_contacts)
                .transform(new CropCircleTransformation());

        requestManager = Glide.with(context).setDefaultRequestOptions(requestOptions);
        dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    }

    @Override
    public SendingSmsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.sending_sms_holder,
                parent, false);

        return new SendingSmsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SendingSmsHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public final class SendingSmsHolder extends RecyclerView.ViewHolder {
        public SendingSmsHolder(View itemView) {
            super(itemView);
        }

        private String getDisplayName(int pos) {
            // Falls back to the number when the name is empty, giving the same label as the
            // preview adapter's test; a null name throws.
            return (contacts.get(pos).getName().length() == 0) ?
                    contacts.get(pos).getNumber() : contacts.get(pos).getName();
        }

        private String formatTime(int pos) {
            // A time of 0 is taken as no time recorded and shows nothing; any other value is read
            // as epoch milliseconds and formatted in the default time zone.
            if (contacts.get(pos).getTime() == 0L) {
                return "";
            } else {
                return dateFormat.format(contacts.get(pos).getTime());
            }
        }

        public final void bind(int pos) {
            RequestBuilder<Drawable> request = requestManager.load(contacts.get(pos).getIcon());
            View itemView = this.itemView;
            request.into((ImageView) itemView.findViewById(R.id.contactIcon));

            TextView contactNameTextView = itemView.findViewById(R.id.contactName);
            contactNameTextView.setText(getDisplayName(pos));

            ImageView statusIconView = itemView.findViewById(R.id.statusIcon);
            // getStatusIcon must return a drawable resource id; setImageResource replaces whatever
            // status a recycled row showed before.
            statusIconView.setImageResource(contacts.get(pos).getStatusIcon());

            TextView sentTimeTextView = itemView.findViewById(R.id.sentTime);
            sentTimeTextView.setText(formatTime(pos));
        }
    }
}
