/*
 * Provides one shared, stateless chips-layout gravity resolver whose answer ignores the item
 * position, so a single instance can serve any layout.
 */
package com.evnetia.groupsmssender.controllers.fragments;

import android.view.Gravity;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

final class CenterGravityResolver implements IChildGravityResolver {
    public static final CenterGravityResolver INSTANCE = new CenterGravityResolver();

    @Override
    public final int getItemGravity(int position) {
        // Every chip is centered in its row.
        return Gravity.CENTER;
    }
}
