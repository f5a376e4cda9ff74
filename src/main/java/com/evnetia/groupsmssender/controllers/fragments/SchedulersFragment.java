package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.evnetia.groupsmssender.R;

import java.util.HashMap;

/**
 * Caches view lookups by id until onDestroyView() clears them, so repeated findViewCached calls
 * skip findViewById.
 */
public final class SchedulersFragment extends BaseFragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_schedulers, viewGroup, false);
    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A lookup that found nothing stores null, and the next call looks it up again rather than
        // trusting it.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            // With no root view there is nothing to search, so null is returned and nothing is
            // cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView() drops views of the inflated layout, so a later
        // layout is searched afresh.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
