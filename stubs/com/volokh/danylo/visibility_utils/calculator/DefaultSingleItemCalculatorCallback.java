// Stand-in for volokh's DefaultSingleItemCalculatorCallback: makes an item active or inactive when the calculator says so.
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;

public class DefaultSingleItemCalculatorCallback {
    public void activateNewCurrentItem(ListItem newListItem, View newView, int newViewPosition) {
        newListItem.setActive(newView, newViewPosition);
    }

    public void deactivateCurrentItem(ListItem listItem, View view, int position) {
        listItem.deactivate(view, position);
    }
}
