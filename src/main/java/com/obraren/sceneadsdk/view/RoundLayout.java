/*
 * Draws a RelativeLayout whose background and children are masked to a rounded rectangle. The
 * constructor reads one shared radius, per-corner radii that fall back to it, and a background
 * colour that defaults to white. onSizeChanged rebuilds the rounded path for the view's bounds,
 * and dispatchDraw uses that path as an anti-aliased mask through two stacked offscreen layers.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obraren.sceneadsdk.R;

/**
 * 圆角RelativeLayout
 */
public class RoundLayout extends RelativeLayout {


    /**
     * Paint of the inner saved layer; its SRC_IN mode keeps that layer's pixels only where the
     * outer layer holds the filled rounded path.
     */
    private final Paint maskPaint = new Paint();
    /**
     * Fills the rounded path in backColor, and also serves as the paint of the outer saved layer.
     */
    private final Paint fillPaint = new Paint();

    private int backColor;

    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    float radius;

    private Path clipPath;
    private RectF rect;
    private float[] radii;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        radius = typedArray.getDimension(R.styleable.RoundLayout_radius, 0);
        topLeftRadius = typedArray.getDimension(R.styleable.RoundLayout_topLeftRadius, radius);
        topRightRadius = typedArray.getDimension(R.styleable.RoundLayout_topRightRadius, radius);
        bottomLeftRadius = typedArray.getDimension(R.styleable.RoundLayout_bottomLeftRadius, radius);
        bottomRightRadius = typedArray.getDimension(R.styleable.RoundLayout_bottomRightRadius, radius);
        backColor = typedArray.getColor(R.styleable.RoundLayout_backColor, Color.WHITE);
        typedArray.recycle();

        clipPath = new Path();
        rect = new RectF();

        // Radii are fixed here at construction. Each corner gets equal x and y radii, so every
        // corner is a circular arc. Path.addRoundRect takes them clockwise from the top left.
        radii = new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius};

        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(backColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding on each size change keeps the mask matching the current bounds, while radii
        // is reused unchanged.
        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // Outer layer: only the rounded path goes into it, and that path becomes the shape the
        // inner layer is masked against.
        c.saveLayer(rect, fillPaint, Canvas.ALL_SAVE_FLAG);
        c.drawPath(clipPath, fillPaint);
        // Inner layer: the background colour and then the children are drawn here without
        // clipping.
        c.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        c.drawColor(backColor);
        super.dispatchDraw(c);
        // The first restore composites the inner layer through maskPaint's SRC_IN, cutting it to
        // the rounded shape, and the second draws the result onto the view's canvas, so both
        // restores must stay paired with the two saveLayer calls in this order.
        c.restore();
        c.restore();
    }


}
