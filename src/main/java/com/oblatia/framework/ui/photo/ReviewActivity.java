/*
 * Pages full-size through pictures taken from the shared PhotoManager: in bucket mode every loaded
 * photo or one bucket's photos, starting at a clamped position, otherwise the current selection.
 * The pager's list is copied once at creation, so checking or unchecking a page changes only the
 * manager's shared selection and never adds or removes pages. The index text, check mark and
 * confirm button are refreshed after each page change and toggle. An edit event swaps a picture's
 * edited path in and rebuilds all pages.
 */
package com.oblatia.framework.ui.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.photo.edit.PhotoEditCompleteEvent;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.bucket.PhotoSelectConfig;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's full-size preview: the selected pictures (KEY_MODE 10001) or an album's pictures
 * from a position (10002), each with its check mark, and the confirm button that commits the
 * selection as the album page does.
 */
public class ReviewActivity extends VelmefenActivity {
    public static final int MODE_SELECTED = 10001;
    public static final int MODE_BUCKET = 10002;

    private final List<PhotoModel> photos = new ArrayList<>();
    private ViewPager pager;
    private TextView indexText;
    private ImageView checkImage;
    private TextView okText;
    private String chooseText;
    private int maxCount;
    private boolean noFinishOnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // A missing KEY_MODE is treated as selected mode.
        int mode = getIntent().getIntExtra("KEY_MODE", MODE_SELECTED);
        chooseText = getIntent().getStringExtra("chooseText");
        noFinishOnCommit = getIntent().getBooleanExtra("isNoFinishPageWhenClickCommit", false);
        // The limit comes from the shared PhotoSelectConfig, not from the intent.
        maxCount = PhotoSelectConfig.getInstance().maxCount;
        int position = 0;
        if (mode == MODE_BUCKET) {
            // A missing bucket id falls back to ALL_BUCKET_ID, which takes every loaded photo
            // unfiltered.
            long bucketId = getIntent().getLongExtra("KEY_BUCKET_ID", PhotoManager.ALL_BUCKET_ID);
            List<PhotoModel> all = PhotoManager.getInstance().getPhotos();
            photos.addAll(bucketId == PhotoManager.ALL_BUCKET_ID ? all : PhotoManager.getInstance().filterPhotosByBucket(all, bucketId));
            position = getIntent().getIntExtra("KEY_POSITION", 0);
        } else {
            photos.addAll(PhotoManager.getInstance().getSelectedPhotos());
        }
        // With no pictures the screen closes before any view is looked up, so current() never runs
        // on an empty list and pager stays null.
        if (photos.isEmpty()) {
            finish();
            return;
        }
        // Clamps into range, e.g. position 7 with 5 photos gives 4 and -2 gives 0; selected mode
        // always starts at 0.
        position = Math.max(0, Math.min(position, photos.size() - 1));
        pager = (ViewPager) findViewById(R.id.review_pager);
        indexText = (TextView) findViewById(R.id.review_index_tv);
        checkImage = (ImageView) findViewById(R.id.review_check_iv);
        okText = (TextView) findViewById(R.id.review_ok_tv);
        pager.setAdapter(new ReviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateBars();
            }
        });
        pager.setCurrentItem(position);
        findViewById(R.id.review_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // Setting page 0 on a new pager does not change the page, so onPageSelected does not run
        // and the bars are filled here directly.
        updateBars();
    }

    private PhotoModel current() {
        return photos.get(pager.getCurrentItem());
    }

    private void toggleCurrent() {
        PhotoModel model = current();
        PhotoManager manager = PhotoManager.getInstance();
        // The limit blocks only adding: a checked picture can always be unchecked. With a limit of
        // 9 and nine non-video pictures selected, checking a tenth shows the toast instead.
        if (!manager.isSelected(model) && manager.isReachMaxCount(maxCount)) {
            ToastUtil.show(AppContextHolder.getContext(), "最多选择" + maxCount + "张照片");
            return;
        }
        // In selected mode an unchecked page stays in the pager and can be checked again.
        manager.toggle(model);
        updateBars();
    }

    /**
     * Commits as the album page's confirm button does, then closes.
     */
    private void commit() {
        PhotoManager manager = PhotoManager.getInstance();
        // The commit is recorded before the empty check, so an empty selection also becomes the
        // state cancelSelection returns to.
        manager.commitSelection();
        // Nothing selected keeps the screen open; the button is disabled in that case anyway.
        if (manager.getSelectedPhotos().isEmpty()) {
            return;
        }
        // setFinishOnCommit(false) hands the selection to the result listener at once and posts no
        // FinishPickingEvent; setPickerOpen(false) ends the session only if the grid was marked
        // open.
        if (noFinishOnCommit) {
            manager.setFinishOnCommit(false);
        } else {
            manager.setPickerOpen(false);
        }
        finish();
    }

    private void updateBars() {
        PhotoManager manager = PhotoManager.getInstance();
        // One-based, e.g. the first of five pages reads "1/5".
        indexText.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
        checkImage.setImageResource(manager.isSelected(current()) ? R.drawable.shape_photo_checked : R.drawable.shape_photo_checked_normal);
        int count = manager.getSelectedPhotos().size();
        okText.setText(manager.formatOkText(chooseText, count));
        // The button is disabled when the selection is empty.
        okText.setEnabled(count > 0);
    }

    /**
     * An edited copy takes the place of its picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoEditCompleteEvent(PhotoEditCompleteEvent event) {
        // Matching is by URL, so every page showing that URL takes the edited path.
        for (PhotoModel model : photos) {
            if (TextUtils.equals(model.getUrl(), event.url)) {
                model.editPath = event.editPath;
            }
        }
        // pager is null if onCreate closed the screen early.
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private class ReviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoModel model = photos.get(position);
            LoaderImageView image = new LoaderImageView(container.getContext());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoadOptions options = new ImageLoadOptions();
            options.autoRotate = true;
            // An edited copy is shown in place of the original when present.
            String path = !TextUtils.isEmpty(model.editPath) ? model.editPath : model.getUrl();
            ImageLoader.getInstance().loadImage(container.getContext(), image, path, options, null);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, which is
            // how an edited path gets loaded.
            return POSITION_NONE;
        }
    }
}
