/*
 * Lets the user pick married or unmarried and hands the choice back to whoever launched the
 * screen. A caller registers a listener through doIntent or getIntent, which store it in a static
 * field before the activity starts. onCreate reads the initial state from the "isMerried" extra,
 * binds the views, shows the matching check icon and then wires the two row taps and the title-bar
 * back button. Taps only change the local flag. The listener is told the final value once, when
 * the screen is left.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.listener.OnBooleanResultListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;

public class MarriageActivity extends PeriodBaseActivity {
    private RelativeLayout unmarriedLayout;
    private RelativeLayout marriedLayout;
    private TextView unmarriedTitle;
    private TextView marriedTitle;
    private ImageView unmarriedCheck;
    private ImageView marriedCheck;
    /**
     * Current selection. It starts from the "isMerried" extra, or false when that extra is absent,
     * and each row tap overwrites it.
     */
    private boolean married;
    // Receives the chosen state when the screen is left; cleared afterwards
    private static OnBooleanResultListener callback;

    /**
     * Keeps exactly one check icon visible. It dereferences the image views, so it must run after
     * findViews.
     */
    private void refreshCheckIcons() {
        if (married) {
            unmarriedCheck.setVisibility(View.GONE);
            marriedCheck.setVisibility(View.VISIBLE);
        } else {
            unmarriedCheck.setVisibility(View.VISIBLE);
            marriedCheck.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_marriage_select;
    }

    private void findViews() {
        titleBarCommon.setTitle("婚姻状况");
        unmarriedLayout = (RelativeLayout) findViewById(R.id.ll_Unmarried);
        marriedLayout = (RelativeLayout) findViewById(R.id.ll_Married);
        unmarriedTitle = (TextView) findViewById(R.id.tvUnmarriedTitle);
        marriedTitle = (TextView) findViewById(R.id.tvMarriedTitle);
        unmarriedCheck = (ImageView) findViewById(R.id.ivUnmarriedCheck);
        marriedCheck = (ImageView) findViewById(R.id.ivMarriedCheck);
    }

    /**
     * Stores the listener statically, then starts the screen. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it.
     */
    public static void doIntent(Context mContext, boolean merried, OnBooleanResultListener callback) {
        MarriageActivity.callback = callback;
        Intent intent = new Intent();
        intent.setClass(mContext, MarriageActivity.class);
        intent.putExtra("isMerried", merried);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Static overload of getIntent with extra parameters. The listener is replaced as soon as the
     * intent is built, even if the intent is never launched.
     */
    public static Intent getIntent(Context mContext, boolean merried, OnBooleanResultListener callback) {
        MarriageActivity.callback = callback;
        Intent intent = new Intent();
        intent.setClass(mContext, MarriageActivity.class);
        intent.putExtra("isMerried", merried);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        married = intent.getBooleanExtra("isMerried", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the flag and views must both be ready before refreshCheckIcons runs, and
        // listeners attach last.
        getIntentData();
        findViews();
        refreshCheckIcons();
        setLisener();
    }

    private void setLisener() {
        unmarriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                married = false;
                refreshCheckIcons();
            }
        });

        marriedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                married = true;
                refreshCheckIcons();
            }
        });
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button goes through onBackPressed so the listener still gets
                // the result.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports only the final choice, and only if a listener was registered.
        if (callback != null) {
            callback.onResult(married);
        }
        // Cleared so a later launch without a new listener does not report to the previous one.
        callback = null;
        finish();
    }

}
