/*
 * Drives the lower bar of a normal post's send panel: a fake comment field followed by an
 * optional, ordered row of praise, collect, comment, hug, shopping and emoji buttons.
 * setupBottomBar stores the button model and listener and only then calls attach, so the model is
 * in place when onBind builds the buttons and then binds their listeners. Clicks are checked
 * against the shared topicModel and handed to the OnBottomActionListener, while setTopicModel and
 * the update methods push states and counts back onto whichever buttons exist. Praise and collect
 * taps share timestamps, so tapping both on an unpraised topic within 250 ms puts the praise view
 * into loading.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.community.ui.model.BottomPanelButtonModel;
import com.velmefen.seeyou.community.ui.util.CommunityEnvUtils;
import com.velmefen.seeyou.community.ui.util.ViolationDialogUtils;
import com.velmefen.seeyou.community.ui.views.BottomEmojiView;
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView;
import com.velmefen.seeyou.community.ui.views.attitude.utils.DetailPraiseAttitudeViewHelper;
import com.velmefen.seeyou.community.ui.views.helper.FastClickUtil;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomCollectView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomCommentView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomHugView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomShoppingCarView;
import com.velmefen.seeyou.ui.activity.community.views.PraiseAttitudeContract;
import com.velmefen.seeyou.ui.activity.community.views.OnIconClickListener;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.inputbar.CollectButton;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.yunqi.base.utils.ViewInflater;
import com.oblatia.app.common.util.CheckUtil;
import app.community.proxy.LoginConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通帖子底部栏：底部按钮逻辑（点赞/收藏/评论/拥抱/购物袋/表情）
 */
public class NormalBottomBar extends SendPanelModule {

	// 按钮模型与动作回调，由 setupBottomBar 注入
	private BottomPanelButtonModel buttonModel;
	/**
	 * Set only through setupBottomBar; the button handlers forward their actions to it.
	 */
	private OnBottomActionListener replyListener;

	/**
	 * Implemented by the host: the bar decides whether a tap is allowed, and these callbacks carry
	 * out the action.
	 */
	public interface OnBottomActionListener {
		void onReplyTopic();

		void onEmojiIconClick();

		void onCommentBarClick();

		void onPhotoClick();

		/**
		 * show is true only when topicModel.total_review parses to a number above zero; a null
		 * topic or an unparsable count gives false.
		 */
		void onCommentIconClick(boolean show);

		boolean isInputShown();

		void onInputShown();

		/**
		 * 点击收藏按钮的回调
		 *
		 * @param operate true收藏 false取消收藏
		 * @return true可以改变收藏按钮， false不改变收藏按钮
		 */
		boolean onCollectClick(boolean operate);

		/**
		 * The bar does not read the returned value; operate is true when topicModel.has_praise is
		 * 0, meaning a new praise.
		 */
		boolean onPraiseClick(boolean operate);

		/**
		 * operate is the negation of topicModel.hugged, so true asks to hug and false asks to
		 * cancel.
		 */
		void onHugClick(boolean operate);
	}

	// ============ UI ============
	private TextView fakeCommentView; //输入框模拟
	private LinearLayout bottomLayout;
	private PraiseAttitudeView praiseView;
	private DetailPraiseAttitudeViewHelper praiseHelper;
	private DetailBottomCollectView collectView;
	private DetailBottomCommentView commentButton;
	private DetailBottomShoppingCarView shoppingCarView;
	private DetailBottomHugView hugView;
	private BottomEmojiView emojiView;

	// ============ data ============
	private TopicModel topicModel;
	/**
	 * Maps each created button to its sort value. For praise, the key is the inflated wrapper
	 * layout. rebuildBottomViews adds the buttons in ascending sort order, and each
	 * buildBottomViews call with a non-null model starts a fresh map.
	 */
	private HashMap<View, Integer> viewSortMap; // 显示顺序

	// ============ 赞交互去抖 ============
	private long praiseClickIntervalMs = 250L;// 点赞与收藏点击的间隔阈值(ms)
	/**
	 * Both timestamps start at 0, so the first tap of either kind is never within the interval of
	 * the other.
	 */
	private long lastPraiseClickTime = 0L;
	private long lastCollectClickTime = 0L;

