/*
 * Feeds a grid of chosen photos plus one trailing add cell while fewer than maxCount photos are
 * chosen. getCount adds the extra slot only below the cap, and getItem and getView treat any
 * position past the end of the photo list as that add cell. When the list is empty, the add cell
 * shows a camera-style background. Every cell is a square of imageSize pixels. The adapter keeps
 * the caller's list, so callers that change it must call notifyDataSetChanged themselves;
 * setMaxCount already does.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 图片网格填充适配器
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Cached in the row view's tag so recycled rows skip the findViewById lookup.
     */
    private static class PhotoViewHolder {
        LoaderImageView photoView;

        PhotoViewHolder(View view) {
            photoView = (LoaderImageView) view.findViewById(R.id.iv_photo);
        }
    }

    private List<PhotoModel> photos;
    private Context context;
    private int maxCount;
    private int imageSize = 0;

    public PhotoGridAdapter(Context context, List<PhotoModel> photos, int maxCount, int _imageSize) {
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
        imageSize = _imageSize;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With maxCount 9 and 3 photos this gives 4 cells, the last being the add cell. With 9
        // photos it gives 9 and no add cell. With 12 photos it still gives 9, and the rest are not
        // shown.
        int actualCount = photos.size();
        if (actualCount >= maxCount) {
            return maxCount;
        }
        actualCount += 1;
        return actualCount;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no model behind it, so its position yields null.
        if (position >= photos.size()) {
            return null;
        }
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHolder;
        if (convertView == null) {
            convertView = ViewInflaterProvider.getInstance(context).getLayoutInflater().inflate(R.layout.item_publish_grid_photo, parent, false);
            viewHolder = new PhotoViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }

        if (position >= photos.size()) {
            if (photos.size() == 0) {
                ThemeManager.getInstance().setBackground(viewHolder.photoView, R.drawable.apk_all_photo_add_camera_selector);
            } else {
                ThemeManager.getInstance().setBackground(viewHolder.photoView, R.drawable.apk_all_photo_add_selector);
            }

            // Clears any photo left in a recycled view so the add cell shows only its background.
            viewHolder.photoView.setImageResource(android.R.color.transparent);
        } else {
            PhotoModel photoModel = photos.get(position);
            ImageLoadOptions imageOptions = new ImageLoadOptions();
            imageOptions.resizeWidth = imageSize;
            imageOptions.width = imageSize;
            imageOptions.height = imageSize;

            Context appContext = context.getApplicationContext();
            // Prefers the thumbnail and falls back to the full-size Url when the thumbnail is
            // null.
            String url = photoModel.UrlThumbnail;
            if (StringUtils.isNull(url)) {
                url = photoModel.Url;
            }
            // With no URL at all, the cell gets a plain color instead of an image load.
            if (CheckUtil.isEmpty(url)) {
                viewHolder.photoView.setBackgroundColor(appContext.getResources().getColor(R.color.black_f));
            } else {
                ImageLoader.getInstance().loadImage(appContext, viewHolder.photoView, url, imageOptions, null);
            }
        }

        // Applied on every bind, for both the add cell and the photo cells, so recycled views
        // always end up imageSize square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        viewHolder.photoView.setLayoutParams(layoutParams);

        return convertView;
    }

}
