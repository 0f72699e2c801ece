/*
 * Declares small-topic actions that another module provides, bound through the @ProtocolShadow
 * name. They cover sharing, preparing a CommonInputBar for comments from a SmallTopicEvent, and
 * toggling a collection. The shorter onShare and onCollectionClick overloads leave out the
 * component name and, for collection, the ResultCallback. What the boolean result means is left to
 * the implementation.
 */
package com.oblatia.period.base.protocol;

import android.app.Activity;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.period.base.event.SmallTopicEvent;
import com.oblatia.period.base.widget.inputbar.CommonInputBar;

@ProtocolShadow("PeriodBaseSmallTopic")
public interface IPeriodBaseSmallTopic {

	/**
	 * 做分享请求
	 */
	public void onShare(Activity at, CommonInputBar inputBar, int topicId, long objectId, Object target, String component_name);

	/**
	 * 做分享请求
	 */
	public void onShare(Activity at, CommonInputBar inputBar, int topicId, long objectId, Object target);
	
	/**
	 * 初始化输入框事件
	 */
	public void initNewsCommentHelper(CommonInputBar inputBar, SmallTopicEvent event);

	/**
	 * 收藏请求
	 */
	public boolean onCollectionClick(Activity at, int topicId, boolean isCollection, long objectId);
	
	/**
	 * 收藏请求
	 */
	public boolean onCollectionClick(Activity at, int topicId, boolean isCollection, long objectId, ResultCallback resultCallback);
	
	/**
	 * 收藏请求
	 */
	public boolean onCollectionClick(Activity at, int topicId, boolean isCollection, long objectId, ResultCallback resultCallback, String component_name);
}
