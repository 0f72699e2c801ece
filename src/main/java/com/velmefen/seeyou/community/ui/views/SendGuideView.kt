/*
 * Shows a publish-guide bubble built from a PublishGuideModel. showBubble stores the model, then
 * either binds it unconditionally (isForce) or binds it only after passing day, title and validity
 * checks, and hides the view otherwise. Binding fills in the image, title and subtitle, moves the
 * title depending on whether a subtitle exists, and passes the widest text width to a
 * SendGuideBubbleAnimator. A click posts a FeedsPublishTopicClickEvent with the model's subject
 * and hides the bubble, while closeBubble and onDismiss record show state through
 * PublishGuideBubbleManager, HomeBubbleCache and preferences. guideModel is the shared state that
 * the click, close and show-state paths all read.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.velmefen.seeyou.community.ui.model.PublishGuideModel
import com.velmefen.seeyou.community.ui.model.SendGuideVisibleBubbleBiModel
import com.velmefen.seeyou.ui.event.FeedsPublishTopicClickEvent
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.framework.preferences.PreferenceUtils
import com.oblatia.framework.inflater.ViewInflaterProvider
import com.oblatia.framework.ui.widgets.expression.ExpressionHelper
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadOptions
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

import kotlin.math.max

import org.greenrobot.eventbus.EventBus

class SendGuideView : FrameLayout, SendGuideView2 {

    /**
     * Holds the model last passed to showBubble, kept even when it is null; every reader falls
     * back to id 0 and an empty name when it is missing.
     */
    private var guideModel: PublishGuideModel? = null

    /**
     * bubbleWidth starts at 64dp converted to pixels and bubbleHeight starts at 0; setSize
     * overwrites both.
     */
    private var bubbleWidth: Int = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 64f)
    private var bubbleHeight: Int = 0

    /**
     * Built by initImageOptions in every constructor, and passed unchanged to each image load.
     */
    private var imageOptions: ImageLoadOptions? = null

    private var mainLayout: LinearLayout? = null
    private var contentLayout: ConstraintLayout? = null
    private var imageView: LoaderImageView? = null
    private var spaceView: View? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null

    private var bubbleController: SendGuideBubbleAnimator? = null

    private var offset: Int = 0

    /**
     * Pixel size used for both the width and height of parsed emoji in the title and subtitle:
     * 22dp, set before any bind call can use it.
     */
    private var textSize: Int = 0

    /**
     * Inflates into this view before the findViewById calls, since those lookups, the animator and
     * the click listener all depend on the inflated children being present.
     */
    constructor(context: Context) : super(context) {
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.communityui_layout_send_guide_view, this)
        textSize = DeviceUtils2.dpToPx(
            AppContextHolder.getContext(),
            22f
        )
        mainLayout = findViewById(R.id.main_layout)
        contentLayout = findViewById(R.id.layout_content)
        imageView = findViewById(R.id.iv_image)
        spaceView = findViewById(R.id.view_space)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)

        bubbleController = SendGuideBubbleAnimator(this)
        initImageOptions()

        // guideModel is read when the click happens, not when the listener is created, so the
        // event carries whatever showBubble stored last; with no model it sends subject id 0 and
        // an empty name.
        mainLayout?.setOnClickListener {
            val model = guideModel
            val subjectId = model?.subject_id ?: 0L
            val subjectName = model?.subject_name ?: ""
            val event = FeedsPublishTopicClickEvent()
            event.subjectId = subjectId
            event.subjectName = subjectName
            event.needOpenPublish = true
            event.clickFrom = "sendGuideView"
            EventBus.getDefault().post(event)
            dismissBubble()
        }
    }

    /**
     * Runs the same setup as the one-argument constructor, with attrs passed to FrameLayout; a
     * change to this setup must be repeated in all three constructors.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.communityui_layout_send_guide_view, this)
        textSize = DeviceUtils2.dpToPx(
            AppContextHolder.getContext(),
            22f
        )
        mainLayout = findViewById(R.id.main_layout)
        contentLayout = findViewById(R.id.layout_content)
        imageView = findViewById(R.id.iv_image)
        spaceView = findViewById(R.id.view_space)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)

        bubbleController = SendGuideBubbleAnimator(this)
        initImageOptions()

        mainLayout?.setOnClickListener {
            val model = guideModel
            val subjectId = model?.subject_id ?: 0L
            val subjectName = model?.subject_name ?: ""
            val event = FeedsPublishTopicClickEvent()
            event.subjectId = subjectId
            event.subjectName = subjectName
            event.needOpenPublish = true
            event.clickFrom = "sendGuideView"
            EventBus.getDefault().post(event)
            dismissBubble()
        }
    }

    /**
     * Runs the same setup again, with attrs and defStyleAttr passed to FrameLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.communityui_layout_send_guide_view, this)
        textSize = DeviceUtils2.dpToPx(
            AppContextHolder.getContext(),
            22f
        )
        mainLayout = findViewById(R.id.main_layout)
        contentLayout = findViewById(R.id.layout_content)
        imageView = findViewById(R.id.iv_image)
        spaceView = findViewById(R.id.view_space)
        titleView = findViewById(R.id.tv_title)
        subTitleView = findViewById(R.id.tv_sub_title)
        bubbleController = SendGuideBubbleAnimator(this)
        initImageOptions()
        mainLayout?.setOnClickListener {
            val model = guideModel
            val subjectId = model?.subject_id ?: 0L
            val subjectName = model?.subject_name ?: ""
            val event = FeedsPublishTopicClickEvent()
            event.subjectId = subjectId
            event.subjectName = subjectName
            event.needOpenPublish = true

            event.clickFrom = "sendGuideView"
            EventBus.getDefault().post(event)
            dismissBubble()
        }
    }

    /**
     * The image and the spacer beside it are shown only when the model has an image string, and
     * both become GONE otherwise. updateBubbleWidth reads the image visibility set here, so this
     * must run before it.
     */
    private fun loadImage(model: PublishGuideModel?) {
        if (model == null) {
            return
        }
        if (StringUtils.isNotEmpty(model.image)) {
            imageView?.visibility = View.VISIBLE
            spaceView?.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .displayImage(
                    AppContextHolder.getContext(),
                    imageView,
                    model.image,
                    imageOptions,
                    null
                )
        } else {
            imageView?.visibility = View.GONE
            spaceView?.visibility = View.GONE
        }
    }

    /**
     * The subtitle is parsed through ExpressionHelper, with emoji drawn at textSize square. An
     * empty subtitle hides its view, which matches the centred title layout that bindTitle picks
     * for the same case.
     */
    private fun bindSubtitle(model: PublishGuideModel?) {
        if (model == null) {
            return
        }
        subTitleView?.text = ExpressionHelper.getInstance().parseExpression(
            AppContextHolder.getContext(),
            model.subtitle, textSize, textSize
        )
        if (StringUtils.isNotEmpty(model.subtitle)) {
            subTitleView?.visibility = View.VISIBLE
        } else {
            subTitleView?.visibility = View.GONE
        }
    }

    private fun bindTitle(model: PublishGuideModel?) {
        if (model == null) {
            return
        }
        // With a subtitle, the title sits 16.5dp down with topToTop at PARENT_ID and
        // bottomToBottom UNSET. Without one, the margin is 0 and both are PARENT_ID. The cast throws if titleView is null or its
        // params are not ConstraintLayout.LayoutParams.
        if (StringUtils.isNotEmpty(model.subtitle)) {
            val params = (titleView?.layoutParams as ConstraintLayout.LayoutParams)
            params.topMargin = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 16.5f)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            titleView?.layoutParams = params
        } else {
            val params = (titleView?.layoutParams as ConstraintLayout.LayoutParams)
            params.topMargin = 0
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            titleView?.layoutParams = params
        }
        titleView?.text = ExpressionHelper.getInstance().parseExpression(
            AppContextHolder.getContext(),
            model.title, textSize, textSize
        )
    }

    /**
     * Measures the raw title and subtitle strings with each TextView's own paint, so both widths
     * are in pixels at the current text size. The larger width goes to the animator along with
     * whether the image is showing. Example: widths 120 and 180 give 180. A missing model or
     * string is measured as an empty string, which gives 0.
     */
    private fun updateBubbleWidth(model: PublishGuideModel?) {
        val titleWidth = titleView?.paint?.measureText(model?.title ?: "") ?: 0F
        val subtitleWidth = subTitleView?.paint?.measureText(model?.subtitle ?: "") ?: 0F
        val maxWidth = max(titleWidth, subtitleWidth)
        bubbleController?.updatePivot(imageView?.visibility == View.VISIBLE, maxWidth)
    }

    /**
     * Satisfies SendGuideView2 by returning this view itself.
     */
    override val targetView: View
        get() = this


    /**
     * A null model always hides the view. With isForce, the model is bound, the view is made
     * visible at alpha and scale 1, and an exposure record with the model's ids is saved. Without
     * isForce, the view is hidden if HomeBubbleCache reports a bubble shown today, if the title is
     * empty, or if the manager rejects the model. Otherwise the model is bound, but visibility,
     * alpha and scale are left as they were.
     */
    fun showBubble(model: PublishGuideModel?, isForce: Boolean = false) {
        guideModel = model
        if (PublishGuideBubbleManager.isGuideShown(guideModel)) {
            PublishGuideBubbleManager.markGuideShown(guideModel)
        }
        if (model == null) {
            visibility = View.GONE
            return
        }
        if (isForce) {
            loadImage(model)
            bindTitle(model)
            bindSubtitle(model)
            updateBubbleWidth(model)
            onBindExtras(model)
            onBindActions(model)

            // Resets alpha and scale as well as visibility, so any earlier change to them on this
            // view is undone before the bubble shows.
            visibility = View.VISIBLE
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
            val bi = SendGuideVisibleBubbleBiModel()
            bi.bubble_id = guideModel?.id ?: 0L
            bi.subject_id = guideModel?.subject_id ?: 0L
            bi.subject_name = guideModel?.subject_name ?: ""
            PublishGuideBubbleManager.saveExposureBiModel(bi)
        } else {
            if (HomeBubbleCache.isShownToday()) { //当天显示过，就不再显示
                visibility = View.GONE
                return
            }

            if (!StringUtils.isNotEmpty(model.title)) {
                visibility = View.GONE
                return
            }

            if (!PublishGuideBubbleManager.isGuideValid(model)) {
                visibility = View.GONE
                return
            }
            loadImage(model)
            bindTitle(model)
            bindSubtitle(model)
            updateBubbleWidth(model)
            onBindExtras(model)
            onBindActions(model)
        }
    }

    private fun onBindExtras(model: PublishGuideModel) {

    }

    private fun onBindActions(model: PublishGuideModel) {
    }

    /**
     * Saves today's show state first, then asks the manager to record the exposure.
     */
    override fun onDismiss() {
        saveShowState()
        PublishGuideBubbleManager.recordExposure()
    }

    val bubbleGuideModel: PublishGuideModel?
        get() = guideModel

    /**
     * This is the path the click takes: it hides through the animator and saves an exposure record
     * with no fields set. Unlike closeBubble, it marks nothing as shown.
     */
    fun dismissBubble() {
        bubbleController?.hide()
        PublishGuideBubbleManager.saveExposureBiModel(SendGuideVisibleBubbleBiModel())
    }

    /**
     * Hides the bubble, marks the current guide as shown through markShown, and saves an exposure
     * record carrying the model's bubble and subject ids.
     */
    fun closeBubble() {
        bubbleController?.hide()
        markShown()
        val bi = SendGuideVisibleBubbleBiModel()
        bi.bubble_id = guideModel?.id ?: 0L
        bi.subject_id = guideModel?.subject_id ?: 0L
        bi.subject_name = guideModel?.subject_name ?: ""
        PublishGuideBubbleManager.saveExposureBiModel(bi)
    }

    /**
     * A null model gives false. local_type 1 uses the local check in isHyPushBubbleNeedShow, and
     * any other type, including null, asks the manager with the tag isNeedShow.
     */
    fun shouldShowBubble(): Boolean {
        if (guideModel == null) return false
        return when (guideModel?.local_type) {
            1 -> {
                isHyPushBubbleNeedShow()
            }

            else -> {
                PublishGuideBubbleManager.shouldShowBubble(guideModel, "isNeedShow")
            }
        }
    }


    /**
     * Returns true whenever local_type is not 1, which includes a null model. This is the same
     * split as the else branches of shouldShowBubble and markShown.
     */
    fun isRemoteBubble(): Boolean {
        return guideModel?.local_type == null || guideModel?.local_type != 1
    }

    /**
     * Only releases the animator; guideModel and the bound views are left unchanged.
     */
    fun resetBubble() {
        bubbleController?.release()
    }

    /**
     * Marks the current guide shown in the manager, even when guideModel is null, and stores today
     * as the shown day in HomeBubbleCache, then logs that it did so.
     */
    fun saveShowState() {
        PublishGuideBubbleManager.markGuideShown(guideModel)
        HomeBubbleCache.saveShowDayToday()
        LogUtils.log("log_community_qipao", "保存当天显示过了====")
    }

    /**
     * For local_type 1, returns whether the subject's bubble was already shown. Any other type
     * returns the manager's shouldShowBubble result under the tag checkIsShowed.
     */
    private fun checkIsShowed(model: PublishGuideModel): Boolean {
        return when (model.local_type) {
            1 -> {
                return HomeBubbleCache.isSubjectBubbleShown(model.subject_id)
            }

            else -> {
                PublishGuideBubbleManager.shouldShowBubble(model, "checkIsShowed")
            }
        }
    }

    fun setSize(width: Int, height: Int) {
        bubbleWidth = width
        bubbleHeight = height
    }

    /**
     * Requests images at 40dp square, from the memory cache only, with a 6.4dp minimum height and
     * the black_f colour resource as the placeholder.
     */
    private fun initImageOptions() {
        imageOptions = ImageLoadOptions()

        val size = DeviceUtils2.dpToPx(
            AppContextHolder.getContext(),
            40f
        )
        if (null != imageOptions) {
            imageOptions?.width = size
            imageOptions?.height = size
            imageOptions?.isMemoryCacheOnly = true
            imageOptions?.minHeight = DeviceUtils2.dpToPx(
                AppContextHolder.getContext(), 6.4f
            )
        }
        if (null != imageOptions) {
            imageOptions?.placeholderColor = R.color.black_f
        }
    }

    /**
     * All three conditions must hold: the title is not empty, no bubble was shown today, and this
     * subject has not been shown. A null model checks subject id 0. The three values are logged
     * before the result is returned.
     */
    private fun isHyPushBubbleNeedShow(): Boolean {
        val isTitleNotEmpty = StringUtils.isNotEmpty(guideModel?.title)
        val todayNotShow = !HomeBubbleCache.isShownToday()
        val isNotShowed = !HomeBubbleCache.isSubjectBubbleShown(guideModel?.subject_id ?: 0L)
        LogUtils.log(
            "log_community_qipao",
            "isHyPushBubbleConfigIsNeedShow==isTitleNotEmpty===${isTitleNotEmpty}===todayNotShow=${todayNotShow}===isNotShowed==${isNotShowed}"
        )
        return todayNotShow && isTitleNotEmpty && isNotShowed
    }

    /**
     * Reads a preference flag stored under the manager's shown key for the guide id, using 0 when
     * there is no model, and returns false when the flag is absent.
     */
    private fun isShownToday(): Boolean {
        return PreferenceUtils.getBoolean(
            AppContextHolder.getContext(),
            PublishGuideBubbleManager.getShownKey(guideModel?.id ?: 0L),
            false
        )
    }

    /**
     * local_type 1 records the subject id in HomeBubbleCache. Any other type sets the guide's
     * show-mark preference to true and saves the current time in milliseconds as its show time.
     */
    private fun markShown() {
        if (guideModel?.local_type == 1) {
            HomeBubbleCache.addCheckedSubject(guideModel?.subject_id ?: 0L)
        } else {
            PreferenceUtils.putBoolean(
                AppContextHolder.getContext(),
                PublishGuideBubbleManager.getShowMarkKey(guideModel?.id ?: 0L),
                true
            )
            PublishGuideBubbleManager.saveShowTime(guideModel?.id ?: 0L, System.currentTimeMillis())
        }
    }
}
