/*
 * Static helpers for the soft keyboard: converting dp to pixels, hiding or showing the input
 * method, and preparing a dialog's text field for input. The InputMethodManager is fetched through
 * an AspectJ around-advice path. A static initializer builds a join point static part.
 * getInputMethodManager wraps the context, service name and a dynamic join point in a
 * SystemServiceAction closure and passes it to AspectjUtil's aspect. The closure's run then calls
 * fetchSystemService, which makes the real getSystemService lookup.
 */
package keyboardvisibility.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SoftInputUtil {
	/**
	 * Throwing here makes even reflective instantiation fail.
	 */
	private SoftInputUtil() {
		throw new AssertionError();
	}

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by density relative to 160 dpi; for example, at densityDpi 320 the factor is 2,
		// so 8 dp gives 16 px.
		return dp * (displayMetrics.densityDpi / 160f);
	}

	// getSystemService is routed through the aspect's around advice
	private static InputMethodManager getInputMethodManager(Context context) throws Throwable {
		// The dynamic join point has a null this, the context as target and the service name as
		// its argument.
		JoinPoint point = Factory.makeJP(joinPoint, null, context, Context.INPUT_METHOD_SERVICE);
		return (InputMethodManager) AspectjUtil.aspectOf().location(new SystemServiceAction(new Object[] {
				context, Context.INPUT_METHOD_SERVICE, point
		}).linkClosureAndJoinPoint(16));
	}

	static final Object fetchSystemService(Context context, String service, JoinPoint joinPoint) {
		return context.getSystemService(service);
	}

	static {
		// Sets joinPoint, which getInputMethodManager reads when it builds each dynamic join
		// point.
		initJoinPoints();
	}

	public static void hideSoftInput(Activity activity) throws Throwable {
		View view = activity.getWindow().getDecorView();
		if ((view != null))
			hideSoftInputFromView(activity, view);
	}

	public static void hideSoftInputFromView(Context context, View view) throws Throwable {
		// Null input returns without doing anything, so no keyboard call is made.
		if ((context == null) || (view == null))
			return;
		InputMethodManager imm = getInputMethodManager(context);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, EditText editText) throws Throwable {
		if ((context == null) || (editText == null))
			return;
		InputMethodManager imm = getInputMethodManager(context);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void prepareDialogInput(Dialog dialog, EditText searchView) {
		if ((dialog == null) || (searchView == null)) {
			return;
		}
		// Asks for the keyboard to be shown when the dialog's window gains focus, then focuses the
		// field so input goes there.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		searchView.requestFocus();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("UIUtil.java", SoftInputUtil.class);
		joinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 91);
	}

	// assigned by the static initializer above
	private static JoinPoint.StaticPart joinPoint;
}
