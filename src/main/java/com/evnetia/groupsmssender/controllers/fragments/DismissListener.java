/*
 * Closes the dialog it was given on any click on the view it is set on; the templates dialog uses
 * it for its cancel button.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
    final Dialog dialog;

    DismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
