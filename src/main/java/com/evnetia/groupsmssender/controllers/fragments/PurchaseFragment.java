package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.f.a.d_2;

import b.c.a.e;

import com.evnetia.groupsmssender.R;

import java.util.HashMap;

/**
 * No view lookups are cached here, so clearing after super.e() only has to tolerate the map never
 * having been created.
 */
public final class PurchaseFragment extends d_2 {
    private HashMap _$_findViewCache;

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        e.b(layoutInflater, "inflater");
        // Passing false returns the inflated layout without adding it to viewGroup, which is used
        // only for layout parameters.
        return layoutInflater.inflate(R.layout.fragment_purchase, viewGroup, false);
    }

    @Override
    public void e() {
        super.e();
        clearFindViewCache();
    }

    public void clearFindViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
