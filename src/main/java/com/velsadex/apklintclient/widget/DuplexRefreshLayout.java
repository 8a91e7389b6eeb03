/*
 * Swipe layout that adds bottom loading to the pull-down refresh of its ListView child. It listens
 * to the list's scrolling. When the last row comes into view, it adds a ProgressBar footer and
 * calls the bottom listener. The owner then calls setFooterRefreshing(false) to remove the footer
 * and allow the next trigger.
 */
package com.velsadex.apklintclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * @description: 双向刷新: 下拉刷新, 列表最后一行出现时底部刷新
 */
public class DuplexRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnBottomRefreshListener {
        void onFooterRefresh();
    }

    private OnBottomRefreshListener mOnBottomRefreshListener;
    private ListView mListView;
    private View mFooterView;
    /**
     * True while a bottom load runs; it blocks further triggers until cleared.
     */
    private boolean mFooterRefreshing;
    /**
     * Last-row state from the previous scroll callback, so that only the change from hidden to
     * visible fires.
     */
    private boolean mLastRowVisible;

    public DuplexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                mListView = (ListView) getChildAt(i);
            }
        }
        // The footer is made once, so the same view is added and removed each time.
        mFooterView = new ProgressBar(getContext());
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnBottomRefreshListener listener) {
        mOnBottomRefreshListener = listener;
    }

    public void setFooterRefreshing(boolean refreshing) {
        mFooterRefreshing = refreshing;
        if (refreshing) {
            // The false flag makes the footer unselectable, so tapping the spinner gives no item
            // click.
            mListView.addFooterView(mFooterView, null, false);
        }
        else {
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         * 最后一行刚出现时才触发, 空页或不满一屏的列表不会连续触发
         */
        boolean lastRowVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
        // The bottom load is also skipped while a pull-down refresh runs, so this layout never
        // starts both loads at once.
        if (lastRowVisible && !mLastRowVisible && !isRefreshing() && !mFooterRefreshing
                && mOnBottomRefreshListener != null) {
            setFooterRefreshing(true);
            mOnBottomRefreshListener.onFooterRefresh();
        }
        mLastRowVisible = lastRowVisible;
    }
}
