// Stand-in for com.rana.rangeseekbar.RangeSeekbar (range seek bar widget library, not served by any
// registry): a bar with two thumbs on a 0..100 scale. Touch drags the nearer thumb, which can't pass
// the other one; each change is reported to the OnRangeChangeListener.
package com.rana.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekbar extends View {

    private static final double MIN = 0;
    private static final double MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private double minValue = MIN;
    private double maxValue = MAX;
    /** The thumb being dragged: 0 none, 1 the min thumb, 2 the max thumb. */
    private int dragged;
    private OnRangeChangeListener listener;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float span() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    private float toX(double value) {
        return left() + (float) ((value - MIN) / (MAX - MIN)) * span();
    }

    private double toValue(float x) {
        double value = MIN + (x - left()) / span() * (MAX - MIN);
        return Math.max(MIN, Math.min(MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toX(minValue);
        float maxX = toX(maxValue);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, left() + span(), y, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the side of the touch decides.
                float minDistance = Math.abs(x - toX(minValue));
                float maxDistance = Math.abs(x - toX(maxValue));
                if (minDistance < maxDistance || (minDistance == maxDistance && x < toX(minValue))) {
                    dragged = 1;
                } else {
                    dragged = 2;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(x);
                dragged = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        double value = toValue(x);
        double oldMin = minValue;
        double oldMax = maxValue;
        if (dragged == 1) {
            minValue = Math.min(value, maxValue);
        } else if (dragged == 2) {
            maxValue = Math.max(value, minValue);
        }
        if (minValue != oldMin || maxValue != oldMax) {
            invalidate();
            if (listener != null) {
                listener.setRangeChangeListener(this, minValue, maxValue);
            }
        }
    }
}
