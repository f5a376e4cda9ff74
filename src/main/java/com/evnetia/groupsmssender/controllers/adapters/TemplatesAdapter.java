/*
 * Lists TemplateDto entries as rows with a title and a template message that each bind collapses
 * to two lines with an ellipsis. A checkbox in each row toggles that message between two lines and
 * unlimited lines through the adapter-level toggleMaxLines. A tap on the row reports its bound
 * position to the OnTemplateClickListener supplied at construction. The template list is held by
 * reference, so the row count tracks its current size.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.b.TemplateDto;

import java.util.List;

public final class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.TemplateHolder>{
    /**
     * toggleMaxLines treats exactly this count as collapsed, so any other count, Integer.MAX_VALUE
     * included, counts as expanded.
     */
    private final int collapsedMaxLines = 2;
    private final List<TemplateDto> templates;
    private final Context context;
    private final OnTemplateClickListener itemClick;


    public interface OnTemplateClickListener{
        void onTemplateClick(int index);
    }

    public TemplatesAdapter(Context context, List<TemplateDto> templates, OnTemplateClickListener itemClick) {
        super();

        this.context = context;
        this.templates = templates;
        this.itemClick= itemClick;
    }


    @Override
    public int getItemCount() {
        return templates.size();
    }


    @Override
    public void onBindViewHolder(TemplateHolder holder, int position) {
        /** Configure the views */
        holder.bind(position);
    }


    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                                  .inflate(R.layout.template_holder, parent, false);

        return new TemplateHolder(view);
    }


    /**
     * Flips on the current line count: a 2-line view becomes unlimited with no ellipsis, and
     * anything else returns to 2 lines ending in an ellipsis; the ObjectAnimator then moves
     * maxLines to that new value over 300 ms.
     */
    private final void toggleMaxLines(TextView textView) {
        textView.setEllipsize(textView.getMaxLines() == collapsedMaxLines ? null : TextUtils.TruncateAt.END);
        textView.setMaxLines(textView.getMaxLines() == collapsedMaxLines ? Integer.MAX_VALUE : collapsedMaxLines);

        ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", textView.getMaxLines());
        animation.setDuration(300)
                 .start();
    }


    public final class TemplateHolder extends RecyclerView.ViewHolder {

        public TemplateHolder(View itemView) {
            super(itemView);
        }


        public final void bind(final int position) {
            View itemView = this.itemView;

            TextView titleTextView = itemView.findViewById(R.id.templateTitle);
            titleTextView.setText(templates.get(position).getTitle());

            TextView messageTextView = itemView.findViewById(R.id.templateMessage);
            messageTextView.setText(templates.get(position).getTemplate());
            // Restored on each bind so a reused row never keeps the expanded state of the row it
            // showed before.
            messageTextView.setMaxLines(collapsedMaxLines);
            messageTextView.setEllipsize(TextUtils.TruncateAt.END);

            CheckBox checkBoxMessageView = itemView.findViewById(R.id.checkboxTemplateMessage);
            checkBoxMessageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    View view = TemplateHolder.this.itemView;
                    TextView messageTextView = view.findViewById(R.id.templateMessage);
                    toggleMaxLines(messageTextView);
                }
            });


            // Replaced on each bind, so the captured position is the one this view was last bound
            // to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    /** Callback when clicked */
                    itemClick.onTemplateClick(position);
                }
            });
        }
    }
}
