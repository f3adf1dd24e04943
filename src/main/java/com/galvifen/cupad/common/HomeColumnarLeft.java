/*
 * Draws a scrollable daily intake bar chart against a planned total, one column per value. The
 * constructor fixes the total, using 1600 when the plan is zero, and reads the month. init stores
 * the values, builds paints scaled by one dimension unit and sizes the view to three units per
 * column. onDraw paints only the value scale and vertical axis, through drawDate. drawRectf draws
 * a grey track and a blue bar, clipped to the total, for each value.
 */
package com.galvifen.cupad.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.galvifen.cupad.R;

import java.util.ArrayList;
import java.util.List;

public class HomeColumnarLeft extends View {
    private List<Integer> score; // 每一天的分值
    private int month; // 月份
    private float tb;
    /**
     * Full height of each bar; the scale labels are fifths of it.
     */
    private float total_value; // 默认总量1600

    private float interval_left_right;
    private int fineLineColor = 0xff004765;
    private int blueLineColor = 0xff2EBFFE;
    private int whiteLineColor = 0xffFFFFFF;
    private Paint paint_date;
    private Paint paint_rectf_gray;
    private Paint paint_rectf_blue;

    public HomeColumnarLeft(Context context, ArrayList<Integer> score, String date, float planDrinkValue) {
        super(context);
        total_value = ((planDrinkValue == 0) ? 1600 : planDrinkValue);
        // Month is the second '-'-separated field of date, so "x-05-y" gives 5; a string with no
        // dash throws here.
        month = Integer.parseInt(date.split("-")[1]);
        init(score); // 调用主函数
    }

    public void init(List<Integer> score_temp) {
        // With a null list nothing is set up, and onDraw then draws nothing.
        if (score_temp != null) { // 数据不为空时画图
            score = score_temp;
            tb = getResources().getDimension(R.dimen.historyscore_tb);

            interval_left_right = tb * 3;

            paint_date = new Paint();
            paint_date.setStrokeWidth(tb * (float) 0.4);
            paint_date.setTextSize(tb * (float) 1.2);
            paint_date.setColor(whiteLineColor);
            paint_date.setTextAlign(Paint.Align.CENTER);

            paint_rectf_gray = new Paint();
            paint_rectf_gray.setStrokeWidth(tb * (float) 0.1);
            paint_rectf_gray.setColor(fineLineColor);
            paint_rectf_gray.setStyle(Paint.Style.FILL);
            paint_rectf_gray.setAntiAlias(true);

            paint_rectf_blue = new Paint();
            paint_rectf_blue.setStrokeWidth(tb * (float) 0.1);
            paint_rectf_blue.setColor(blueLineColor);
            paint_rectf_blue.setStyle(Paint.Style.FILL);
            paint_rectf_blue.setAntiAlias(true);

            // Width is three units per column, so 7 values give 21 units; height fills the parent.
            setLayoutParams(new ViewGroup.LayoutParams((int) (score.size() * (interval_left_right)), ViewGroup.LayoutParams.MATCH_PARENT));// 重新设置大小
        }
    }

    @Override
    protected void onDraw(Canvas canvas2) {
        if (score != null) {
            drawDate(canvas2);
        }
    }

    public void setScore(List<Integer> score_change) {
        // Replaces the list only; the width set in init and the current drawing stay until the
        // view is laid out or invalidated again.
        score = score_change;
    }

    // 绘制条形
    public void drawRectf(Canvas canvas) {
        for (int i = 0; i < score.size(); i++) {
            RectF rectfgray = new RectF();
            // Grey track for column i: 2 units wide starting at 4.2 + 3i units, running from 25 to
            // 3 units above the bottom, a height of 22 units.
            rectfgray.set(tb * (float) 4.2 + (interval_left_right * i), this.getHeight() - tb * 25, tb * (float) 6.2 + (interval_left_right * i), this.getHeight() - tb * 3);
            canvas.drawRoundRect(rectfgray, tb * (float) 0.3, tb * (float) 0.3, paint_rectf_gray);// 绘制灰条

            // Values above the total are clamped so the blue bar never outgrows the 22-unit track;
            // 800 of 1600 gives 11 units, and 2000 of 1600 gives 22.
            float temp = Float.valueOf(score.get(i)) > total_value ? total_value : Float.valueOf(score.get(i));
            float temp2 = (tb * 22) / (total_value);
            float score_temp = temp * temp2;
            RectF rectf = new RectF();
            rectf.set(tb * 4.2f + (interval_left_right * i), getHeight() - (tb * 3 + score_temp), tb * 6.2f + (interval_left_right * i), getHeight() - tb * 3);
            // Zero and negative values get no label above the column.
            if (score.get(i) > 0) {
                canvas.drawText(String.valueOf(score.get(i)), tb * 5 + (interval_left_right * i), getHeight() - tb * (float) 25.2, paint_date);
            }
            canvas.drawRoundRect(rectf, tb * (float) 0.3, tb * (float) 0.3, paint_rectf_blue);// 绘制蓝条
        }

    }

    // 绘制刻度值和纵轴
    public void drawDate(Canvas canvas2) {
        for (int i = 0; i < 5; i++) { // 绘制文本值
            // Labels run from 20% to 100% of the total, 5.2 units apart; a total of 1600 gives
            // 320, 640, 960, 1280 and 1600.
            canvas2.drawText("" + (int) (0.2f * (i + 1) * total_value), tb * 2, getHeight() - tb * (float) 2.7 - (tb * (float) 5.2) * (i + 1), paint_date);
        }

        // Vertical axis at 4.1 units, just left of the first column.
        canvas2.drawLine(tb * 4.1f, getHeight() - 29.2f * tb, tb * 4.1f
                , getHeight() - 2.5f * tb, paint_rectf_gray);
    }

}