	public NormalBottomBar(final Context context) {
		super(context);
	}

	public NormalBottomBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalBottomBar(final Context context, final AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Finds the fake comment field and the row the buttons go into; buildBottomViews does nothing
	 * while bottomLayout is null.
	 */
	@Override
	protected void initViews() {
		fakeCommentView = (TextView) this.findViewById(R.id.tv_fake_write_comment);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
	}

	/**
	 * The buttons are built before the listeners are bound, because bindListeners wires only the
	 * buttons that buildBottomViews created.
	 */
	@Override
	protected void onBind(SendPanelHost host) {
		buildBottomViews(buttonModel);
		bindListeners();
		if (praiseView == null) {
		}
	}

	/**
	 * In QA-comment mode the fake field mirrors the real input's word count or hint. Otherwise it
	 * shows the model's comment_text_1 when non-empty, else the input hint, and
	 * updateCommentClosedState may then overwrite it with the closed notice.
	 */
	@Override
	public void refresh() {
		super.refresh();
		if (controller.getConfig().isQaComment()) {
			updateCommentHint();
		} else {
			if (buttonModel != null && !TextUtils.isEmpty(buttonModel.getComment_text_1())) {
				fakeCommentView.setText(buttonModel.getComment_text_1());
			} else {
				fakeCommentView.setText(controller.getInputEditText().getHint());
			}
			updateCommentClosedState();
		}
	}

	/**
	 * Each button is checked for null because only buttons whose sort value is non-zero exist.
	 */
	private void bindListeners() {
		fakeCommentView.setOnClickListener(v -> onCommentClick(v));
		if (praiseView != null) {
			praiseView.setListener(new PraiseAttitudeView.ClickListener() {
				@Override
				public boolean onLongClick(@NonNull View view) {
					return false;
				}

				@Override
				public void onClick(@NonNull View view) {
					// Taps that FastClickUtil reports as too quick are dropped, and so is any tap
					// made before a topic is set.
					if (FastClickUtil.isFastClick()) {
						return;
					}
					if (topicModel == null) {
						return;
					}
					boolean operate = topicModel.has_praise == 0; // 0是未点赞
					// When checkBehavior returns true the tap stops here, before the timestamp is
					// recorded, so a blocked tap does not count toward the praise/collect
					// interval.
					if (CommunityEnvUtils.INSTANCE.checkBehavior(getContext(), CommunityEnvUtils.Behavior.BEHAVIOR_PRAISE, 1, operate)) {
						return;
					}
					lastPraiseClickTime = System.currentTimeMillis();
					// Example: a collect at 1000 ms and then a praise at 1100 ms gives a gap of
					// 100, which is under 250, so a new praise sets the helper loading. A praise
					// at 1300 ms gives a gap of 300 and changes nothing. A cancel (operate false)
					// never triggers this.
					boolean ignore = Math.abs(lastPraiseClickTime - lastCollectClickTime) < praiseClickIntervalMs;
					if (operate && ignore) {
						praiseHelper.setLoading(true);
					}
					if (replyListener != null) {
						replyListener.onPraiseClick(operate);
					}
				}
			});
		}
		if (collectView != null) {
			collectView.setOnCollectButtonClickListener(new CollectButton.OnCollectClickListener() {
				@Override
				public boolean onCollectClick(boolean b) {
					// Without a network the tap shows a toast and returns false without recording
					// the timestamp or calling the host.
					if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
						ToastUtil.show(AppContextHolder.getContext(), AppContextHolder.getContext().getResources().getString(R.string.not_network));
						return false;
					}
					lastCollectClickTime = System.currentTimeMillis();
					// Mirrors the praise handler. If the topic is not yet praised and a praise tap
					// came within 250 ms, the praise view is set loading.
					boolean ignore = Math.abs(lastCollectClickTime - lastPraiseClickTime) < praiseClickIntervalMs;
					if (topicModel != null) {
						if (topicModel.has_praise == 0 && ignore) {
							if (praiseHelper != null) {
								praiseHelper.setLoading(true);
							}
						}
					}
					// Returns false when there is no listener; otherwise it returns whatever the
					// host decides about changing the collect button.
					return replyListener != null && replyListener.onCollectClick(b);
				}
			});
		}
		if (emojiView != null) {
			emojiView.setOnClickListener(v -> onEmojiClick(v));
		}
		if (commentButton != null) {
			commentButton.setOnIconClickListener(new OnIconClickListener() {
				@Override
				public void onClick(View v) {
					// A closed comment section (is_close_comment 1) shows a toast and stops before
					// the host is called.
					if (topicModel != null && topicModel.is_close_comment == 1) { // 已关闭!!!
						ToastUtil.show(AppContextHolder.getContext(), "评论区已关闭");
						return;
					}
					if (replyListener != null) {
						if (topicModel != null) {
							try {
								// total_review is a string. For example, "12" gives true and "0"
								// gives false, while null or "abc" fails to parse and falls back
								// to false.
								int totalReview = Integer.parseInt(topicModel.total_review);
								replyListener.onCommentIconClick(totalReview > 0);
							} catch (Exception e) {
								replyListener.onCommentIconClick(false);
							}
						} else {
							replyListener.onCommentIconClick(false);
						}
					}
				}
			});
		}
		if (hugView != null) {
			hugView.setOnIconClickListener(new OnIconClickListener() {
				@Override
				public void onClick(View v) {
					if (topicModel == null) {
						return;
					}
					// The bar does not change hugView itself here; the new state arrives later
					// through setHugCount.
					boolean operate = !topicModel.hugged;
					if (replyListener != null) {
						replyListener.onHugClick(operate);
					}
				}
			});
		}
	}

