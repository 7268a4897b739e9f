// Stand-in for the handmark pull-to-refresh library: a frame around a scrolling view that turns a drag past its top or bottom edge into a refresh callback.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * Only two of the library's modes exist here; the library also has modes that pull from the
	 * start only or from the end only.
	 */
	public enum Mode {
		DISABLED, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = -1;

	protected final T mRefreshableView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private final int mTouchSlop;
	private final int mPullDistance;
	private float mDownY;
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context);

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Refreshes as a pull down from the top would. */
	public void setRefreshing() {
		if (!mRefreshing && mMode != Mode.DISABLED && mOnRefreshListener != null) {
			refresh(PULL_DOWN);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - mDownY);
			return mPull != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - mDownY);
			return true;
		case MotionEvent.ACTION_UP:
			int pull = mPull;
			mPull = 0;
			if (pull != 0 && (ev.getY() - mDownY) * pull >= mPullDistance && canPull(pull)) {
				refresh(pull);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startPull(float dy) {
		if (mPull == 0 && Math.abs(dy) > mTouchSlop) {
			int pull = dy > 0 ? PULL_DOWN : PULL_UP;
			if (canPull(pull)) {
				mPull = pull;
			}
		}
	}

	/** A pull starts only at the edge it pulls from: the top for a pull down, the end for a pull up. */
	private boolean canPull(int pull) {
		if (mRefreshing || mMode == Mode.DISABLED || mOnRefreshListener == null) {
			return false;
		}
		return mRefreshableView.getVisibility() != View.VISIBLE || !mRefreshableView.canScrollVertically(-pull);
	}

	/**
	 * Only the listener is called; no loading header or footer is shown or animated, as the
	 * library does while refreshing.
	 */
	private void refresh(int pull) {
		mRefreshing = true;
		if (pull == PULL_DOWN) {
			mOnRefreshListener.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}
}
