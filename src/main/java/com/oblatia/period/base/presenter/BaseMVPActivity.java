/*
 * Gives MVP activities a presenter field, which subclasses set, and detaches it when the activity
 * is destroyed. Detaching cancels the presenter's pending calls and drops its view reference.
 */
package com.oblatia.period.base.presenter;

import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * 描述：MVP Activity 父类
 */
public abstract class BaseMVPActivity<Presenter extends BasePresenter> extends PeriodBaseActivity {
    protected Presenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.detachView();
    }
}
