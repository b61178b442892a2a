/*
 * A swipe-menu list view that asks a listener for more data when scrolling stops on the last row,
 * showing a footer while loading or once all data is in. onScroll records whether all rows fit on
 * screen; onScrollStateChanged uses that flag and the loading flag to post at most one request
 * until setLoadComplete(false) clears it.
 */
package com.bravidor.speedtestmaster.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.internet.speedtest.check.wifi.meter.R;

public class LoadMoreListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

	public static interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;

	private View loadMoreView;
	private boolean allItemsVisible;
	/**
	 * Set when a request is posted and cleared only in setLoadComplete, so repeated idle stops at
	 * the bottom do not request again.
	 */
	private boolean loading;
	private View loadCompleteView;

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoadMoreListView(Context context) {
		super(context);
		initViews(context);
	}

	public void setLoadComplete(boolean complete) {
		// With no footer yet, true falls to the else branch and only clears loading; removing both
		// views first keeps a single completion footer.
		if (complete && getFooterViewsCount() != 0) {
			if (getAdapter() instanceof HeaderViewListAdapter) {
				removeFooterView(loadMoreView);
				removeFooterView(loadCompleteView);
			}
			addFooterView(loadCompleteView);
		} else {
			this.loading = false;
		}
	}
	
	private void initViews(Context context) {
		loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
		loadCompleteView = LayoutInflater.from(context).inflate(R.layout.layout_load_complete, null);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (totalItemCount == visibleItemCount) {
			allItemsVisible = true;

		} else {
			allItemsVisible = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getLastVisiblePosition() == getAdapter().getCount() - 1 && scrollState == SCROLL_STATE_IDLE && !loading && !allItemsVisible) {
			if (loadMoreListener != null) {
				loading = true;
				// The 100 ms delay runs the callback after this scroll event returns.
				postDelayed(() -> {
                    loadMoreListener.onLoadMore();
                }, 100);
			}
		}
		// The loading footer is added only when rows overflow the screen.
		if (getFooterViewsCount() == 0 && !allItemsVisible)
			this.addFooterView(loadMoreView);

	}

	public void setOnLoadMoreListener(LoadMoreListView.OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

}
