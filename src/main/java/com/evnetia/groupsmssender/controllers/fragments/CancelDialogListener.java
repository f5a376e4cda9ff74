/*
 * Click listener that cancels its dialog; unlike dismiss, cancel also notifies the dialog's cancel
 * listener.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
  final Dialog dialog;

  @Override
  public final void onClick(View view) {
    this.dialog.cancel();
  }

  CancelDialogListener(Dialog dialog) {
    this.dialog = dialog;
  }
}
