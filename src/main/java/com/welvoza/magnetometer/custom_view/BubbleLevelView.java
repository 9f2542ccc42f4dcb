package com.welvoza.magnetometer.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular level. The bubble centre is kept within (bigCircleRadius - mBubbleSize) of the view
 * centre, so the whole bubble stays inside the outer ring.
 */
public class BubbleLevelView extends View {

    private Paint mPaint;
    private float mBubbleX;
    private float mBubbleY;
    private float mBubbleSize = 50f;
    private float mPadding = 20f; // Padding from the edges of the view

    public BubbleLevelView(Context context) {
        super(context);
        init();
    }

    public BubbleLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BubbleLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // centerX and centerY reduce to width/2 and height/2. For example, a 400x300 view with
        // padding 20 gives a centre of (200,150) and a radius of min(180,130) = 130.
        float adjustedWidth = width - 2 * mPadding;
        float adjustedHeight = height - 2 * mPadding;

        float centerX = adjustedWidth / 2 + mPadding;
        float centerY = adjustedHeight / 2 + mPadding;

        // Maximum radius of the big circle with padding applied
        float bigCircleRadius = Math.min(centerX - mPadding, centerY - mPadding);

        // Calculate the position of the bubble relative to the center of the view
        float distanceFromCenter = (float) Math.sqrt(Math.pow(mBubbleX - centerX, 2) + Math.pow(mBubbleY - centerY, 2));

        // Clamps again at draw time, because the size may have changed since the position was set.
        // For example, with radius 130 and bubble 50, the centre is held within 80 of the middle.
        if (distanceFromCenter > bigCircleRadius - mBubbleSize) {
            float angle = (float) Math.atan2(mBubbleY - centerY, mBubbleX - centerX);
            mBubbleX = centerX + (float) Math.cos(angle) * (bigCircleRadius - mBubbleSize);
            mBubbleY = centerY + (float) Math.sin(angle) * (bigCircleRadius - mBubbleSize);
        }

        // Draw the outer big circle
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, bigCircleRadius, mPaint);

        // Draw the red bubble
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(mBubbleX, mBubbleY, mBubbleSize, mPaint);

        // Draw the red ring around the center
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(centerX, centerY, mBubbleSize + 10f, mPaint); // Ring is slightly larger than the bubble

        // Draw the scale lines (X-axis and Y-axis)
        mPaint.setStrokeWidth(3f);
        canvas.drawLine(mPadding, centerY, width - mPadding, centerY, mPaint); // X-axis
        canvas.drawLine(centerX, mPadding, centerX, height - mPadding, mPaint); // Y-axis
    }

    /**
     * Coordinates are view pixels. Points beyond the limit are projected onto the limit circle
     * along the same angle. While the ring leaves no room for the bubble, as before layout when the
     * size is 0, the point is kept as given and onDraw clamps it.
     */
    public void setBubblePosition(float x, float y) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float bigCircleRadius = Math.min(centerX - mPadding, centerY - mPadding);

        float distanceFromCenter = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));

        if (bigCircleRadius > mBubbleSize && distanceFromCenter > bigCircleRadius - mBubbleSize) {
            float angle = (float) Math.atan2(y - centerY, x - centerX);
            mBubbleX = centerX + (float) Math.cos(angle) * (bigCircleRadius - mBubbleSize);
            mBubbleY = centerY + (float) Math.sin(angle) * (bigCircleRadius - mBubbleSize);
        } else {
            mBubbleX = x;
            mBubbleY = y;
        }

        invalidate();
    }

    public void setBubbleSize(float size) {
        mBubbleSize = size;
        invalidate();
    }

    public void setPadding(float padding) {
        mPadding = padding;
        invalidate();
    }
}
