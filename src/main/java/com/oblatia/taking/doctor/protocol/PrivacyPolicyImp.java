package com.oblatia.taking.doctor.protocol;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

@Protocol("PrivacyPolicyStub")
public class PrivacyPolicyImp {

    /**
     * 用户是否同意隐私政策
     */
    public boolean isAcceptFirstStartApp() {
        // Same first-start acceptance flag that App2QiyuImp and QuavolixUIImp report.
        return UserPrivacyPolicyController.getInstance().isAcceptedFirstStart();
    }
}
