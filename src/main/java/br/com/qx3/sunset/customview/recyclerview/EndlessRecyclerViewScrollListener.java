/*
 * Keeps a loading flag and the last known row count across onScrolled calls. A load request sets
 * the flag and growth of the count clears it, so each batch triggers one request. A shrinking
 * count restarts page numbering, as for a new list. Subclasses supply onLoadMore.
 */
package br.com.qx3.sunset.customview.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once the user scrolls the list near its last row, then waits until the row
 * count grows before asking again. Layout passes (dy 0) do not count as scrolling.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private LinearLayoutManager layoutManager;
    /**
     * onLoadMore receives pages starting at 1, because the counter is incremented before each
     * call.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first scroll over a non-empty list records its count as the baseline; an
     * empty list keeps waiting.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // A smaller count means the list was replaced or cleared. Page counting restarts, and only
        // an empty list keeps waiting for rows.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With 20 rows, last visible position 16 triggers (16+5 > 20), but 15 does not.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
