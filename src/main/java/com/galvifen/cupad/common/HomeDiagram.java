/*
 * Draws a line chart of integer readings in two passes: first a grid with one vertical line and
 * index label per reading plus six horizontal lines, then a polyline through the readings with
 * value labels and a bitmap dot on each point. Every coordinate is a multiple of tb, a dimension
 * read from resources in init, which also sets the view's width to two tb per reading. init must
 * have run with a non-null list before drawing, since onDraw skips everything while the list is
 * null. The vertical scale puts zero on the bottom grid line and score_total_text on the top one.
 */
package com.galvifen.cupad.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.galvifen.cupad.R;

import java.util.List;

public class HomeDiagram extends View {
    /**
     * 刻度线和其他线的颜色
     * fineLineColor 灰色
     * blueLineColor 蓝色
     * whiteColor 白色
     */
    private int fineLineColor = 0x5faaaaaa, blueLineColor = 0xFF00FFFF, whiteColor = 0xFFFFFFFF;
    /**
     * 纵轴的最大值
     */
    private int score_total_text;
    /**
     * 画刻度线的画笔
     */
    private Paint paint_date_line;
    /**
     * 画折线的画笔
     */
    private Paint paint_brokenLine;
    private Paint paint_brokenline_big;
    /**
     * 画文字的画笔
     */
    private Paint paint_date_text;
    private Paint framPanint;
    /**
     * 每个item左右的距离
     */
    private float interval_left_right;
    /**
     * 每个点的数值
     */
    private List<Integer> milliliter1, milliliter;
    /**
     * Pixels per unit of reading, recomputed by each drawBrokenLine call from the current height.
     */
    float base;

    private float tb;
    private Bitmap bitmap_point;

    public HomeDiagram(Context context, List<Integer> lists, int score_total_text) {
        super(context);
        this.score_total_text = score_total_text;
        init(lists);
    }

    /**
     * With a null list nothing is set up, leaving paints and data null so onDraw draws nothing.
     * Width example: with tb 10 px and 24 readings the layout width is 24 × 20 = 480 px.
     */
    public void init(List<Integer> lists) {
        if (null != lists) {
            this.milliliter = lists;
            tb = this.getResources().getDimension(R.dimen.historyscore_tb);
            interval_left_right = tb * 2;
            paint_date_line = new Paint();
            paint_date_line.setStrokeWidth(tb * 0.1f);
            paint_date_line.setTextSize(tb * 1.2f);
            paint_date_line.setColor(fineLineColor);
            paint_date_text = new Paint();
            paint_date_text.setTextSize(1.0f * tb);
            paint_date_text.setColor(whiteColor);
            paint_date_text.setStrokeWidth(tb * 2.8f);
            paint_brokenLine = new Paint();
            paint_brokenLine.setStrokeWidth(tb * 0.1f);
            paint_brokenLine.setColor(blueLineColor);
            paint_brokenLine.setAntiAlias(true);

            paint_brokenline_big = new Paint();
            paint_brokenline_big.setStrokeWidth(tb * 0.4f);
            paint_brokenline_big.setColor(fineLineColor);
            paint_brokenline_big.setAntiAlias(true);

            framPanint = new Paint();
            framPanint.setAntiAlias(true);
            framPanint.setStrokeWidth(2f);
            bitmap_point = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_point_blue);
            //设置其大小
            this.setLayoutParams(new ViewGroup.LayoutParams((int) (milliliter.size() * interval_left_right), ViewGroup.LayoutParams.MATCH_PARENT));

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画刻度
        if (null != milliliter) {
            drawStraightLine(canvas);
            //  画折线
            drawBrokenLine(canvas);
        }
    }


    /**
     * 画刻度线的方法
     *
     * @param canvas
     */
    public void drawStraightLine(Canvas canvas) {
        for (int i = 0; i < milliliter.size(); i++) {
            // Vertical line i sits at x = 2tb·i + 0.2tb, the same x that drawBrokenLine uses for
            // point i, and runs from 1.5tb below the top to 1.5tb above the bottom. Its index
            // label sits 0.2tb above the bottom edge.
            canvas.drawLine(interval_left_right * i + tb * 0.2f, tb * 1.5f, interval_left_right * i + tb * 0.2f, getHeight() - tb * 1.5f, paint_date_line);
            canvas.drawText(i + "", interval_left_right * i + tb * 0.2f, getHeight() - tb * 0.2f, paint_date_text);
        }
        for (int i = 0; i < 6; i++) {
            // Line i lies at fraction i/5 of the plot height above the bottom margin. With height
            // 300 and tb 10, i=0 is at y 285 and i=5 is at y 15, so the lines split the value
            // range into fifths.
            canvas.drawLine(tb * 0.2f, getHeight() - tb * 1.5f - (getHeight() - tb * 3) * i / 5, getWidth(), getHeight() - tb * 1.5f - (getHeight() - tb * 3) * i / 5, paint_date_line);
        }
    }


    /**
     * 画折线的方法
     *
     * @param canvas
     */
    public void drawBrokenLine(Canvas canvas) {
        // Example: height 300, tb 10 and maximum 1500 give base = 270/1500 = 0.18, so a reading of
        // 500 lands at y = 300 − 15 − 90 = 195.
        base = (float) (getHeight() - tb * 3) / score_total_text;
        // 画折线（点与点之间的条线）
        for (int i = 0; i < milliliter.size() - 1; i++) {
            //  第一个点的坐标
            float x1 = interval_left_right * i + tb * 0.2f;
            float y1 = getHeight() - tb * 1.5f - base * milliliter.get(i);
            //  第二个点的坐标
            float x2 = interval_left_right * (i + 1) + tb * 0.2f;
            float y2 = getHeight() - tb * 1.5f - base * milliliter.get(i + 1);
            //  每大于0时 在图上显示
                if (milliliter.get(i) >0){
                    canvas.drawText("" + milliliter.get(i), x1 - tb * 0.4f, y1 - tb * 0.4f, paint_date_text);
                }
            // Each iteration joins point i to point i+1, so n readings give n−1 segments. A list
            // with one reading draws no line, label or dot, and only readings above zero get a
            // value label.
            canvas.drawLine(x1, y1, x2, y2, paint_brokenLine);
            //  画点上的文字
            if (i == milliliter.size() - 2) {
                //在最后一个点画文字
                if (milliliter.get(i + 1) > 0) {
                    canvas.drawText("" + milliliter.get(i + 1), x2 - tb * 0.4f, y2 - tb * 0.4f, paint_date_text);
                }
            }
            //  画小圆点
            canvas.drawBitmap(bitmap_point, x1 - bitmap_point.getWidth() / 2, y1 - bitmap_point.getHeight() / 2, null);
            // Each iteration draws only point i's dot, so the final iteration also places the last
            // point's dot. Dots are centred by subtracting half the bitmap size and are drawn
            // after the segment, so they cover the line ends.
            if (i==milliliter.size()-2){
                canvas.drawBitmap(bitmap_point,x2-bitmap_point.getWidth()/2,y2-bitmap_point.getHeight()/2,null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw incoming width spec int, plus zero, is rewrapped with EXACTLY mode, replacing
        // the parent's width mode before the default measuring runs.
        int widthSize = widthMeasureSpec + ((int) tb) * 0;
        int specWidthMode = MeasureSpec.EXACTLY;
        int widthM = MeasureSpec.makeMeasureSpec(widthSize, specWidthMode);
        super.onMeasure(widthM, heightMeasureSpec);
    }
}
