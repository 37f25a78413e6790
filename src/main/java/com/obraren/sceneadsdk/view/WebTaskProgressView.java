/*
 * Draws a horizontal progress bar and animates it toward a target percentage. onDraw paints a
 * rounded coloured track over the full width, then a slice of a background bitmap up to the
 * progress point, then an end-cap bitmap at that point, using the fraction set by setProgress.
 * setProgressWithAnim stores a target and chains three-second animations, each advancing
 * currentProgress by up to 20 points, until the target is reached. The completion callback runs
 * once progress comes within 1 of 100. onMeasure must run before onDraw, since it creates the
 * rectangles that onDraw reshapes.
 */
package com.obraren.sceneadsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.obraren.sceneadsdk.R;

public class WebTaskProgressView extends View {

    private Paint bitmapPaint;

    private Bitmap progressBgBitmap;

    private Bitmap progressEndBitmap;
    private Paint maskPaint;
    private RectF progressRect;
    private Rect srcRect;
    private RectF endRect;
    private Paint trackPaint;

    private ValueAnimator progressAnimator;
    /**
     * targetProgress and currentProgress use the 0 to 100 scale; progressFraction is
     * currentProgress scaled to 0..1 for drawing.
     */
    private float targetProgress = 0;
    private float currentProgress = 0;
    private float progressFraction;
    /**
     * Animated value seen on the previous frame, so each frame adds only the difference.
     */
    private float lastAnimValue = 0;

    private Runnable completeRunnable;

    public WebTaskProgressView(Context context) {
        super(context);
        initPaints();
    }

    public WebTaskProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WebTaskProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebTaskProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xffe1c96c);
        trackPaint.setFilterBitmap(true);
        // This bitmap also gives the view its natural size in onMeasure.
        progressBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sceneadsdk_web_task_progress_bg);

        progressEndBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sceneadsdk_web_task_progress_end);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        bitmapPaint = new Paint();
        maskPaint = new Paint();
        endRect = new RectF();
    }

    private void setProgress(@FloatRange(from = 0.0, to = 100.0) float progress) {
        // Clamped to 0..1, so 150 draws a full bar and -5 an empty one.
        progressFraction = progress / 100;
        if (progressFraction < 0) {
            progressFraction = 0;
        }
        if (progressFraction > 1) {
            progressFraction = 1;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int stopWidth = getWidth(),
                thumbR = getHeight() / 2,
                stopHeight = getHeight();
        // Worked example for a 300 x 20 view at fraction 0.5: stopX is 150, endWidth is (300 + 10)
        // * 0.5 = 155, and the end cap spans 145 to 155.
        final int stopX = (int) (getWidth() * progressFraction);
        int endWidth = (int) ((getWidth() + getMeasuredHeight() / 2) * progressFraction);
        int endCapWidth = getHeight() / 2;
        // With a stroke as thick as the view and round caps, starting the line at half the height
        // lets the left cap reach the left edge, which gives a rounded track.
        trackPaint.setStrokeWidth(stopHeight);
        canvas.drawLine(thumbR, stopHeight / 2, stopWidth, stopHeight / 2, trackPaint);

        // Only the right edges change here; the other edges keep the values set when onMeasure
        // created the rectangles.
        srcRect.set(srcRect.left, srcRect.top, stopX, srcRect.bottom);
        progressRect.set(progressRect.left, progressRect.top, endWidth, progressRect.bottom);
        canvas.drawBitmap(progressBgBitmap, srcRect, progressRect, bitmapPaint);
        endRect.set(progressRect.right - endCapWidth, progressRect.top, progressRect.right, progressRect.bottom);
        // A null source rect draws the whole end-cap bitmap scaled into endRect.
        canvas.drawBitmap(progressEndBitmap, null, endRect, bitmapPaint);
    }


    public void setProgressWithAnim(@FloatRange(from = 0.0, to = 100.0) float progress) {
        targetProgress = progress;
        // Posting defers the start to the view's message queue; a run that is already going keeps
        // going and reads the new target on its next frame.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    private void startAnimation() {
        // Only one animator runs at a time, so a call during a run returns at once.
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                return;
            }
        }
        // Each new run starts its values at 0 again, so the previous-value marker is reset with
        // it.
        lastAnimValue = 0;
        // A run moves its value from 0 to 20 over 3000 ms with the default interpolator, so its
        // summed deltas advance progress by about 20 points.
        progressAnimator = ObjectAnimator.ofFloat(0, 20);
        progressAnimator.setDuration(3000);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the target is not reached, another run is chained; going from 0 toward 50,
                // the first two runs reach about 20 and 40, and the third ends at or just below
                // 50.
                if (currentProgress < targetProgress) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startAnimation();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                float delta = animatedValue - lastAnimValue;
                boolean wasComplete = Math.abs(currentProgress - 100) <= 1;

                // A step that would pass the target is skipped, not trimmed, while lastAnimValue
                // still moves on, so the animation never steps progress past the target.
                if (!(currentProgress + delta > targetProgress)) {
                    currentProgress += delta;
                    setProgress(currentProgress);
                }
                lastAnimValue = animatedValue;
                // Fires once, on the update that brings progress within 1 of 100.
                if (!wasComplete && Math.abs(currentProgress - 100) <= 1 && completeRunnable != null) {
                    completeRunnable.run();
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Called from the update listener on the thread running the animation; null disables it.
     */
    public void setCompleteRunnable(Runnable completeRunnable) {
        this.completeRunnable = completeRunnable;
    }


    public void cancelAnimation() {
        // The target drops to the current progress, so the onAnimationEnd that cancel() delivers
        // (and a run already posted) goes no further.
        targetProgress = currentProgress;
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

    }

    private PorterDuffXfermode xfermode;
    private Bitmap progressBitmap;
    private Canvas cacheCanvas;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The background bitmap's size is the default: EXACTLY uses the given size, AT_MOST caps
        // the bitmap size at it, and UNSPECIFIED keeps the bitmap size.
        int width = progressBgBitmap.getWidth();
        int height = progressBgBitmap.getHeight();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
        // The rectangles are created only on the first measure, using that pass's measured height;
        // later passes leave them as they are.
        if (progressRect == null) {
            progressRect = new RectF(0, 0, 0, getMeasuredHeight());
            srcRect = new Rect(0, 0, 0, getMeasuredHeight());
        }
    }
}
