/*
 * Adapts a list of albums to an AdapterView, binding one row per album with its name, item count
 * and cover image. The list is held by reference, not copied, so changes the caller makes to it
 * are what the next getCount and getView calls see.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.oblatia.sdk.common.image.LoaderImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;

import java.util.List;

/**
 * The album list of the picker: each album's cover, name and count.
 */
public class BucketAdapter extends BaseAdapter {
    private final List<BucketModel> buckets;

    public BucketAdapter(List<BucketModel> buckets) {
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public BucketModel getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the album's Id rather than its position.
        return buckets.get(position).Id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a layout is inflated only when no convertView is passed, and
        // attachToRoot is false because the AdapterView adds the row itself.
        if (convertView == null) {
            convertView = ViewInflaterProvider.from(parent.getContext()).getInflater().inflate(R.layout.item_photo_bucket, parent, false);
        }
        BucketModel bucket = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_bucket_name)).setText(bucket.Name);
        ((TextView) convertView.findViewById(R.id.tv_bucket_count)).setText(String.valueOf(bucket.PhotoCount));
        LoaderImageView cover = convertView.findViewById(R.id.iv_bucket_cover);
        // With no cover the image load is skipped.
        if (bucket.Cover != null) {
            ImageLoadOptions options = new ImageLoadOptions();
            // Requests a square at the cover view's layout width, e.g. a width of 80 px asks for
            // 80×80.
            options.width = options.height = cover.getLayoutParams().width;
            // Loads with the application context from AppContextHolder, not the parent's context.
            ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), cover, bucket.Cover, options, null);
        }
        return convertView;
    }
}
