package com.welvoza.magnetometer.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rectangle with two guide lines and a centred bubble. The stored bubble position is never used
 * when drawing, so the bubble always sits at the centre.
 */
public class RectangularBubbleLevelView extends View {
    private Paint mPaint;
    private float mBubbleX;
    private float mBubbleY;
    private float mBubbleSize = 50f;
    private float mPadding = 20f;
    private float mLineLength = 100f; // Default length for lines

    public RectangularBubbleLevelView(Context context) {
        super(context);
        init();
    }

    public RectangularBubbleLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectangularBubbleLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Width is taken from the parent as given. Height defaults to bubble size plus top and bottom
     * padding, for example 50 + 2*20 = 90, capped by AT_MOST and overridden by EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the bubble plus padding on both sides
        int desiredHeight = (int) (mBubbleSize + mPadding * 2);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int height;

        // Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Orientation is taken from the view's own aspect, not the device. The lines are vertical
        // when the view is wider, and horizontal otherwise, mLineLength apart.
        boolean isLandscape = width > height;

        // Calculate the center of the rectangle
        float centerX = width / 2f;
        float centerY = height / 2f;

        // Draw the rectangle
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5f); // Adjust stroke width as needed
        canvas.drawRect(0, 0, width, height, mPaint);

        // Draw the lines on two sides of the rectangle
        mPaint.setColor(Color.BLACK); // Line color
        mPaint.setStrokeWidth(5f);    // Adjust line width as needed

        if (isLandscape) {
            // Landscape mode
            // Left and right sides
            canvas.drawLine(centerX - mLineLength / 2, 0, centerX - mLineLength / 2, height, mPaint); // Left line
            canvas.drawLine(centerX + mLineLength / 2, 0, centerX + mLineLength / 2, height, mPaint); // Right line
        } else {
            // Portrait mode
            // Top and bottom sides
            canvas.drawLine(0, centerY - mLineLength / 2, width, centerY - mLineLength / 2, mPaint); // Top line
            canvas.drawLine(0, centerY + mLineLength / 2, width, centerY + mLineLength / 2, mPaint); // Bottom line
        }

        // Draw the bubble at the center
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(centerX, centerY, mBubbleSize, mPaint);
    }

    public void setBubblePosition(float x, float y) {
        mBubbleX = x;
        mBubbleY = y;
        invalidate(); // Request a redraw
    }

    public void setBubbleSize(float size) {
        mBubbleSize = size;
        // Bubble size and padding feed into the measured height, so a new layout pass is required;
        // line length does not, so it only needs a redraw.
        requestLayout(); // Request layout to adjust to new measurements
        invalidate(); // Redraw the view
    }

    public void setPadding(float padding) {
        mPadding = padding;
        requestLayout(); // Request layout to adjust to new measurements
        invalidate(); // Redraw the view
    }

    public void setLineLength(float length) {
        mLineLength = length;
        invalidate(); // Redraw the view
    }
}
