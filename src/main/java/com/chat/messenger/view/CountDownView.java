/*
 * Text view that counts down as "N SKIP" over a rounded translucent background and tells a
 * listener when it ends. restart shows the full count and posts run on the view every second. run
 * draws the display from a counter and stops by wall-clock time. A tap cancels the pending tick
 * and fires the listener at once. The total defaults to 10 seconds, and setTotalTime must be
 * called before restart to take effect.
 */
package com.chat.messenger.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.chat.messenger.util.AppUtils;

import java.util.Locale;

public class CountDownView extends AppCompatTextView implements Runnable, View.OnClickListener {

    private long startTime;
    /**
     * Display counter, reduced by 1000 per tick; the decision to stop uses startTime and the clock
     * instead.
     */
    private long remaining;
    private long totalTime = 10 * 1000;

    public CountDownView(Context context) {
        super(context);
        remaining = 0;
        initView(context);
    }

    private void initView(Context context) {
        setOnClickListener(this);
        int dimens = AppUtils.dp2px(context, 10f);
        // Eight radii give an x and a y radius for each of the four corners.
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{dimens, dimens, dimens, dimens, dimens, dimens, dimens, dimens}, null, null));
        drawable.getPaint().setColor(Color.parseColor("#44444444"));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(drawable);
        int h = AppUtils.dp2px(context, 10f);
        int v = AppUtils.dp2px(context, 1f);

        setPadding(h, v, h, v);
        setTextColor(Color.WHITE);
    }

    public interface OnCountDownOverListener {
        void onCountDownOver();
    }

    private OnCountDownOverListener listener;

    private void notifyFinished() {
        if (listener != null) {
            listener.onCountDownOver();
        }
    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        remaining = totalTime;
        postDelayed(this, 1000);
    }

    private void setCountDownTime(long millisLeft) {
        // Integer division truncates to whole seconds, for example 9000 ms shows "9 SKIP".
        setText(String.format(Locale.CHINESE, "%d SKIP", millisLeft / 1000));
    }

    public void restart() {
        // Pending ticks are removed first so a second restart cannot leave two tick loops running.
        removeCallbacks(this);
        // Shows the full count at once, for example 10000 gives "10 SKIP", because the first tick
        // comes one second later.
        setText(totalTime / 1000+" SKIP");
        startTimer();
    }

    @Override
    public void onClick(View v) {
        // Cancels the pending tick so the countdown cannot also report finishing later.
        removeCallbacks(this);
        if (listener != null) {
            listener.onCountDownOver();
        }
    }

    @Override
    public void run() {
        // With a 10000 ms total, the first tick shows "9 SKIP" with about 9000 ms left and posts
        // again; the tenth shows "0 SKIP", finds no time left and notifies the listener.
        long deadline = startTime + totalTime;
        long timeLeft = deadline - System.currentTimeMillis();
        remaining = remaining - 1000;
        setCountDownTime(remaining);
        if (timeLeft > 0) {
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
            notifyFinished();
        }
    }

    public void setOnCountDownOverListener(OnCountDownOverListener listener) {
        this.listener = listener;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
