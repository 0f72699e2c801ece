/*
 * Binds FeedBackModel items to feedback_list_item rows that show the content, the creation time
 * and any answer. Rows are recycled through convertView, so every field is rewritten on each bind.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;

import java.util.List;

/**
 * The user's feedback history: each feedback with its time and, once given, the answer.
 */
public class FeedBackListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as given, not copied, so changes to the caller's list show once notifyDataSetChanged is
     * called.
     */
    private final List<FeedBackModel> items;

    public FeedBackListAdapter(Context context, List<FeedBackModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, parent, false);
        }
        FeedBackModel model = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_feedback_content)).setText(model.content);
        ((TextView) convertView.findViewById(R.id.tv_feedback_time)).setText(model.created_at);
        TextView reply = convertView.findViewById(R.id.tv_feedback_reply);
        // FeedBackModel reads fields with optString, which gives an empty string for a missing
        // key, so an unanswered feedback hides the reply row. Visibility and text are set on every
        // bind because a recycled row may still hold an earlier answer.
        reply.setVisibility(TextUtils.isEmpty(model.reply) ? View.GONE : View.VISIBLE);
        reply.setText(model.reply);
        return convertView;
    }
}
