/*
 * Drives a pull-down header and a load-more footer from touch events. The header is an outer row
 * holding a container whose layout height is the pulled distance; onTouchEvent grows it by a
 * damped finger delta, and on release at the top it either starts a refresh, when pulled past the
 * content's natural height, or lets the Scroller animate it back through computeScroll. Load more
 * starts from a footer tap or an upward drag while the footer row is on screen. Both call the
 * IXListViewListener, and the host ends them with stopRefresh and stopLoadMore, which reset header
 * and footer.
 */
package com.evdevel.petsay.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.evdevel.petsay.R;

/**
 * ListView with pull-to-refresh on a header and load-more on a footer. The pull header is the
 * list's first header row, the footer is added once before the first adapter. Header and footer
 * rows report id -1 through the list's HeaderViewListAdapter.
 */
public class XListView extends ListView {

    private static final int STATE_NORMAL = 0;// 下拉刷新
    private static final int STATE_READY = 1;// 松开刷新
    private static final int STATE_REFRESHING = 2;// 正在刷新
    private static final float OFFSET_RADIO = 1.8f;// 拉动阻尼
    private static final int SCROLL_DURATION = 400;

    /**
     * Built in init but attached to the list only by setAdapter.
     */
    public View mFooterView;// 加载更多

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContainer;// height = visible part of the header
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * Natural height of the header content, measured once; pulls beyond it arm a refresh, and it
     * is the height held while refreshing.
     */
    private int mHeaderHeight;

    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;

    private Scroller mScroller;
    private IXListViewListener mListener;
    /**
     * -1 means no reference point; it is set on down and cleared when the touch ends.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    /**
     * Load more stays off until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // header: a container whose height is the pulled distance, content sits at its bottom
        mHeaderView = new LinearLayout(context);
        // Rows of a list need AbsListView layout params.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The container starts at height 0, so the header takes no space until pulled.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = inflater.inflate(R.layout.xlistview_header, mHeaderContainer, false);
        mHeaderContainer.addView(mHeaderContent);
        mHeaderHint = (TextView) mHeaderContent.findViewById(R.id.xlistview_header_hint);
        mHeaderProgress = (ProgressBar) mHeaderContent.findViewById(R.id.xlistview_header_progress);
        // Measured without constraints because the view has not been laid out yet.
        mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderContent.getMeasuredHeight();
        setHeaderState(STATE_NORMAL);
        // Added here in init, so it is always the first header; not selectable, so taps on it give
        // no item click.
        addHeaderView(mHeaderView, null, false);

        // footer: hidden until load-more is enabled, a tap loads the next page
        LinearLayout footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = inflater.inflate(R.layout.xlistview_footer, footer, false);
        footer.addView(mFooterContent);
        mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progress);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView = footer;
        // Idle text is set, then the content is hidden until load more is enabled.
        setFooterState(false);
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 确保footer只添加一次，并在adapter之前
        if (!mFooterAdded) {
            mFooterAdded = true;
            // Not selectable, so taps reach the footer's own click listener instead of the list's
            // item click.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * The pull-refresh header, first header row of the list.
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Adds a header row below the pull-refresh header.
     */
    public void addXListViewHeader(View v) {
        addHeaderView(v);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's space, so pulling still shows an empty header of the same
        // size.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling also clears an unfinished load and shows the idle text; disabling only
            // hides the content while the row stays in the list.
            mPullLoading = false;
            setFooterState(false);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void stopRefresh() {
        // The flag is cleared before resetHeaderHeight so the header scrolls to 0 rather than to
        // full height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(false);
        }
    }

    private void startLoadMore() {
        // Allows one load at a time, and none while disabled or without a listener.
        if (mEnablePullLoad && !mPullLoading && mListener != null) {
            mPullLoading = true;
            setFooterState(true);
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(state == STATE_REFRESHING ? "正在刷新" : state == STATE_READY ? "松开刷新" : "下拉刷新");
    }

    private void setFooterState(boolean loading) {
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mFooterHint.setText(loading ? "正在加载" : "加载更多");
    }

    private int getVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Heights never go below 0, so pushing up past hidden stops there.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Example: with a 150 px header, a height of 160 shows the release hint and 140 the pull
        // hint; while refreshing the hint is left alone.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing)
            setHeaderState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        // Keeps the list at its first row while the header grows.
        setSelection(0);
    }

    /**
     * Scrolls the header back: fully hidden, or to its full height while refreshing.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Skipped when the header is hidden, or when refreshing and not pulled beyond full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight))
            return;
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        // Example: refreshing and pulled to 300 with a 150 px header scrolls by -150 to 150 over
        // 400 ms; not refreshing and at 120, it scrolls to 0.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the Scroller's current value as the header height and asks for
            // another frame until the animation ends.
            setVisibleHeight(mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 列表在数据加载完成前不可用，也不可下拉
        if (!isEnabled() || mListener == null)
            return super.onTouchEvent(ev);
        // If no down event was seen, the first event sets the reference, so its delta is 0.
        if (mLastY == -1)
            mLastY = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls act only with the first row visible and either the header already showing
                // or the finger moving down, so upward moves shrink a showing header; otherwise an
                // upward move starts load more when the footer is on screen, since getParent is
                // this only while the footer row is attached as a visible child.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // The header grows by the finger's move divided by 1.8: 90 px of drag gives 50
                    // px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (deltaY < 0 && mFooterView.getParent() == this) {
                    // 上拉到最后一行
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // mPullRefreshing is set before resetHeaderHeight, so the header settles at
                    // full height instead of hiding.
                    if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        mListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // The ListView still receives every event, so ordinary scrolling continues during pulls.
        return super.onTouchEvent(ev);
    }

    /**
     * Called when the header is pulled past its height and released, or the footer is tapped
     * or reached.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
