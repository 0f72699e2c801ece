/*
 * Adds pull-to-refresh to a vertical LinearLayout wrapping one content child. Loading layouts
 * above and, in end or both mode, below the content are hidden with negative padding and revealed
 * by scrolling the whole layout. shouldInterceptTouch decides when a vertical drag past the touch
 * slop starts; onTouchEvent then turns each finger step into a scroll offset through
 * updateScrollOffset and setHeaderScroll. state goes from reset to pull-to-refresh once the offset
 * crosses a threshold, then to refreshing on release or through setRefreshing. It returns to reset
 * through resetWithDelay and finishReset, which animate the scroll back to 0 with
 * SmoothScrollRunnable on the shared handler.
 */
package com.quavolix.android.react.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.oblatia.common.apm.g.NetworkUtil;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.LoadingLayout;
import com.oblatia.sdk.core.LogUtils;

public class PullToRefreshAnimationLayout extends LinearLayout {

	// ===========================================================
	// Constants
	// ===========================================================

	public static final int MODE_PULL_FROM_START = 0x1;
	public static final int MODE_PULL_FROM_END = 0x2;
	/**
	 * Equals START | END in bits, but the code compares modes with == throughout.
	 */
	public static final int MODE_BOTH = 0x3;

	public static final String LOG_TAG = "PullToRefreshAnimationBase";

	/**
	 * isRefreshing counts both REFRESHING and MANUAL_REFRESHING, and touch handling ignores input
	 * in either.
	 */
	protected static final int STATE_RESET = 0;
	protected static final int STATE_PULL_TO_REFRESH = 1;
	protected static final int STATE_REFRESHING = 2;
	protected static final int STATE_MANUAL_REFRESHING = 3;

	// ===========================================================
	// Fields
	// ===========================================================

	private int touchSlop;
	/**
	 * Recorded on ACTION_DOWN during interception, so later moves can compare horizontal travel
	 * against vertical travel.
	 */
	private float initialTouchX;
	/**
	 * Advanced on every accepted move, so pullDelta holds only the latest step and never the total
	 * drag.
	 */
	private float lastTouchY;

	private float pullDelta;
	/**
	 * Measured height of the loading layout. It is used for the hiding padding, the refresh scroll
	 * target and the pull-progress ratio.
	 */
	private int headerHeight;
	/**
	 * Which edge the current pull uses. It is copied from mode unless mode is BOTH; then it stays
	 * 0 until a drag in shouldInterceptTouch picks an edge.
	 */
	private int currentMode;

	private BallLoadingLayout headerLayout;
	private LoadingLayout footerLayout;

	private SmoothScrollRunnable smoothScrollRunnable;
	View refreshableView;
	private OnRefreshListener refreshListener;

	private float friction = 2.0f;
	private boolean beingDragged = false;
	private boolean touchEnabled = true;// 移至全局以便三个方法统一使用，而不是一进方法先判断
	protected int state = STATE_RESET;
	protected int mode = MODE_PULL_FROM_START;

	private boolean disableScrollingWhileRefreshing = true;
	private boolean pullToRefreshEnabled = true;