	//=======================  bottom view =======================
	public DetailBottomHugView getBottomHugView() {
		return hugView;
	}

	public DetailBottomCommentView getBtnComment() {
		return commentButton;
	}

	public PraiseAttitudeView getBtnPraise() {
		return praiseView;
	}

	public DetailBottomShoppingCarView getDetailBottomShoppingCarView() {
		return shoppingCarView;
	}


	/**
	 * Does nothing when no collect button was built, that is, when the model's collect sort was 0.
	 */
	public void updateCollectCount(boolean isFav, long favNum) {
		if (collectView == null) {
			return;
		}
		collectView.setCollectStateAndCount(isFav, favNum, false);
	}

	/**
	 * A null model makes buildBottomViews create no buttons and only set the fake field's right
	 * margin to 12 dp.
	 */
	public void setupBottomBar(SendPanelHost host, OnBottomActionListener listener, BottomPanelButtonModel model) {
		this.buttonModel = model;
		this.replyListener = listener;
		super.attach(host);
	}

	/**
	 * A sort value of 0 leaves a button out, and any other value both creates the button and sets
	 * its position. Example: praise 1, collect 2, comment 3 and all others 0 give the order
	 * praise, collect, comment.
	 */
	public void buildBottomViews(BottomPanelButtonModel model) {
		if (bottomLayout == null) { // 没有inflate
			return;
		}
		if (model == null) {
			resetCommentMargin();
			return;
		}
		viewSortMap = new HashMap<>();
		if (model.getShopping_sort() != 0) {
			shoppingCarView = new DetailBottomShoppingCarView(getContext());
			viewSortMap.put(shoppingCarView, model.getShopping_sort());
		}
		if (model.getPraise_sort() != 0) {//点赞需要额外的加入到父布局中
			// Praise is inflated with no parent, and the wrapper layout, not praiseView, is what
			// goes into the row. praiseView and praiseHelper are assigned only here, together.
			View praiseLayout = ViewInflater.getInflater().inflate(R.layout.base_layout_detail_bottom_praise, null, false);
			praiseView = (PraiseAttitudeView) praiseLayout.findViewById(R.id.praiseLayout);
			praiseHelper = new DetailPraiseAttitudeViewHelper(getContext(), praiseView);
			viewSortMap.put(praiseLayout, model.getPraise_sort());
		}
		if (model.getCollrct_sort() != 0) {
			collectView = new DetailBottomCollectView(getContext());
			viewSortMap.put(collectView, model.getCollrct_sort());
		}
		if (model.getComment_sort() != 0) {
			commentButton = new DetailBottomCommentView(getContext());
			viewSortMap.put(commentButton, model.getComment_sort());
		}
		if (model.getHug_sort() != 0) {
			hugView = new DetailBottomHugView(getContext());
			viewSortMap.put(hugView, model.getHug_sort());
		}
		if (model.getEmoji_sort() != 0) {
			emojiView = new BottomEmojiView(getContext());
			viewSortMap.put(emojiView, model.getEmoji_sort());
		}
		// When every sort value was 0 no buttons are added, and the fake field gets its 12 dp
		// right margin instead.
		if (viewSortMap.isEmpty()) {
			resetCommentMargin();
		} else {
			rebuildBottomViews();
		}
	}

