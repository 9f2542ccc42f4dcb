package com.welvoza.magnetometer.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide lines are drawn only when the view is at least as tall as it is wide. The bubble is
 * always drawn at the centre, and the stored position is unused.
 */
public class VerticalBubbleLevelView extends View {
    private Paint mPaint;
    private float mBubbleX;
    private float mBubbleY;
    private float mBubbleSize = 50f;
    private float mPadding = 20f; // Padding from the edges of the view
    private float mLineLength = 100f; // Distance between the two lines

    public VerticalBubbleLevelView(Context context) {
        super(context);
        init();
    }

    public VerticalBubbleLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalBubbleLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        boolean isLandscape = width > height;

        // Calculate the center of the rectangle
        float centerX = width / 2f;
        float centerY = height / 2f;

        // Draw the rectangle
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5f); // Adjust stroke width as needed
        canvas.drawRect(0, 0, width, height, mPaint);

        // Draw the lines above and below the center
        mPaint.setColor(Color.BLACK); // Line color
        mPaint.setStrokeWidth(5f); // Adjust line width as needed

        if (!isLandscape) {
            // Portrait mode
            canvas.drawLine(mPadding, centerY - mLineLength / 2, width - mPadding, centerY - mLineLength / 2, mPaint); // Top line
            canvas.drawLine(mPadding, centerY + mLineLength / 2, width - mPadding, centerY + mLineLength / 2, mPaint); // Bottom line
        }

        // Draw the bubble at the center
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(centerX, centerY, mBubbleSize, mPaint);
    }

    public void setBubblePosition(float x, float y) {
        mBubbleX = x;
        mBubbleY = y;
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

    public void setLineLength(float length) {
        mLineLength = length;
        invalidate();
    }
}
