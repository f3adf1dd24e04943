/*
 * Draws a ring gauge of a volume against a total, with the volume in ml and its percentage in the
 * centre. init turns the value into a whole-number percentage of the total, then builds paints and
 * three nested square bounds, all scaled by one dimension unit. Before the first draw, a
 * background thread starts and grows the blue arc by 3.6 degrees, one percent of a turn, every 15
 * ms until it reaches the percentage. It calls postInvalidate after each step, so onDraw repaints
 * with the new sweep.
 */
package com.galvifen.cupad.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.galvifen.cupad.R;

public class HomeArc extends View {
    /**
     * Target percentage, which is also the number of animation steps.
     */
    private int score; // 移动的截止

    private int actual_score; // 实际得分

    private int score_text;

    /**
     * Size unit from a dimension resource; every size and position is a multiple of it.
     */
    private float tb;

    private int blackColor = 0xff142E3F;
    private int blueColor = 0xff2EDCFF;
    private int whiteColor = 0xffC4D5E0;

    private RectF rectfWhite;
    private RectF rectfBlue;
    private RectF rectfBlack;

    private Paint paint_blackRec;
    private Paint paint_whiteOutRec;

    private Paint paint_blueRec;
    private Paint paint_blueTex;
    private Paint paint_whiteTex;

    /**
     * Current sweep in degrees, written by the animation thread and read in onDraw.
     */
    private float arc_y = 0;

    private int score_total_text;//总得分

    public HomeArc(Context context, int value, int score_total_text) {
        super(context);

        // A zero total falls back to 1600, which also keeps the divisions in init and onDraw from
        // dividing by zero.
        this.score_total_text = (score_total_text == 0) ? 1600 : score_total_text;

        init(value);
    }

    public void init(int value) {

        // Integer division: value 800 with total 1600 gives 50, and value 500 gives 31.
        score = (value * 100) / score_total_text; //比例

        actual_score = value; // 实际得分

        tb = getResources().getDimension(R.dimen.historyscore_tb);

        paint_whiteOutRec = new Paint();
        paint_whiteOutRec.setAntiAlias(true);
        paint_whiteOutRec.setColor(whiteColor);
        paint_whiteOutRec.setStrokeWidth(tb * (float) 0.1);
        paint_whiteOutRec.setStyle(Paint.Style.STROKE);

        paint_blackRec = new Paint();
        paint_blackRec.setAntiAlias(true);
        paint_blackRec.setColor(blackColor);
        paint_blackRec.setStrokeWidth(tb * (float) 0.1);
        paint_blackRec.setStyle(Paint.Style.STROKE);

        paint_blueRec = new Paint();
        paint_blueRec.setAntiAlias(true);
        paint_blueRec.setColor(blueColor);
        paint_blueRec.setTextSize(tb * 6);
        paint_blueRec.setStrokeWidth(tb * (float) 0.6);
        paint_blueRec.setTextAlign(Paint.Align.CENTER);
        paint_blueRec.setStyle(Paint.Style.STROKE);

        paint_blueTex = new Paint();
        paint_blueTex.setAntiAlias(true);
        paint_blueTex.setColor(blueColor);
        paint_blueTex.setTextSize(tb * 3);
        paint_blueTex.setStrokeWidth(tb * (float) 0.1);
        paint_blueTex.setTextAlign(Paint.Align.CENTER);

        paint_whiteTex = new Paint();
        paint_whiteTex.setAntiAlias(true);
        paint_whiteTex.setColor(whiteColor);
        paint_whiteTex.setTextSize(tb * 3);
        paint_whiteTex.setStrokeWidth(tb * (float) 0.1);
        paint_whiteTex.setTextAlign(Paint.Align.CENTER);

        // Three squares, each inset half a unit from the previous one, so the white ring, black
        // ring and blue arc sit one inside the other.
        rectfWhite = new RectF();
        rectfWhite.set(tb * (float) 3.5, tb * 2, tb * (float) 20.5, tb * 19);
        rectfBlack = new RectF();
        rectfBlack.set(tb * 4, tb * (float) 2.5, tb * 20, tb * (float) 18.5);
        rectfBlue = new RectF();
        rectfBlue.set(tb * (float) 4.5, tb * 3, tb * (float) 19.5, tb * 18);

        setLayoutParams(new ViewGroup.LayoutParams((int)(tb * (float) 19.5), (int)(tb * (float) 19.5)));

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Constructing the runnable starts its thread at once.
                new thread();// 画线程的刷新

                // Removing the listener means the animation starts only once; returning false
                // cancels this draw pass.
                getViewTreeObserver().removeOnPreDrawListener(this);

                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);
        canvas1.drawArc(rectfWhite, -90, 360, false, paint_whiteOutRec);
        canvas1.drawArc(rectfBlack, -90, 360, false, paint_blackRec);
        // The sweep starts at the top (-90 degrees) and runs clockwise by arc_y.
        canvas1.drawArc(rectfBlue, -90, arc_y, false, paint_blueRec);
        canvas1.drawText(String.valueOf(actual_score) + "ml", tb * 12, tb * (float) 10.5, paint_blueTex);
        // The percentage is recomputed from actual_score with the same integer division as score.
        canvas1.drawText(String.valueOf((actual_score*100)/score_total_text) + "%", tb * 12, tb * (float) 13.5, paint_whiteTex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器期望的大小
        int measureWidth = MeasureSpec.makeMeasureSpec(
                widthMeasureSpec + (int) tb * 2, MeasureSpec.EXACTLY);
        super.onMeasure(measureWidth, heightMeasureSpec);
    }

    /**
     * Animation worker that creates and starts its own Thread in its constructor.
     */
    class thread implements Runnable {
        private Thread thread = new Thread(this);

        /**
         * 0 is the initial wait; 1 is the stepping phase.
         */
        private int statek;

        public thread() {
            thread.start();
        }

        int count;

        public void run() {
            // The do-while runs at least once. With score 0 it only does the 200 ms wait and
            // stops; with score 50 it waits, then takes 50 steps of 15 ms to reach a 180-degree
            // arc.
            do {
                switch (statek) {
                    case 0: {
                        try {
                            Thread.sleep(200);// 每次休眠的时间
                            statek = 1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case 1: {
                        try {
                            Thread.sleep(15);// 每次休眠的时间
                            arc_y += 3.6f;
                            score_text++;
                            count++;
                            postInvalidate();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            } while (count < score);
        }
    }

}
