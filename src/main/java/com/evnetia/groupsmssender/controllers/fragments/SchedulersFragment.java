package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.c.a.e;

import com.evnetia.groupsmssender.R;

import java.util.HashMap;

/**
 * Caches view lookups by id until e() clears them, so repeated findView calls skip findViewById.
 */
public final class SchedulersFragment extends BaseFragment {
    private HashMap _$_findViewCache;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        e.b(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_schedulers, viewGroup, false);
    }

    @Override
    public View findView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A lookup that found nothing stores null, and the next call looks it up again rather than
        // trusting it.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = u();
            // With no root view there is nothing to search, so null is returned and nothing is
            // cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void e() {
        super.e();
        // Clearing after super.e() drops views of the inflated layout, so a later layout is
        // searched afresh.
        clearFindViewCache();
    }

    @Override
    public void clearFindViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
