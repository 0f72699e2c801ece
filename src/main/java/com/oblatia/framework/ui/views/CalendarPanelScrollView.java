/*
 * Reports a vertical finger gesture to a listener. Each move passes the change in raw Y since the
 * last move, and lift decides up or down from the net travel since touch-down. dispatchTouchEvent
 * records the touch-down position before any child sees the event, so onTouchEvent has a start
 * point even when it never gets ACTION_DOWN. setNormalScroll switches between letting ScrollView
 * scroll its content and acting only as a gesture surface. It also picks which lift callback can
 * fire.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.oblatia.sdk.core.LogUtils;

public class CalendarPanelScrollView extends ScrollView {
    private String tag = "CalendarPanelScrollView";
    /**
     * Reference Y for the next move delta. It only advances while a listener is set, so without
     * one it stays at the touch-down point.
     */
    private float lastRawY = 0;
    private float currentRawY = 0;
    private float upRawY = 0;
    private float downRawY = 0;
    private boolean slidingUp = false;
    /**
     * This flag is set and cleared within the same lift, so a lift with no net movement fires
     * neither the up nor the down callback.
     */
    private boolean ignoreNextSlide = false;
    private OnTouchMoveListener touchMoveListener;
    private boolean normalScroll = false;
    
    
    public  CalendarPanelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		try {				
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
			    // The position is recorded here as well as in onTouchEvent because a child that
			    // takes the touch-down keeps this view's onTouchEvent from seeing it.
			    lastRawY = ev.getRawY();
			    downRawY = ev.getRawY();
			    LogUtils.log("------->dispatchTouchEvent action:ACTION_DOWN");
			} else if (action == MotionEvent.ACTION_MOVE) {
			    LogUtils.log("------->dispatchTouchEvent action:ACTION_MOVE");
			} else if (action == MotionEvent.ACTION_UP) {
			    LogUtils.log("------->dispatchTouchEvent action:ACTION_UP");
			} else if (action == MotionEvent.ACTION_CANCEL) {
				LogUtils.log("------->onTouchEvent action:ACTION_CANCEL");
			}
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            
            if( action == MotionEvent.ACTION_DOWN ) {
                LogUtils.log("------->onTouchEvent ACTION_DOWN->y:" + ev.getRawY());
                lastRawY = ev.getRawY();
                downRawY = ev.getRawY();
            } else if( action == MotionEvent.ACTION_MOVE ) {
                float fCurrentRawY = ev.getRawY();
                currentRawY = fCurrentRawY;
                // Raw screen coordinates keep the delta independent of this view's own scrolling.
                // Moving the finger from 500 to 470 passes -30.
                float deltaY = fCurrentRawY - lastRawY;
                
                if( touchMoveListener != null ) {
                    lastRawY = fCurrentRawY;
                    LogUtils.log("------->onTouchEvent ACTION_MOVE" + "  滑动距离:" + deltaY);
                    touchMoveListener.onScrollMove( (int)deltaY );
                }
            } else if( action == MotionEvent.ACTION_UP ) {
                upRawY = ev.getRawY();
                // Example: touch-down at 800 and lift at 650 give -150, read as an upward slide. A
                // lift at 900 gives 100, read as a downward slide.
                float fCount = upRawY - downRawY;
                
                LogUtils.log("--》fCount:" + fCount + "--->fUpRawY：" + upRawY + "---->fDownRawY:" + downRawY);
                
                if( fCount < 0 ) {
                    LogUtils.log("------->onTouchEvent ACTION_UP--->滑动方向为向上");
                    slidingUp = true;
                } else if( fCount > 0 ) {
                    LogUtils.log("------->onTouchEvent ACTION_UP--->滑动方向为向下");
                    slidingUp = false;
                } else {
                    LogUtils.log("------->onTouchEvent ACTION_UP--->没有滑动");
                    ignoreNextSlide = true;
                }
                currentRawY = 0;
                upRawY = 0;
                
                if( ignoreNextSlide ) {
                    ignoreNextSlide = false;
                } else {
                    if( slidingUp ) {
                        LogUtils.log("------->向上滑动");
                        
                        if( touchMoveListener != null ) {
                            // Upward slides are reported only when the view is not in
                            // normal-scroll mode.
                            if( !normalScroll ) {
                                touchMoveListener.onScrollUp();
                            }
                        }
                    } else {
                        LogUtils.log("------->向下滑动  getScrollY：" + getScrollY());
                        if( touchMoveListener != null ) {
                            // Downward slides are reported only in normal-scroll mode and only
                            // when the content is at its top, so pulling down mid-list just
                            // scrolls.
                            if (normalScroll) {
                                if( getScrollY() <= 0 ) {
                                    touchMoveListener.onScrollDown();
                                }
                            }
                        }
                    }
                }
            }
            
            // Outside normal-scroll mode the event is reported as unhandled and is not passed to
            // ScrollView's own touch handling.
            if( normalScroll ) {
                LogUtils.log("------->ScrollView标记为正常滚动");
                return super.onTouchEvent(ev);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    public void setNormalScroll( boolean bNormalScroll ) {
        normalScroll = bNormalScroll;
    }
    
    public void setonTouchMoveListener( OnTouchMoveListener listener ) {
        touchMoveListener = listener;
    }
    
    public interface OnTouchMoveListener {
        void onScrollUp();
        
        void onScrollDown();
        
        void onScrollMove( int delta );
    }

    
}
