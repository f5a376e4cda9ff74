/*
 * Forwards a click to the dialog's fetchContact view through performClick, so this control runs
 * whatever listener that view has, even while it is hidden.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evnetia.groupsmssender.R;

final class AddMoreClickListener implements View.OnClickListener {
    final Dialog dialog;

    AddMoreClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        TextView fetchContact = this.dialog.findViewById(R.id.fetchContact);
        fetchContact.performClick();
    }
}
