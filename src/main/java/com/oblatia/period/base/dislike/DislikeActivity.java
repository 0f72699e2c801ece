/*
 * Shows the dislike sheet for one feed item. openDislikeActivity puts a DislikeConfig into the
 * intent, and onCreate reads it back or parses the route's params as JSON. When neither gives a
 * config, the screen finishes at once; otherwise a layout helper is picked by whether the config
 * has "not interested" labels. Back is handed to that helper, so the sheet leaves with its
 * animation.
 */
package com.oblatia.period.base.dislike;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.gray.UriCallParams;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

/**
 * The dislike sheet (route /period/dislike). Its config comes as the "key_config" extra, or as
 * the route's params. With "not interested" labels it shows both lists, else only the content
 * labels.
 */
public class DislikeActivity extends FragmentActivity {
    private DislikeHelper helper;

    public static void openDislikeActivity(Context context, DislikeConfig config) {
        Intent intent = new Intent(context, DislikeActivity.class);
        intent.putExtra(DislikeHelper.Companion.getConfigKey(), config);
        // A context that is not an activity, such as the application, has no task to start into,
        // so the new-task flag is needed.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DislikeConfig config = readConfig();
        if (config == null) {
            finish();
            return;
        }
        setContentView(R.layout.layout_periodbase_dislike);
        View layout = findViewById(R.id.dislike_root);
        helper = config.fb_labels.dislike.isEmpty() ? new DislikeContentLayout(this) : new DislikeDefaultLayout(this);
        helper.setup(config, layout);
    }

    private DislikeConfig readConfig() {
        Serializable extra = getIntent().getSerializableExtra(DislikeHelper.Companion.getConfigKey());
        if (extra instanceof DislikeConfig) {
            return (DislikeConfig) extra;
        }
        // With no extras the params string is empty, which makes the config null.
        String params = getIntent().getExtras() == null ? "" : UriCallParams.getParams(getIntent().getExtras());
        return StringUtils.isEmpty(params) ? null : JSON.parseObject(params, DislikeConfig.class);
    }

    @Override
    public void onBackPressed() {
        helper.dismissWithAnimation(this);
    }
}
