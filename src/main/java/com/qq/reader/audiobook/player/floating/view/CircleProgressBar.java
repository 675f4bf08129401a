/*
 * Draws a circular progress view: an optional faint full-circle track plus an arc starting from
 * the top, whose sweep is progress/maxProgress of 360 degrees. Values come from setDuration or
 * from polling. startPolling queues a message one second ahead through a WeakHandler;
 * handleMessage reads the controller's play position into progress, redraws, and requeues until
 * progress reaches maxProgress. onMeasure must run before drawing because it sets the size fields
 * and arc bounds.
 */
package com.qq.reader.audiobook.player.floating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.audio3.AudioPlayController;

import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.WeakHandler;

import java.util.concurrent.TimeUnit;

public class CircleProgressBar extends View implements Handler.Callback {

    public int maxProgress = 100;
    public int progress;
    public int strokeWidth;
    public Paint paint;
    public RectF arcBounds;
    public int viewWidth;
    public int viewHeight;
    /**
     * Uses this view as its callback; what 1001 drives polling.
     */
    public WeakHandler handler = new WeakHandler(this);
    public boolean polling;
    public Context context;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        strokeWidth = DisplayUtils.dpToPx(context, 3);

    }

    /**
     * Measures one axis with a 200px default: EXACTLY uses the spec size, AT_MOST caps 200 at the
     * spec (150 gives 150), and UNSPECIFIED gives 200.
     */
    public int measureSize(int measureSpec) {
        int result;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // The child can be as large as it wants up to the specSize
            result = Math.min(200, specSize);
        } else {
            // The parent has not imposed any constraint on the child.
            result = 200;
        }
        return result;
    }

    /**
     * Sets the flag and queues one 1001 message a second ahead; handleMessage requeues it while
     * the flag stays on.
     */
    public void startPolling() {
        polling = true;
        Message m = handler.obtainMessage(1001);
        handler.sendMessageDelayed(m, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1001:
                if (polling) {
                    // The play position is cast to int and compared directly with maxProgress, so
                    // both must share a unit; reaching the maximum stops polling after this last
                    // redraw.
                    this.progress = (int) AudioPlayController.getInstance().getPlayPosition();
                    if (progress >= maxProgress) {
                        polling = false;
                    }
                    invalidate();
                    if (polling) {
                        startPolling();
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (ChannelChecker.showsProgressTrack()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x26000000);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, arcBounds.width() / 2.0f, paint);
        }

        if (ChannelChecker.showsProgressTrack()) {
            paint.setColor(ContextCompat.getColor(context, R.color.g));
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setColor(ContextCompat.getColor(context, R.color.p));
        }

        // The sweep starts at -90 degrees and runs clockwise; for example, progress 25 of 100
        // draws 90 degrees.
        canvas.drawArc(arcBounds, -90, ((float) this.progress / maxProgress) * 360, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = measureSize(widthMeasureSpec);
        viewHeight = measureSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        // Insets by half the stroke so the stroke stays inside the view; for example, width 200
        // and stroke 9 give left 4 and right 196 with integer division.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = viewWidth - strokeWidth / 2;
        arcBounds.bottom = viewHeight - strokeWidth / 2;
    }

    /**
     * Stores the values without calling invalidate, so they appear on the next redraw.
     */
    public void setDuration(int total, int curPosition) {
        this.maxProgress = total;
        this.progress = curPosition;
    }
}
