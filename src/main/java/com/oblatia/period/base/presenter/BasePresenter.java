/*
 * Links a view to the network calls made for it. Subclasses register each Call with addCall, and
 * detachView cancels every registered call and then sets view to null, so code running after a
 * detach must expect a null view.
 */
package com.oblatia.period.base.presenter;

import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.common.http.mountain.IBaseCall;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

/**
 * 描述：MVP基类（业务中介者）
 */
public abstract class BasePresenter<T> {
    /**
     * Uses the runtime subclass name, so each presenter logs under its own class name.
     */
    private final String tag = getClass().getSimpleName();
    protected T view;
    private ArrayList<Call> calls = new ArrayList<>();

    public BasePresenter(T view) {
        this.view = view;
    }

    public void detachView() {
        cancelCalls();
        view = null;
    }

    protected void addCall(Call call) {
        calls.add(call);
    }

    protected void cancelCalls() {
        LogUtils.log("Presenter->" + tag, "detachView");
        // Null entries are skipped, and the list is cleared afterwards so a cancelled call is not
        // cancelled again on the next pass.
        for (IBaseCall call : calls) {
            if (call != null) {
                call.cancel();
            }
        }
        calls.clear();
    }
}
