/*
 * Contract for a page title bar. The void setters attach the container and the left, right and
 * middle views. A fluent group of methods returning TitleBar sets icons, texts, colors, background
 * and click listeners, so those calls can be chained. The getters expose the attached views and
 * the title text.
 */
package com.oblatia.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface TitleBar {

	 void setTitleContainer(View titleContainer);

	 void setIvRight(ImageView ivRight);

	 void setIvLeft(ImageView ivBack);

	 void setTvLeft(TextView tvBack);

	 void setTvRight(TextView tvRight);

	 void setTvTitle(TextView tvMiddle);

	 void setTitle(String title);

	 void setLayoutInflater(LayoutInflater layoutInflater);

	/**
	 * title layout
	 */
	 void setCustomTitleBar(int layoutId);

	 void setCustomTitleBar(View customBar);

	 /**
	  * Sets the right-side icon from a URL string, in contrast to setRightIconRes, which takes a
	  * resource id.
	  */
	 TitleBar setRightIconUrl(String iconUrl);

	 TitleBar setRightTextString(String text);

	 TitleBar setLeftIcon(int left);

	 /**
	  * Sets both side icons in one call, from resource ids.
	  */
	 TitleBar setIcons(int left, int right);

	 TitleBar setTitleBarBackground(int bgId);

	 TitleBar setTitleColor(int color);

	 TitleBar setLeftIconClickListener(View.OnClickListener lis);

	 TitleBar setRightIconClickListener(View.OnClickListener lis);

	 TitleBar setLeftText(int resId);

	 TitleBar setRightText(int resId);

	 /**
	  * Sets the left and right icon listeners in one call.
	  */
	 TitleBar setIconClickListeners(View.OnClickListener leftLis, View.OnClickListener rightLis);

	 TitleBar setLeftTextClickListener(View.OnClickListener lis);

	 TitleBar setRightIconRes(int rightIconId);

	 TitleBar setRightTextClickListener(View.OnClickListener clickListener);

	 View getLeftButtonView();

	 View getRightButtonView();

	 String getTitle();

	 TextView getLeftTextView();

	 TextView getRightTextView();

	 TextView getTvLeft();

	 TextView getTvRight();

	 ImageView getIvRight();

	 ImageView getIvLeft();

	 View getTitleContainer();

	 View getTitleBar();

	 TextView getTvTitle();

	 String getTitleStr();
	
	
	
}
