/*
 * A menu screen with two cards, one leading to the new-project screen and one to the project
 * chooser. Each tap hands a new fragment to BaseActivity's replace helper, with the back-stack
 * flag set to true. The listeners are attached in onViewCreated, once the cached lookup can find
 * the cards.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;
import com.evnetia.groupsmssender.R;
import com.evnetia.groupsmssender.controllers.activities.BaseActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectFragment extends BaseFragment {
    private HashMap viewCache;

    /**
     * Runs after the view exists, because findViewCached returns null before then and the cast
     * card would throw on setOnClickListener.
     */
    private final void setupClickListeners() {
        ((MaterialCardView) this.findViewCached(R.id.startNewProject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A new fragment is created on every tap, so no state from an earlier visit
                // carries over.
                BaseActivity.replaceFragment$default(ProjectFragment.this.getBaseActivity(), new NewProjectFragment(), null, true, 2, null);
            }
        });
        ((MaterialCardView) this.findViewCached(R.id.chooseProject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Same path as above, but it opens the project chooser.
                BaseActivity.replaceFragment$default(ProjectFragment.this.getBaseActivity(), new SelectProjectFragment(), null, true, 2, null);
            }
        });
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupClickListeners();
    }

    @Override
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = this.getView();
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
        this.clearViewCache();
    }
}