	/**
	 * Bound to the Looper of the thread that builds the view; SmoothScrollRunnable posts its
	 * frames here.
	 */
	private final Handler handler = new Handler();
	/**
	 * 头部旋转幅度系数：旋转值 = 超出头部高度的滚动距离 / 头部高度 * speed
	 */
	private float speed = 0.3f;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PullToRefreshAnimationLayout(Context context) {
		super(context);
		this.init(context, null);
	}
	public PullToRefreshAnimationLayout(Context context, int mode) {
		super(context);
		this.mode = mode;
		this.init(context, null);
	}
	public PullToRefreshAnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.setOrientation(LinearLayout.VERTICAL);

		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The mode is read before any loading layout is built because it decides which ones exist.
		// With null attrs the attribute is absent and the mode from the constructor is kept.
		if (a.hasValue(R.styleable.PullToRefresh_mode)) {
			this.mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_FROM_START);
		}
		//创建header，子类可通过createHeaderView自定义
		View headerView = createHeaderView(context);
		if (headerView != null) {
			// A subclass header gets zero weight, so it takes its natural height and leaves the
			// rest to the content.
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			addChildView(headerView, headerParams);
		}

		final String pullLabel = context.getString(R.string.pull_to_refresh_anim_pull_label);
		final String refreshingLabel = context.getString(R.string.pull_to_refresh_anim_refreshing_label);
		final String releaseLabel = context.getString(R.string.pull_to_refresh_anim_release_label);

		if (this.mode == MODE_PULL_FROM_START || this.mode == MODE_BOTH) {
			this.headerLayout = new BallLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			layoutParams.bottomMargin = 0;
			// Inserted at index 0, so it sits above both a subclass header and the content.
			addChildView(headerLayout, 0, layoutParams);
			// Measured before any layout pass, so the hiding padding can use its natural height
			// right away.
			this.measureChild(this.headerLayout);
			this.headerHeight = this.headerLayout.getMeasuredHeight();
			headerLayout.setAnimationFinishListener(new BallLoadingLayout.AnimationFinishListener(){
				@Override
				public void onFinish() {
				}
			});
		}

		if (this.mode == MODE_PULL_FROM_END || this.mode == MODE_BOTH) {
			this.footerLayout = new BallLoadingLayout(context, releaseLabel, pullLabel, refreshingLabel);
			addChildView(footerLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			));
			this.measureChild(this.footerLayout);
			// In both mode this overwrites the header's measurement, so the footer's height is
			// used for both paddings.
			this.headerHeight = this.footerLayout.getMeasuredHeight();
		}

		int textColor = Color.BLACK;
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			textColor = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);

			if (null != headerLayout) {
				headerLayout.setTextColor(textColor);
			}

			if (null != footerLayout) {
				footerLayout.setTextColor(textColor);
			}
		}

		// Recycled only after the text colour has been read.
		a.recycle();
		// Negative padding pushes the loading layouts outside the visible area; a scroll of up to
		// headerHeight brings one into view.
		switch (this.mode) {
			case MODE_BOTH:
				this.setPadding(0, -this.headerHeight, 0, -this.headerHeight);
				break;
			case MODE_PULL_FROM_END:
				this.setPadding(0, 0, 0, -this.headerHeight);
				break;
			case MODE_PULL_FROM_START:
			default:
				this.setPadding(0, -this.headerHeight, 0, 0);
				break;
		}

		if (this.mode != MODE_BOTH) {
			this.currentMode = this.mode;
		}
	}

	/**
	 * An empty list counts as at the top. Otherwise the first item must be visible and its top
	 * must not lie above the content view's top; if position 0 is reported but no child view
	 * exists yet, the answer is false.
	 */
	private boolean isAbsListViewAtTop(AbsListView absListView) {
		final int mCount = absListView.getCount();
		if (mCount == 0) {
			return true;
		} else if (absListView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = absListView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() < this.refreshableView.getTop() ? false : true;
			}
		}
		return false;
	}

	/**
	 * In both mode either edge being ready is enough; the drag direction in shouldInterceptTouch
	 * then decides which edge is used.
	 */
	private boolean isReadyForPull() {
		switch (mode) {
			case MODE_PULL_FROM_START:
				return isReadyForPullStart();
			case MODE_PULL_FROM_END:
				return isReadyForPullEnd();
			case MODE_BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	/**
	 * Callers only read the measured height. A positive layout height is measured exactly, and
	 * anything else, such as WRAP_CONTENT, MATCH_PARENT or 0, is measured unspecified so the child
	 * reports its natural height.
	 */
	private void measureChild(View child) {
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (null == layoutParams) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}
	/**
	 * 给检查出来是否拦截子view点击事件，内部的事件
	 * @return 是否拦截 不向子View分发事件
	 */
	public final boolean shouldInterceptTouch(MotionEvent event) {
		try {
			if (isRefreshing()) {
				// 刷新中，不拦截事件
				return false;
			}
			// 如果不允许下拉刷新，则不拦截事件
			if (!pullToRefreshEnabled) {
				return false;
			}
			// 当点击弹层等阻断时 不能允许下拉，不拦截事件
			if(!touchEnabled){
				return false;
			}

			// 获取事件类型
			final int action = event.getAction() & event.ACTION_MASK;
			int pointerCount = event.getPointerCount();
			// A release or cancel while more than one pointer is down is intercepted and skips the
			// drag bookkeeping below.
			if (pointerCount > 1 && (MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_UP == action)) {
				return true;
			} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
				// 当触发事件结束或阻断事件时，不拦截事件
				beingDragged = false;
				return false;
			}
			//下面会根据当前的事件action来判断事件是否要被拦截
			switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// 只有当isReadyForPull()==true，才会进行MotionEvent.ACTION_MOVE下的逻辑
				if (this.isReadyForPull()) {
					final float y = event.getY();//当前点的y值
					final float dy = y - this.lastTouchY;//计算获取移动差值
					final float yDiff = Math.abs(dy);//竖直方向移动距离
					final float xDiff = Math.abs(event.getX() - this.initialTouchX);//水平方向移动距离
					//移动距离大于触摸阈值，且竖直移动大于水平移动
					if ((yDiff > this.touchSlop) && (yDiff > xDiff)) {
						// A step of at least 0.0001 px downward selects the start edge. The end
						// branch accepts anything up to 0.0001, but it is tried only when the
						// start branch fails, so a move counts toward at most one edge.
						if ((this.mode == MODE_PULL_FROM_START
								|| this.mode == MODE_BOTH)
								&& dy >= 0.0001f && this.isReadyForPullStart()) {//下拉刷新模式
							this.lastTouchY = y;//记录最后的Y值，为了再次计算差值
							this.beingDragged = true;//正在滑动刷新
							if (this.mode == MODE_BOTH) {
								this.currentMode = MODE_PULL_FROM_START;//如果是都有，则记得刷新到开始模式
							}
						} else if ((this.mode == MODE_PULL_FROM_END
								|| this.mode == MODE_BOTH)
								&& dy <= 0.0001f && this.isReadyForPullEnd()) {//底部上拉模式
							this.lastTouchY = y;
							this.beingDragged = true;
							if (this.mode == MODE_BOTH) {
								this.currentMode = MODE_PULL_FROM_END;
							}
						}
					}
				}
			}
			break;

			case MotionEvent.ACTION_DOWN: {
				if (this.isReadyForPull()) {
					this.lastTouchY = event.getY();
					this.initialTouchX = event.getX();
					this.beingDragged = false;

					if (null != headerLayout) {
						// Only the top layout is prepared here; a footer gets no such call.
						headerLayout.prepareForPull();
					}
				}
			}
			break;
			}
			// Any event that leaves no drag in progress, including a plain DOWN or a short MOVE,
			// clears lastRefreshTime and resets. Refreshing returned early above, so state here is
			// reset or pull-to-refresh. With lastRefreshTime at 0, resetWithDelay's elapsed span
			// is huge, so it skips both delays and calls finishReset at once only when state is
			// not already reset.
			if (!beingDragged) {
				lastRefreshTime = 0;
				this.reset();
			}
			// 是否拦截(beingDragged为true)
			return this.beingDragged;
		} catch (Exception e) {
			// Any exception is printed and the event is not intercepted.
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 平滑滚动
	 * @param scrollValue 最终滚动值
	 */
	protected final void smoothScrollTo(int scrollValue) {
		// Stops any running animation first so only one SmoothScrollRunnable moves the scroll.
		// When the layout is already at the target, nothing new is posted.
		if (null != smoothScrollRunnable) {
			smoothScrollRunnable.stop();
		}
		if (this.getScrollY() != scrollValue) {
			this.smoothScrollRunnable = new SmoothScrollRunnable(handler, this.getScrollY(), scrollValue);
			handler.post(this.smoothScrollRunnable);
		}
	}

	@Override
	public void addView(View child, int index) {
		// The index argument is ignored; children added from outside always go after the header
		// and ahead of the footer, which keeps the header at index 0 and the footer last.
		int footerIndex = this.indexOfChild(this.footerLayout);
		super.addView(child, footerIndex < 0 ? this.getChildCount() : footerIndex);
	}

	/**
	 * Hook for subclasses. A non-null view is appended with zero weight, and the loading header is
	 * then inserted at index 0 above it.
	 */
	protected View createHeaderView(Context context) {
		return null;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public final int getCurrentMode() {
		return this.currentMode;
	}

	protected final LoadingLayout getFooterLayout() {
		return this.footerLayout;
	}

	public float getFriction() {
		return this.friction;
	}

	protected final int getHeaderHeight() {
		return this.headerHeight;
	}

	public final LoadingLayout getHeaderLayout() {
		return this.headerLayout;
	}

	protected final int getMode() {
		return this.mode;
	}

	public final View getRefreshableView() {
		// Resolved on the first call, so the children must already be added by then. Its layout
		// params are replaced at that point.
		if(refreshableView == null){
			// The content is taken to be the first child after the header (child 0 when there is
			// none). Zero height with weight 1 makes it fill whatever space the header leaves.
			refreshableView = getChildAt(null != headerLayout ? 1 : 0);
			refreshableView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		return this.refreshableView;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isBeingDragged() {
		return this.beingDragged;
	}

	public boolean isCurrentModeFromEnd() {
		return this.getCurrentMode() == MODE_PULL_FROM_END;
	}

	public final boolean isDisableScrollingWhileRefreshing() {
		return this.disableScrollingWhileRefreshing;
	}

	public final boolean isPullToRefreshEnabled() {
		return this.pullToRefreshEnabled;
	}

	/**
	 * Always false here, so pulls from the end never start unless a subclass overrides this.
	 */
	protected boolean isReadyForPullEnd() {
		return false;
	}

	/**
	 * Lists are checked by their first item's position, and other view groups need a scrollY of 0.
	 * A plain view is ready when it cannot scroll further up (direction -1); below
	 * ICE_CREAM_SANDWICH a positive scrollY also blocks the pull.
	 */
	protected boolean isReadyForPullStart() {
		if (getRefreshableView() instanceof AbsListView) {
			return isAbsListViewAtTop((AbsListView) getRefreshableView());
		}
		if(getRefreshableView() instanceof ViewGroup){
			return refreshableView.getScrollY() == 0;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			if (getRefreshableView() instanceof AbsListView) {
				return isAbsListViewAtTop((AbsListView) getRefreshableView());
			} else {
				return !(ViewCompat.canScrollVertically(
						getRefreshableView(), -1) || getRefreshableView().getScrollY() > 0);
			}
		} else {
			return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
		}
	}

	/**
	 * 给检查出来是否拦截子view点击事件，内部的事件
	 * @return 是否拦截 不向子View分发事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Once a drag is claimed, React Native is told a native gesture began and ancestors are
		// asked not to intercept, so the rest of the gesture reaches onTouchEvent here.
		if (shouldInterceptTouch(e)) {
			NativeGestureUtil.notifyNativeGestureStarted(this, e);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			// 如果不允许滑动（下拉刷新）事件，则不处理此事件
			if (!this.touchEnabled) {
				return false;
			}
			if (this.isRefreshing()) {
				// 刷新中，不响应任何的点击，滑动事件
				return false;
			}
			if (!this.pullToRefreshEnabled) {
				// 下拉刷新是否可用
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
				// 起始按下事件，且存在某个边界标示，那么在这不分发此行为
				return false;
			}
			final int action = event.getAction() & event.ACTION_MASK;
			switch (action) {
			// Returning true on DOWN when ready keeps the later events of this gesture coming to
			// this view.
			case MotionEvent.ACTION_DOWN:
				// 如果按下时可拖动，则记录down事件的lastTouchY
				if (this.isReadyForPull()) {
					this.lastTouchY = event.getY();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 若被拖动中，根据当前下拉模式记录拖动差值
				if (this.beingDragged) {
					final float y = event.getY();
					switch (this.currentMode) {
					case MODE_PULL_FROM_END:
						this.pullDelta = y - this.lastTouchY;
						break;
					case MODE_PULL_FROM_START:
						this.pullDelta = y - this.lastTouchY;
						break;
					}
					// 根据不同的滑动距离，更新scroll值
					this.updateScrollOffset();
					this.lastTouchY = y;
					return true;
				}
				break;
			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (this.beingDragged) {
					this.beingDragged = false;
					// Releasing in pull-to-refresh state with a listener scrolls to headerHeight
					// on the side given by currentMode and then notifies the listener. Otherwise
					// the layout animates back to 0.
					if (this.state == STATE_PULL_TO_REFRESH && null != this.refreshListener) {
						// 如果处于可刷新的状态并且有listener，那么将状态置为刷新
						this.startRefreshAnimation(true, this.headerHeight);
						refreshListener.onRefresh();
					} else {
						// 否则回到原地，重置状态
						this.smoothScrollTo(0);
					}
					return true;
				}
				// 不可拖动状态下的行为
				break;

			// Another finger going down or up rebases lastTouchY, so the next MOVE's delta starts
			// from this event.
			case MotionEvent.ACTION_POINTER_DOWN: {
				this.lastTouchY = event.getY();
			}
			break;

			case MotionEvent.ACTION_POINTER_UP: {
				this.lastTouchY = event.getY();
			}
			break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final boolean isRefreshing() {
		return (state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING);
	}

	public final void reset() {
		resetWithDelay(false);
	}

	public void setBeingDragged(boolean bBeingDragged) {
		this.beingDragged = bBeingDragged;
	}

	public void setCompleteText(String completeText) {
		if (null != headerLayout) {
			headerLayout.setCompleteText(completeText);
		}
	}

	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}

	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public void setFriction(float f) {
		this.friction = f;
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		this.getRefreshableView().setLongClickable(longClickable);
	}
	/**
	 * Also sets currentMode; the padding and loading layouts created in init are not rebuilt.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		this.currentMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	@Deprecated
	public void setPullLabel(String pullLabel) {
		if (null != headerLayout) {
			headerLayout.setPullLabel(pullLabel);
		}
		if (null != footerLayout) {
			footerLayout.setPullLabel(pullLabel);
		}
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		this.pullToRefreshEnabled = enable;
	}

	/**
	 * Ignored while already refreshing. state ends as MANUAL_REFRESHING before the listener runs,
	 * and the scroll target is headerHeight on the side given by currentMode.
	 */
	public final void setRefreshing(boolean smoothScroll) {
		if (!isRefreshing()) {
			startRefreshAnimation(smoothScroll, this.headerHeight);
			this.state = STATE_MANUAL_REFRESHING;
			if (this.refreshListener != null) {
				this.refreshListener.onRefresh();
			}
		}
	}

	@Deprecated
	public void setRefreshingLabel(String refreshingLabel) {
		if (null != headerLayout) {
			headerLayout.setRefreshingLabel(refreshingLabel);
		}
		if (null != footerLayout) {
			footerLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Deprecated
	public void setReleaseLabel(String releaseLabel) {
		if (null != headerLayout) {
			headerLayout.setReleaseLabel(releaseLabel);
		}
		if (null != footerLayout) {
			footerLayout.setReleaseLabel(releaseLabel);
		}
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public void setTouchEnable(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	/**
	 * With immediately false and NetworkUtil reporting a network, the reset waits, measured from
	 * the lastRefreshTime set in startRefreshAnimation. With the ball header and 300 ms elapsed,
	 * finishReset is posted 700 ms later to fill the 1000 ms constant; without that header, a span
	 * under 500 ms waits a flat 500 ms. Longer spans, immediately set to true or no network all
	 * reset at once.
	 */
	public final void resetWithDelay(boolean immediately){
		if(!immediately && NetworkUtil.isNetworkAvailable(getContext())) {
			final long now = System.currentTimeMillis();
			final long span = now - lastRefreshTime;
			//距开始刷新不足1s时，延迟到满1s再重置
			if (headerLayout instanceof BallLoadingLayout && span < SHOW_COMPLETE_ANIMATION_DURATION) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again when the post runs, since another reset may have completed
						// in the meantime.
						if (state != STATE_RESET) {
							finishReset();
						}
					}
				}, SHOW_COMPLETE_ANIMATION_DURATION - span);
			} else if (span < 500) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (state != STATE_RESET) {
							finishReset();
						}
					}
				}, (long) (500));
			} else {
				if (state != STATE_RESET) {
					finishReset();
				}
			}
		} else {
			if(state != STATE_RESET){
				finishReset();
			}
		}
	}

	protected void updateScrollOffset() {
		final int scrollY = this.getScrollY();
		int newScrollValue = scrollY;
		// An end-only layout has no header; its footer sets the limits.
		final LoadingLayout pullLayout = null != headerLayout ? headerLayout : footerLayout;
		switch (currentMode) {
		case MODE_PULL_FROM_END: {
			// Friction scales finger movement down: a 30 px move with friction 2 scrolls 15 px,
			// and intValue truncates toward zero. An upward pull (negative delta) raises scrollY
			// to show the footer. End mode is clamped to [0, max]; start mode, below, to [-max, 0].
			newScrollValue = scrollY - Float.valueOf(this.pullDelta / this.friction).intValue();
			if (newScrollValue > pullLayout.getScrollMaxHeight()) {
				newScrollValue = pullLayout.getScrollMaxHeight();
			}  else if (newScrollValue < 0) {
				newScrollValue = 0;
			}
		}
		break;

		case MODE_PULL_FROM_START: {
			newScrollValue = scrollY - Float.valueOf(this.pullDelta / this.friction).intValue();
			if (newScrollValue < -this.headerLayout.getScrollMaxHeight()) {
				newScrollValue = -headerLayout.getScrollMaxHeight();
			}  else if (newScrollValue > 0) {
				newScrollValue = 0;
			}
		}
		break;

		}
		int deltaY = newScrollValue - scrollY;// 本次滚动的差值

		// 调用各自容器的scroll实现监听滚动，若layoutheader，尾部，等
		this.setHeaderScroll(newScrollValue, deltaY);

		// State changes only for a nonzero offset. From reset it moves to pull-to-refresh once the
		// offset's size exceeds headerHeight or the switch height; with headerHeight 100, switch
		// height 80 and offset -90 it switches. It falls back to reset once the size is at or
		// below the switch height.
		if (newScrollValue != 0) {
			if (this.state == STATE_RESET && ((headerHeight < Math.abs(newScrollValue) || (Math.abs(newScrollValue) > pullLayout.getScrollSwitchHeight())))) {
				this.state = STATE_PULL_TO_REFRESH;
				switch (this.currentMode) {
				case MODE_PULL_FROM_END:
					if (null != this.footerLayout) {
						this.footerLayout.releaseToRefresh();
					}
					break;
				case MODE_PULL_FROM_START:
					this.headerLayout.releaseToRefresh();
					break;
				}
			} else if (this.state == STATE_PULL_TO_REFRESH && (pullLayout.getScrollSwitchHeight() >= Math.abs(newScrollValue))) {
				this.state = STATE_RESET;
				switch (this.currentMode) {
				case MODE_PULL_FROM_END:
					if (null != this.footerLayout) {
						this.footerLayout.pullToRefresh();
					}
					break;
				case MODE_PULL_FROM_START:
					this.headerLayout.pullToRefresh();
					break;
				}
			}
		}
	}

	/**
	 * Re-measures the header and reapplies the hiding padding; in start mode it hides 5 px more
	 * than init does. It needs headerLayout, so it applies only in modes that create one.
	 */
	public void updateHeaderPadding() {
		this.measureChild(this.headerLayout);
		headerHeight = this.headerLayout.getMeasuredHeight();
		switch (this.mode) {
			case MODE_BOTH:
				this.setPadding(0, -this.headerHeight, 0, -this.headerHeight);
				break;
			case MODE_PULL_FROM_END:
				this.setPadding(0, 0, 0, -this.headerHeight);
				break;
			case MODE_PULL_FROM_START:
			default:
				this.setPadding(0, -this.headerHeight - 5, 0, 0);
				break;
		}
	}

	/**
	 * Sets state to reset and stops any scroll animation before scrolling home. With a network the
	 * scroll back waits for the header's loading-text dismiss delay plus its complete-text
	 * duration, or 500 ms with no header, and resets the ball header again when it starts; without
	 * a network it scrolls at once.
	 */
	protected void finishReset(){
		state = STATE_RESET;
		beingDragged = false;

		if (null != headerLayout) {
			headerLayout.reset();
		}
		if (null != footerLayout) {
			footerLayout.reset();
		}

		if (null != this.smoothScrollRunnable) {
			this.smoothScrollRunnable.stop();
		}

		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			smoothScrollTo(0);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(0);

					if(headerLayout instanceof BallLoadingLayout){
						headerLayout.reset();
					}
				}
			}, headerLayout != null ? headerLayout.getLoadingTextDissmissDelay() + headerLayout.getShowCompleteTextDuration() : 500);
		}
	}

	/**
	 * Minimum time, counted from lastRefreshTime, that the ball header's refreshing display is
	 * kept before a reset.
	 */
	private static final int SHOW_COMPLETE_ANIMATION_DURATION = 1000;

	/**
	 * Set by startRefreshAnimation and cleared by shouldInterceptTouch whenever no drag is in
	 * progress.
	 */
	long lastRefreshTime; //上一次刷新的时间
	/**
	 * 对不同的容器，分别实现更新不同的scroll监听值
	 * @param scrollYValue 当前的scroll值
	 * @param deltaY 滚动差值
	 */
	protected final void setHeaderScroll(int scrollYValue, int deltaY) {
		// Up to headerHeight of scroll sets pull progress as a fraction, so 50 of 100 gives 0.5.
		// Beyond that the header rotates by the excess over headerHeight divided by headerHeight,
		// times speed, and shifts up by half the excess. Scroll 160 with height 100 and speed 0.3
		// gives rotation 0.18 and translation -30.
		try {
			// An end-only layout has no header; only the scroll applies.
			if (null == headerLayout) {
				this.scrollTo(0, scrollYValue);
				return;
			}
			// 调用头部的更新部分
			headerLayout.onHeaderScroll(scrollYValue);
			this.scrollTo(0, scrollYValue);
			int height = Math.abs(scrollYValue);
			if (height <= headerHeight) {
				headerLayout.setTranslationY(0);
				headerLayout.setPullProgress(height / ((headerHeight) * 1.0f), false);
			} else {
				headerLayout.setRotationStart(((height - headerHeight) / (headerHeight * 1.0f)) * speed);
				headerLayout.setTranslationY(-(height - headerHeight) / 2);
			}
			LogUtils.i(LOG_TAG, "setHeaderScroll y:" + scrollYValue + "==>height:" + headerHeight + "==>delta:" + deltaY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forces start mode first, so the animated scroll goes to -headerHeight and reveals the
	 * header.
	 */
	public final void refreshProgrammatically() {
		setCurrentMode(MODE_PULL_FROM_START);
		setRefreshing(true);
	}

	/**
	 * Records lastRefreshTime for resetWithDelay. With smoothScroll set, it animates to
	 * -scrollValue in start mode and to +scrollValue otherwise, including a currentMode of 0 in
	 * both mode before any drag.
	 */
	public void startRefreshAnimation(boolean smoothScroll, int scrollValue) {
		this.state = STATE_REFRESHING;
		if (null != this.headerLayout) {
			this.headerLayout.refreshing();
			this.headerLayout.updateAnimation();
		}
		if (null != this.footerLayout) {
			this.footerLayout.refreshing();
			this.footerLayout.updateAnimation();
		}
		this.lastRefreshTime = System.currentTimeMillis();
		if (smoothScroll) {
			switch (this.currentMode) {
			case MODE_PULL_FROM_START:
				this.smoothScrollTo(-scrollValue);
				break;
			case MODE_PULL_FROM_END:
			default:
				this.smoothScrollTo(scrollValue);
				break;
			}
		}
	}

	/**
	 * Moves the scroll from startY to targetY over DURATION_MS by reposting itself every
	 * FRAME_DELAY_MS; its first run only records the start time.
	 */
	final class SmoothScrollRunnable implements Runnable {

		static final int DURATION_MS = 120;
		static final int FRAME_DELAY_MS = 16;

		private final Interpolator interpolator;
		private final int targetY;
		private final int startY;
		private final Handler handler;
		private boolean running = true;
		private long startTime = -1;
		private int currentY = -1;

		public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
			this.handler = handler;
			this.startY = fromY;
			this.targetY = toY;

			this.interpolator = new AccelerateDecelerateInterpolator();
		}

		@Override
		public void run() {
			/**
			 * Only set startTime if this is the first time we're starting, else
			 * actually calculate the Y delta
			 */
			if (this.startTime == -1) {
				this.startTime = System.currentTimeMillis();
			} else {

				/**
				 * Elapsed time normalized to the range 0..1000
				 */
				long normalizedTime = (1000 * (System.currentTimeMillis() - this.startTime)) / DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				// At 60 ms of 120 the normalized time is 500, and the accelerate-decelerate curve
				// gives 0.5 there. Going from 0 to -100, deltaY is round(100 * 0.5) = 50, and
				// currentY below becomes -50.
				final int deltaY = Math.round((this.startY - this.targetY) * this.interpolator.getInterpolation(normalizedTime / 1000f));
				this.currentY = this.startY - deltaY;
				setHeaderScroll(this.currentY, deltaY);
				LogUtils.i(LOG_TAG, "SmoothScrollRunnable currentY：" + this.currentY + "==》deltaY:" + deltaY);
			}
			// If we're not at the target Y, keep going...
			if (this.running && (this.targetY != this.currentY)) {
				this.handler.postDelayed(this, FRAME_DELAY_MS);
			} else if (null != headerLayout) {
				headerLayout.updateAnimation();
			}
		}

		/**
		 * Clearing running ends a frame that is already executing, and removeCallbacks drops a
		 * frame still pending on the handler.
		 */
		public void stop() {
			this.running = false;
			this.handler.removeCallbacks(this);
		}
	}
	/**
	 * Notified on release in pull-to-refresh state and from setRefreshing; the layout stays
	 * refreshing until reset or resetWithDelay is called.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	
	public interface ScrollFinishedListener {
		public void onFinished();
	}
	
	/**
	 * init adds its own children through these helpers, which call the superclass addView forms
	 * rather than this class's addView override.
	 */
	private void addChildView(View childView) {
		super.addView(childView);
	}

	private void addChildView(View child, int index) {
		super.addView(child, index);
	}

	private void addChildView(View child, int width, int height) {
		super.addView(child, width, height);
	}

	private void addChildView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	private void addChildView(View childView, ViewGroup.LayoutParams params) {
		super.addView(childView, params);
	}

}
