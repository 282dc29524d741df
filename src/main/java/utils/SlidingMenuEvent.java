/*
 * Immutable event carrying whether the sliding side menu is open, fixed at construction.
 */
package utils;

public class SlidingMenuEvent {
    public SlidingMenuEvent(boolean menuIsOpen) {
        this.MenuIsOpen = menuIsOpen;
    }
    /**
     * 侧滑菜单是否已经打开  true / false
     */
    private boolean MenuIsOpen;

    public boolean isMenuIsOpen() {
        return MenuIsOpen;
    }


}
