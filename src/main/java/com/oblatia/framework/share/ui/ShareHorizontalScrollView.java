/*
 * Horizontal row of share-platform buttons. Construction reads the platform list and prepares
 * SocialService through an AspectJ around advice, and the buttons are built once, at the first
 * measure that yields a positive width. A click lets the ShareDelegate adapt the share info for
 * that platform and rejects missing or blocked content with a toast. It then shares either
 * directly through SocialService or through ShareController2, falling back to a direct share if
 * that call throws, and restores the batch info afterwards. Results go to the ShareListener set
 * through setShareResultCallback.
 */
package com.oblatia.framework.share.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.share.ShareConfig;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareDelegate;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.controller.ShareController;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.share.controller.ShareListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.DeviceUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 分享平台的横向列表
 */
public class ShareHorizontalScrollView extends HorizontalScrollView {
	
	/**
	 * Stays 0 until the first measure with a positive width; a non-zero value also stops onMeasure
	 * from building the buttons again.
	 */
	private int availableWidth;
	private LinearLayout shareContainer;
	private ShareDelegate typeChoseListener;
	private ShareType[] shareTypes;
	
	private BaseShareInfo shareInfo;
	
	/**
	 * 完整显示的项数，默认是4
	 */
	private int fullVisibleCount = 4;
	
	/**
	 * 右侧露出项的宽度，默认20dp
	 */
	private int incompleteVisibleWidth = 20;
	private ShareListener shareResultCallback;
	private ShareController2 shareController;
	/**
	 * False by default; enableDirectShare turns it on, and nothing turns it back off.
	 */
	private boolean directShare;
	private boolean showShareName = true;

	public ShareHorizontalScrollView(Context context) throws Throwable {
		this(context, null);
	}
	
	public ShareHorizontalScrollView(Context context, AttributeSet attrs)throws Throwable {
		this(context, attrs, 0);
	}
	
