/*
 * Feeds a grid with one cell per image path plus a trailing add cell. getCount adds one to the
 * path count, getItem returns null for that last position, and getView uses the null to show the
 * add icon with its delete button hidden. Image cells load the file and tag their delete button
 * with the position, so the single delete listener can tell which image was meant.
 */
package com.oblatia.publish.image.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblatia.period.base.R;

import java.io.File;
import java.util.List;

/**
 * The grid of images chosen for a post, each with a delete button tagged with its position, and
 * a last cell that adds more.
 */
public class PublishImageAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> imagePaths;
    private final View.OnClickListener deleteListener;

    public PublishImageAdapter(Activity activity, List<String> imagePaths, View.OnClickListener deleteListener) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // A null list still gives one cell, the add cell: a null list gives 1, three paths give 4.
        return (imagePaths == null ? 0 : imagePaths.size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        // With three paths, positions 0 to 2 return paths and position 3 returns null.
        return position < getCount() - 1 ? imagePaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; each branch below sets the delete button's visibility, so an
        // image cell reused as the add cell hides it again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.layout_publish_image_item, parent, false);
        ImageView image = view.findViewById(R.id.publish_image);
        View delete = view.findViewById(R.id.publish_image_delete);
        String path = (String) getItem(position);
        if (path == null) {
            image.setImageResource(R.drawable.period_base_add_image);
            delete.setVisibility(View.GONE);
        } else {
            image.setImageURI(Uri.fromFile(new File(path)));
            delete.setVisibility(View.VISIBLE);
            // The tag is the Integer position, which the delete listener reads back with getTag.
            delete.setTag(position);
            delete.setOnClickListener(deleteListener);
        }
        return view;
    }
}
