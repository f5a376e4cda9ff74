/*
 * Shows ContactDto entries as rows with a circular contact picture, a display name and a sent
 * message that starts collapsed to one line. Pictures load through one Glide RequestManager whose
 * default options give every load a placeholder, an error icon and a circle crop. A checkbox in
 * each row flips its message between one line and unlimited lines. The list is kept by reference,
 * so the item count follows its current size.
 */
package com.evnetia.groupsmssender.controllers.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.utils.CropCircleTransformation;

import java.util.List;

public final class SmsLogAdapter extends RecyclerView.Adapter<SmsLogAdapter.SmsLogHolder> {
    private final int maxLines = 1;
    private final List<ContactDto> messages;
    private final Context context;
    private final RequestOptions requestOptions;
    private final RequestManager requestManager;


    public SmsLogAdapter(Context context, List<ContactDto> dataList) {
        super();

        this.context = context;
        this.messages = dataList;
        this.requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_contacts)
                .error(R.drawable.ic_contacts)
                .transform(new CropCircleTransformation());

        // Built once so every bind reuses the same default options; Glide.with ties these loads to
        // the lifecycle of the given context.
        this.requestManager = Glide.with(context).setDefaultRequestOptions(requestOptions);

    }


    @Override
    public int getItemCount() {
        return messages.size();
    }


    @Override
    public void onBindViewHolder(SmsLogHolder holder, int position) {
        /** Configure the views */
        holder.bind(position);
    }

    @Override
    public SmsLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.sms_log_adapter, parent, false);
        return new SmsLogHolder(view);
    }


    public final class SmsLogHolder extends RecyclerView.ViewHolder {

        public SmsLogHolder(View itemView) {
            super(itemView);
        }

        /**
         * Decides from the current line count, not from any checkbox state: at 1 line it drops the
         * ellipsis and sets Integer.MAX_VALUE, at any other count it restores 1 line with an END
         * ellipsis. The animator then targets the value just set, over 300 ms.
         */
        private final void toggleMaxLines(TextView textView) {
            textView.setEllipsize(textView.getMaxLines() == maxLines ? null : TextUtils.TruncateAt.END);
            textView.setMaxLines(textView.getMaxLines() == maxLines ? Integer.MAX_VALUE : maxLines);

            ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", textView.getMaxLines());
            animation.setDuration(300)
                     .start();
        }


        /**
         * A name of length 0 falls back to the number; the name must not be null, since length()
         * is called on it.
         */
        private final String getDisplayText(int position) {
            return (messages.get(position).getName().length() == 0) ? messages.get(position).getNumber() : messages
                    .get(position).getName();
        }


        public final void bind(final int position) {
            View view = itemView;

            //Set picture
            requestManager.load(messages.get(position).getIcon()).into((ImageView) view.findViewById(R.id.contactIcon));

            // Set the text of contact name
            TextView contactNameTextView = view.findViewById(R.id.contactName);
            contactNameTextView.setText(getDisplayText(position));


            // Set the text of sent message
            TextView sentMessageTextView = view.findViewById(R.id.sentMessage);
            sentMessageTextView.setText(messages.get(position).getMessage());
            // Reset on every bind so a recycled view left expanded by an earlier row comes back
            // collapsed.
            sentMessageTextView.setMaxLines(maxLines);
            sentMessageTextView.setEllipsize(TextUtils.TruncateAt.END);


            // Show the complete message
            CheckBox checkBoxMessageView = view.findViewById(R.id.checkboxSentMessage);
            // A new listener replaces the one left by an earlier bind of this recycled view;
            // isChecked is ignored and the message view is looked up from itemView at click time.
            checkBoxMessageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    View view = SmsLogHolder.this.itemView;
                    TextView sentMessageTextView = view.findViewById(R.id.sentMessage);
                    toggleMaxLines(sentMessageTextView);
                }
            });
        }
    }
}
