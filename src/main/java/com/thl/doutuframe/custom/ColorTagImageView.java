/*
 * Draws ten colour swatches in equal-width cells across the view and lets a tap pick one. The
 * selection is kept as an index into COLORS. onTouchEvent sets it from the tap's x position and
 * notifies the listener, and onDraw reads it to ring the chosen swatch.
 */
package com.thl.doutuframe.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour palette: a row of colour swatches drawn on the canvas. A tap selects a swatch, rings it
 * and reports its colour to the listener.
 */
public class ColorTagImageView extends View {

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * -1 rings no swatch until the first tap.
     */
    private int selectedIndex = -1;
    private OnColorSelectListener listener;

    public ColorTagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wraps to 36 dp unless the parent imposes a size; width takes whatever the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLORS.length;
        float centerY = getHeight() / 2f;
        // The radius fits the smaller of the cell width and the height, less 4 dp, so the ring at
        // 2.5 dp outside still fits. Example: width 360 px, height 36 px, density 1 gives cell 36,
        // radius 14, ring radius 16.5 plus a 1 px half-stroke, or 17.5, inside the 18 px
        // half-cell.
        float radius = Math.min(cell, getHeight()) / 2f - 4 * density;
        for (int i = 0; i < COLORS.length; i++) {
            float centerX = cell * i + cell / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(centerX, centerY, radius, paint);
            // A thin outline keeps a white swatch visible on a white background.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(centerX, centerY, radius, paint);
            if (i == selectedIndex) {
                paint.setStrokeWidth(2 * density);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(centerX, centerY, radius + 2.5f * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps x to a cell. With width 360, x 100 gives 100*10/360 = 2, the third swatch. A
            // release at or past the right edge gives 10 or more and is ignored below.
            int index = (int) (event.getX() * COLORS.length / getWidth());
            if (index >= 0 && index < COLORS.length) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onColorSelected(COLORS[index]);
                }
            }
            // Called on every release, even one that picked nothing, so click handling and
            // accessibility still see the tap.
            performClick();
        }
        // Returning true for every action, including ACTION_DOWN, is what lets the view receive
        // the later ACTION_UP.
        return true;
    }
}
