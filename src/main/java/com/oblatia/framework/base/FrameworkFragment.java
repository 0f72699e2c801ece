/*
 * Fragment base that reports each lifecycle step to ActivityStackManager's fragment listener when
 * one is registered. In onCreate it injects dilution fields, either inline or through the "opt"
 * task, and on the first resume it records the time as a string. The skin hooks delegate to the
 * hosting activity, which must be a FrameworkActivity.
 */
package com.oblatia.framework.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skinview.SwipePage;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.fragment.BaseFragment;

import java.util.List;

public abstract class FrameworkFragment extends BaseFragment implements SwipePage {
    protected String mPageTime;
    private final static String TAG_FRAGMENT = "FrameworkFragment-Page";
    public abstract TitleBar getTitleBar();
    //是否需要在异步线程初始化优化开关
    protected boolean initDilutionAtThread = false;

    public FrameworkFragment() {
        super();
    }

    private void initDilutions() {
        // Exceptions are printed and swallowed so that a failed injection does not stop fragment
        // creation.
        try {
            DilutionRouter.getInstance().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPageTime() {
        return mPageTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        // The listener runs before super.onCreate, and its duration is measured separately.
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentCreate(this, savedInstanceState);
        long listenerEnd = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        long end = System.currentTimeMillis();
        if(!initDilutionAtThread){
            initDilutions();
        }else{
            TaskManager.getInstance().postRunnable("opt",new Runnable(){
                @Override
                public void run() {
                    initDilutions();
                }
            });
        }
        // The two durations are appended as text with no separator: a listener time of 3 ms and a
        // later time of 12 ms log as "312".
        LogUtils.log(TAG_FRAGMENT, "FrameworkFragment onCreate-Page耗时:" + (listenerEnd - start) + (System.currentTimeMillis() - end));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentResume(this);

        // Set only once per fragment instance; later resumes keep the first value.
        if(TextUtils.isEmpty(mPageTime)){
            mPageTime = System.currentTimeMillis() + "";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ActivityStackManager.getInstance().getFragmentListener() != null)
            ActivityStackManager.getInstance().getFragmentListener().onFragmentDestroy(this);
    }

    @Override
    public MutableAttr createMutableAttr(String attrName, int resId) {
        // getActivity is cast without a check, so a host that is not a FrameworkActivity throws
        // ClassCastException, and a detached fragment throws NullPointerException.
        return ((FrameworkActivity) getActivity()).createMutableAttr(attrName, resId);
    }

    @Override
    public void addRuntimeView(View v, List<MutableAttr> attrList) {
        ((FrameworkActivity) getActivity()).addRuntimeView(v, attrList);
    }

}
