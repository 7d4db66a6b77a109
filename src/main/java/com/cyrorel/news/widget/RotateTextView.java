/*
 * Draws TextView text rotated by a configurable angle around the view's center, inside square
 * bounds. The angle comes from the RotateTextView styleable attribute in XML or from setDegrees.
 */
package com.cyrorel.news.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cyrorel.news.R;

public class RotateTextView extends AppCompatTextView {

    private static final int degreesIndex = 0;
    private float degrees;

    public RotateTextView(Context context) {
        // This constructor skips init, so the angle stays 0 and gravity keeps its default.
        super(context, null);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
            degrees = typedArray.getFloat(degreesIndex, 0);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        // Rotation pivots on the view's center after the canvas is shifted by the padding.
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is set to the measured width, keeping the view square whatever the text height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Setter for setting tilt degrees
     */
    public void setDegrees(float degrees) {
        // No invalidate here; the new angle shows on the next draw.
        this.degrees = degrees;
    }
}
