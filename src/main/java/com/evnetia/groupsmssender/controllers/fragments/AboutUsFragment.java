/*
 * Static screen that only inflates fragment_about_us. It overrides the BaseFragment view-cache
 * hooks, which look views up under the fragment's root view and empty the cache when that view is
 * destroyed.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnetia.groupsmssender.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AboutUsFragment extends BaseFragment {
    private HashMap viewCache;

    // Inflates the fragment's layout.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View parent = this.getView();
            if (parent == null) {
                return null;
            }

            view = parent.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    // Drops the cached views together with the fragment's view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; emptying the cache makes later lookups
        // resolve views from a recreated view.
        this.clearViewCache();
    }
}
