/*
 * Base for the app's activities: onCreate copies the database handle from GroupSmsSender.companion
 * into the public database field, so subclasses that call super.onCreate have it before their own
 * setup runs. It also provides fragment replacement into R.id.fragmentContainer, long toasts, and
 * a lazily built id-to-View cache. replaceFragment expects the subclass's content view to hold a
 * container with the id R.id.fragmentContainer.
 */
package com.evnetia.groupsmssender.controllers.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evnetia.groupsmssender.GroupSmsSender;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.room.AppDatabase;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    private HashMap viewCache;
    public AppDatabase database;

    /**
     * Static entry that fills in defaults by mask bit. Bit 2 forces bundle to null and bit 4
     * forces addToStack to false, whatever was passed. Bit 1 is never tested, so fragment is
     * always used as given, and a non-null superCall is rejected. Example: mask 2 with a bundle
     * and true calls replaceFragment(fragment, null, true).
     */
    public static void replaceFragment$default(BaseActivity activity, Fragment fragment, Bundle bundle, boolean addToStack, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: replaceFragment");
        } else {
            if ((mask & 2) != 0) {
                bundle = null;
            }

            if ((mask & 4) != 0) {
                addToStack = false;
            }

            activity.replaceFragment(fragment, bundle, addToStack);
        }
    }

    /**
     * The Kotlin callers pass the fragment alone: as mask 6, no bundle and not on the back stack.
     */
    public final void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    /**
     * Puts fragment into R.id.fragmentContainer. A null bundle skips fragment.setArguments, and
     * transaction.addToBackStack(null) runs only when addToStack is true.
     */
    public final void replaceFragment(Fragment fragment, Bundle bundle, boolean addToStack) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager.beginTransaction()");
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        // replace removes whatever fragment is in the container before adding this one; when no
        // back-stack entry is added, back cannot bring the removed fragment back.
        transaction.replace(R.id.fragmentContainer, fragment);
        if (addToStack) {
            transaction.addToBackStack(null);
        }

        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit();
    }

    public final void showToast(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Creates viewCache on first use, then serves hits from it and falls back to findViewById on a
     * miss, storing the result. A null result is stored too, but a stored null reads as a miss, so
     * the lookup repeats on the next call.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.database = GroupSmsSender.companion.getDatabase();
    }
}
