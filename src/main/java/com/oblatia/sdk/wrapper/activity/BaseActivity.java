package com.oblatia.sdk.wrapper.activity;

import com.oblatia.framework.base.DefaultActivityProvider;
import com.oblatia.sdk.appcompat.ActivityPluginProvider;
import com.oblatia.sdk.appcompat.AppActivity;

import java.util.Collections;
import java.util.List;

/**
 * The app's activity base: an AppActivity whose plugins come from the default provider, which
 * gives it the framework's own behaviour.
 */
public abstract class BaseActivity extends AppActivity {

    @Override
    public List<ActivityPluginProvider> getActivityPackages() {
        return Collections.singletonList(new DefaultActivityProvider());
    }

    /** Values this page hands on about itself; none by default. */
    protected Object[] getArgs() {
        return new Object[0];
    }
}
