/*
 * Shows an on-screen log panel as a window added through WindowManager. The first appendLog or
 * setLog call builds it: it gets the WindowManager through an AspectJ join point and around
 * closure, inflates view_layout, and adds it top-right over other content. Each call then
 * re-renders the whole buffer as HTML and scrolls to the end. The close button removes the view
 * from the window. initStaticParts runs once in the static initializer, so every instance shares
 * the join point description.
 */
package com.oblatia.meetyoucost.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.meetyoucost.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LogView {
	private static JoinPoint.StaticPart getSystemServicePart;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private View rootView;
	private ScrollView scrollView;
	private TextView logText;
	private TextView closeButton;
	private StringBuilder logBuilder = new StringBuilder();
	private Context context;

	static {
		initStaticParts();
	}

	public LogView(Context c) {
		context = c;
	}

	// Describes the getSystemService call site that is routed through AspectjUtil
	private static void initStaticParts() {
		Factory factory = new Factory("LogView.java", LogView.class);
		getSystemServicePart = factory.makeSJP("method-call",
				factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
				"java.lang.Object"), 68);
	}

	/**
	 * Body of the getSystemService call; LogViewClosure calls this when the AspectjUtil advice
	 * proceeds, and the advice's return value becomes the WindowManager.
	 */
	static final Object systemService(LogView logView, Context context, String name, JoinPoint joinPoint) {
		return context.getSystemService(name);
	}

	private void attachToWindow(Context context) throws Throwable {
		try {
			if (windowManager == null) {
				// Setup runs only while windowManager is null, so the view is built and added at
				// most once per instance unless an exception stops it part way.
				JoinPoint joinPoint = Factory.makeJP(getSystemServicePart, this, context, Context.WINDOW_SERVICE);
				AspectjUtil aspect = AspectjUtil.aspectOf();
				Object[] state = {this, context, Context.WINDOW_SERVICE, joinPoint};
				// 4112: closure flags expected by the AspectJ runtime
				windowManager = (WindowManager) aspect.location(new LogViewClosure(state).linkClosureAndJoinPoint(4112));
				// FLAG_NOT_FOCUSABLE keeps the panel from taking key focus, so input keeps going
				// to the window behind it.
				layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
				// Window type depends on API level: TYPE_APPLICATION_OVERLAY from O, TYPE_TOAST
				// from KITKAT up to below N, TYPE_PHONE otherwise.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				} else {
					layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				}

				layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
				// With TOP gravity this is a 10 pixel offset down from the top edge.
				layoutParams.y = 10;
				rootView = LayoutInflater.from(context).inflate(R.layout.view_layout, null);
				scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
				logText = (TextView) rootView.findViewById(R.id.tvLog);
				closeButton = (TextView) rootView.findViewById(R.id.tvClose);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							windowManager.removeView(rootView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				windowManager.addView(rootView, layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void appendLog(String log) throws Throwable {
		attachToWindow(context);
		// Each entry ends with a break tag so Html.fromHtml shows one entry per line; the full
		// buffer is parsed again on every call, so the cost grows with the log.
		logBuilder.append(log + "<br />");
		if (logText != null) {
			logText.setText(Html.fromHtml(logBuilder.toString()));
		}
		if (scrollView != null && logText != null) {
			// Scrolling to the text's measured height brings the newest lines into view; the
			// height comes from the last measure pass, before the new text is laid out.
			final int off = logText.getMeasuredHeight();
			scrollView.scrollTo(0, off);
		}
	}

	public String getLog() {
		return logBuilder.toString();
	}

	public void setLog(String log) throws Throwable {
		attachToWindow(context);
		// Discards earlier entries, so the panel shows only this text afterwards.
		logBuilder = new StringBuilder();
		logBuilder.append(log + "<br />");
		if (logText != null) {
			logText.setText(Html.fromHtml(logBuilder.toString()));
		}
		if (scrollView != null && logText != null) {
			final int off = logText.getMeasuredHeight();
			scrollView.scrollTo(0, off);
		}
	}

}
