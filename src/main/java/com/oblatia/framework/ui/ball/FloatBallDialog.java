/*
 * Full-screen transparent dialog that lists float ball items in a column near a given vertical
 * position, each row showing a round image and a name. showItems copies the items and sorts them
 * newest timestamp first. It then shows the dialog, which runs onCreate and binds the layouts, and
 * inflates one row per item. After layout, positionContent sets the column's top margin and
 * animates each row in from the side given by gravity. Tapping a row or the background cancels the
 * dialog, and a row's close button reports its item to the Listener first.
 */
package com.oblatia.framework.ui.ball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloatBallDialog extends Dialog implements View.OnClickListener{
  /**
   * Optional. When it is null, a close click only cancels the dialog.
   */
  private Listener itemListener;
  private LinearLayout rootLayout;
  private LinearLayout contentLayout;
  private LinearLayout addViewsLayout;
  private List<FloatBallItem> items;
  /**
   * minTop and bottomPadding are pixel values set in onCreate from 46dp and 50dp.
   */
  private int minTop;
  private int bottomPadding;


  public FloatBallDialog(Context context) {
    this(context, 0);
  }

  /**
   * A theme id of 0 makes Dialog use the context's default dialog theme.
   */
  private FloatBallDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  private void populateItems(int top, int gravity) {
    // Clears the rows left by an earlier showItems call before inflating new ones.
    addViewsLayout.removeAllViews();
    for (FloatBallItem item : items) {
      // Inflated against the parent without attaching it, so the row gets layout params and is
      // added at the end of the loop.
      View view = ViewInflaterProvider.getInstance(getContext())
              .getLayoutInflater().inflate(R.layout.dialog_floatball_item, addViewsLayout, false);
      LinearLayout layout = view.findViewById(R.id.layout);
      LoaderImageView image = view.findViewById(R.id.image);
      TextView name = view.findViewById(R.id.name);
      TextView time = view.findViewById(R.id.time);
      RelativeLayout rlClose = view.findViewById(R.id.rlClose);

      // Any gravity other than Gravity.LEFT gets the right-hand background.
      layout.setBackground(AppContextHolder.getContext()
              .getResources()
              .getDrawable(gravity == Gravity.LEFT
                      ? R.drawable.floatball_left_bg
                      : R.drawable.floatball_right_bg));

      ImageLoadOptions imageLoadOptions = new ImageLoadOptions();
      imageLoadOptions.circleCrop = true;
      ImageLoader.getInstance()
              .loadImage(AppContextHolder.getContext(),
                      image,
                      item.getImageUrl(),
                      imageLoadOptions,
                      null);
      name.setText(item.getName());
      // item layout
      layout.setOnClickListener((View v) -> onLayoutClick(v));

      // Each close listener captures its own item, so onItemClose receives the row that was
      // tapped.
      rlClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ToastUtil.show(AppContextHolder.getContext(),"close 点击尚未实现跳转");
          if (itemListener != null) {
            itemListener.onItemClose(item);
          }
          FloatBallDialog.this.cancel();
        }
      });

      addViewsLayout.addView(view);
    }

    contentLayout.setGravity(gravity);
    // Positioning waits for a layout pass, so the content and root heights are already measured.
    contentLayout.post(() -> positionContent(top, gravity));
  }

  //点击
  private void onLayoutClick(View view) {
    ToastUtil.show(AppContextHolder.getContext(),"layout 点击尚未实现");
    cancel();
  }

  private void positionContent(int top, int gravity) {
    // Example: top 300, status bar 60, minTop 120, root 2000, content 400, bottomPadding 150 gives
    // a margin of 360. With top 1500, 1500 + 400 >= 1850, so the margin becomes 2000 - 150 - 400 =
    // 1450.
    int offsetTop = top + FloatBallWindow.getStatusBarHeight(getContext());
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
    // A top at or above minTop pins the column to minTop, with no status bar height added.
    int margin = top <= minTop ? minTop : offsetTop;
    if (top + contentLayout.getHeight() >= rootLayout.getHeight() - bottomPadding) {
      margin = rootLayout.getHeight() - bottomPadding - contentLayout.getHeight();
    }
    params.topMargin = margin;
    contentLayout.setLayoutParams(params);

    for (int i = 0; i < addViewsLayout.getChildCount(); i++) {
      View view = addViewsLayout.getChildAt(i);
      AnimatorSet animatorSet = new AnimatorSet();
      ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
      ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);
      // Rows slide in from the right by half their width for Gravity.RIGHT, and from the left
      // otherwise. They also drop from half their height above and grow from half size, all over
      // 150 ms.
      float x = gravity == Gravity.RIGHT
              ? view.getWidth()
              : -view.getWidth();
      ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationX", x * 0.5f, 0);
      ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() * 0.5f, 0);

      animatorSet.setDuration(150);
      animatorSet.setInterpolator(new LinearInterpolator());
      animatorSet.playTogether(animator1, animator2, animator3, animator4);
      animatorSet.start();
    }
  }

  @Override
  public void cancel() {
    // Rows are removed before the dialog closes.
    addViewsLayout.removeAllViews();
    super.cancel();
  }

  public void setListener(Listener itemListener) {
    this.itemListener = itemListener;
  }

  public void showItems(List<FloatBallItem> items, int top, int gravity) {
    // Works on a copy, so sorting does not reorder the caller's list.
    this.items = new ArrayList<>(items.size());
    this.items.addAll(items);
    // Larger timestamps sort first.
    Collections.sort(this.items, (FloatBallItem o1, FloatBallItem o2) -> (int) (o2.getTimestamp() - o1.getTimestamp()));

    // show() must come first because on the first call it runs onCreate, which binds the layouts
    // that populateItems uses.
    show();
    populateItems(top, gravity);
  }

  @Override
  public void onClick(View v) {
    cancel();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_floatball);
    // No dimming behind the dialog, and the transparent background leaves only the content
    // visible.
    getWindow().setDimAmount(0f);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // MATCH_PARENT both ways, so the window fills the screen and the root receives outside taps.
    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // On API 21 and above, the dialog draws its own status bar background and sets it to white.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
    }
    rootLayout = findViewById(R.id.layout);
    contentLayout = findViewById(R.id.content);
    addViewsLayout = findViewById(R.id.add_views);
    rootLayout.setOnClickListener(this);

    minTop = DeviceUtils2.dp2px(getContext(), 46);
    bottomPadding = DeviceUtils2.dp2px(getContext(), 50);

    // Fades the whole dialog in over 300 ms.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootLayout, "alpha", 0f, 1f);
    objectAnimator.setDuration(300);
    objectAnimator.start();
  }

  public interface Listener {
    void onItemClose(FloatBallItem item);
  }
}
