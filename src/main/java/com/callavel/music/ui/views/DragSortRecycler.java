package com.callavel.music.ui.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Lets the rows of a RecyclerView be reordered by dragging them by a handle view.
 * Add it as item decoration, item touch listener and (with {@link #getScrollListener()}) scroll listener.
 * On release the listener gets the row's old and new adapter position when they differ.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    private static final float AUTO_SCROLL_AREA = 0.1f;
    private static final int AUTO_SCROLL_SPEED = 20;

    private int viewHandleId = View.NO_ID;
    private OnItemMovedListener onItemMovedListener;

    // adapter position of the dragged row, or NO_POSITION
    private int draggedPosition = RecyclerView.NO_POSITION;
    // the finger's y and its distance from the top of the dragged row when the drag started
    private float fingerY;
    private float fingerOffset;
    private Bitmap floatingRow;
    private int floatingLeft;
    private final Paint floatingPaint = new Paint();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isDragging()) {
                // rows that scrolled in may show the dragged position: keep it hidden, the rest shown
                updateRows(recyclerView);
                recyclerView.invalidate();
            }
        }
    };

    public DragSortRecycler() {
        floatingPaint.setAlpha(200);
    }

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setOnItemMovedListener(OnItemMovedListener onItemMovedListener) {
        this.onItemMovedListener = onItemMovedListener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private boolean isDragging() {
        return draggedPosition != RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN || viewHandleId == View.NO_ID) {
            return isDragging();
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(viewHandleId);
        int position = rv.getChildAdapterPosition(row);
        if (handle == null || handle.getVisibility() != View.VISIBLE || position == RecyclerView.NO_POSITION) {
            return false;
        }
        // the handle's bounds in the RecyclerView's coordinates
        float left = row.getLeft() + row.getTranslationX();
        float top = row.getTop() + row.getTranslationY();
        for (View v = handle; v != row; ) {
            left += v.getLeft() + v.getTranslationX();
            top += v.getTop() + v.getTranslationY();
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            v = (View) parent;
        }
        if (e.getX() < left || e.getX() >= left + handle.getWidth()
                || e.getY() < top || e.getY() >= top + handle.getHeight()) {
            return false;
        }

        draggedPosition = position;
        fingerY = e.getY();
        fingerOffset = e.getY() - (row.getTop() + row.getTranslationY());
        floatingLeft = row.getLeft();
        floatingRow = null;
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            floatingRow = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(floatingRow));
        }
        if (rv.getParent() != null) {
            rv.getParent().requestDisallowInterceptTouchEvent(true);
        }
        updateRows(rv);
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!isDragging()) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fingerY = e.getY();
                // scroll the list when the finger is near its top or bottom
                float area = rv.getHeight() * AUTO_SCROLL_AREA;
                if (fingerY < area) {
                    rv.scrollBy(0, -AUTO_SCROLL_SPEED);
                } else if (fingerY > rv.getHeight() - area) {
                    rv.scrollBy(0, AUTO_SCROLL_SPEED);
                }
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                fingerY = e.getY();
                int from = draggedPosition;
                int to = getTargetPosition(rv);
                endDrag(rv);
                if (to != RecyclerView.NO_POSITION && to != from && onItemMovedListener != null) {
                    onItemMovedListener.onItemMoved(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(rv);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The adapter position of the row under the finger; above or below the rows, the first or last one shown.
     */
    private int getTargetPosition(RecyclerView rv) {
        int target = RecyclerView.NO_POSITION;
        int first = Integer.MAX_VALUE, last = RecyclerView.NO_POSITION;
        float firstTop = Float.MAX_VALUE, lastBottom = -Float.MAX_VALUE;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            float top = child.getTop() + child.getTranslationY();
            float bottom = top + child.getHeight();
            if (fingerY >= top && fingerY < bottom) {
                target = position;
            }
            if (top < firstTop) {
                firstTop = top;
                first = position;
            }
            if (bottom > lastBottom) {
                lastBottom = bottom;
                last = position;
            }
        }
        if (target == RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            target = fingerY < firstTop ? first : last;
        }
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (target != RecyclerView.NO_POSITION && adapter != null) {
            target = Math.max(0, Math.min(target, adapter.getItemCount() - 1));
        }
        return target;
    }

    private void endDrag(RecyclerView rv) {
        draggedPosition = RecyclerView.NO_POSITION;
        floatingRow = null;
        updateRows(rv);
        // rows kept aside by the RecyclerView get their visibility back when laid out again
        rv.invalidateItemDecorations();
        rv.invalidate();
    }

    /**
     * Hides the row of the dragged position (the floating copy stands for it) and shows the others.
     */
    private void updateRows(RecyclerView rv) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            updateRow(child, rv.getChildAdapterPosition(child));
        }
    }

    private void updateRow(View row, int position) {
        int visibility = isDragging() && position == draggedPosition ? View.INVISIBLE : View.VISIBLE;
        if (row.getVisibility() != visibility) {
            row.setVisibility(visibility);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // rows laid out during a drag (e.g. scrolled in) get the right visibility
        updateRow(view, parent.getChildAdapterPosition(view));
        outRect.setEmpty();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isDragging() && floatingRow != null) {
            float top = fingerY - fingerOffset;
            top = Math.max(0, Math.min(top, parent.getHeight() - floatingRow.getHeight()));
            c.drawBitmap(floatingRow, floatingLeft, top, floatingPaint);
        }
    }
}
