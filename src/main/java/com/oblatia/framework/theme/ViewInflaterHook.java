package com.oblatia.framework.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners about the views that the app's inflater (ViewInflaterProvider) creates: each view
 * as it is made from its tag, and each layout once it is inflated.
 */
public class ViewInflaterHook {

    public interface ViewCreatedCallback {
        void onViewCreated(View view, XmlPullParser parser, @Nullable ViewGroup parent, boolean attachToRoot);
    }

    public interface TextCallback {
        void onTextViewCreated(String name, View view, AttributeSet attrs);
    }

    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    private static final ViewInflaterHook INSTANCE = new ViewInflaterHook();
    private final CopyOnWriteArrayList<ViewCreatedCallback> createdCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TextCallback> textCallbacks = new CopyOnWriteArrayList<>();

    public static ViewInflaterHook getInstance() {
        return INSTANCE;
    }

    public void addCreatedCallback(ViewCreatedCallback callback) {
        createdCallbacks.addIfAbsent(callback);
    }

    public void addTextCallback(TextCallback callback) {
        textCallbacks.addIfAbsent(callback);
    }

    /**
     * An inflater like the given one whose views and layouts are reported to the callbacks.
     */
    public LayoutInflater hook(LayoutInflater original, Context context) {
        return new HookedInflater(original, context);
    }

    private static final class HookedInflater extends LayoutInflater implements LayoutInflater.Factory2 {
        private final Factory2 next;
        /** A factory set later (a fragment's, for its child fragments): asked first. */
        private Factory2 first;

        HookedInflater(LayoutInflater original, Context context) {
            super(original, context);
            next = original instanceof HookedInflater ? ((HookedInflater) original).next : original.getFactory2();
            setFactory2(this);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new HookedInflater(this, newContext);
        }

        /** This inflater's own factory is set once; one set later is asked before it. */
        @Override
        public void setFactory2(Factory2 factory) {
            if (factory == this) {
                super.setFactory2(factory);
            } else {
                first = factory;
            }
        }

        @Override
        public View inflate(XmlPullParser parser, @Nullable ViewGroup root, boolean attachToRoot) {
            View view = super.inflate(parser, root, attachToRoot);
            for (ViewCreatedCallback callback : INSTANCE.createdCallbacks) {
                callback.onViewCreated(view, parser, root, attachToRoot);
            }
            return view;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // The earlier factory (e.g. the support library's) and the Activity (fragments, page
            // frames) come first; otherwise the view is made from its class name.
            View view = first == null ? null : first.onCreateView(parent, name, context, attrs);
            if (view == null && next != null) {
                view = next.onCreateView(parent, name, context, attrs);
            }
            if (view == null && context instanceof Factory2) {
                view = ((Factory2) context).onCreateView(parent, name, context, attrs);
            }
            for (int i = 0; view == null && i < (name.indexOf('.') < 0 ? PREFIXES.length : 1); i++) {
                try {
                    view = createView(context, name, name.indexOf('.') < 0 ? PREFIXES[i] : null, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (view != null) {
                for (TextCallback callback : INSTANCE.textCallbacks) {
                    callback.onTextViewCreated(name, view, attrs);
                }
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
