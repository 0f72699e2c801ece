/*
 * Shows a deprecated account-safety screen with a single switch. onCreate binds the views first,
 * then sets the switch from the DoorHelper flag "is_user_open_account_safe".
 */
package com.velmefen.seeyou.ui.activity.user.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.period.base.activity.PeriodBaseActivity;

@Deprecated
public class AccountSafeActivity extends PeriodBaseActivity {
    private SwitchNewButton switchButton;

    public static void enterActivity(Context context) {
        context.startActivity(getIntent(context));
    }

    private void initViews() {
        titleBarCommon.setTitle(R.string.user_safe);
        switchButton = findViewById(R.id.snb_account_safe);
        setListener();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets enterActivity start this screen from a context that is not an
     * Activity, such as the application context.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void initLogic() {
        boolean is_open = DoorHelper.getStatus(getApplicationContext(), "is_user_open_account_safe");
        // Setting the state without notifying stops the check listener from firing for the stored
        // value.
        switchButton.setCheckWithoutNotify(is_open);
    }

    private void setListener() {
        switchButton.setOnCheckListener(new SwitchNewButton.OnCheckListener() {
            @Override
            public void onCheck(boolean isChecked) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initLogic, because initLogic reads switchButton and only
        // initViews assigns it.
        initViews();
        initLogic();
    }

}
