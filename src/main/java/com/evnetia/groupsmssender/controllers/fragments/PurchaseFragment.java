package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import com.evnetia.groupsmssender.R;

import java.util.HashMap;

/**
 * No view lookups are cached here, so clearing after super.onDestroyView() only has to tolerate
 * the map never having been created.
 */
public final class PurchaseFragment extends Fragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // Passing false returns the inflated layout without adding it to viewGroup, which is used
        // only for layout parameters.
        return layoutInflater.inflate(R.layout.fragment_purchase, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewCache();
    }

    public void clearFindViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
