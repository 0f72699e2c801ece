/*
 * Displays up to three ad images in a single-row grid and reports display and click events to a
 * SignAdListener. bindMaterial is the entry point: it stores the material id, display style and
 * listener. It then calls fillItems, which copies the first three entries, sizes the images from
 * the column count and configures the grid. The adapter's convert loads every image at that size
 * with rounded corners. The material style is reported as "2" when the material has a non-blank
 * title and "3" otherwise, both after binding and on each click. The title and subtitle rows are
 * hidden on every binding.
 */
package com.oblatia.ecobase.view

import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.oblatia.ecobase.R
import com.oblatia.ecobase.data.AdPositionConfigModel
import com.oblatia.ecobase.listener.SignAdListener
import com.oblatia.ecobase.utils.ImageLoadUtils
import com.oblatia.ecobase.utils.ViewUtils
import com.oblatia.ecobase.widget.RoundedBackgroundDrawable
import com.oblatia.ecobase.widget.recycle.GridSpaceItemDecoration
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.ui.gray.DensityUtil
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.ScreenUtils
import com.oblatia.sdk.core.StringUtils

class SignAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    //是否展示
    private var titleShown = false
    //展示列数
    private var itemCount = 0
    //广告宽度
    private var width = 0

    private val items = ArrayList<AdPositionConfigModel.MaterialDataBean>()
    /**
     * Lazy, so the adapter wraps the same items list that fillItems later refills in place before
     * calling notifyDataSetChanged.
     */
    private val adAdapter by lazy {
        SignAdAdapter(items)
    }
    // 素材id
    private var materialId: String = ""
    private var displayStyle: String = "" //素材展示方式
    /**
     * Gaps between columns in pixels, for the two-column and three-column layouts respectively.
     */
    private val divideSpace2 by lazy { DensityUtil.dp2px(3F) }
    private val divideSpace3 by lazy { DensityUtil.dp2px(2F) }
    /**
     * Holds width then height in pixels once computeImageSize has run; loadImage reads both
     * entries.
     */
    private var imageSize = intArrayOf(2)
    private var recyclerView: RecyclerView? = null
    private var topTextLayout: View? = null
    private var topTitleView: TextView? = null
    private var topSubtitleView: TextView? = null
    private var bottomTextLayout: View? = null
    private var bottomTitleView: TextView? = null
    private var bottomSubtitleView: TextView? = null
    private var listener: SignAdListener? = null
    companion object {
        /**
         * [adType] 如果是 3 或 2，都表示当前客户端支持能够展示广告
         */
        @JvmStatic
        fun isAdTypeSupported(adType: String): Boolean {
            return "3" == adType || "2" == adType
        }
    }

    init {
        inflate(context, R.layout.sign_ad_view, this)
        recyclerView = findViewById(R.id.rv_ad)
        topTextLayout = findViewById(R.id.ll_ad_text_top)
        topTitleView = findViewById(R.id.tv_ad_top)
        topSubtitleView = findViewById(R.id.tv_ad_text_top)

        bottomTextLayout = findViewById(R.id.ll_ad_text_bottom)
        bottomTitleView = findViewById(R.id.tv_ad_bottom)
        bottomSubtitleView = findViewById(R.id.tv_ad_text_bottom)

        // The 1-based position is reported as a string, so the first image reports "1". The
        // listener gets true with the redirect URL only when that URL is non-blank; otherwise it
        // gets false and an empty URL.
        adAdapter.setOnItemClickListener { _, _, position ->
            try {
                val materialDataBean: AdPositionConfigModel.MaterialDataBean? = items[position]
                val redirectUrl = materialDataBean?.redirect_url
                // Uses the same title rule as bindMaterial, so click and display reports agree.
                val materialStyle = if (titleShown) "2" else "3"
                if (StringUtils.isNotBlank(redirectUrl)) {
                    listener?.onAdClick(
                        materialId,
                        materialStyle,
                        displayStyle,
                        (position + 1).toString(),
                        true,
                        redirectUrl
                    )
                } else {
                    listener?.onAdClick(
                        materialId,
                        materialStyle,
                        displayStyle,
                        (position + 1).toString(),
                        false,
                        ""
                    )
                }
            } catch (ignore: Exception) {

            }
        }
        recyclerView?.setAdapter(adAdapter)
    }

    private fun loadImage(loaderImageView: LoaderImageView?, imgUrl: String?) {
        if (loaderImageView == null) {
            return
        }
        // Sizing the view to the computed dimensions before loading lets the image request use the
        // same width and height as the layout.
        loaderImageView.layoutParams =
            FrameLayout.LayoutParams(imageSize[0], imageSize[1])
        loaderImageView.requestLayout()
        ImageLoadUtils.display(
            context,
            loaderImageView,
            imgUrl,
            ImageView.ScaleType.CENTER_CROP,
            imageSize[0],
            imageSize[1],
            8
        )
    }

    /**
     * Splits the ad width between columns after subtracting the gaps, which are one fewer than the
     * columns; height is 75dp in every case. For example, at a density of 2, a 300px width with
     * two columns subtracts the 3dp gap (6px), giving (300 - 6) / 2 = 147px per image. Any other
     * column count yields zero by zero.
     */
    private fun computeImageSize(columns: Int): IntArray {
        var responseWidth = 0
        var viewHeight = 0
        when (columns) {
            1 -> {
                responseWidth = width
                viewHeight = DensityUtil.dp2px(75F)
            }

            2 -> {
                //计算图片边框距离
                responseWidth = ((width - getDivideSpace(columns)) / 2f).toInt()
                viewHeight = DensityUtil.dp2px(75F)
            }

            3 -> {
                //计算图片边框距离
                responseWidth = ((width - getDivideSpace(columns) * 2) / 3f).toInt()
                viewHeight = DensityUtil.dp2px(75F)
            }

            else -> {}
        }

        return intArrayOf(responseWidth, viewHeight)

    }

    /**
     * The size comes from itemCount alone, so every image in one binding shares it.
     */
    private fun computeSizeForUrl(imageUrl: String?): IntArray {
        return computeImageSize(itemCount)
    }

    private fun getDivideSpace(column: Int): Int {
        return when (column) {
            2 -> divideSpace2
            3 -> divideSpace3
            else -> 0
        }
    }

    private fun fillItems(
        adWidth: Int,
        materialData: AdPositionConfigModel.MaterialData
    ) {
        width = adWidth
        items.clear()
        // Keeps indices 0 to 2, so at most three images and columns are shown.
        val newList = materialData.data.filterIndexed { index, _ -> index <= 2 }
        items.addAll(newList)
        itemCount = items.size
        // bindMaterial returns early on null or empty data, so items holds at least one entry
        // here.
        val materialDataBean = items[0]
        imageSize = computeSizeForUrl(materialDataBean?.image)
        recyclerView?.run {
            layoutManager = GridLayoutManager(
                context,
                if (itemCount >= 1) {
                    itemCount
                } else {
                    1
                }
            )
            // Passes the same gap that computeImageSize subtracted from the width.
            addItemDecoration(
                GridSpaceItemDecoration(
                    items.size,
                    getDivideSpace(itemCount),
                    false
                )
            )
        }
        adAdapter.notifyDataSetChanged()
    }

    /**
     * Both text rows are hidden regardless of the title; the returned flag only decides the
     * reported material style.
     */
    private fun updateTitleVisibility(materialData: AdPositionConfigModel.MaterialData): Boolean {
        ViewUtils.setVisible(topTextLayout, false)
        ViewUtils.setVisible(bottomTextLayout, false)
        titleShown = StringUtils.isNotBlank(materialData.title)
        return titleShown
    }

    fun bindMaterial(
        adWidth: Int,
        materialData: AdPositionConfigModel.MaterialData?,
        onSignSuccessListener: SignAdListener
    ) {
        // With no material, the listener is still called, with a null view and empty strings, and
        // nothing is bound.
        if (materialData == null || materialData.data.isNullOrEmpty()) {
            onSignSuccessListener.onSignSuccess(null, "", "", "")
            return
        }
        materialId = materialData.id
        displayStyle = materialData.display_style
        listener = onSignSuccessListener
        fillItems(adWidth, materialData)
        val materialStyle = updateTitleVisibility(materialData)
        onSignSuccessListener?.onSignSuccess(
            this,
            materialId,
            if (materialStyle) "2" else "3",
            displayStyle,
        )
    }

    /**
     * 设置圆角背景并按轮廓裁剪
     */
    fun setRoundedBackground(wholeView: View?, radio: Float) {
        if (wholeView == null) {
            return
        }
        // Outline clipping exists only from API 21, so older versions keep their background and
        // corners unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wholeView.background =
                RoundedBackgroundDrawable(
                    null,
                    ScreenUtils.dpToPx(
                        AppContextHolder.getAppContext(),
                        radio
                    )
                )
            wholeView.setClipToOutline(true)
        }
    }

    /**
     * Inner, so convert can reach the view's imageSize through loadImage.
     */
    inner class SignAdAdapter(list: List<AdPositionConfigModel.MaterialDataBean>) :
        BaseQuickAdapter<AdPositionConfigModel.MaterialDataBean, BaseViewHolder>(
            R.layout.ad_image_item,
            list
        ) {
        override fun convert(
            helper: BaseViewHolder?,
            item: AdPositionConfigModel.MaterialDataBean?
        ) {
            val imageView = helper?.getView<LoaderImageView>(R.id.img_ad)
            val flAd = helper?.getView<FrameLayout>(R.id.fl_ad)
            loadImage(imageView, item?.image)
            setRoundedBackground(flAd, 8F)
        }

    }
}
