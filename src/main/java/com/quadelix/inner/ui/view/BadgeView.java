/*
 * Draws a filled circle whose diameter is the smaller side of the view, and centers the count in
 * it once a positive count is set. Both colors come from styled attributes looked up by name in
 * the app's package, with red and white as defaults.
 */
package com.quadelix.inner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A red dot, with a number in it once one is set (badgeBackgroundColor, badgeNumColor).
 */
public class BadgeView extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText = "";

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int background = Color.RED;
        int numColor = Color.WHITE;
        if (attrs != null) {
            String pkg = context.getPackageName();
            // Attribute ids are found by name at run time. Index 0 of the array is the background
            // color and index 1 is the number color.
            int[] ids = {context.getResources().getIdentifier("badgeBackgroundColor", "attr", pkg),
                    context.getResources().getIdentifier("badgeNumColor", "attr", pkg)};
            TypedArray array = context.obtainStyledAttributes(attrs, ids);
            background = array.getColor(0, background);
            numColor = array.getColor(1, numColor);
            array.recycle();
        }
        dotPaint.setColor(background);
        textPaint.setColor(numColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeText(int count) {
        // A count of zero or below clears the text and leaves a plain dot.
        badgeText = count > 0 ? String.valueOf(count) : "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
        if (!badgeText.isEmpty()) {
            // Text size and baseline scale with the radius. A 40x30 view gives radius 15, text
            // size 18, and a baseline 6 px below the center.
            textPaint.setTextSize(radius * 1.2f);
            canvas.drawText(badgeText, getWidth() / 2f, getHeight() / 2f + radius * 0.4f, textPaint);
        }
    }
}
