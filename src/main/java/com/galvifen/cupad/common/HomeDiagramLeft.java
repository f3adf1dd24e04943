/*
 * Draws the value-axis labels for HomeDiagram's chart: six "ml" labels at even steps from zero to
 * score_total_text. It uses the same tb resource dimension and the same vertical formula as
 * HomeDiagram's horizontal grid lines, so each label lines up with one of them.
 */
package com.galvifen.cupad.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.galvifen.cupad.R;

import java.util.List;

public class HomeDiagramLeft extends View {
    /**
     * 文字的颜色
     * whiteColor 白色
     */
    private int  whiteColor = 0xFFFFFFFF;
    /**
     * 纵轴的最大值
     */
    private int score_total_text;
    /**
     * 画文字的画笔
     */
    private Paint paint_date_text;
    /**
     * 每个item左右的距离
     */
    private float interval_left_right;

    private float tb;

    public HomeDiagramLeft(Context context, List<Integer> lists, int score_total_text) {
        super(context);
        this.score_total_text = score_total_text;
        init();
    }

    public void init() {
            tb = this.getResources().getDimension(R.dimen.historyscore_tb);
            interval_left_right = tb * 2;
            paint_date_text = new Paint();
            paint_date_text.setTextSize(1.0f * tb);
            paint_date_text.setColor(whiteColor);
            paint_date_text.setStrokeWidth(tb * 0.2f);
            this.setLayoutParams(new ViewGroup.LayoutParams((int) (interval_left_right * 24), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStraightLine(canvas);
    }

    /**
     * 画刻度文字的方法
     *
     * @param canvas
     */
    public void drawStraightLine(Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            // Integer arithmetic gives truncated fifths of the maximum. With a maximum of 3000 the
            // labels are 0, 600, 1200, 1800, 2400 and 3000.
            int tem = i * 2 * score_total_text / 10;
            if (tem ==0 ){
                // The x start depends on the value: 0 starts at 1.8tb, 1 to 999 at 0.7tb, and all
                // other values at 0.2tb, so shorter text starts further right. The baseline sits
                // 0.3tb below the matching grid line.
                canvas.drawText(tem+" ml", 1.8f* tb, getHeight() - tb * 1.2f - (getHeight() - tb * 3) * i / 5, paint_date_text);
            }else if (tem >0&&tem <1000){
                canvas.drawText(tem +" ml", 0.7f * tb, getHeight() - tb * 1.2f - (getHeight() - tb * 3) * i / 5, paint_date_text);
            }else if (tem>10000){
                canvas.drawText(tem+" ml", tb * 0.2f, getHeight() - tb * 1.2f - (getHeight() - tb * 3) * i / 5, paint_date_text);
            }else {
                canvas.drawText(tem+" ml", tb * 0.2f, getHeight() - tb * 1.2f - (getHeight() - tb * 3) * i / 5, paint_date_text);
            }

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw incoming width spec int, plus three tb truncated to int, is rewrapped with
        // EXACTLY mode before the default measuring runs.
        int widthSize = widthMeasureSpec + ((int) tb) * 3;
        int specWidthMode = MeasureSpec.EXACTLY;
        int widthM = MeasureSpec.makeMeasureSpec(widthSize, specWidthMode);
        super.onMeasure(widthM, heightMeasureSpec);
    }
}
