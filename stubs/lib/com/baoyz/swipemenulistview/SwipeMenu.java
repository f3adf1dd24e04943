/*
 * Stand-in for SwipeMenuListView's menu (com.baoyz.swipemenulistview), which no registry here
 * serves: the buttons a row shows when it is swiped.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's menu, built from a Context and read through getMenuItems, this one is built
 * with no arguments.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
