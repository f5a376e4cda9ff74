package com.evnetia.groupsmssender.controllers.fragments;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

final class CenterGravityResolver implements IChildGravityResolver {
    public static final CenterGravityResolver INSTANCE = new CenterGravityResolver();

    @Override
    public final int getItemGravity(int it) {
        // 17 is Gravity.CENTER, so every chip is centered in its row.
        return 17;
    }
}
