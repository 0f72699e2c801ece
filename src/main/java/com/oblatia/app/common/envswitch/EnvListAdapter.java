/*
 * Feeds a list of Environment values to a ListView, showing each one's display name in a row
 * inflated from env_list_item. The adapter keeps the caller's list reference rather than a copy,
 * so changes to that list show after the next refresh, and a row's position doubles as its item
 * id.
 */
package com.oblatia.app.common.envswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.config.ConfigManager.Environment;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.inflater.ViewInflaterProvider;

import java.util.List;

public class EnvListAdapter extends BaseAdapter {

    private List<Environment> environments;
    private Context context;

    public EnvListAdapter(Context context,
                          List<Environment> environments) {
        this.environments = environments;
        this.context = context;
    }

    @Override
    public int getCount() {
        return environments.size();
    }

    @Override
    public Object getItem(int position) {
        return environments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a recycled row is reused as is
        // and only its text is replaced.
        if (convertView == null) {
            final LayoutInflater layoutInflater = ViewInflaterProvider.from(context).getLayoutInflater();
            // With a null parent and attachToRoot false, the layout params declared on the root of
            // env_list_item are not applied against the ListView.
            convertView = layoutInflater.inflate(R.layout.env_list_item, null, false);
        }

        TextView textView = convertView.findViewById(R.id.env_tx);
        textView.setText(environments.get(position).getShowName());

        return convertView;
    }
}
