/*
 * Lists the contacts being placed in a group while it is added or edited: each row shows the
 * contact's name, its icon loaded through Glide, and a remove control. Tapping the control hands
 * the row position to the RemoveListener given to the constructor, which is left to change the
 * list. Glide options are set once in the constructor so every icon load shares the same
 * placeholder, error image and transformation.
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

import java.util.List;

public final class GroupAddEditAdapter extends RecyclerView.Adapter<GroupAddEditAdapter.GroupAddEditHolder> {
    private final List<ContactDto> contacts;
    private final LayoutInflater inflater;
    private final RemoveListener itemClick;
    private final RequestManager requestManager;
    private final RequestOptions requestOptions;

    public GroupAddEditAdapter(Context context, List<ContactDto> contactsList, RemoveListener itemClick) {
        super();

        this.contacts = contactsList;
        this.itemClick = itemClick;

        this.inflater = LayoutInflater.from(context);

        // The same ic_contacts drawable serves as placeholder while loading and as fallback when
        // the load fails, and each loaded image goes through CropCircleTransformation.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_contacts)
                .error(R.drawable.ic_contacts)
                .transform(new CropCircleTransformation());

        // Glide.with ties loads to the context's lifecycle; setDefaultRequestOptions makes every
        // load from this manager use requestOptions.
        requestManager = Glide.with(context).setDefaultRequestOptions(requestOptions);
    }

    @Override
    public GroupAddEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.group_add_edit_holder, parent, false);
        return new GroupAddEditHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupAddEditHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public interface RemoveListener {
        void onRemove(int pos);
    }

    public final class GroupAddEditHolder extends RecyclerView.ViewHolder {
        public GroupAddEditHolder(View itemView) {
            super(itemView);
        }

        public final void bind(final int pos) {

            View itemView = this.itemView;
            TextView textView = itemView.findViewById(R.id.contactName);
            textView.setText(contacts.get(pos).getName());


            ImageView imageView = itemView.findViewById(R.id.removeContact);

            // pos is captured when the row is bound, so after a removal the adapter must be
            // notified so remaining rows rebind with their new positions; otherwise a tap reports
            // an old index.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                        itemClick.onRemove(pos);
                }
            });

            RequestBuilder<Drawable> request = requestManager.load(contacts.get(pos).getIcon());
            request.into((ImageView) itemView.findViewById(R.id.contactIcon));

        }
    }
}
