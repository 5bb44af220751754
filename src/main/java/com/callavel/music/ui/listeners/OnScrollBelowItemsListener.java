/*
 * Calls onScrolledDown whenever a downward scroll leaves the last adapter item on screen, so
 * subclasses can load more items.
 */
package com.callavel.music.ui.listeners;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class OnScrollBelowItemsListener extends RecyclerView.OnScrollListener {

  public abstract void onScrolledDown(RecyclerView recyclerView);

  @Override
  public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // Ignores upward and purely horizontal scrolls, where dy is zero or negative.
    if (dy > 0) {
      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

      if (layoutManager != null) {
        int totalItemCount = layoutManager.getItemCount();
        int visibleItemCount = layoutManager.getChildCount();
        // Stays 0 for layout managers other than the linear and staggered-grid types.
        int firstVisibleItem = 0;

        if (layoutManager instanceof LinearLayoutManager) {
          firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
          int[] firstVisibleItems = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);

          if (firstVisibleItems != null && firstVisibleItems.length > 0) {
            // Uses only the first span's position.
            firstVisibleItem = firstVisibleItems[0];
          }
        }

        // Example: 12 + 8 visible = 20 ≥ 20 items, so it fires. This repeats on each downward
        // scroll event while the end stays in view.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
          onScrolledDown(recyclerView);
        }
      }
    }
  }
}
