/*
 * Binds a references item in a list. It shows the item's non-null tags one per line under a
 * heading in a single TextView, picks the line height from the font-size mode, and registers the
 * view for exposure tracking. Tracking goes through a ReferenceStatListener built with the item's
 * title, so exposures are reported per section title.
 */
package com.oblatia.reference

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.adapter.ItemDelegate
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quavolix.wukong.analytics.entity.PageContext
import com.quavolix.wukong.pagetrack.PageManager
import com.oblatia.framework.ui.fontsize.FontSizeResolver
import com.oblatia.operation.StringListHolder
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.yunqi.base.utils.ViewUtils

/**
 * @Description: 参考文献模块
 */
class ReferenceDelegate(
    val recyclerView: RecyclerView.Adapter<*>?,
    val viewType: Int
) : ItemDelegate<MultiItemEntity>(recyclerView) {

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        // Items that are not StringListHolder, or that have no non-null tags, return here and
        // leave the view's text unchanged.
        val referenceEntity = item as? StringListHolder
        val data = referenceEntity?.tags?.filterNotNull()
        if (data.isNullOrEmpty()) {
            return
        }
        val newData = mutableListOf("参考文献：")
        newData.addAll(data)
        // Throws if the layout has no tv_reference_content view.
        val tvReferenceView = holder.itemView.findViewById<TextView>(R.id.tv_reference_content)!!
        tvReferenceView.text = buildString {
            newData.forEachIndexed { index, s ->
                append(s)
                // A newline goes only between entries; tags A and B give three lines (heading, A,
                // B) with no trailing newline.
                if (index < newData.size - 1) {
                    append("\n")
                }
            }
        }
        //大字号模式下使用更大的行高
        val defaultLineHeight = DeviceUtils2.dpToPx(context, 20f)
        // Uses 24 dp in large font mode for the hosting activity, otherwise 20 dp; a context that
        // is not an Activity is passed as null.
        val lineHeight =
            if (FontSizeResolver.getInstance()
                    .isLargeForActivity(context as? Activity)
            ) DeviceUtils2.dpToPx(context, 24f) else defaultLineHeight
        ViewUtils.setFixedLineHeight(tvReferenceView, lineHeight)

        // The hashCode gives each TextView instance its own name; a recycled view bound again
        // keeps the same name.
        val eventName = "yy_ckwx_${tvReferenceView.hashCode()}"
        reportExposure(context, tvReferenceView, eventName, referenceEntity?.title)
    }

    override fun getLayoutId(): Int {
        return R.layout.delegate_references_layout
    }

    override fun getItemViewType(): Int {
        return viewType
    }

    /**
     * Fragment is checked before Activity, and any other context sets neither. Exceptions are
     * printed and swallowed, so a tracking failure does not stop binding.
     */
    private fun reportExposure(context: Any?, view: View, eventName: String, title: String?) {
        try {
            val pageContextBuilder = PageContext.builder()
                .setPageName(eventName)
                .setEnabled(true)
                .setExposureTrack(true)
                .setExposureRatio(1f)
                .setListener(ReferenceStatListener(title))
            if (context is Fragment) {
                pageContextBuilder.setFragment(context)
            } else if (context is Activity) {
                pageContextBuilder.setActivity(context)
            }
            PageManager.trackExposure(view, pageContextBuilder.build())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
