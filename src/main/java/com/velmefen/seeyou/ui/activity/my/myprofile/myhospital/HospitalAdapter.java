/*
 * Renders a list of Region rows by name as grouped cards: the first row gets a top margin and
 * top-rounded background, the last a bottom-rounded one, middle rows a plain one, and a single row
 * a fully rounded one. Rows are recycled through a ViewHolder kept in the view tag. The arrow can
 * be hidden for the whole list.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.util.ChatSessionUtil;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;

import java.util.List;

/**
 * 地区、医院列表
 * 
 */
public class HospitalAdapter extends BaseAdapter {
	private Context context;
	private List<Region> regions;
    /**
     * Fixed for the adapter's life; true only in HospitalActivity, where rows are final choices.
     */
    private boolean hideArrow;

	public HospitalAdapter(Context context, List<Region> regions, boolean hideArrow) {
		this.context = context;
		this.regions = regions;
        this.hideArrow = hideArrow;
	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public Object getItem(int position) {
		return regions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item id is just the position; rows have no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and themed once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			vh = new ViewHolder();
            convertView = ViewInflaterProvider.from(context).getLayoutInflater().inflate(
					R.layout.layout_hospital_item, parent, false);
			ThemeManager.getInstance().setDrawable(
					convertView.findViewById(R.id.rlContainer),
					R.drawable.apk_all_white_selector);
			ThemeManager.getInstance().setImageDrawable(
					(ImageView) convertView.findViewById(R.id.ivRightArrow),
					R.drawable.all_icon_arrow);
			vh.nameView = (TextView) convertView.findViewById(R.id.tvName);
			vh.container = (RelativeLayout) convertView
					.findViewById(R.id.rlContainer);
			vh.arrowView = (ImageView) convertView
					.findViewById(R.id.ivRightArrow);
			vh.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Region region = regions.get(position);

		// Margin, divider and background are reset in every branch because a recycled view may
		// have last shown a different position. Example with 3 rows: 0 is top style, 1 middle, 2
		// bottom with no divider.
		if (position == 0) { // 第一项
			((LinearLayout.LayoutParams) vh.container
					.getLayoutParams()).topMargin = ChatSessionUtil
					.getItemTopMargin(context);
			vh.container.requestLayout();
			vh.divider.setVisibility(View.VISIBLE);
			ThemeManager.getInstance().setDrawable(
					vh.container,
					R.drawable.apk_all_spread_kuang_top_selector);

		} else if (position == getCount() - 1) { // 最后一项
			((LinearLayout.LayoutParams) vh.container
					.getLayoutParams()).topMargin = 0;
			vh.divider.setVisibility(View.GONE);
			vh.container.requestLayout();
			ThemeManager.getInstance().setDrawable(
					vh.container,
					R.drawable.apk_all_spread_kuang_bottom_selector);

		} else { // 中间项
			((LinearLayout.LayoutParams) vh.container
					.getLayoutParams()).topMargin = 0;
			vh.container.requestLayout();
			vh.divider.setVisibility(View.VISIBLE);
			ThemeManager.getInstance().setDrawable(
					vh.container,
					R.drawable.apk_all_white_selector);
		}

		// Applied after the branch above: with one row position 0 first takes the top style, then
		// this replaces its background and hides the divider.
		if ((getCount() == 1)) { // 只有一项
			ThemeManager.getInstance().setDrawable(
					vh.container,
					R.drawable.apk_all_spread_kuang_selector);
			vh.divider.setVisibility(View.GONE);
		}

		vh.nameView.setText(region.name);

        // The arrow is only ever hidden, never set visible again; since hideArrow is fixed per
        // adapter every row in the list follows it.
        if (hideArrow) {
            vh.arrowView.setVisibility(View.GONE);
        }
		return convertView;
	}

	class ViewHolder {
		RelativeLayout container;
		TextView nameView;
		ImageView arrowView;
		View divider;
	}

}
