/*
 * Runs the top and bottom bars of an image preview screen from one shared instance. bind stores
 * the mode, listener and config, fills the screen's top and bottom containers with bar layouts,
 * wires their buttons, and in select mode seeds a map from item id to selected flag. Later calls
 * from the preview (onItemShown, onItemSelectChanged, setItemSelected) read the mode and that map
 * to update the checkbox, the confirm button's count and the title. bind never clears the map, so
 * release must run before the instance is bound to a new set of items; release also drops the bars
 * and the listener.
 */
package app.preview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.preview.listener.PreviewImageListener;

import com.quavolix.pregnancy.configs.PreviewImageConfig;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewImageBars {

	/**
	 * The three modes are only compared for equality, so they just need to be distinct.
	 */
	public static final int MODE_SELECT = 2008151537; // 带选择的

	public static final int MODE_VIEW = 2008151538; // 预览大图，不带选择的

	public static final int MODE_DELETE = 2008151539; // 可删除

	private RelativeLayout topLayout, bottomLayout;

	/**
	 * Item id, cast to int, mapped to whether that item is selected; filled only in select mode.
	 */
	private Map<Integer, Boolean> selectedMap = new HashMap<>();

	private PreviewImageListener listener;

	private int mode;

	private PreviewImageConfig config;

	/**
	 * The holder class, and with it the instance, is created on the first call; every screen
	 * shares this instance and its fields.
	 */
	public static PreviewImageBars getInstance() {
		return SingletonHolder.INSTANCE;
	}

	static class SingletonHolder {
		static final PreviewImageBars INSTANCE = new PreviewImageBars();
	}

	/**
	 * 创建选中状态
	 *
	 * @param mode     模式
	 * @param items    预览图数据
	 * @param listener 回调监听器
	 *
	 * @param rootView 根布局
	 */
	public void bind(int mode, List<PreviewItem> items, PreviewImageListener listener, PreviewImageConfig config, View rootView) {
		this.mode = mode;
		this.listener = listener;
		this.config = config;

		// Hides both indicator views; they are never made visible again here.
		if (!config.showIndicator) {
			rootView.findViewById(R.id.news_image_preview_indicator_top_tv).setVisibility(View.GONE);
			rootView.findViewById(R.id.news_image_preview_indicator_tv).setVisibility(View.GONE);
		}

		if (mode == MODE_SELECT) {
			for (PreviewItem item : items) {
				// Duplicate ids keep the flag of the last item with that id.
				selectedMap.put((int) item.id, item.selected);
			}
			View view = inflateTopLayout(rootView);
			view.findViewById(R.id.layoutTopDelete).setVisibility(View.GONE);
			view.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.VISIBLE);

			view = inflateBottomLayout(rootView);
			view.findViewById(R.id.layoutButtonFinish).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Integer> selectIds = getSelectedIds();
					// Finish does nothing when no item on this screen is selected, even if
					// config.outOfImageSize is above zero.
					if (selectIds.size() <= 0) {
						return;
					}
					listener.onFinish();
				}
			});
		} else if (mode == MODE_VIEW) {
			View view = inflateTopLayout(rootView);
			view.findViewById(R.id.layoutTopDelete).setVisibility(View.GONE);
			view.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.GONE);
		} else if (mode == MODE_DELETE) {
			View view = inflateTopLayout(rootView);
			view.findViewById(R.id.layoutTopDelete).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.GONE);
			ImageView ivDelete = (ImageView) view.findViewById(R.id.layoutTopDelete);
			// Without a confirm dialog, a different delete icon is shown.
			if (!config.showDeleteConfirmDialog) {
				ivDelete.setImageResource(R.drawable.tools_ddz_icon_delete); // 修改图标
			}
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so after release the button does
					// nothing.
					if (PreviewImageBars.this.listener == null) {
						return;
					}
					PreviewImageBars.this.listener.onDelete();
				}
			});
		}

		PreviewImageBars.getInstance();
	}

	/**
	 * 选中与标题需要调整
	 *
	 * @param item 当前预览的item
	 */
	public void onItemShown(PreviewItem item) {
		//初始化操作
		updateFinishButton();
		// Takes the flag from the item itself, whereas onItemSelectChanged reads it from
		// selectedMap.
		setCheckBoxChecked(item.selected);
		updateTitle(item);
	}

	/**
	 * 当切换item的时候会触发的操作
	 *
	 * @param item 当前预览的item
	 */
	public void onItemSelectChanged(PreviewItem item) {
		if (mode == MODE_SELECT) { //预览结果界面
			if (listener == null) {
				return;
			}
			// The id must have been seeded in bind or setItemSelected; an unknown id gives null,
			// which throws when unboxed into the boolean parameter.
			setCheckBoxChecked(selectedMap.get((int) item.id));
			updateFinishButton();
		}
		updateTitle(item);
	}

	public void refreshBars(PreviewItem item) {
		onItemShown(item);
	}

	/**
	 * 底部完成按钮修改
	 */
	public void updateFinishButton() {
		if (mode == MODE_SELECT) {
			int count = 0;
			for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
				if (entry.getValue()) {
					count++;
				}
			}
			// Example: two true entries in the map and an outOfImageSize of 1 give 确定(3) with the
			// active background; a total of 0 uses the gray background.
			int addOutCount = config.outOfImageSize; // 加上外面已经选择的数量
			count += addOutCount;
			if (bottomLayout != null) {
				TextView tv = (TextView) bottomLayout.findViewById(R.id.layoutButtonFinish);
				tv.setText("确定(" + count + ")");
				tv.setBackgroundResource(count <= 0 ? R.drawable.selector_pregnancy_finishbutton_gray : R.drawable.selector_pregnancy_finishbutton);
			}
		}
	}

	public void setItemSelected(int id, boolean value) {
		if (mode == MODE_SELECT) {
			// Also adds ids that bind never saw.
			selectedMap.put(id, value);
			updateFinishButton();
		}
	}

	/**
	 * The order follows HashMap iteration, not item order; the other modes get an empty list.
	 */
	public List<Integer> getSelectedIds() {
		if (mode == MODE_SELECT) {
			List<Integer> ids = new ArrayList<>();
			for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
				if (entry.getValue()) {
					ids.add(entry.getKey());
				}
			}
			return ids;
		} else {
			return new ArrayList<>();
		}
	}

	public void setCheckBoxChecked(boolean flag) {
		if (mode == MODE_SELECT) {
			if (topLayout != null) {
				CheckBox cb = (CheckBox) topLayout.findViewById(R.id.layoutTopSelectCheckBox);
				// The listener is detached before setChecked so this programmatic change does not
				// reach listener.onCheckedChanged, then attached again for user taps.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(flag);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView , boolean isChecked) {
						if (listener == null) {
							return;
						}
						listener.onCheckedChanged(buttonView, isChecked);
					}
				});
			}
		}
	}

	public void updateTitle(PreviewItem item) {
		if (topLayout != null) {
			TextView title = (TextView) topLayout.findViewById(R.id.layoutTopTitle);
			if (title == null) {
				return;
			}
			// A title that StringUtils.isEmpty treats as empty is shown as blank text.
			title.setText(StringUtils.isEmpty(item.title) ? "" : item.title);
		}
	}

	public void release() {
		selectedMap.clear();
		if (topLayout != null) {
			topLayout.removeAllViews();
			topLayout = null;
		}
		if (bottomLayout != null) {
			bottomLayout.removeAllViews();
			bottomLayout = null;
		}
		listener = null;
	}

	/**
	 * Has effect only in select mode; in the other modes the bars keep their visibility.
	 */
	public void setBarsVisible(boolean isVisible) {
		if (mode == MODE_SELECT) {
			if (topLayout != null) {
				topLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
			if (bottomLayout != null) {
				bottomLayout.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
			}
		}
	}

	public void toggleBars() {
		animateBars();
	}

	public void animateBars() {
		// The bottom bar follows the top bar's state; when topLayout is null, isTopShown stays
		// false and the bottom bar always slides in.
		boolean isTopShown = false;
		if (topLayout != null) {
			isTopShown = topLayout.getVisibility() == View.VISIBLE;

			// Y offsets are fractions of the bar's own height: a shown top bar moves from 0 to -1,
			// up and out, and a hidden one from -1 to 0. Fill-after holds the end position, and
			// the visibility is switched to match.
			TranslateAnimation animTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF , 0 , Animation.RELATIVE_TO_SELF , 0 , Animation.RELATIVE_TO_SELF ,
					isTopShown ? 0 : -1 , Animation.RELATIVE_TO_SELF , isTopShown ? -1 : 0);
			animTop.setDuration(150);
			animTop.setFillAfter(true);
			topLayout.startAnimation(animTop);
			topLayout.setVisibility(isTopShown ? View.GONE : View.VISIBLE);
		}
		if (bottomLayout != null) {
			// The mirror of the top animation, using +1 so the bottom bar leaves and enters from
			// below.
			TranslateAnimation animBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF , 0 , Animation.RELATIVE_TO_SELF , 0 , Animation.RELATIVE_TO_SELF ,
					isTopShown ? 0 : 1 , Animation.RELATIVE_TO_SELF , isTopShown ? 1 : 0);
			animBottom.setDuration(150);
			animBottom.setFillAfter(true);
			bottomLayout.startAnimation(animBottom);
			bottomLayout.setVisibility(isTopShown ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Clears the screen's top container, assigns it to topLayout and inflates the bar into it; the
	 * back button reads the listener at click time.
	 */
	private View inflateTopLayout(View vg) {
		topLayout = (RelativeLayout) vg.findViewById(R.id.previewCustomTopLayout);
		topLayout.setVisibility(View.VISIBLE);
		topLayout.removeAllViews();
		View view = ViewInflaterProvider.getInstance(AppContextHolder.getContext()).getLayoutInflater().inflate(R.layout.layout_previewactivity_layouttop_content, topLayout, false);
		topLayout.addView(view);

		View bar = view.findViewById(R.id.layoutTopBack);
		bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					return;
				}
				listener.onBack();
			}
		});
		return view;
	}

	/**
	 * Same as inflateTopLayout for the bottom container; the caller wires the finish button.
	 */
	private View inflateBottomLayout(View vg) {
		bottomLayout = (RelativeLayout) vg.findViewById(R.id.previewCustomBottomLayout);
		bottomLayout.setVisibility(View.VISIBLE);
		bottomLayout.removeAllViews();
		View view = ViewInflaterProvider.getInstance(AppContextHolder.getContext()).getLayoutInflater().inflate(R.layout.layout_previewactivity_layoutbottom_finish, bottomLayout, false);
		bottomLayout.addView(view);
		return view;
	}

}
