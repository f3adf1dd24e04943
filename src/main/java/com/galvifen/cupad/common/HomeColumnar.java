/*
 * Reuses all of HomeColumnarLeft but replaces its drawing: onDraw calls only the inherited
 * drawRectf and never super.onDraw, so the parent's onDraw does not run.
 */
package com.galvifen.cupad.common;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * The daily bar chart of a month, beside its left axis (HomeColumnarLeft): one bar a day, filled
 * to its share of the plan, with the value above it.
 */
public class HomeColumnar extends HomeColumnarLeft {

    public HomeColumnar(Context context, ArrayList<Integer> score, String date, float planDrinkValue) {
        super(context, score, date, planDrinkValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRectf(canvas);
    }
}
