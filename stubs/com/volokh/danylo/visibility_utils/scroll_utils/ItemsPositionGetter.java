// Stand-in for volokh's ItemsPositionGetter: finds the view shown for a list position.
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {
    /** The view laid out for position, or null when it is not on screen. */
    View getViewForPosition(int position);
}
