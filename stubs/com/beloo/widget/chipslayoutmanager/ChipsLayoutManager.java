/*
 * Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager), which no registry here
 * serves: a RecyclerView layout manager whose chips flow left to right and wrap into rows. It
 * hands on to flexbox's FlexboxLayoutManager (which runs with RecyclerView 1.0.0). The gravity
 * resolver's gravity (the child gravity when there is none) places the rows: its horizontal part
 * places each row in the width, its vertical part each chip in its row. Flexbox places all rows
 * alike, so the gravity is the one the resolver gives for the first chip.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

/**
 * With no gravity or resolver set, chips sit at the top of their row (AlignItems.FLEX_START),
 * unlike the library, whose default child gravity is Gravity.CENTER_VERTICAL.
 */
public class ChipsLayoutManager extends FlexboxLayoutManager {
    // Chips fill rows left to right; any other orientation fills columns top to bottom
    public static final int HORIZONTAL = 1;

    private final boolean scrollingEnabled;

    private ChipsLayoutManager(Context context, int orientation, int gravity, boolean scrollingEnabled) {
        super(context, orientation == HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN, FlexWrap.WRAP);
        this.scrollingEnabled = scrollingEnabled;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        setJustifyContent(horizontal == Gravity.CENTER_HORIZONTAL ? JustifyContent.CENTER
                : horizontal == Gravity.RIGHT ? JustifyContent.FLEX_END : JustifyContent.FLEX_START);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        setAlignItems(vertical == Gravity.CENTER_VERTICAL ? AlignItems.CENTER
                : vertical == Gravity.BOTTOM ? AlignItems.FLEX_END : AlignItems.FLEX_START);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // Flexbox reads its own layout params from every chip, whatever params the adapter gave it
    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    public static class Builder {
        private final Context context;
        private int childGravity = Gravity.NO_GRAVITY;
        private boolean scrollingEnabled = true;
        private IChildGravityResolver gravityResolver;
        private int orientation = HORIZONTAL;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setChildGravity(int gravity) {
            this.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            this.scrollingEnabled = scrollingEnabled;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver gravityResolver) {
            this.gravityResolver = gravityResolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            // The resolver is asked only once, here at build time and only for position 0, so
            // answers it would give for other positions or later never take effect, unlike the
            // library, which asks the resolver for each chip as it lays the chips out.
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(0) : childGravity;
            return new ChipsLayoutManager(context, orientation, gravity, scrollingEnabled);
        }
    }
}
