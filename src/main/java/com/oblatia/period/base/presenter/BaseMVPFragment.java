/*
 * Does the same as BaseMVPActivity for fragments: a presenter set by a subclass is detached in
 * onDestroy, cancelling its calls and clearing its view.
 */
package com.oblatia.period.base.presenter;

import com.oblatia.period.base.activity.PeriodBaseFragment;

/**
 * Fragment mvp 基类
 */

public class BaseMVPFragment<Presenter extends BasePresenter> extends PeriodBaseFragment {

    protected Presenter presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.detachView();
    }
}
