// Stand-in for the HuanXin chat SDK: groups; the stand-in server on this device hosts none.
package com.hyphenate.chat;

public class EMGroupManager {
    /** There are no groups to load: the app creates and joins none. */
    public void loadAllGroups() {
    }
}
