// Stand-in for volokh's ListItem: a list row that can say how much of it shows and be made the active one.
package com.volokh.danylo.visibility_utils.items;

import android.view.View;

public interface ListItem {
    /** How much of view shows on screen, 0 to 100. */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
