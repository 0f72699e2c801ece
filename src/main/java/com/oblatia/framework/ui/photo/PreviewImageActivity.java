/*
 * Pages through pictures full size. enterActivity keeps the items and options in a static config
 * instead of the intent; onCreate copies the items into its own list, repeats any deletions saved
 * before a re-creation and builds a pager whose adapter reads that list. A tap on a picture closes
 * the page; the delete button removes the shown picture, records its position for re-creation and
 * tells the listener, while the index row reads current over total.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures full size: their index when asked, and a delete button that removes the
 * shown one and tells the caller its position.
 */
public class PreviewImageActivity extends VelmefenActivity {
    /**
     * The opened config. The items travel here rather than in the intent; a new launch replaces them.
     */
    private static PreviewUiConfig sConfig;

    /**
     * Holds the deletions in order, so a re-created page can repeat them on a fresh copy of the
     * items.
     */
    private static final String KEY_DELETED_POSITIONS = "preview_deleted_positions";

    private final List<PreviewItem> items = new ArrayList<>();
    private final ArrayList<Integer> deletedPositions = new ArrayList<>();
    private DeleteListener deleteListener;
    private boolean showIndex;
    private ViewPager pager;
    private TextView indexText;

    /**
     * Told the position of the picture the user deleted.
     */
    public interface DeleteListener {
        void onDelete(int position);
    }

    public interface OnDeleteListener extends DeleteListener {
    }

    public static void enterActivity(Context context, boolean showDelete, boolean showIndex, int mode, List<PreviewItem> items,
                                     int position, OnDeleteListener listener) {
        PreviewUiConfig config = new PreviewUiConfig(items, position);
        config.showDelete = showDelete;
        config.showIndex = showIndex;
        config.mode = mode;
        config.deleteListener = listener;
        enterActivity(context, config);
    }

    public static void enterActivity(Context context, PreviewUiConfig config) {
        sConfig = config;
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        PreviewUiConfig config = sConfig;
        if (config == null || config.items.isEmpty()) {
            finish();
            return;
        }
        // The page's own copy, so removals here leave the config's list as it was.
        items.addAll(config.items);
        ArrayList<Integer> restored = savedInstanceState == null ? null
                : savedInstanceState.getIntegerArrayList(KEY_DELETED_POSITIONS);
        if (restored != null) {
            for (int deleted : restored) {
                // Each saved value is the index at the moment of removal, so removing them in the
                // same order rebuilds the same list: removing 1 then 1 from A, B, C, D leaves A, D
                // both times.
                items.remove(deleted);
                deletedPositions.add(deleted);
            }
        }
        deleteListener = config.deleteListener;
        // More than one picture shows the index even when not asked for; this is decided once, so
        // it stays after deletions bring the count down to one.
        showIndex = config.showIndex || items.size() > 1;
        pager = (ViewPager) findViewById(R.id.preview_pager);
        indexText = (TextView) findViewById(R.id.preview_index_tv);
        View deleteView = findViewById(R.id.preview_delete_iv);
        deleteView.setVisibility(config.showDelete ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        // The start position is clamped into range: 5 with three items opens the last one.
        pager.setCurrentItem(Math.max(0, Math.min(config.position, items.size() - 1)));
        updateIndex();
    }

    private void updateIndex() {
        indexText.setVisibility(showIndex ? View.VISIBLE : View.GONE);
        // Page 0 of three shows "1/3".
        indexText.setText((pager.getCurrentItem() + 1) + "/" + items.size());
    }

    /**
     * Removes the shown picture; the page closes with the last one.
     */
    private void deleteCurrent() {
        int position = pager.getCurrentItem();
        // The reported position is the index in the list as it stands now, not the caller's
        // original one: deleting the first of A, B, C twice reports 0 both times.
        items.remove(position);
        deletedPositions.add(position);
        if (deleteListener != null) {
            deleteListener.onDelete(position);
        }
        // Deleting the last picture closes the page without refreshing the pager.
        if (items.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        updateIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList(KEY_DELETED_POSITIONS, deletedPositions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            // Cleared only on a real finish, so a page re-created after a configuration change
            // still finds its config.
            sConfig = null;
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PreviewItem item = items.get(position);
            LoaderImageView image = new LoaderImageView(container.getContext());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a picture closes the preview.
                    finish();
                }
            });
            ImageLoadOptions options = new ImageLoadOptions();
            options.autoRotate = true;
            ImageLoader.getInstance().loadImage(container.getContext(), image, item.originalUrl, options, null);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged rebuilds them all and the
            // deleted picture's page does not linger.
            return POSITION_NONE;
        }
    }
}