	public void setCollectState(boolean isLight) {
		if (collectView == null) {
			return;
		}
		collectView.setCollectState(isLight, false);
	}

	public void setCommentCount(long reviewNum) {
		if (commentButton != null) {
			commentButton.setCommentCount(reviewNum);
		}
	}

	public void setHugCount(boolean isHug, long hugNum, boolean animator) {
		if (hugView == null) {
			return;
		}
		hugView.setHugState(isHug, hugNum, animator);
	}


	/**
	 * Pushes the closed state, favourite state, praise, hug and counts onto whichever buttons
	 * exist. total_review is parsed with Long.parseLong, and if that throws, the favourite count
	 * after it is skipped too because both share one try block.
	 */
	public void setTopicModel(final TopicModel topicModel) {
		this.topicModel = topicModel;
		if (this.topicModel != null) {
			updateCommentClosedState();
			setCollectState(this.topicModel.is_favorite);
			updatePraiseState(this.topicModel, false);
			setHugCount(this.topicModel.hugged, this.topicModel.hug_num, false);
			try {
				if (commentButton != null) {
					commentButton.setCommentCount(Long.parseLong(this.topicModel.total_review));
				}
				if (collectView != null) {
					collectView.setCollectCount(this.topicModel.favorite_num);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing unless the praise button, its helper and the given topic all exist. Copying
	 * has_praise and praise_num into the stored topic lets later praise taps compute operate from
	 * the new state. has_praise 1 shows as praised, and any other value as unpraised.
	 */
	public void updatePraiseState(final TopicModel topicModel, final boolean animation) {
		if (praiseView == null) {
			return;
		}
		if (praiseHelper == null) {
			return;
		}
		if (topicModel == null) {
			return;
		}
		if (this.topicModel != null) {
			this.topicModel.has_praise = topicModel.has_praise;
			this.topicModel.praise_num = topicModel.praise_num;
		}
		praiseHelper.updatePraise(topicModel.has_praise == 1, topicModel.praise_num);
	}

	/**
	 * 重新排列底部布局
	 */
	public void rebuildBottomViews() {
		// 重置布局子view
		if (bottomLayout != null && bottomLayout.getChildCount() > 1) {
			// Removes every child except index 0. After each removal the children shift left, so
			// i-- makes the loop re-read the same index. Example with 4 children: i=1 removes one,
			// leaving 3; i-- then i++ returns to 1, and this repeats until only child 0 remains.
			for (int i = 0; i < bottomLayout.getChildCount(); i++) {
				if (bottomLayout.getChildCount() > i) {
					if (i > 0) {
						bottomLayout.removeViewAt(i);
						i--;
					}
				}
			}
		}
		List<Map.Entry<View, Integer>> viewList = new ArrayList<>(viewSortMap.entrySet());
		//根据sort升序排列(由小到大)
		Collections.sort(viewList, (o1, o2) -> o1.getValue() - o2.getValue());
		// The comparator subtracts sort values, so lower values come first; the -1 used by
		// ensureShoppingCarView places the shopping view before any positive sort.
		for (int i = 0; i < viewList.size(); i++) {
			View view = viewList.get(i).getKey();
			if (view != null) {
				bottomLayout.addView(view);
				// The params are read after addView because LinearLayout gives a child added
				// without params its own LinearLayout.LayoutParams, which makes this cast hold.
				// Only the emoji button gets the 8 dp side margins.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				if (view instanceof BottomEmojiView) {
					layoutParams.leftMargin = DeviceUtils2.dpToPx(getContext(), 8.0F);
					layoutParams.rightMargin = DeviceUtils2.dpToPx(getContext(), 8.0F);
				}
				view.setLayoutParams(layoutParams);
			}
			// Only the last view in sort order is given setLastItemOffset(20), and only if it
			// implements PraiseAttitudeContract.
			if (i == viewList.size() - 1) {
				if (view instanceof PraiseAttitudeContract) {
					((PraiseAttitudeContract) view).setLastItemOffset(20);
				}
			}
		}
	}

	public void resetHugView() {
		if (hugView == null) {
			return;
		}
		hugView.reset();
	}

	/**
	 * 移除拥抱按钮，加入购物袋按钮
	 */
	public void ensureShoppingCarView() {
		// Edits only viewSortMap. The hug view leaves the map, and the shopping view joins with
		// sort -1 unless it is already present, in which case it keeps its sort. The row itself
		// changes only on a later rebuildBottomViews.
		viewSortMap.remove(hugView);
		if (shoppingCarView == null) {
			shoppingCarView = new DetailBottomShoppingCarView(getContext());
		}
		if (!viewSortMap.containsKey(shoppingCarView)) {
			viewSortMap.put(shoppingCarView, -1);
		}

	}

	/**
	 * Acts only when is_close_comment is 1; any other value leaves the text and gravity as they
	 * are.
	 */
	private void updateCommentClosedState() {
		if (topicModel != null && topicModel.is_close_comment == 1) {
			fakeCommentView.setGravity(Gravity.CENTER);
			fakeCommentView.setText("评论区已关闭");
		}
	}

	/**
	 * Used when no buttons follow the fake field: gives it a 12 dp right margin. The cast requires
	 * the field's parent to be a LinearLayout.
	 */
	private void resetCommentMargin() {
		if (fakeCommentView == null) {
			return;
		}
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) fakeCommentView.getLayoutParams();
		layoutParam.rightMargin = DeviceUtils2.dpToPx(getContext(), 12.0F);
		fakeCommentView.setLayoutParams(layoutParam);
	}

	/**
	 * Input that trims to empty shows the hint. Otherwise CheckUtil.getWordCount of the untrimmed
	 * text fills the format string, and a count of 0 also falls back to the hint.
	 */
	private void updateCommentHint() {
		String text = controller.getInputEditText().getText().toString();
		int count = !TextUtils.isEmpty(text.trim()) ? CheckUtil.getWordCount(text) : 0;
		if (count > 0) {
			fakeCommentView.setText(String.format(controller.getActivity().getString(R.string.problem_detail_has_wrote_comment_n_words), count));
		} else {
			fakeCommentView.setText(controller.getInputEditText().getHint());
		}
	}


	/**
	 * In QA-comment mode, a violation type of 2 or 3 shows the violation dialog and nothing else.
	 * A closed comment section stops the tap silently. In a TopicDetailActivity context the host's
	 * onReplyTopic opens the reply; elsewhere the panel state is set to 1. In both cases
	 * onCommentBarClick follows.
	 */
	private void onCommentClick(View v) {
		if (controller.getConfig().isQaComment() && ((controller.getConfig().getViolationType() == 2) || (controller.getConfig().getViolationType() == 3))) {
			ViolationDialogUtils.INSTANCE.showViolationDialog(controller.getConfig().getViolationType());
			return;
		}
		boolean is_Login = LoginConfig.checkLogin();
		if (is_Login) {
			return;
		}
		if (this.topicModel != null && this.topicModel.is_close_comment == 1) { // 已关闭!!!
			return;
		}
		if (controller.getConfig().getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {// TopicDetailActivity 中交由回调处理
			if (this.replyListener != null) {
				this.replyListener.onReplyTopic();
			}
		} else {
			controller.setPanelState(1);
		}
		if (replyListener != null) {
			this.replyListener.onCommentBarClick();
		}
	}

	/**
	 * Sets panel state 2 and then notifies the host.
	 */
	private void onEmojiClick(View v) {
		controller.setPanelState(2);
		replyListener.onEmojiIconClick();
	}
}