	public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
		super(context, attrs, defStyle);
		initService();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShareHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) throws Throwable {
		super(context, attrs, defStyle, defStyleRes);
		initService();
	}

	/**
	 * Built once in the static initializer and used by initService to create the join point for
	 * each instance.
	 */
	private static JoinPoint.StaticPart ajc$initJoinPoint = null;

	static {
		createJoinPoints();
	}
	private static void createJoinPoints() {
		Factory factory = new Factory("ShareHorizontalScrollView.java", ShareHorizontalScrollView.class);
		// Describes a method-call join point for SocialService.prepare(Activity), which returns a
		// SocialService.
		ajc$initJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1",
                "prepare",
                "com.oblatia.framework.share.SocialService",
                "android.app.Activity",
                "activity",
                "",
                "com.oblatia.framework.share.SocialService"), 74);
		
	}
	
	private void initService() throws Throwable {
		shareTypes = getShareTypeList();
		// 初始化分享组件
		SocialService socialService = SocialService.getInstance();
		// The view must be created with an Activity context, otherwise this cast throws
		// ClassCastException.
		Activity host = (Activity) getContext();
		JoinPoint ajc$endJoinPoint = Factory.makeJP(ajc$initJoinPoint, this, socialService, host);
		// The aspect receives a closure instead of a direct call; running it calls
		// prepareSocialService, which calls prepare on the given service and activity.
		socialService = (SocialService) AspectjUtil.aspectOf().handleSDKInit(new PrepareServiceClosure(
				new Object[] { this, socialService, host, ajc$endJoinPoint }).linkClosureAndJoinPoint(4112));
		shareController = ShareController2.getInstance();
	}


	/**
	 * 构建分享平台的view
	 */
	private void buildShareViews() {
		
		// With an empty list nothing is built, and since availableWidth is already set, onMeasure
		// will not try again.
		if(shareTypes.length<=0)return;
		
		shareContainer = new LinearLayout(getContext());
		shareContainer.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams containerParam = new ViewGroup.LayoutParams(availableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = ShareConfig.getItemMargin();
		shareContainer.setLayoutParams(containerParam);
		// On large screens, items keep their natural width and are separated by ShareConfig's
		// margin; otherwise each item gets a fixed width.
		if(ShareConfig.isLargeScreen()){
			shareContainer.setPadding(margin, 0, 0, 0);
		}
		addView(shareContainer);
		
		for(int i=0; i<shareTypes.length; i++){
			final ShareType shareType = shareTypes[i];

			View typeView = ViewInflaterProvider.getInstance(getContext()).getLayoutInflater().inflate(ShareConfig.getItemLayoutId(), null);
			ImageView imageView = (ImageView)typeView.findViewById(R.id.ivShare);
			ThemeManager.getInstance().setImageByTheme(imageView, shareType.getIconId());
			TextView textView = (TextView)typeView.findViewById(R.id.tvShare);
			textView.setText(shareType.getTitleId());
			if(showShareName) textView.setVisibility(VISIBLE);
			else  textView.setVisibility(GONE);
			typeView.setTag(shareType);
			
			LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(ShareConfig.isLargeScreen()){
				vParam.rightMargin = margin;
			}else{
				// Example: with availableWidth 1080 px, 20 dp converting to 60 px and
				// fullVisibleCount 4, each item is (1080 - 60) / 4 = 255 px, so a fifth item shows
				// 60 px at the right edge.
				int singleWidth = (availableWidth - DeviceUtils2.dpToPx(getContext(), incompleteVisibleWidth)) / fullVisibleCount;
				vParam.width = singleWidth;
			}
			typeView.setLayoutParams(vParam);
			
			shareContainer.addView(typeView);
			typeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The tag set at build time carries this button's ShareType.
					ShareType clickType = (ShareType)view.getTag();
					BaseShareInfo batchInfo = shareInfo;
					BaseShareInfo itemInfo = batchInfo;
					if (typeChoseListener != null)
						itemInfo = typeChoseListener.prepareShareInfo(clickType, batchInfo);
					if (itemInfo == null) {
						ToastUtil.showToastResId(getContext(), R.string.share_content_empty);
						return;
					}
					if (!TextUtils.isEmpty(itemInfo.getNoShareShowMessage())) {
						ToastUtil.showToast(getContext(), itemInfo.getNoShareShowMessage());
						return;
					}
					// shareWithService and shareDirectly read the field, so it briefly holds the
					// per-item info; the finally block puts the batch info back even on return or
					// exception.
					shareInfo = itemInfo;
					try {
						// SHARE_TALK starts no share here; the finally block still restores the
						// batch info.
						if(clickType == ShareType.SHARE_TALK){
							 return;
						}else if (directShare) {
							shareDirectly(clickType);
						}else {
							shareWithService(clickType);
						}
					} finally {
						shareInfo = batchInfo;
					}
				}
			});
		}
	}

	private void shareWithService(ShareType choseType) {
		try {
			// If this throws, the same platform is shared directly through SocialService instead.
			ShareController2.share((Activity)getContext(), choseType, shareInfo, shareResultCallback);
		} catch (Exception e) {
			e.printStackTrace();
			shareDirectly(choseType);
		}
	}

	private void shareDirectly(ShareType choseType) {
		ShareController controller = SocialService.getInstance().directShare((Activity)getContext(), choseType, shareInfo);
		// The result listener is attached only when one has been set.
		if (shareResultCallback != null) {
			controller.setShareListener(shareResultCallback);
		}
	}

	/**
	 * Target of PrepareServiceClosure.run; returns whatever prepare returns for the given
	 * activity.
	 */
	static final SocialService prepareSocialService(ShareHorizontalScrollView view, SocialService prepareService, Activity prepareActivity,JoinPoint jp) {
		return prepareService.prepare(prepareActivity);
	}

	/**
	 * 获取分享平台列表，如果需要自定义，则把此函数复写
	 */
	protected ShareType[] getShareTypeList(){
		// Default platform list; subclasses may override it, and setShareTypeList replaces it
		// before the buttons are built.
		ShareType[] shareTypes = new ShareType[]{
		ShareType.WX_FRIENDS,
		ShareType.WX_CIRCLES,
		ShareType.QQ_FRIENDS,
		ShareType.SINA,
		ShareType.QQ_ZONE,
		ShareType.SHARE_TALK};
		return shareTypes;
	}

	public void enableDirectShare() {
		directShare = true;
	}

	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		if(availableWidth<=0){
			// This local variable shadows the field; the field is set only when the computed width
			// is positive.
			int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			if(availableWidth > 0){
				this.availableWidth = availableWidth;
				if(shareTypes != null) {
					buildShareViews();
				}
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置批量分享内容，如果单项分享内容与批量不一致，则通过 ShareDelegate进行修改
	 */
	public void setBaseShareInfo(BaseShareInfo shareInfo){
		this.shareInfo = shareInfo;
	}

	public void setFullVisibleCount(int count){
		// Values of zero or less are ignored, which keeps the width division in buildShareViews
		// from dividing by zero.
		if(count>0) this.fullVisibleCount = count;
	}

	public void setIncompleteVisivleWidth(int widthInDp){
		this.incompleteVisibleWidth = widthInDp;
	}

	public void setShareResultCallback(ShareListener shareResultCallback) {
		this.shareResultCallback = shareResultCallback;
	}

	/**
	 * 设置分享点击平台时的回调，若需要修改分享信息，则需要通过此类进行
	 */
	public void setShareTypeChoseListener(ShareDelegate listener) {
		this.typeChoseListener = listener;
	}

	public void setShareTypeList(ShareType[] types){
		this.shareTypes = types;
		// The new list takes effect only if the buttons have not been built yet, since
		// buildShareViews runs only from onMeasure while availableWidth is 0.
		invalidate();
	}

	public void setShowShareName(boolean showShareName) {
		// As with the type list, the new setting is applied only to buttons built after this call.
		this.showShareName = showShareName;
		invalidate();
	}

}
