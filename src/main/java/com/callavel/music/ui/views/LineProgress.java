/*
 * Paints a rectangle over the full height of the view, as wide as the stored share of the view's
 * width, and repaints each time the progress is set.
 */
package com.callavel.music.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.callavel.music.R;

/**
 * A thin line that fills from the left with the progress, in percent.
 */
public class LineProgress extends View {
    private final Paint paint = new Paint();
    private int progress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 so the bar never draws past either edge; e.g. 150 is stored as 100 and
        // -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float divisor keeps the fractional pixel: a 250-pixel-wide view at 33 percent fills
        // to 82.5.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
