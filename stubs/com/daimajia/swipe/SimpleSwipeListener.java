// Stand-in for daimajia's SimpleSwipeListener: told when a SwipeLayout has swiped open.
package com.daimajia.swipe;

public class SimpleSwipeListener {
    public void onOpen(SwipeLayout layout) {
    }
}
