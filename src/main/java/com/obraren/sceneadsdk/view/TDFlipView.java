/*
 * Shows two child views as the faces of a card that turns about its vertical centre line, in a
 * repeating loop. flip waits frontStay milliseconds, then a front animation drives rotation from 0
 * to 180. After a wait of backStay, a back animation drives it from 180 to 360, and the cycle
 * restarts after frontStay unless stopped. drawChild reads the shared rotation to choose which
 * face to draw, and drawFlipped applies the 3D turn through a Camera. stop and detaching from the
 * window end the loop.
 */
package com.obraren.sceneadsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.util.ViewUtils;

/**
 * description : 横向的3D翻转View
 */
public class TDFlipView extends FrameLayout {

    private ValueAnimator backAnimator;
    private ValueAnimator frontAnimator;

    /**
     * Guarded by stopped, so a front flip that was already posted does not start after stop or
     * detach.
     */
    private Runnable showFrontRunnable =  new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                startFrontFlip();
            }
        }
    };
    /**
     * This one is not guarded; the stopped check for this half of the loop sits in the back
     * animator's end listener.
     */
    private Runnable showBackRunnable = () -> startBackFlip();

    private Matrix matrix = new Matrix();
    private Camera camera = new Camera();

    private View frontView;
    private View backView;

    /**
     * Current turn angle in degrees, from 0 to 360; 0 and 360 show the front flat and 180 shows
     * the back flat.
     */
    private float rotation;

    private boolean stopped;

    /**
     * Horizontal centre of the view in pixels, the axis that drawFlipped turns children around.
     */
    private int pivotX;

    private static final int DEFAULT_DURATION = 500;
    /**
     * Both stays and the turn length are read as integers and used as milliseconds; the stays
     * default to 0 and the turn to DEFAULT_DURATION.
     */
    private int frontStay;
    private int turnDuration;
    private int backStay;

    public TDFlipView(@NonNull Context context) {
        this(context, null);
    }

    public TDFlipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TDFlipView);
        frontStay = typedArray.getInteger(R.styleable.TDFlipView_front_stay, 0);
        turnDuration = typedArray.getInteger(R.styleable.TDFlipView_duration_turn, DEFAULT_DURATION);
        backStay = typedArray.getInteger(R.styleable.TDFlipView_back_stay, 0);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pivotX = getWidth() / 2;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // The first inflated child is the front and the second the back; further children are
        // never drawn, since drawChild skips every view that is neither face.
        if (childCount > 0) {
            frontView = getChildAt(0);
        }
        if (childCount > 1) {
            backView = getChildAt(1);
        }
    }

    /**
     * 设置View
     * @param front
     * @param back
     */
    public void setViews(View front, View back) {
        setFrontView(front);
        setBackView(back);
    }

    /**
     * 正面
     * @param front
     */
    public void setFrontView(View front) {
        ViewUtils.removeParent(frontView);

        // The front is inserted at index 0 so it stays the first child, while setBackView appends
        // the back.
        addView(front, 0, createChildParams());
        frontView = front;
        requestLayout();
    }

    /**
     * 反面
     * @param back
     */
    public void setBackView(View back) {
        ViewUtils.removeParent(backView);

        addView(back, createChildParams());
        backView = back;
        requestLayout();
    }

    private LayoutParams createChildParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * 设置翻面
     * @param showFront true： 显示正面
     *                  false： 显示反面
     */
    public void setFlipped(boolean showFront) {
        // Sets the angle directly without animating: 0 draws the front flat and 180 draws the back
        // flat.
        this.rotation = showFront ? 0 : 180;
        invalidate();
    }

    private void startBackFlip() {
        if (backAnimator == null) {
            // The animated ints are not read, only the fraction, and the linear interpolator makes
            // the angle grow evenly with time. The animator is built once and reused on later
            // cycles.
            backAnimator = ObjectAnimator.ofInt(0, 1);
            backAnimator.setDuration(turnDuration);
            backAnimator.setInterpolator(new LinearInterpolator());
            backAnimator.addUpdateListener(animation -> updateBackFlip(animation));
            backAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!stopped) {
                        postDelayed(showFrontRunnable, frontStay);
                    }
                }
            });
        }
        if (!backAnimator.isRunning()) {
            backAnimator.start();
        }
    }

    private void updateBackFlip(ValueAnimator animation) {
        // Maps the fraction to 180..360; a fraction of 0.5 gives 270, where the front is drawn
        // again.
        rotation = 180 + 180 * animation.getAnimatedFraction();
        invalidate();
    }

    private void startFrontFlip() {
        if (frontAnimator == null) {
            frontAnimator = ObjectAnimator.ofInt(0, 1);
            frontAnimator.setDuration(turnDuration);
            frontAnimator.setInterpolator(new LinearInterpolator());
            frontAnimator.addUpdateListener(animation -> updateFrontFlip(animation));
            frontAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    postDelayed(showBackRunnable, backStay);
                }
            });
        }
        if (!frontAnimator.isRunning()) {
            frontAnimator.start();
        }
    }

    private void updateFrontFlip(ValueAnimator animation) {
        // Maps the fraction to 0..180; with a 500 ms turn, 250 ms in gives 90, the last angle at
        // which the front is drawn before the back takes over.
        rotation = 180 * animation.getAnimatedFraction();
        invalidate();
    }

    /**
     * 正面停留后开始翻转卡片
     */
    public void flip() {
        // Removing the pending run first makes repeated calls restart the wait instead of queuing
        // several flips.
        removeCallbacks(showFrontRunnable);
        postDelayed(showFrontRunnable, frontStay);
    }

    public void stop() {
        this.stopped = true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only one face is drawn per frame: the front while it faces the viewer (0 to 90 and 270
        // to 360 degrees), otherwise the back, and false is returned for the child that is
        // skipped.
        if (rotation >= 0 && rotation <= 90 || rotation >= 270 && rotation <= 360) {
            if (child == frontView) {
                return drawFlipped(canvas, child, drawingTime);
            }
        } else {
            if (child == backView) {
                return drawFlipped(canvas, child, drawingTime);
            }
        }
        return false;
    }

    private boolean drawFlipped(Canvas canvas, View child, long drawingTime) {
        camera.save();
        // The back face is turned a further half turn, so it is not shown mirrored.
        camera.rotateY(child == backView ? rotation - 180 : rotation);
        camera.getMatrix(matrix);
        // Shifting the origin to pivotX before the turn and back after it rotates the child about
        // the vertical centre line instead of the left edge; for example, rotation 135 turns the
        // back by -45 degrees.
        matrix.preTranslate(-pivotX, 0);
        matrix.postTranslate(pivotX, 0);
        canvas.concat(matrix);
        camera.restore();
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopped is set before the cancels, so the back animator's end listener, which cancel
        // triggers, posts nothing. The callbacks are removed after the cancels, so a run that the
        // front animator's end listener posts during cancel is cleared too.
        stopped = true;
        if (frontAnimator != null && frontAnimator.isRunning()) {
            frontAnimator.cancel();
        }
        if (backAnimator != null && backAnimator.isRunning()) {
            backAnimator.cancel();
        }
        if (showFrontRunnable != null) {
            removeCallbacks(showFrontRunnable);
        }
        if (showBackRunnable != null) {
            removeCallbacks(showBackRunnable);
        }
    }
}
