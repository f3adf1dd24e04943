/*
 * Stand-in for SwipeMenuListView's creator (com.baoyz.swipemenulistview), which no registry here
 * serves: fills a row's menu.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
