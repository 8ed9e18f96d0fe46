/*
 * Keeps a TextureView at a set width-to-height ratio: setAspectRatio stores the ratio and requests
 * a layout, and onMeasure then fits the largest size with that ratio inside the space given.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }
    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A ratio part of 0, the initial state, keeps the full given size.
        if (aspectWidth == 0 || aspectHeight == 0) {
            setMeasuredDimension(width, height);
            return;
        }
        // Uses integer arithmetic; for 1080 x 1920 with ratio 3:4, 1920 * 3 / 4 = 1440 and 1080 <
        // 1440, so the view measures 1080 x 1440.
        if (width < height * aspectWidth / aspectHeight) {
            setMeasuredDimension(width, width * aspectHeight / aspectWidth);
        } else {
            setMeasuredDimension(height * aspectWidth / aspectHeight, height);
        }
    }
}
