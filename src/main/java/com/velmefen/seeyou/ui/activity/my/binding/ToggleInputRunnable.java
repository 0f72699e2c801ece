/*
 * Toggles the soft keyboard through InputMethodManager when posted by
 * BindingController.scheduleShowKeyboard. The input-method service lookup goes through
 * AspectjUtil's advice. run builds a join point from the static part created at class load and
 * packs the same arguments into a SystemServiceClosure. The advice's return value is cast to
 * InputMethodManager.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;

class ToggleInputRunnable implements Runnable {
    private static JoinPoint.StaticPart joinPointStaticPart = null;
    final BindingController outer;

    ToggleInputRunnable(BindingController controller) {
        this.outer = controller;
    }

    /**
     * Target that SystemServiceClosure.run calls; the runnable and join point arguments are unused
     * and keep the closure's argument layout.
     */
    static final Object getSystemService(ToggleInputRunnable runnable, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    @Override
    public void run() {
        try {
            Context context = outer.appContext;
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, context, Context.INPUT_METHOD_SERVICE);
            SystemServiceClosure systemServiceClosure = new SystemServiceClosure(new Object[]{this, context, Context.INPUT_METHOD_SERVICE, joinPoint});
            InputMethodManager inputManager =
                    (InputMethodManager) AspectjUtil.aspectOf().location(systemServiceClosure.linkClosureAndJoinPoint(4112));
            // Toggles rather than only showing, so a call while the keyboard is already visible
            // can hide it.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable throwable) {
            throw sneakyRethrow(throwable);
        }
    }

    // 将切面调用可能抛出的 Throwable 原样抛出，不包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initJoinPoints() {
        Factory jp = new Factory("BindingController.java", ToggleInputRunnable.class);
        joinPointStaticPart = jp.makeSJP("method-call", jp.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String",
                "arg0", "", "java.lang.Object"), 56);
    }

    static {
        // Runs once at class load, so joinPointStaticPart is set before any run.
        initJoinPoints();
    }
}
