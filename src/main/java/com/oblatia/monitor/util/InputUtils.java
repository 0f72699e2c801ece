/*
 * Shows or hides the soft keyboard for a view. Each call gets the InputMethodManager by passing
 * AspectjUtil.aspectOf().location a closure whose run ends in
 * context.getSystemService("input_method"), plus a join point built from a static part created
 * once when the class loads. Show and hide each have their own closure class and static part.
 */
package com.oblatia.monitor.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class InputUtils {
    private static JoinPoint.StaticPart SHOW_POINT = null;
    private static JoinPoint.StaticPart HIDE_POINT = null;

    static {
        // Must stay after the field declarations: their = null initializers run in textual order
        // and would otherwise overwrite the points set here.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("InputUtils.java", InputUtils.class);
        SHOW_POINT = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 13);
        HIDE_POINT = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 18);
    }


    static final Object getShowInputService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    static final Object getHideInputService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }


    public static void hideSoftInput(View v) throws Throwable {
        Context context = v.getContext();
        // The state order must match what HideInputMethodClosure.run reads, with the join point
        // last because linkClosureAndJoinPoint takes it from the final slot.
        InputMethodManager imm = (InputMethodManager) AspectjUtil.aspectOf().location(new HideInputMethodClosure(new Object[]{context, "input_method",
                Factory.makeJP(HIDE_POINT, (Object) null, context, "input_method")}).linkClosureAndJoinPoint(16));
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showSoftInput(View v) throws Throwable {
        Context context = v.getContext();
        InputMethodManager imm = (InputMethodManager) AspectjUtil.aspectOf().location(new ShowInputMethodClosure(new Object[]{context, "input_method",
                Factory.makeJP(SHOW_POINT, (Object) null, context, "input_method")}).linkClosureAndJoinPoint(16));
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
