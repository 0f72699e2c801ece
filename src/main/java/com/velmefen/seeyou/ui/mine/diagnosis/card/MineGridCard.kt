/*
 * Lays out a section's items as a two-column grid. render inflates one view per item, groups the
 * views into horizontal rows added to the banner content layout, then binds text, icon and click
 * to each view. Each view carries its model as its tag and a position tag equal to its list index
 * plus 2, which the click and exposure reports both read. render must run before onExposed,
 * because exposure walks only the views the build collected.
 */
package com.velmefen.seeyou.ui.mine.diagnosis.card

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.BannerConfig
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineItemModel
import com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel.MineSection
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils

/**
 * 宫格卡片：按两列动态构建宫格内容。
 */
class MineGridCard(
    config: BannerConfig?,
    val container: ViewGroup?,
    val section: MineSection?,
    val gridItems: List<MineItemModel>?,
) : BaseMineCard(config) {
    private var contentLayout: LinearLayout? = null
    private val columnCount = 2
    private val horizontalGap = DeviceUtils.dp2px(AppContextHolder.getContext(), 16f)
    private val sideMargin = DeviceUtils.dp2px(AppContextHolder.getContext(), if (isCardStyle(styleConfig)) 28f else 16f)
    /**
     * Two columns share the screen width minus both side margins and one gap. On a 1080px screen
     * at 3x density this is (1080 - 2*48 - 48) / 2 = 468px, or 414px with the 28dp card-style
     * margin.
     */
    private val itemWidth = (DeviceUtils.getScreenWidth(AppContextHolder.getContext()) - sideMargin * 2 - horizontalGap) / columnCount
    private val itemHeight = DeviceUtils.dp2px(AppContextHolder.getContext(), 64f)
    private val itemViews: MutableList<View> = ArrayList<View>()
    private val allItemViews: MutableList<View> = ArrayList<View>()

    private fun buildGrid() {
        if (gridItems == null) {
            return
        }
        contentLayout =
            container?.findViewById<LinearLayout?>(R.id.idl_ll_mine_banner_content)
        // Each pass starts a row at an even index: 5 items give rows at 0, 2 and 4, with the last
        // row holding one item. An empty list gives the range 0..-1, so no rows are built.
        for (keyIndex in 0..gridItems.size - 1 step columnCount) {
            val rowLayout = LinearLayout(AppContextHolder.getContext())
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            var col = keyIndex
            while (col < keyIndex + columnCount && col < gridItems.size) {
                val gridItem =
                    ViewInflaterProvider.getInstance(activity).getLayoutInflater().inflate(R.layout.item_diagnosis_grid_item_new, null)
                gridItem.tag = gridItems.get(col)
                // The position sent in entry and exposure events is the list index offset by 2, so
                // the first item reports 2.
                gridItem.setTag(R.id.homediagnosisviewmodel_bi_postion, col + 2)
                itemViews.add(gridItem)
                allItemViews.add(gridItem)

                rowLayout.addView(
                    gridItem,
                    LinearLayout.LayoutParams(
                        itemWidth,
                        itemHeight
                    )
                )
                // Only the right cell gets the gap as its left margin. The params read back are
                // the LinearLayout params just passed to addView, so they are margin params.
                if (col != keyIndex) {
                    val params = gridItem.getLayoutParams()
                    if (params is ViewGroup.MarginLayoutParams) {
                        params.leftMargin = horizontalGap
                    }
                    gridItem.setBackgroundResource(R.drawable.item_diagnosis_grid_item_rightbg)
                } else {
                    gridItem.setBackgroundResource(R.drawable.item_diagnosis_grid_item_leftbg)
                }
                col++
            }
            // If the content layout was not found, rows are still built and bound but never
            // attached.
            contentLayout?.addView(rowLayout)
        }
        bindAllItems()
    }

    private fun bindAllItems() {
        var i = 0
        for (itemView in itemViews) {
            bindItem(itemView, i)
            i++
        }
    }

    private fun bindItem(view: View, index: Int) {
        val model = view.tag as? MineItemModel
        val tvName = view.findViewById<View>(R.id.idgi_tx_itemName) as? TextView
        val tvSub = view.findViewById<View>(R.id.idgi_tx_itemName_sub) as? TextView
        val im = view.findViewById<View>(R.id.idgi_im_mineIcon) as? LoaderImageView
        tvName?.setText(model?.title)
        tvSub?.setText(model?.more_text)
        // A missing asso_id becomes -1, which is not an icon-table key, so the remote icon is not
        // resized.
        loadIconImage(im, model?.icon, model?.asso_id ?: -1, 24)
        // The jump module here is the plain list index, while entry events use the position tag,
        // which is 2 higher.
        bindClick(activity, view, model, index)
    }

    fun render() {
        buildGrid()
    }

    override fun onItemClick(view: View) {
        val model = view.tag as? MineItemModel
        val index = view.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int
        postHomeEntry(index, model?.title, 2, model?.asso_id)
    }

    override fun onExposed() {
        // Reports every built item, and reportExposure drops items already in the shared list, so
        // repeat calls post only new items.
        for (itemView in itemViews) {
            val model = itemView.tag as? MineItemModel
            val position = itemView.getTag(R.id.homediagnosisviewmodel_bi_postion) as? Int
            reportExposure(position, model?.title, 2, model?.asso_id)
        }
    }
}
