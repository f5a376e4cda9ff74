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

/**
 * Rows show icon, name, status icon and sent time for each contact. All fields are rewritten on
 * each bind because holders are recycled.
 */
public final class SendingSmsAdapter extends RecyclerView.Adapter<SendingSmsAdapter.SendingSmsHolder> {
    private final List<ContactDto> contacts;
    private final LayoutInflater inflater;
    private final RequestOptions requestOptions;
    private final RequestManager requestManager;
    private final SimpleDateFormat dateFormat;

    public SendingSmsAdapter(Context context, List<ContactDto> contactsList) {
        super();

        this.contacts = contactsList;
        this.inflater = LayoutInflater.from(context);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_contacts)
                .error(R.drawable.ic_contacts)
                .transform(new CropCircleTransformation());
        requestOptions = options;

        // Default options apply to every load made through this manager. Requests follow the
        // lifecycle of the given context.
        RequestManager manager = Glide.with(context).setDefaultRequestOptions(requestOptions);
        requestManager = manager;
        // The locale is fixed when the adapter is built. In an English locale, 15:05 formats as
        // "3:05 PM".
        dateFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
    }

    @Override
    public SendingSmsHolder onCreateViewHolder(ViewGroup p0, int p1) {
        View itemView = this.inflater.inflate(R.layout.sending_sms_holder,
                p0, false);

        return new SendingSmsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SendingSmsHolder p0, int p1) {
        p0.bind(p1);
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
            // An empty name falls back to the number.
            return (contacts.get(pos).getName().length() == 0) ?
                    contacts.get(pos).getNumber() : contacts.get(pos).getName();
        }

        private String formatTime(int pos) {
            // A time of 0 gives blank text instead of a clock time derived from the epoch.
            if (contacts.get(pos).getTime() == 0L) {
                return "";
            } else {
                // The long time is boxed and read as epoch milliseconds by DateFormat.
                String formatString = dateFormat.format(contacts.get(pos).getTime());
                return formatString;
            }
        }

        public final void bind(int pos) {
            RequestBuilder<Drawable> request = requestManager.load(contacts.get(pos).getIcon());
            View itemView = this.itemView;
            // Loading into the view cancels its previous request, so a reused row never shows
            // another contact's icon.
            request.into((ImageView) itemView.findViewById(R.id.contactIcon));

            View itemView2 = this.itemView;
            TextView textView2 = itemView2.findViewById(R.id.contactName);
            String name = getDisplayName(pos);
            textView2.setText(name);

            ImageView imageView = (ImageView) itemView2.findViewById(R.id.statusIcon);
            // The value is used as a drawable resource id.
            imageView.setImageResource(contacts.get(pos).getStatusIcon());

            TextView textView3 = (TextView) itemView2.findViewById(R.id.sentTime);
            textView3.setText(formatTime(pos));
        }
    }
}
