/*
 * Stand-in for ChipsLayoutManager's IChildGravityResolver (com.beloo.widget:ChipsLayoutManager),
 * which no registry here serves: gives the gravity of the chip at a position.
 */
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    // A android.view.Gravity value for the chip at this adapter position
    int getItemGravity(int position);
}
