/*
 * Entry activity that sets the launcher layout and toolbar and shows ProjectFragment without a
 * back-stack entry. Back pops fragments while any are stacked. With none stacked, the first press
 * sets backPressed and shows a snackbar; a second press within exitDelayMillis (2000 ms) runs the
 * default back action. A posted Handler callback clears the flag once that delay has passed.
 */
package com.evnetia.groupsmssender.controllers.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.snackbar.Snackbar;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.fragments.ProjectFragment;

import java.util.HashMap;

public final class LauncherActivity extends BaseActivity {

  @Override
  public void onBackPressed() {
    // When fragmentManager.getBackStackEntryCount() returns 0, back goes to the double-press exit
    // check; otherwise only getSupportFragmentManager().popBackStack() runs.
    FragmentManager fragmentManager = getSupportFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
    if (fragmentManager.getBackStackEntryCount() == 0) {
      this.handleExitPress();

    } else {
      getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * backPressed is the only state shared between two presses. The Handler is created on the thread
   * running onBackPressed, so the reset runs on that same thread.
   */
  private final void handleExitPress() {
    if (this.backPressed) {
      super.onBackPressed();

    } else {
      backPressed = true;

      // exitDelayMillis is both the snackbar duration and the reset delay, so the second-press
      // window lasts as long as the message is shown.
      Snackbar.make(this.findCachedView(R.id.fragmentContainer), "Press back again to Exit", exitDelayMillis).show();

      new Handler().postDelayed(new Runnable() {
        @Override
        public final void run() {
          LauncherActivity.setBackPressed(LauncherActivity.this, false);
        }
      }, exitDelayMillis);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_launcher);
    this.setSupportActionBar((Toolbar) this.findCachedView(R.id.toolbarLauncher));
    // Mask 6 drops the bundle and keeps this first fragment off the back stack, so back from it
    // goes straight to the exit check.
    BaseActivity.replaceFragment$default(this, new ProjectFragment(), null, false, 6, null);
  }

  private HashMap viewCache;

  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
  private boolean backPressed;

  private final int exitDelayMillis = 2000;

  /**
   * Static setter that the delayed Runnable uses to clear the flag.
   */
  public static final void setBackPressed(LauncherActivity activity, boolean backPressed) {
    activity.backPressed = backPressed;
  }
}
