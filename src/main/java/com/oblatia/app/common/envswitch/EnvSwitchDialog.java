/*
 * Lets a user pick an Environment and, when it differs from the current one, stores it through
 * ConfigManager and then kills the app process. There are two entry points that share
 * switchEnvironment: the static showDialogWithCallback builds a themed AlertDialog, and an
 * EnvSwitchDialog instance lays out its own ListView in initView. Both list every Environment
 * constant in declaration order, so a clicked position maps straight to one enum value.
 */
package com.oblatia.app.common.envswitch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.config.ConfigManager.Environment;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.BaseDialog;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnvSwitchDialog extends BaseDialog {

    /**
     * Every Environment constant in declaration order, filled in the constructor; its positions
     * are the indexes handed to switchEnvironment.
     */
    List<Environment> environments;
    ConfigManager configManager;

    Context context;

    /**
     * environments and configManager must be set before initView runs, because initView reads
     * both.
     */
    public EnvSwitchDialog(Activity context, ConfigManager configManager) {
        super(context);
        this.context = context;
        this.configManager = configManager;
        environments = new ArrayList<>();
        environments.addAll(Arrays.asList(Environment.values()));

        initView();
    }

    /**
     * Shows the picker with no callback; like showDialogWithCallback, it returns null when context
     * is null.
     */
    public static AlertDialog showDialog(final Activity context, final int themeResId) {
        return showDialogWithCallback(context, themeResId, null);
    }

    public static AlertDialog showDialogWithCallback(final Activity context, final int themeResId,
                                                   final SwitchCallback callback) {
        if (context == null) {
            return null;
        }
        // The application context is used by the adapter and the click handler, so the switch runs
        // with a context that outlives the Activity that showed the dialog.
        final Context appContext = context.getApplicationContext();
        ConfigManager configManager = ConfigManager.getInstance(context);
        String title = context.getString(R.string.current_env, configManager.getEnvironment().getShowName());
        // The same list instance backs the adapter and the click listener, so which indexes
        // exactly the row the user tapped.
        final List<Environment> envs = new ArrayList<>(Arrays.asList(Environment.values()));
        AlertDialog dialog = new AlertDialog.Builder(context, themeResId).setTitle(title)
                            .setAdapter(new EnvListAdapter(appContext, envs),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switchEnvironment(appContext, envs, which, callback);
                                    }
                                })
                            .show();

        return dialog;
    }

    /**
     * Environments are compared by enum name. If the choice is already current, it only shows a
     * toast and nothing restarts. Otherwise the order is: toast, persist the switch, run the
     * callback, then kill the process 500 ms later. The callback therefore runs before the process
     * ends; on the instance path it is null.
     */
    private static void switchEnvironment(Context context, List<Environment> environments,
                                          int which, SwitchCallback callback) {
        ConfigManager configManager = ConfigManager.getInstance(context);
        Environment cur = configManager.getEnvironment();
        Environment e = environments.get(which);
        if (StringUtils.isEqual(cur.name(), e.name())) {
            ToastUtil.showToast(context, "done");
        } else {
            ToastUtil.showToast(context, R.string.switch_ing);
            configManager.switchEnvironment(context, e);

            if (callback != null) {
                callback.onSwitched();
            }

            // restart the app so the new environment takes effect
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }, 500);
        }
    }

    /**
     * Sets the title from the current environment's display name, inflates dialog_env_switch and
     * wires its list. A click first switches and then dismisses, while the delayed process kill is
     * still pending.
     */
    public void initView() {

        String title = getContext().getString(R.string.current_env,
            configManager.getEnvironment().getShowName());
        setTitle(title);
        setContentView(R.layout.dialog_env_switch);
        ListView listView = findViewById(R.id.list);
        EnvListAdapter mAdapter = new EnvListAdapter(getContext(), environments);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switchEnvironment(context, environments, position, null);

                dismiss();
            }
        });
    }

    /**
     * Invoked once a different environment has been stored, before the delayed process kill.
     */
    public interface SwitchCallback {
        void onSwitched();
    }

}
