/*
 * Bottom bar of the photo picker that shows a count badge, a review button and an OK button, and
 * passes their taps to a PhotoBottomListener. The selection is held by the PhotoManager singleton,
 * not here. Each updateBadgeCount or refresh call reads it again and redraws the badge, the button
 * states and the OK label. setPhotoParamModel should come before the first refresh, because the OK
 * label and the optional bottom tip come from the model's chooseText and comeFromSubType.
 */
package com.oblatia.framework.ui.photo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.listener.PhotoBottomListener;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;

import app.ui.animation.AnimatorHelper2;
import app.ui.animation.AnimatorSet2;

import java.util.List;

public class PhotoBottomView extends FrameLayout implements View.OnClickListener {
    private TextView reviewButton;
    private TextView okButton;
    private ImageView badgeImage;
    private TextView badgeText;
    private PhotoBottomListener photoBottomListener;
    /**
     * Null until setPhotoParamModel is called; while it is null, updateBadgeCount skips the
     * special bottom-tip branch.
     */
    private PhotoParamModel photoParamModel;
    private TextView bottomTipText;
    /**
     * The base OK label, set through setChooseText or setPhotoParamModel; it appears on the button
     * only at the next updateBadgeCount.
     */
    private String chooseText;

    public PhotoBottomView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PhotoBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below can locate them.
        ViewInflaterProvider.getInstance(context).getInflater().inflate(R.layout.base_layout_photo_bottom_view, this, true);
        reviewButton = findViewById(R.id.btnReview);
        okButton = findViewById(R.id.btnOk);
        badgeImage = findViewById(R.id.ivBadge);
        badgeText = findViewById(R.id.tvBadge);
        bottomTipText = findViewById(R.id.tvBottomTip);
        // Review visibility is decided once, at construction; if PhotoManager's setting changes
        // later, an existing bar does not follow it.
        if (PhotoManager.getInstance(AppContextHolder.getContext()).isReviewDisabled()) {
            reviewButton.setVisibility(View.GONE);
        } else {
            reviewButton.setVisibility(View.VISIBLE);
        }

        // A GONE review button receives no taps, so this listener does nothing while review is
        // disabled.
        reviewButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Redraws from the current selection. For example, 3 selected photos show "3" in a bouncing
     * badge and enable both buttons, while an empty or null list hides the badge and disables both
     * buttons.
     */
    public void updateBadgeCount() {
        List<PhotoModel> selectedPhotos = PhotoManager.getInstance(AppContextHolder.getContext())
                .getSelectedPhotos();
        int selectedCount = selectedPhotos == null ? 0 : selectedPhotos.size();

        if (selectedCount != 0) {
            badgeText.setVisibility(View.VISIBLE);
            badgeImage.setVisibility(View.VISIBLE);

            // Both axes scale through 0.75, 1.1, 0.85 and back to 1.0, starting 100 ms after the
            // call and lasting 700 ms on a decelerating curve; the bounce restarts on every call
            // with a nonzero count.
            AnimatorSet2 animatorSetBuilder = new AnimatorSet2();
            animatorSetBuilder.playTogether(
                    AnimatorHelper2.ofFloat(badgeImage, "scaleX", 0.75f, 1.1f, 0.85f, 1.0f),
                    AnimatorHelper2.ofFloat(badgeImage, "scaleY", 0.75f, 1.1f, 0.85f, 1.0f));
            animatorSetBuilder.setInterpolator(new DecelerateInterpolator());
            animatorSetBuilder.setStartDelay(100L);
            animatorSetBuilder.setDuration(700L).start();

            badgeText.setText(String.valueOf(selectedCount));
            okButton.setEnabled(true);
            reviewButton.setEnabled(true);
        } else {
            badgeText.setVisibility(View.GONE);
            badgeImage.setVisibility(View.GONE);
            okButton.setEnabled(false);
            reviewButton.setEnabled(false);
        }

        // Only for this sub-type does the bar show the fixed bottom tip and use chooseText
        // unchanged; every other sub-type gets a label built by formatOkText from chooseText and
        // the count.
        if (photoParamModel != null && "AI产检报告".equals(photoParamModel.comeFromSubType)) {
            SpannableString spannableString = new SpannableString("上传1张产检报告，AI帮你智能识图写文(内测)");
            String str = spannableString.toString();
            // The literal contains '(', so index is non-negative, and the styled span runs from
            // that bracket to the end of the text.
            int index = str.indexOf("(");
            int end = spannableString.length();

            // That tail is drawn at 80% of the normal text size and in light gray.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), index, end, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CCCCCC")), index, end, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // Nothing in this class hides the tip again once it has been shown.
            bottomTipText.setVisibility(VISIBLE);
            bottomTipText.setText(spannableString);
            okButton.setText(chooseText);
        } else {
            okButton.setText(PhotoManager.getInstance().formatOkText(chooseText, selectedCount));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id, and they are dropped when no listener is set.
        int id = v.getId();
        if (id == R.id.btnReview) {  // 预览已选的图片
            if (photoBottomListener != null) {
                photoBottomListener.onReviewClick();
            }
        } else if (id == R.id.btnOk) {  // 完成选择
            if (photoBottomListener != null) {
                photoBottomListener.onOkClick();
            }
        }
    }

    /**
     * The grid's name for updateBadgeCount.
     */
    public void refresh() {
        updateBadgeCount();
    }

    public void setChooseText(String chooseText) {
        this.chooseText = chooseText;
    }

    public void setOnPhotoBottomListener(PhotoBottomListener listener) {
        this.photoBottomListener = listener;
    }

    public void setPhotoParamModel(PhotoParamModel photoParamModel) {
        this.photoParamModel = photoParamModel;
        // Reads chooseText from the model at once, so the model must be non-null; the new label
        // appears only after the next updateBadgeCount.
        setChooseText(photoParamModel.chooseText);
    }
}
