/*
 * Shows a banner with an optional title and subtitle over either a static image or a PAG
 * animation, both kept at the same ratio. setAttributes first runs the base steps, then sets the
 * texts according to model.type. It then picks the background from model.image: empty gives a
 * built-in drawable, a path containing .pag is downloaded and played, and anything else is loaded
 * as an image.
 */
package com.oblatia.yunqi.base.operation.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.ui.gray.CodePushPaths
import com.oblatia.framework.ui.pagview.QuavolixPagView
import com.oblatia.period.base.R
import com.oblatia.sdk.common.download.callback.DownloadCallback
import com.oblatia.sdk.common.download.manager.DownloadManager
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.HashUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.operation.OperationViewModel
import com.oblatia.yunqi.base.operation.PageKeys
import com.oblatia.yunqi.base.utils.ViewUtils2
import java.io.File

class OperationBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseOperationView(context, attrs, defStyleAttr) {
    init {
        // This init must stay ahead of the findViewById init, because Kotlin runs init blocks and
        // property initializers in source order. The null initializers below run after inflation
        // and are then overwritten.
        ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(getLayoutId(), this)
    }


    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var imageView: LoaderImageView? = null
    private var pagView: QuavolixPagView? = null


    init {
        pagView = findViewById(R.id.banner_pag_background)
        titleView = findViewById(R.id.banner_title)
        subtitleView = findViewById(R.id.banner_subtitle)
        imageView = findViewById(R.id.banner_picture_background)

        (ContextCompat.getColor(context, R.color.brand_5)).let {
            titleView?.setTextColor(it)
        }
        (ContextCompat.getColor(context, R.color.black_b)).let {
            subtitleView?.setTextColor(it)
        }

        // Both backgrounds get the same ConstraintLayout ratio so the animation and the image fill
        // the same area; the safe casts skip this when the params are not ConstraintLayout params.
        val layoutParams = imageView?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.dimensionRatio = "327:64"

        val pagLayoutParams = pagView?.layoutParams as? ConstraintLayout.LayoutParams
        pagLayoutParams?.dimensionRatio = "327:64"
    }

    override fun getLayoutId(): Int {
        return R.layout.operation_banner_view
    }

    override fun setAttributes(model: OperationViewModel) {
        super.setAttributes(model)
        // For type three each text is shown only when it is non-empty. Other types keep whatever
        // the layout or an earlier call set, except type two, which hides both texts.
        if (model.type == PageKeys.getTypeThree() ) {
            if (model.title.isNullOrEmpty()) {
                titleView?.visibility = View.GONE
            } else {
                titleView?.text = model.title
                titleView?.visibility = View.VISIBLE
            }
            if (model.subtitle.isNullOrEmpty()) {
                subtitleView?.visibility = View.GONE
            } else {
                subtitleView?.text = model.subtitle
                subtitleView?.visibility = View.VISIBLE
            }
            // Only a visible title with no subtitle gets a zero bottom margin; every other case,
            // including a hidden title, uses 4dp. For example, a title of A with an empty subtitle
            // gives 0.
            if (subtitleView?.visibility == View.GONE && titleView?.visibility == View.VISIBLE) {
               val layoutParams =  titleView?.layoutParams
                (layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = 0
            }else{
                val layoutParams =  titleView?.layoutParams
                (layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = DeviceUtils2.dpToPx(this.context,4f)
            }
        }

        if (model.type == PageKeys.getTypeTwo()) {
            titleView?.visibility = View.GONE
            subtitleView?.visibility = View.GONE
        }

        if (model.image.isNullOrEmpty()) {
            imageView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.operation_banner))
            // INVISIBLE rather than GONE keeps the PAG view's space in the layout.
            pagView?.visibility = View.INVISIBLE
        } else {
            if (showPagOrImage(model.image)) {
                // The file is saved in the code-push download dir under a hash of the image path,
                // and the PAG view gets the file only once onFinish delivers it.
                DownloadManager.getInstance(context).startDownload(
                    model.image,
                    null,
                    CodePushPaths.getDownloadDir(context),
                    HashUtils.hash(model.image),
                    false,
                    object : DownloadCallback() {
                        override fun onError(error: String?) {
                            super.onError(error)
                            // A failed download hides the whole banner, not just the animation.
                            ViewUtils2.setVisible(this@OperationBannerView, false)
                            LogUtils.i("OperationBannerView", "error: " + error)
                        }

                        override fun onFinish(file: File?) {
                            super.onFinish(file)
                            pagView?.apply {
                                this.setPath(file?.path)
                                setRepeatCount(0)
                                this.play()
                            }
                        }
                    })
            } else {
                ImageLoader.getInstance()
                    .loadImage(context, imageView, model.image, ImageLoadOptions(), null)
            }
        }
    }

    /**
     * As a side effect, this switches which background view is visible before the caller loads
     * content. Any path containing .pag counts, so banner.pag?v=1 returns true.
     */
    private fun showPagOrImage(path: String): Boolean {
        return if (path.contains(".pag")) {
            pagView?.let { ViewUtils2.setVisible(it, true) }
            imageView?.let { ViewUtils2.setVisible(it, false) }
            true
        } else {
            pagView?.let { ViewUtils2.setVisible(it, false) }
            imageView?.let { ViewUtils2.setVisible(it, true) }
            false
        }
    }

    override fun bindClick(
        model: OperationViewModel,
        listener: () -> Unit
    ) {
        // The base click report is moved into the tap handler, so it fires only on a real click
        // and just before listener opens model.uri.
        this.setOnClickListener {
            super.bindClick(model, listener)
            listener.invoke()
        }
    }
}
