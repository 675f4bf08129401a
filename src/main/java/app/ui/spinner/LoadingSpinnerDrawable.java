/*
 * Draws a twelve-spoke loading spinner whose spokes fade from faint to opaque around the circle,
 * turning in 30-degree jumps. A ValueAnimator, started and stopped through the Animatable methods,
 * feeds onAnimationUpdate. That method snaps the animated value to a multiple of 30 and
 * invalidates the drawable. draw then rotates the canvas by that angle and stamps one cached
 * capsule-shaped path twelve times.
 */
package app.ui.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class LoadingSpinnerDrawable extends PaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    //region property
    public ValueAnimator animator;
    public int rotationAngle;
    public int cachedWidth = 0;
    public int cachedHeight = 0;
    public Path tickPath = new Path();
    //endregion

    public LoadingSpinnerDrawable() {
        rotationAngle = 0;
        // 30 to 3600 degrees over 10 seconds with linear timing: ten full turns, one per second,
        // restarting endlessly.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10 * 1000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // Spoke radius is width/22, at least 1; at width 88 the radius is 4 and the capsule spans
        // x 68 to 88 at mid-height.
        float radius = Math.max(1, width / 2f / 11f);
        // The path is rebuilt only when the bounds change size.
        if (cachedWidth != width || cachedHeight != height) {
            tickPath.reset();
            tickPath.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            tickPath.addRect(width - 5 * radius, height / 2f - radius, width - radius, height / 2f + radius, Path.Direction.CW);
            tickPath.addCircle(width - 5 * radius, height / 2f, radius, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }

        int minAlpha = 85;
        int count = 12;
        int alpha;
        int rotateAngle = (int) (360f / count);
        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);
        for (int i = 0; i < count; i++) {
            // Alpha climbs by 17 from 85 to 255 at i=10; i=11 would reach 272 and is clamped. Any
            // alpha set from outside is overwritten on every draw.
            alpha = Math.min(255, minAlpha + i * 17);
            paint.setAlpha(alpha);
            canvas.rotate(rotateAngle, width / 2f, height / 2f);
            canvas.drawPath(tickPath, paint);
        }
        canvas.restore();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Integer division snaps the value down to a multiple of 30, so 47 becomes 30 and the
        // spinner jumps one spoke at a time.
        int rotationAngle = ((Integer) animation.getAnimatedValue()) / 30 * 30;
        this.rotationAngle = rotationAngle;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The update listener is added on each start because stop removes all listeners.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
