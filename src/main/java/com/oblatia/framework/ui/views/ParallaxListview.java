/*
 * A ListView that stretches a header view when the list sits at its top and is pulled down, moves
 * and spins a refresh icon along with it, and on release either fires a refresh callback or hides
 * the icon. dispatchTouchEvent sees each touch first and swallows further downward moves once the
 * header reaches its maximum stretch. onTouchEvent then resizes the header, positions the icon
 * and, on release, calls animateResize to bring the header back to its resting height.
 * headerHeight is measured lazily from the scale view on the first touch. setScaleView and
 * setRefreshView must be called before any touch, or the resulting exception is caught and the
 * event is reported unhandled.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.views.anim.RefreshAnimations;
import com.oblatia.framework.ui.widgets.pulltorefreshview.OnScrollChangedListener;
import com.oblatia.sdk.core.LogUtils;

import app.animation.Animator2;
import app.ui.animation.AnimatorHelper2;

public class ParallaxListview extends ListView implements AbsListView.OnScrollListener {
	OnRefreshListener refreshListener;
	OnScaleHeaderListener scaleHeaderListener;
	OnLoadMoreListener loadMoreListener;
	/**
	 * Zero means not yet measured; the touch handlers fill it from the scale view's height and
	 * never change it after that.
	 */
	int headerHeight = 0;			// 顶部view的高度
	/**
	 * Fraction of the maximum stretch that counts as far enough to refresh: with maxScaleRatio 1.5
	 * the threshold is 1.275 times the resting height, e.g. 255px for a 200px header.
	 */
	float scaleRatio = 0.85F;
	final float maxScaleRatio = 1.5F;
	boolean refreshing = false;		// 是否正在刷新 防止重复刷新
	boolean enabled = false;
	boolean expanding = true;			// 是否展开
	boolean shrinking = false;			// 是否收缩
	float lastTouchY;					//touch时的y值
    float dragDistance;				//已拉动的距离
	boolean touching = false;			// 是否正在触摸
	int refreshHeightDp = 25;			// 刷新图标的高度(dp 值）
	/**
	 * initDensity overwrites this default with refreshHeightDp converted to pixels, so the value
	 * is in px.
	 */
	int stayMargin = 40;				// 刷新图标留住时的top margin
	android.widget.ImageView refreshView;		//刷新图标
	android.view.View scaleView;				//变形的view
	float density;						//屏幕密度
	private int topOffset;
	/**
	 * Makes the first animateResize run once with zero duration before the timed run.
	 */
	private boolean firstResize = true;
	/**
	 * Last resize animation; onTouchEvent cancels it if the user touches while it is still
	 * running.
	 */
	AnimatorHelper2 animator;		//动画
	/**
	 * 滚动监听服务
	 */
	private OnScrollChangedListener scrollViewListener = null;

	/**
	 * Every constructor registers the view as its own scroll listener and computes density and
	 * stayMargin.
	 */
	public ParallaxListview(Context context) {
		super(context);
		setOnScrollListener(this);
		initDensity(context);
	}

	public ParallaxListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
		initDensity(context);
	}

	public ParallaxListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		initDensity(context);
	}

	/**
	 * 解决不同版本overscroll下拉阴影问题
	 */
	@SuppressLint("NewApi")
	private void disableOverScroll() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int mode = this.getOverScrollMode();
			if (mode != View.OVER_SCROLL_NEVER) {
				this.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
	}

	/**
	 * 设置放大、恢复 的动画
	 */
	private void animateResize() {
		// Animates the scale view's layout height from its current value to headerHeight,
		// reporting progress to scaleHeaderListener on each frame. It does nothing until
		// headerHeight has been measured.
		try {
			LogUtils.i("ParallaxListview", "----->doResize");
			if (headerHeight == 0) {
				return;
			}
			animator = AnimatorHelper2
					.ofInt(scaleView.getLayoutParams().height,
							headerHeight);
			animator.addUpdateListener(new AnimatorHelper2.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(AnimatorHelper2 animation) {
					try {
						int val = (Integer) animation.getAnimatedValue();
						ViewGroup.LayoutParams lp = scaleView.getLayoutParams();
						lp.height = val;
						scaleView.setLayoutParams(lp);
						scaleView.requestLayout();
						if (scaleHeaderListener != null) {
							// Percent of the way from resting height to the refresh threshold,
							// computed in float. With a 200px header the threshold is 255, so a
							// height of 240 gives (40 / 55) * 100 = 72, and 300 gives 181; heights
							// below rest give negative values.
							float maxheight = headerHeight * maxScaleRatio * scaleRatio;
							int increasing = scaleView.getHeight();
							int precent = (int) (((increasing - headerHeight) / (maxheight - headerHeight)) * 100);
							int actual = Math.abs(headerHeight - scaleView.getHeight());
							scaleHeaderListener.onScale(precent, actual);
						}
					
						// The listener removes itself once the animation reaches the resting
						// height.
						if (val == headerHeight)
							// 到达目标高度后移除此监听
							animator.removeUpdateListener(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			animator.addListener(new Animator2.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator2 animation) {
				}

				@Override
				public void onAnimationEnd(Animator2 animation) {
				}

				@Override
				public void onAnimationCancel(Animator2 animation) {
				}

				@Override
				public void onAnimationRepeat(Animator2 animation) {
					// Only a repeat clears the refreshing flag here; end and cancel leave it
					// unchanged.
					refreshing = false;
				}
			});

			// 第一次让动画在0ms 内执行
			if (firstResize) {
				firstResize = false;
				animator.setDuration(0L);
				animator.start();
			}
			// After the zero-duration first run, the same animator is started again with 300 ms.
			animator.setDuration(300L);
			animator.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes pixel density and the stay margin of the refresh view
	 * 
	 * @param context
	 *            - Current context
	 */
	void initDensity(Context context) {
		density = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, e.g. 25dp at density 2.75 gives 68.75 + 0.5, which
		// truncates to 69.
		stayMargin = (int) (refreshHeightDp * density + 0.5f);
	}

	/**
	 * Call finish refresh when outer refresh completes
	 */
	public void finishRefresh() {
		refreshing = false;
		// The hide animation ends in animationListener, which parks the icon above the view.
		RefreshAnimations.hide(getContext(), refreshView, animationListener);
	}

	/**
	 * Start refresh from the outside
	 */
	public void startRefresh() {
		refreshing = true;
		((RelativeLayout.LayoutParams) refreshView.getLayoutParams()).topMargin = stayMargin;
		refreshView.requestLayout();
		RefreshAnimations.startRotate(refreshView, 10);
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
			// Moves the icon fully above the top edge, e.g. 25dp at density 2 gives -50 - 10 =
			// -60px.
			lp.topMargin = -(int) (refreshHeightDp * density) - 10;
			refreshView.setLayoutParams(lp);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// If the scale view has not been laid out yet its height is 0, so measurement is
			// retried on the next event.
			headerHeight = headerHeight == 0 ? scaleView.getHeight() : headerHeight;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 下拉超出最大值，不放大，不传递事件
					if (getChildCount() > 0) {
						// A first child with top 0 and a finger moving down means the list is at
						// its top and being pulled; at 1.5 times the resting height the move is
						// consumed, so neither the list nor onTouchEvent sees it. Other moves fall
						// through the empty cases to super.
						if (getChildAt(0).getTop() == 0 && lastTouchY < event.getY()) {
							if (scaleView.getHeight() >= headerHeight * maxScaleRatio) {
								return true;
							}
						}
					}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				default:
			}
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// Forwards every scroll offset change, with the same arguments, to the listener if one
			// is set.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			headerHeight = headerHeight == 0 ? scaleView.getHeight() : headerHeight;
			// Freezes the header at the last animated height so a new drag resumes from where the
			// shrink animation stopped.
			if (animator != null && animator.isRunning()) {
				animator.cancel();
				// 强制取消以后，还原高度值
				ViewGroup.LayoutParams lp1 = scaleView.getLayoutParams();
				lp1.height = (Integer) animator.getAnimatedValue();
				scaleView.setLayoutParams(lp1);
				scaleView.requestLayout();
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Divides each move's distance before it is added to the icon's rotation.
					float ratio = 3;
					float deltaY = 0;
					deltaY = (event.getY() - lastTouchY);
					ViewGroup.LayoutParams lp;

					// 触发放大时，即拉动listview时callback
					if (this.scaleHeaderListener != null) {
						float maxheight = headerHeight * maxScaleRatio * scaleRatio;
						int increasing = scaleView.getHeight();
						int precent = (int) (((increasing - headerHeight) / (maxheight - headerHeight)) * 100);
						int actual = Math.abs(headerHeight - scaleView.getHeight());
						scaleHeaderListener.onScale(precent, actual);
					}

					// 当位于listview 最顶部时才拉伸
					if (getChildCount() > 0 && getChildAt(0).getTop() == 0) {
						// 向下拉伸
						if (lastTouchY < event.getY()) {
							lp = scaleView.getLayoutParams();
							if (scaleView.getHeight() < headerHeight * maxScaleRatio) {
								// 阻尼
								lp.height = scaleView.getHeight() + (int) (Math.abs(lastTouchY - event.getY()) / 2);
								scaleView.setLayoutParams(lp);
								scaleView.requestLayout();
								expanding = true;
								// 刷新图标随头部下移
								int cHeight = scaleView.getHeight();
								// The icon's top margin follows half the extra height minus
								// stayMargin, and stops updating once it would pass stayMargin.
								// With stayMargin 50 and 120px extra it becomes 60 - 50 = 10.
								if ((cHeight - headerHeight) / 2 - stayMargin < stayMargin + 1) {
									((RelativeLayout.LayoutParams) refreshView.getLayoutParams()).topMargin = ((cHeight - headerHeight) / 2 - stayMargin) * 1;
									refreshView.requestLayout();
								}
							} else {
								((RelativeLayout.LayoutParams) refreshView.getLayoutParams()).topMargin = stayMargin;
								refreshView.requestLayout();

							}
							RefreshAnimations.rotate(refreshView, dragDistance * 2, dragDistance * 2 + (deltaY / ratio));
							dragDistance += deltaY;
						} else {
							// While the header is above its resting height, upward moves shrink it
							// and are consumed so the list does not scroll. lastTouchY is updated
							// here because the return skips the update below.
							if (lastTouchY > event.getY() && scaleView.getHeight() > headerHeight) {
								shrinking = true;
								if (shrinking) {
	                                lp = scaleView.getLayoutParams();
	                                lp.height = scaleView.getHeight() - (int) (Math.abs(lastTouchY - event.getY()) / 2);
	                                lastTouchY = event.getY();
	                                scaleView.setLayoutParams(lp);
	                                scaleView.requestLayout();
	                            }
								expanding = false;

								// 刷新图标随头部上移
								int cHeight = scaleView.getHeight();
								if ((cHeight - headerHeight) / 2 <= stayMargin) {
									((RelativeLayout.LayoutParams) refreshView.getLayoutParams()).topMargin = ((cHeight - headerHeight) / 2 - stayMargin) * 1;
									refreshView.requestLayout();
								}
								RefreshAnimations.rotate(refreshView, dragDistance * 2, dragDistance * 2 - (deltaY / ratio));
								dragDistance += deltaY;
								return true;
							}
							// After the header is back at rest in the same gesture, further upward
							// moves are still consumed until ACTION_UP clears shrinking.
							if (scaleView.getHeight() <= headerHeight && shrinking) {
								return true;
							}
						}
						// Each move is measured against the previous event, not the initial touch.
						lastTouchY = event.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					touching = false;
					shrinking = false;
					// 在超出最大值后才触发回调并倒退
					if (scaleView.getHeight() >= headerHeight * maxScaleRatio * scaleRatio && !refreshing && scaleView.getHeight() != 0) {
						refreshing = true;
						refreshListener.onRefresh();
						RelativeLayout.LayoutParams margin = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
						// The icon is snapped to stayMargin only when it is more than 10px short
						// of it.
						if (margin.topMargin < stayMargin - 10) {
							// 设置topMargin = stayMargin
							margin.topMargin = stayMargin;
							refreshView.requestLayout();
						}
						// The spin continues from the angle reached while dragging.
						RefreshAnimations.startRotate(refreshView, dragDistance * 2);
					} else {
						// 未达到刷新高度时，带动画回缩刷新控件
						RefreshAnimations.hide(getContext(), refreshView, animationListener);
					}
					lastTouchY = 0;
					// 还原高度
					animateResize();
					break;
				default:
			}
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnScaleHeaderListener(OnScaleHeaderListener scaleHeaderListener) {
		this.scaleHeaderListener = scaleHeaderListener;
	}

	/**
	 * The icon must be placed in a RelativeLayout, since the touch and refresh code casts its
	 * layout params.
	 */
	public void setRefreshView(android.widget.ImageView imageView) {
		refreshView = imageView;
		LogUtils.log("refresh Height:" + refreshHeightDp);
	}

	public void setRefreshViewStayMargin(int stayMargin) {
		// Replaces the pixel value computed by initDensity.
		this.stayMargin = stayMargin;
	}

	public void setScaleView(android.view.View view) {
		// A null view is ignored and the previous scale view is kept, but overscroll is still
		// turned off.
		disableOverScroll();
		if (view != null) {
			scaleView = view;
		}
	}

	public void setScrollViewListener(OnScrollChangedListener listener) {
		scrollViewListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public static interface OnLoadMoreListener {
		public abstract void onLoadMore();
	}

	public static interface OnRefreshListener {
		/**
		 * Called when the header is released after being pulled far enough to refresh.
		 */
		public abstract void onRefresh();
	}

	public static interface OnScaleHeaderListener {
		/**
		 * Receives the percent toward the refresh threshold and the absolute pixel difference from
		 * the resting height.
		 */
		public abstract void onScale(int ScalePercent, int Scale);
	}
}
