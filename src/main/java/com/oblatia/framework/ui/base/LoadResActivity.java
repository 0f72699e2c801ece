/*
 * Full-screen loading screen that installs MultiDex on a background thread and then ends the
 * process. onCreate shows layout_load and starts DexInstallTask. doInBackground installs and then
 * calls FrameworkApplication.installFinish. onPostExecute finishes the activity and calls
 * System.exit(0), whether or not installation threw.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

public class LoadResActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // The close animation is replaced with null_anim in both directions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            overridePendingTransition(R.anim.null_anim,
                    R.anim.null_anim);
        }
    }

    /**
     * The empty body makes the back key do nothing, so the user cannot leave while installation
     * runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("loadDex", "LoadResActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim,
                R.anim.null_anim);
        setContentView(R.layout.layout_load);
        new DexInstallTask().execute();
    }


    class DexInstallTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                LogUtils.i("loadDex", "install start");
                MultiDex.install(getApplication());
                LogUtils.i("loadDex", "install finish");
                FrameworkApplication.installFinish(getApplication());
            } catch (Exception e) {
                LogUtils.error("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtils.i("loadDex", "get install finish");
            LoadResActivity.this.finish();
            System.exit(0);
        }
    }

}
