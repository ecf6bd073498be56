/*
 * Adds a pull-down header and a load-more footer to a ListView and reports both gestures through
 * IXListViewListener. Pulling is handled in onTouchEvent by resizing the header's content view.
 * Releasing past mHeaderHeight sets mPullRefreshing and calls onRefresh, and the header stays open
 * until stopRefresh. Loading more starts from a footer click or from the list coming to rest on
 * its last row. It is blocked while mPullLoading or mFootIn is set, and callers clear those flags
 * through stopLoadMore, setPullLoad, setCountInit or setFootIn.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.jiuyuangou.bean.PackageName;

/**
 * 下拉刷新、上拉加载更多的ListView：头部拉过自身高度后松开刷新，到达底部或点击底部加载更多
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * The drag distance is divided by this, so a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is both the release threshold and the height the header keeps while refreshing: 60 dp,
	 * which is 120 px at density 2.
	 */
	private int mHeaderHeight;
	private View mFooterView;
	private View mFooterProgress;
	private TextView mFooterHint;
	private float mLastY = -1;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * True once the list has reached its end; load-more stays off until setCountInit clears it.
	 */
	private boolean mFootIn;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(PackageName.getIntValue("layout", "xlistview_header"), null);
		mHeaderContent = mHeaderView.findViewById(PackageName.getIntValue("id", "xlistview_header_content"));
		mHeaderArrow = mHeaderView.findViewById(PackageName.getIntValue("id", "xlistview_header_arrow"));
		mHeaderProgress = mHeaderView.findViewById(PackageName.getIntValue("id", "xlistview_header_progressbar"));
		mHeaderHint = (TextView) mHeaderView.findViewById(PackageName.getIntValue("id", "xlistview_header_hint_textview"));
		mHeaderTime = (TextView) mHeaderView.findViewById(PackageName.getIntValue("id", "xlistview_header_time"));
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderView);
		setHeaderHeight(0);

		mFooterView = inflater.inflate(PackageName.getIntValue("layout", "xlistview_footer"), null);
		mFooterProgress = mFooterView.findViewById(PackageName.getIntValue("id", "xlistview_footer_progressbar"));
		mFooterHint = (TextView) mFooterView.findViewById(PackageName.getIntValue("id", "xlistview_footer_hint_textview"));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 是否可以加载更多(显示底部)
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			// The count check keeps the footer from being added twice when enable is set again.
			if (getFooterViewsCount() == 0) {
				addFooterView(mFooterView);
			}
			setFooterState();
		} else if (getFooterViewsCount() > 0) {
			removeFooterView(mFooterView);
		}
	}

	/**
	 * 新的列表：回到可以加载更多的状态
	 */
	public void setCountInit() {
		mFootIn = false;
		mPullLoading = false;
		setFooterState();
	}

	/**
	 * 已到列表末尾：底部显示到底，不再加载
	 */
	public void setFootIn() {
		mFootIn = true;
		mPullLoading = false;
		setFooterState();
	}

	/**
	 * 设置是否正在加载更多；新一页到达时为false
	 */
	public void setPullLoad(boolean loading) {
		mPullLoading = loading;
		setFooterState();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		setPullLoad(false);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setFooterState() {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		if (mFootIn) {
			mFooterHint.setText(PackageName.getIntValue("string", "page_end"));
		} else {
			mFooterHint.setText(PackageName.getIntValue("string", "xlistview_footer_hint_normal"));
		}
	}

	private void startLoadMore() {
		// All four checks must pass, so a second trigger does nothing while a page is loading,
		// after the end has been reached, or when no listener is set.
		if (mPullLoadEnable && !mPullLoading && !mFootIn && mListViewListener != null) {
			setPullLoad(true);
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// ListView 不限制头部的高度，所以改变头部内容的高度
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
		// ready is computed from the requested height, so the release hint appears only past
		// mHeaderHeight. While refreshing, the loading hint takes priority over both other hints.
		boolean ready = height > mHeaderHeight;
		mHeaderArrow.setVisibility(mPullRefreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		if (mPullRefreshing) {
			mHeaderHint.setText(PackageName.getIntValue("string", "xlistview_header_hint_loading"));
		} else if (ready) {
			mHeaderHint.setText(PackageName.getIntValue("string", "xlistview_header_hint_ready"));
		} else {
			mHeaderHint.setText(PackageName.getIntValue("string", "xlistview_header_hint_normal"));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used and mLastY is updated on every event, so each MOVE adds only
			// the distance since the previous event.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// The header grows only when the list is at its top and not refreshing, and it can
			// still shrink while it is open. setSelection(0) keeps the first row pinned, and
			// returning true stops the list from scrolling at the same time.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			break;
		// Every other action, including UP and CANCEL, ends the drag. Past the threshold the
		// header snaps to mHeaderHeight and refresh starts once; otherwise the header collapses.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
