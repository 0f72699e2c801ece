/*
 * RecyclerView subclass that only accepts a BasePtrAdapter and a vertical linear, grid or
 * staggered layout manager. It gives whichever of the two is set last to the adapter. It also adds
 * swipe-menu rows. onTouchEvent tracks one SwipeMenuLayout row (touchView) per gesture and uses
 * pixel slop thresholds to sort the gesture into a vertical scroll or a horizontal swipe. Swipe
 * events go to that row, and RecyclerView receives a cancel instead. Pressed state, click and long
 * press on the row are produced with delayed runnables that read the gesture flags the handler
 * shares with them. The open and close helpers turn an adapter position into a visible child
 * index, so they act only on rows on screen.
 */
package com.quavolix.pullrefresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.V7RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.quavolix.pullrefresh.swipemenulistview.OnMenuItemClickListener;
import com.quavolix.pullrefresh.swipemenulistview.OnSwipeListener;
import com.quavolix.pullrefresh.swipemenulistview.SwipeMenuLayout;

public class PtrRecyclerView extends V7RecyclerView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_HORIZONTAL_SWIPE = 1;
    private static final int STATE_VERTICAL_SCROLL = 2;
    /**
     * Gesture classification: it is reset to STATE_IDLE on each ACTION_DOWN and set once the first
     * move passes a slop.
     */
    private int touchState;
    private float downX, downY;
    /**
     * Both slops are in dp until init overwrites them with their pixel values.
     */
    private int verticalTouchSlop = 5;
    private int horizontalTouchSlop = 3;
    /**
     * Adapter position of the row under the last ACTION_DOWN, or -1 after a swipe ends with that
     * row closed.
     */
    private int touchedPosition;
    /**
     * The row that receives swipe events. While it is null, onTouchEvent only handles ACTION_DOWN
     * itself.
     */
    private SwipeMenuLayout touchView;
    private BasePtrAdapter ptrAdapter;
    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private OnSwipeListener swipeListener;
    private boolean swipeEnabled;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set by the scroll listener whenever its state is not idle, and cleared on each ACTION_DOWN
     * and ACTION_UP. It stops the click and the long press.
     */
    private boolean scrollTriggered;

    public PtrRecyclerView(Context context) throws Throwable{
        // Both shorter constructors delegate to the three-argument one, so init runs exactly once.
        this(context,null);
    }

    private int dp2px(int dp) {
        // Result is truncated toward zero: at density 2.0, 5 dp gives 10 px, and at 1.5, 3 dp
        // gives 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Must run only once, because it converts the slop fields in place and a second call would
     * scale them again.
     */
    private void init() {
        horizontalTouchSlop = dp2px(horizontalTouchSlop);
        verticalTouchSlop = dp2px(verticalTouchSlop);

        touchState = STATE_IDLE;
        swipeEnabled = true;
        // The listener passed to p only records that scrolling started. onTouchEvent reads that
        // flag to withhold click, long press and the quick-tap highlight.
        p(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState != SCROLL_STATE_IDLE){
                    scrollTriggered = true;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Returns -1 for null or empty input. Otherwise it returns the largest entry, for example {4,
     * 7, 5} gives 7.
     */
    private int getMaxValue(int[] arr) {
        if (arr == null) {
            return -1;
        }
        int max = -1;
        for (int i = 0, len = arr.length; i < len; i++) {
            if (i == 0) {
                max = arr[i];
            } else {
                if (max < arr[i]) {
                    max = arr[i];
                }
            }
        }
        return max;
    }

    /**
     * Returns -1 for null or empty input. Otherwise it returns the smallest entry, for example {4,
     * 7, 5} gives 4.
     */
    private int getMinValue(int[] arr) {
        if (arr == null) {
            return -1;
        }
        int min = -1;
        for (int i = 0, len = arr.length; i < len; i++) {
            if (i == 0) {
                min = arr[i];
            } else {
                if (min > arr[i]) {
                    min = arr[i];
                }
            }
        }
        return min;
    }

    private void setTouchView(View view){
        // Whatever ViewUtil returns for the view becomes the tracked row and replaces any previous
        // one.
        touchView = ViewUtil.getSwipeMenuLayout(view);
    }


    public void closeMenu() {
        if (touchView != null) {
            touchView.closeMenu();
        }
    }

    /**
     * Positions outside the visible range are ignored. The child index is the position minus the
     * first visible position: with the first visible at 10, position 12 maps to child 2.
     */
    public void closeMenuAt(int position) {
        if(position < getFirstVisibleItem() || position > getFindLastVisibleItemPosition()){
            return;
        }
        View view = getChildAt(position -  getFirstVisibleItem());
        // When a row is already tracked, the open check below reads that row, not the row at
        // position. The target becomes touchView only if the tracked row is open.
        if(touchView == null){
            setTouchView(view);
        }
        if (touchView != null) {
            touchedPosition = position;
            if(!touchView.isOpen())return;
            setTouchView(view);
            touchView.closeMenu();
        }
    }

    /**
     * Same steps as closeMenuAt, but the menu closes with an animation over duration.
     */
    public void smoothCloseMenuAt(int position, int duration) {
        if(position < getFirstVisibleItem() || position > getFindLastVisibleItemPosition()){
            return;
        }
        View view = getChildAt(position -  getFirstVisibleItem());
        if(touchView == null){
            setTouchView(view);
        }
        if (touchView != null) {
            touchedPosition = position;
            if(!touchView.isOpen())return;
            setTouchView(view);
            touchView.smoothCloseMenu(duration);
        }
    }


    /**
     * The reverse of closeMenuAt: nothing happens if the tracked row, or the target when none is
     * tracked, is already open.
     */
    public void openMenuAt(int position) {
        if(position < getFirstVisibleItem() || position > getFindLastVisibleItemPosition()){
            return;
        }
        View view = getChildAt(position -  getFirstVisibleItem());
        if(touchView == null){
            setTouchView(view);
        }
        if (touchView != null) {
            touchedPosition = position;
            if(touchView.isOpen())return;
            setTouchView(view);
            touchView.openMenu();
        }
    }

    /**
     * Same steps as openMenuAt, but the menu opens with an animation over duration.
     */
    public void smoothOpenMenuAt(int position, int duration) {
        if(position < getFirstVisibleItem() || position > getFindLastVisibleItemPosition()){
            return;
        }
        View view = getChildAt(position -  getFirstVisibleItem());
        if(touchView == null){
            setTouchView(view);
        }
        if (touchView != null) {
            touchedPosition = position;
            if(touchView.isOpen())return;
            setTouchView(view);
            touchView.smoothOpenMenu(duration);
        }
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    /**
     * Requires setLayoutManager to have run first. Because that method only accepts three types,
     * the final branch only sees a plain LinearLayoutManager. For the staggered manager, the
     * largest value written into lastPositions is used.
     */
    public int getFindLastVisibleItemPosition() {
        int lastPosition = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastPositions = new int[staggeredGridLayoutManager.W2()];
            staggeredGridLayoutManager.J2(lastPositions);
            lastPosition = getMaxValue(lastPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager linearManager = (GridLayoutManager) layoutManager;
            // GridLayoutManager is a LinearLayoutManager, so this branch gives the same result as
            // the else branch.
            lastPosition = linearManager.C2();
        } else {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            lastPosition = linearManager.C2();
        }
        return lastPosition;
    }

    /**
     * Mirrors getFindLastVisibleItemPosition but takes the smallest value for the staggered
     * manager. -1 from getMinValue only occurs for an empty array.
     */
    public int getFirstVisibleItem()  {
        int firstPosition = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] firstPositions = new int[staggeredGridLayoutManager.W2()];
            staggeredGridLayoutManager.G2(firstPositions);
            firstPosition = getMinValue(firstPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) layoutManager).y2();
        } else {
            firstPosition = ((LinearLayoutManager) layoutManager).y2();
        }
        return firstPosition;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public int getTotalItemCount() {
        // Uses the overridden getAdapter, so it counts through BasePtrAdapter.getCount and returns
        // 0 before setAdapter.
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    public int getVisibleItemCount() {
        // The difference of two inclusive positions: rows 3 to 8 on screen give 5.
        return getFindLastVisibleItemPosition() - getFirstVisibleItem();
    }

    /**
     * Per-gesture flags reset on ACTION_DOWN. The runnables posted there read them when they run
     * on the UI thread 80 ms or 500 ms later.
     */
    boolean moved;
    long touchDownTime;
    boolean longPressed;
    boolean clickHandled;
    boolean swipeOnDown;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unless a row is tracked, only ACTION_DOWN is handled here; other events go straight to
        // RecyclerView.
        if(!(ev.getAction() == MotionEvent.ACTION_DOWN || touchView != null)) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a new gesture: the time stamp supports the 80 ms quick-tap check on
                // ACTION_UP, and every flag from the previous gesture is cleared.
                touchDownTime = System.currentTimeMillis();
                longPressed = false;
                clickHandled = false;
                scrollTriggered = false;
                moved = false;
                swipeOnDown = false;

                // Saved before touchedPosition is overwritten, so a touch on the same row as last
                // time can be detected.
                int oldPos = touchedPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_IDLE;
                // The child under the finger goes to q0, and the result is used as an adapter
                // position from here on.
                touchedPosition = q0(findChildViewUnder(ev.getX(), ev.getY()));

                // A touch on the row whose menu is open continues as a horizontal swipe and is
                // consumed. swipeOnDown then blocks both the click and the quick-tap highlight.
                if (touchedPosition == oldPos && touchView != null
                        && touchView.isOpen()) {
                    swipeOnDown = true;
                    touchState = STATE_HORIZONTAL_SWIPE;
                    touchView.onSwipe(ev);
                    return true;
                }

                // Child index is the adapter position minus the first visible position.
                View view = getChildAt(touchedPosition - getFirstVisibleItem());
                // Touching any other row while a menu is open only closes that menu. Since
                // touchView is then null, the rest of this gesture goes straight to RecyclerView.
                if (touchView != null && touchView.isOpen()) {
                    touchView.closeMenu();
                    touchView = null;
                    return super.onTouchEvent(ev);
                }
                setTouchView(view);
                // show the pressed state only if the finger has not moved yet
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!moved && touchView != null  ) {
                            touchView.setContentViewPressed(true);
                        }
                    }
                }, 80);

                // long press after 500ms without click, scroll or move
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(touchView != null && !clickHandled  && !scrollTriggered && !moved){
                            longPressed = true;
                            touchView.onContentLongClick();
                        }
                    }
                },500);

                // The row gets the down event so it can follow the swipe that may come next.
                if (touchView != null) {
                    touchView.onSwipe(ev);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the ACTION_DOWN point, not from the previous move.
                float dy = Math.abs((ev.getY() - downY));
                float dx = Math.abs((ev.getX() - downX));
                // Once the gesture is a swipe, each move goes to the row. The event is turned into
                // ACTION_CANCEL for RecyclerView so the list does not scroll.
                if (touchState == STATE_HORIZONTAL_SWIPE) {
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (touchState == STATE_IDLE) {
                    if (Math.abs(dy) > verticalTouchSlop) {
                        moved = true;
                        if(touchView != null) {
                            touchView.setContentViewPressed(false);
                        }
                        touchState = STATE_VERTICAL_SCROLL;
                    } else if (dx > horizontalTouchSlop) {
                        moved = true;
                        if(touchView != null) {
                            touchView.setContentViewPressed(false);
                        }
                        // With swipe disabled, a horizontal move is treated as a scroll, and
                        // onSwipeStart is not called.
                        touchState = swipeEnabled ? STATE_HORIZONTAL_SWIPE : STATE_VERTICAL_SCROLL;
                        if (swipeListener != null && swipeEnabled) {
                            swipeListener.onSwipeStart(touchedPosition);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (touchView != null) {
                    // A tap shorter than 80 ms ends before the delayed pressed runnable has run.
                    // So the pressed state is shown now and cleared 5 ms later.
                    if(System.currentTimeMillis() - touchDownTime < 80 && !scrollTriggered && !swipeOnDown) {
                        touchView.setContentViewPressed(true);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (touchView != null) {
                                    touchView.setContentViewPressed(false);
                                }
                            }
                        }, 5);
                    } else {
                        touchView.setContentViewPressed(false);
                    }
                }
                // A click fires only when nothing moved past a slop, no scroll started, the
                // gesture did not start on an open row and no long press fired. clickHandled then
                // stops a pending long press.
                if(!scrollTriggered && !moved && !swipeOnDown && !longPressed){
                    if(touchView != null) {
                        touchView.onContentClick();
                        clickHandled = true;
                    }
                }
                scrollTriggered = false;
                // moved is set to true so that any 80 ms or 500 ms runnable from this gesture that
                // is still pending does nothing.
                moved = true;
                longPressed = false;

                // At the end of a swipe, the row gets the final event. If it ended closed,
                // tracking is dropped and onSwipeEnd receives -1 instead of the row's position.
                if (touchState == STATE_HORIZONTAL_SWIPE) {
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                        if (!touchView.isOpen()) {
                            touchedPosition = -1;
                            touchView = null;
                        }
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchedPosition);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }

                break;
        }
        return super.onTouchEvent(ev);
    }




    @Override
    public BasePtrAdapter getAdapter() {
        // Returns the stored BasePtrAdapter rather than RecyclerView's, so it is null until
        // setAdapter succeeds.
        return ptrAdapter;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any adapter that is not a BasePtrAdapter, including null, is rejected before
        // RecyclerView sees it.
        if(adapter instanceof BasePtrAdapter){
        }else{
            throw new IllegalArgumentException("Adapter 必须要继承 BasePtrAdapter");
        }
        // A non-swipeable adapter turns swiping off. A later swipeable adapter does not turn it
        // back on; only setSwpieEnable does.
        if(!(adapter instanceof SwipeablePtrAdapter)){
            swipeEnabled = false;
        }
        super.setAdapter(adapter);
        ptrAdapter = (BasePtrAdapter) adapter;
        // Whichever of setAdapter and setLayoutManager runs second gives the manager to the
        // adapter, so the order does not matter.
        if(layoutManager != null){
            ptrAdapter.setLayoutManager(layoutManager);
        }
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // The grid check must come before the linear one, because GridLayoutManager is also a
        // LinearLayoutManager.
        if(layout instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
            if(gridLayoutManager.Q2() != GridLayoutManager.VERTICAL){
                throw new IllegalArgumentException("invalid orientation must VERTICAL");
            }
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(ptrAdapter == null){
                        return gridLayoutManager.F3();
                    }
                    int itemType = ptrAdapter.getItemViewType(position);
                    // items of view type 0 take the whole row
                    if (itemType == 0) {
                        return gridLayoutManager.F3();
                    }
                    return 1;
                }
            });
        }else if(layout instanceof LinearLayoutManager){
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
            if(linearLayoutManager.Q2() != LinearLayoutManager.VERTICAL){
                throw new IllegalArgumentException("invalid orientation must VERTICAL");
            }
        } else if(layout instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layout;
            if(staggeredGridLayoutManager.U2() != StaggeredGridLayoutManager.VERTICAL){
                throw new IllegalArgumentException("invalid orientation must VERTICAL");
            }
        } else {
            throw new IllegalArgumentException("只支持LinearLayoutManager 和 GridLayoutManager");
        }
        // Stored only after the checks pass. This field drives the visible-position helpers.
        layoutManager = layout;
        if(ptrAdapter != null){
            ptrAdapter.setLayoutManager(layoutManager);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        // Only forwarded to a swipeable adapter that is already set. A call before setAdapter is
        // dropped and not remembered.
        if(ptrAdapter instanceof SwipeablePtrAdapter){
            ((SwipeablePtrAdapter)ptrAdapter).setOnMenuItemClickListener(onMenuItemClickListener);
        }
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.swipeListener = onSwipeListener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    /**
     * setAdapter with a non-swipeable adapter forces this back to false, so enabling only lasts if
     * it is called after setAdapter.
     */
    public void setSwpieEnable(boolean swpieEnable) {
        swipeEnabled = swpieEnable;
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs) throws Throwable{
        this(context, attrs,0);
    }

    public PtrRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) throws Throwable{
        super(context, attrs, defStyle);
        init();
    }
}
