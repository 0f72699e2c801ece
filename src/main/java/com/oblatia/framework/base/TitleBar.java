package com.oblatia.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title bar contract for fragments. Builder-style methods return TitleBar, so calls can be
 * chained.
 */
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

	 /**
	  * Takes a view that is already built, while the overload above takes a layout resource id.
	  */
	 void setCustomTitleBar(View customBar);

	 TitleBar subtitle(String title);

	 TitleBar text(String title);

	 TitleBar paddingLeft(int leftPadding);

	 TitleBar size(int start, int textLen);

	 TitleBar textSize(int textSize);

	 TitleBar color(int textColor);

	 TitleBar leftListener(View.OnClickListener listener);

	 TitleBar rightListener(View.OnClickListener listener);

	 TitleBar leftText(int leftTextId);

	 TitleBar rightText(int rightTextId);

	 /**
	  * Sets the left and right click listeners in one call.
	  */
	 TitleBar bothListeners(View.OnClickListener leftListener, View.OnClickListener rightListener);

	 TitleBar leftIcon(View.OnClickListener listener);

	 TitleBar rightIcon(int resId);

	 TitleBar rightIconListener(View.OnClickListener listener);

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
