/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry here serves:
 * a ListView whose rows, swiped to the left, show their menu (from the creator) at the row's right
 * end; tapping a menu button tells the listener the row, the menu and the button's index.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private float downX;
    private float downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The menu opens only after the finger lifts, as a popup over the row's right end, where
        // the library slides the menu out of the row as it is dragged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downX - ev.getX() > getWidth() / 4f
                && Math.abs(ev.getY() - downY) < downX - ev.getX()) {
            int position = pointToPosition((int) downX, (int) downY);
            if (position != INVALID_POSITION && menuCreator != null) {
                showMenu(position);
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        LinearLayout bar = new LinearLayout(getContext());
        PopupWindow popup = new PopupWindow(bar, LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setImageResource(item.icon);
            button.setBackground(item.background);
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(v -> {
                // The popup closes on every tap and the listener's return value is ignored. In the
                // library, returning true from onMenuItemClick keeps the menu open.
                popup.dismiss();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
        popup.showAsDropDown(row, 0, -row.getHeight(), Gravity.END);
    }
}
