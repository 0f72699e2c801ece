/*
 * Shows the photos of a list as square thumbnails, where each item shows the loaded image and a
 * delete button if its compressPath is non-empty, or only an add button if it is empty. The same
 * list instance is handed to DragSortHelper, so a drag reorders the very list this adapter reads
 * from, and that helper rebinds all rows when the drag ends. Taps, long presses and button clicks
 * go to one PhotoActionListener, which setActionListener also passes to the helper; until it is
 * set, every callback is skipped.
 */
package com.velmefen.seeyou.community.ui.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velmefen.seeyou.community.ui.views.helper.DragSortHelper;
import com.velmefen.seeyou.community.ui.views.listener.PhotoActionListener;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class PhotoAddAdapter extends RecyclerView.Adapter<PhotoAddAdapter.PhotoViewHolder> {
    private List<PhotoModel> photoList;
    private int spacingSmall;
    private int spacingLarge;
    private DragSortHelper dragHelper;
    private PhotoActionListener actionListener;
    private int imageSize;
    private ImageLoadOptions imageOptions;

    /**
     * Sizes are converted from dp to pixels once. The 130 dp imageSize is used both as each item's
     * width and height and as the decode size for the loader, so thumbnails are loaded at the size
     * they are shown. Creating DragSortHelper here attaches its ItemTouchHelper to recyclerView
     * immediately.
     */
    public PhotoAddAdapter(List<PhotoModel> photoList, RecyclerView recyclerView) {
        this.photoList = photoList;
        spacingSmall = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 8.0F);
        spacingLarge = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 12.0F);
        dragHelper = new DragSortHelper(photoList, recyclerView);
        imageSize = DeviceUtils2.dpToPx(AppContextHolder.getContext(), 130.0F);
        imageOptions = new ImageLoadOptions();
        imageOptions.resizeWidth = imageSize;
        imageOptions.resizeHeight = imageSize;
        imageOptions.diskCacheEnabled = false;
        imageOptions.width = imageSize;
        imageOptions.height = imageSize;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        final PhotoModel model = photoList.get(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Margins put a gap only between items. The first item has no left margin, the last gets 8
        // dp on its left and 12 dp on its right, and the rest get 8 dp on the left. With three
        // items, positions 0, 1 and 2 get left margins of 0, 8 and 8 dp. A single item takes the
        // first branch.
        if (layoutParams != null) {
            if (position == 0) {
                layoutParams.leftMargin = 0;
            } else if (position == photoList.size() - 1) {
                layoutParams.leftMargin = spacingSmall;
                layoutParams.rightMargin = spacingLarge;
            } else {
                layoutParams.leftMargin = spacingSmall;
                layoutParams.rightMargin = 0;
            }
            layoutParams.height = layoutParams.width = imageSize;
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Lets the delete icon flip in right-to-left layouts.
        holder.deleteButton.getDrawable().setAutoMirrored(true);
        if (StringUtils.isNotEmpty(model.compressPath)) {
            holder.addButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), holder.imageView,
                    model.compressPath, imageOptions, null);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(AppContextHolder.getContext(), holder.imageView,
                    "", imageOptions, null);
        }
        // Listeners are reassigned on every bind because they capture position. Because the helper
        // rebinds all rows after a drag, these captured positions match the reordered list.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onAddClick();
                }
            }
        });
        // The delete button calls onPreview with the shared list and the path currently at that
        // position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onPreview(position, PhotoAddAdapter.this.photoList, photoList.get(position).compressPath);
                }
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only items holding a photo can be dragged, so the add slot stays in place.
                // onItemLongPress fires either way, and returning true consumes the press so the
                // click listener below does not also run.
                if (StringUtils.isNotEmpty(model.compressPath)) {
                    dragHelper.getItemTouchHelper().startDrag(holder);
                }
                if (actionListener != null) {
                    actionListener.onItemLongPress();
                }
                return true;
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but without attaching gives the root RecyclerView layout params,
        // which onBindViewHolder casts and resizes.
        View view = ViewInflaterProvider.getInstance(AppContextHolder.getContext()).getLayoutInflater().
                inflate(R.layout.base_adapter_add_image, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageButton addButton;
        ImageButton deleteButton;
        LoaderImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            addButton = (ImageButton) itemView.findViewById(R.id.iv_add);
            deleteButton = (ImageButton) itemView.findViewById(R.id.iv_del);
            imageView = (LoaderImageView) itemView.findViewById(R.id.publish_image_view);
        }

    }

    /**
     * Also hands the listener to the drag helper, so reorder notifications go to the same receiver
     * as clicks.
     */
    public void setActionListener(PhotoActionListener listener){
        actionListener = listener;
        dragHelper.setActionListener(listener);
    }
}
