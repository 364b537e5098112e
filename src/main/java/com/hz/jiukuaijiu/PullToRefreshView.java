/*
 * Touches pass to the list until startPullIfNeeded, called from onInterceptTouchEvent on each
 * move, sees a vertical drag past the touch slop at an end of the list with a listener for that
 * direction. From then on, onTouchEvent moves the header's top margin by each finger delta and
 * switches the header or footer between its pull and release labels. Releasing past the full
 * height pins the header or footer and calls its listener. While either state is REFRESHING, new
 * pulls are ignored until the owner calls the matching complete method.
 */
package com.hz.jiukuaijiu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerex.kuaipai.R;

/**
 * Vertical LinearLayout holding one list, with a pull-down header above it and a pull-up footer
 * below it. Both are hidden at rest: the header has a top margin of minus its own height, and the
 * footer is laid out under the list, outside this view. Every drag only changes the header's top
 * margin, which moves the list with it, so pulling down brings the header in and pulling up
 * brings the footer in.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States of the header and of the footer, kept apart in mHeaderState and mFooterState.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	// Direction of the drag in progress.
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	/**
	 * Measured once when inflated; the header's rest top margin is minus this value.
	 */
	private int mHeaderViewHeight;

	private View mFooterView;
	private ImageView mFooterImageView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterTextView;
	/**
	 * A pull-up reaches release once the margin is at or below minus the sum of both heights.
	 */
	private int mFooterViewHeight;

	/**
	 * The first AdapterView child; while it is null no pull ever starts.
	 */
	private AdapterView<?> mAdapterView;

	private int mTouchSlop;
	private float mLastMotionX;
	/**
	 * Before a pull starts, this is the down position the slop is measured from; during a pull, it
	 * is the y of the last move handled, so each move adds only its own delta.
	 */
	private float mLastMotionY;
	private int mPullState = PULL_NONE;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Adds the header as the first child, before the XML children are inflated, and hides it
	 * above the top edge with a negative top margin.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// Added at index 0 before any XML child, so it stays first and above the list.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
		resetHeader();
	}

	/**
	 * Adds the footer after the list and finds the list. The footer gets a fixed height because
	 * the list above it already takes the whole height of this view.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		resetFooter();
		// Finds the first AdapterView among the children, skipping the header and footer; if there
		// is none, no pull can start.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
				break;
			}
		}
	}

	/**
	 * Height of an inflated header or footer: its layout's own fixed height when it has one,
	 * otherwise the height of its content.
	 */
	private int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A layout height of match_parent or wrap_content is negative, so only a fixed size gives
		// an EXACTLY spec; a 60 px layout then measures 60 whatever its content.
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : spec;
		// Width is unspecified too, as the view has no parent yet.
		view.measure(spec, heightSpec);
		return view.getMeasuredHeight();
	}

	/**
	 * Takes the gesture over from the list on a vertical move past the touch slop that pulls the
	 * list beyond its top or bottom end.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		// The down event is not intercepted, so the list takes it and scrolls normally.
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = e.getX();
			mLastMotionY = e.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the list's gesture is cancelled and the remaining events
			// come to onTouchEvent.
			return startPullIfNeeded(e);
		}
		return false;
	}

	/**
	 * Gets the rest of the gesture after an intercept, or the whole gesture when no child took the
	 * down event (an empty list).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Gestures during a refresh are refused, leaving the header or footer pinned.
		if (isRefreshing()) {
			return false;
		}
		float y = e.getY();
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = e.getX();
			mLastMotionY = y;
			mPullState = PULL_NONE;
			// Returning true keeps the following events of a gesture that no child took.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				startPullIfNeeded(e);
				// Keeps the gesture while waiting for a pull to start.
				return true;
			}
			int deltaY = (int) (y - mLastMotionY);
			mLastMotionY = y;
			if (mPullState == PULL_DOWN) {
				// Never above the rest position, even if the finger goes back up past it.
				int topMargin = Math.max(getHeaderTopMargin() + deltaY, -mHeaderViewHeight);
				setHeaderTopMargin(topMargin);
				// Release once the header is fully shown: with a 100 px header, the margin goes
				// from -100 to 0 after 100 px of drag past the start point.
				setHeaderState(topMargin >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				// Capped at the rest margin, so the header never shows during a pull-up.
				int topMargin = Math.min(getHeaderTopMargin() + deltaY, -mHeaderViewHeight);
				setHeaderTopMargin(topMargin);
				// The list has moved up by -topMargin minus the header height, and release comes
				// once that reaches the footer's height; with a header of 100 and a footer of 80,
				// release comes at margin -180.
				setFooterState(-topMargin >= mHeaderViewHeight + mFooterViewHeight
						? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never refreshes, even past the release point.
			boolean up = (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
			if (mPullState == PULL_DOWN && up && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && up && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else if (mPullState != PULL_NONE) {
				// Released short of the header or footer height: spring back, call nothing.
				setHeaderTopMargin(-mHeaderViewHeight);
				resetHeader();
				resetFooter();
			}
			// Cleared so the next gesture starts no pull until startPullIfNeeded decides again.
			mPullState = PULL_NONE;
			return true;
		}
		return false;
	}

	/**
	 * Starts a pull when the move since the down event is vertical, past the touch slop and the
	 * list is at the end in that direction. The pull then follows the finger from this point.
	 */
	private boolean startPullIfNeeded(MotionEvent e) {
		if (isRefreshing() || mAdapterView == null) {
			return false;
		}
		float deltaX = e.getX() - mLastMotionX;
		float deltaY = e.getY() - mLastMotionY;
		// A pull needs more than the slop and at least as much vertical as horizontal travel: with
		// a slop of 16, a move of dy 20 and dx 10 qualifies, but dy 16 does not.
		if (Math.abs(deltaY) <= mTouchSlop || Math.abs(deltaY) < Math.abs(deltaX)) {
			return false;
		}
		// A direction whose listener is unset never pulls.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isListAtTop()) {
			mPullState = PULL_DOWN;
		} else if (deltaY < 0 && mOnFooterRefreshListener != null && isListAtBottom()) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		// Restarts the delta from here, so the slop already travelled does not move the header.
		mLastMotionY = e.getY();
		return true;
	}

	private boolean isListAtTop() {
		View child = mAdapterView.getChildAt(0);
		// An empty list counts as at its top; otherwise the first item must be shown with its top
		// not above the list's edge.
		return child == null
				|| (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= 0);
	}

	private boolean isListAtBottom() {
		// With no children, getChildAt(-1) gives null, so an empty list also counts as at its
		// bottom; otherwise the last item's bottom must lie within the list's height.
		View child = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		return child == null
				|| (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& child.getBottom() <= mAdapterView.getHeight());
	}

	private boolean isRefreshing() {
		return mHeaderState == REFRESHING || mFooterState == REFRESHING;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		// Changes the text only on a transition, not on every move.
		if (state != mHeaderState) {
			mHeaderState = state;
			mHeaderTextView.setText(state == RELEASE_TO_REFRESH
					? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		}
	}

	private void setFooterState(int state) {
		if (state != mFooterState) {
			mFooterState = state;
			mFooterTextView.setText(state == RELEASE_TO_REFRESH
					? R.string.pull_to_refresh_footer_release_label
					: R.string.pull_to_refresh_footer_pull_label);
		}
	}

	/**
	 * Holds the header fully shown with the progress bar and calls the listener. The state is set
	 * first, as a listener may complete the refresh before it returns.
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Shifts the list up by exactly the footer's height, so the footer shows fully while
		// loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/**
	 * Touches only the views and state; callers set the margin themselves.
	 */
	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	private void resetFooter() {
		mFooterState = PULL_TO_REFRESH;
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * Hides the header after a pull-down refresh. Calls while no pull-down refresh runs (a first
	 * load) leave the view as it is.
	 */
	public void onHeaderRefreshComplete() {
		if (mHeaderState == REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
			resetHeader();
		}
	}

	/**
	 * Hides the footer after a pull-up refresh. Calls while no pull-up refresh runs leave the view
	 * as it is.
	 */
	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			// The header's rest margin also puts the list and footer back in place.
			setHeaderTopMargin(-mHeaderViewHeight);
			resetFooter();
		}
	}

	/**
	 * A null listener disables pulling in that direction.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
