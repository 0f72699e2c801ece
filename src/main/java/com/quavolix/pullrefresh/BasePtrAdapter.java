package com.quavolix.pullrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the pull-to-refresh lists: holds the rows' models; subclasses create the row holders
 * and bind each model to its holder.
 */
public abstract class BasePtrAdapter<T, VH extends BasePtrViewHolder> extends RecyclerView.Adapter<BasePtrViewHolder> {
    private final List<T> data = new ArrayList<>();

    protected abstract BasePtrViewHolder onCreateHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHolder(VH holder, T model, int position);

    public void setData(List<T> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        notifyDataSetChanged();
    }

    /** The model at the position, or null when the position is no longer in the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public BasePtrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BasePtrViewHolder holder, int position) {
        onBindHolder((VH) holder, getItem(position), position);
    }
}
