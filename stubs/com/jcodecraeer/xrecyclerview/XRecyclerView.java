// Stand-in for XRecyclerView of the XRecyclerView library (com.jcodecraeer.xrecyclerview), which no
// registry serves: a RecyclerView with header views, pull down to refresh and load more at the end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉刷新、上拉加载更多的RecyclerView，适配器外包一层：刷新提示、头部、数据项、底部提示
 */
public class XRecyclerView extends RecyclerView {

    /** 刷新与加载更多监听 */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH = -10001;
    private static final int TYPE_FOOTER = -10002;
    private static final int TYPE_HEADER_BASE = -20000;

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshView;
    private final TextView footerView;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;
    private boolean downAtTop;

    /** 数据变化转给外层适配器，位置加上头部数 */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshView = createStateView(context, "正在刷新...");
        footerView = createStateView(context, "");
        updateStateViews();
    }

    private TextView createStateView(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    /** 刷新提示和底部提示只在有状态时占高度 */
    private void updateStateViews() {
        refreshView.getLayoutParams().height = refreshing ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        refreshView.requestLayout();
        if (loadingMore) {
            footerView.setText("正在加载...");
        } else if (noMore) {
            footerView.setText("没有更多了");
        }
        footerView.getLayoutParams().height = loadingMore || noMore ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        footerView.requestLayout();
    }

    private int headerCount() {
        return 1 + headerViews.size();
    }

    /** 添加头部，显示在数据项之上 */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        adapter.registerAdapterDataObserver(dataObserver);
        super.setAdapter(wrapAdapter);
    }

    /** 设置刷新与加载更多监听 */
    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** true时开始刷新并回调onRefresh */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && pullRefreshEnabled && loadingListener != null) {
            this.refreshing = true;
            noMore = false;
            updateStateViews();
            loadingListener.onRefresh();
        } else if (!refreshing) {
            refreshComplete();
        }
    }

    /** 刷新完成 */
    public void refreshComplete() {
        refreshing = false;
        updateStateViews();
    }

    /** 加载更多完成 */
    public void loadMoreComplete() {
        loadingMore = false;
        updateStateViews();
    }

    /** 是否可以加载更多 */
    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
            updateStateViews();
        }
    }

    /** 是否已没有更多 */
    public void setIsnomore(boolean isNoMore) {
        noMore = isNoMore;
        loadingMore = false;
        updateStateViews();
    }

    /** 是否可以下拉刷新 */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** 在顶部下拉足够距离后松开即刷新 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pull is measured only from press to release, and nothing moves while the finger
        // drags, unlike the library's XRecyclerView, whose refresh header grows and follows the
        // finger as it pulls down.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = isAtTop();
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - downY;
                if (downAtTop && !refreshing && isAtTop()
                        && pull > 60 * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 第一项（刷新提示）在顶部 */
    private boolean isAtTop() {
        View first = getChildAt(0);
        return first == null || (getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop());
    }

    /** 滚动停在末尾时加载更多 */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || noMore || loadingMore || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            updateStateViews();
            loadingListener.onLoadMore();
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** 外层适配器：刷新提示、头部、数据项、底部提示 */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return headerCount() + innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int innerPosition = position - headerCount();
            if (innerPosition < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH) {
                return new SimpleViewHolder(refreshView);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int innerPosition = position - headerCount();
            if (innerPosition >= 0 && innerPosition < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, innerPosition);
            }
        }
    }
}
