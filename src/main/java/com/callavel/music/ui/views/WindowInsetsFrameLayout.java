/*
 * Keeps the most recent window insets and re-dispatches them to the children on every measure
 * pass. API 20+ delivers them to onApplyWindowInsets as WindowInsets, older releases to
 * fitSystemWindows as a Rect. Both store them in mLastInsets, which onMeasure reads, and request a
 * layout when they change.
 */
package com.callavel.music.ui.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.ObjectsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class WindowInsetsFrameLayout extends FrameLayout {
    public WindowInsetsFrameLayout(Context context) {
        super(context);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds a WindowInsets or a Rect, whichever callback ran; onMeasure picks the cast by SDK
     * level.
     */
    private Object mLastInsets;

    @Override
    @TargetApi(20)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (!ObjectsCompat.equals(mLastInsets, insets)) {
            mLastInsets = insets;
            requestLayout();
        }

        // Consumed here, so the insets reach the children only through onMeasure.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (!ObjectsCompat.equals(mLastInsets, insets)) {
            if (mLastInsets == null) {
                // Copied on first store; later updates reuse this Rect through set.
                mLastInsets = new Rect(insets);
            } else {
                ((Rect) mLastInsets).set(insets);
            }

            requestLayout();
        }
        return true;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLastInsets != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                WindowInsets insets = (WindowInsets) mLastInsets;
                final int N = getChildCount();
                for (int i=0; i<N; i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        child.dispatchApplyWindowInsets(insets);
                    }
                }
            } else {
                // A fresh copy is passed so that changes made to the argument leave mLastInsets
                // intact.
                super.fitSystemWindows(new Rect((Rect) mLastInsets));
            }
        }
        // Insets go out before measuring so that the padding they set counts in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
