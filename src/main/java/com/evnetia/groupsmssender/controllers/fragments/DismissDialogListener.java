/*
 * Click listener that closes its dialog with dismiss, so the dialog's cancel listener is not
 * called.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
  final Dialog dialog;

  @Override
  public final void onClick(View view) {
    this.dialog.dismiss();
  }

  DismissDialogListener(Dialog dialog) {
    this.dialog = dialog;
  }
}
