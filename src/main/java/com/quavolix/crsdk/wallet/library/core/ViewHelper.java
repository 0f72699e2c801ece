/*
 * Finds, creates and drives the optional wallet of a page. createWallet, run from onCreate, climbs
 * the target's class chain for a concrete BaseWallet subclass given as a type argument, builds it
 * through its no-argument constructor and attaches the target to it. Each later lifecycle call is
 * forwarded only when a wallet exists, so before onCreate every step does nothing. onDestroy
 * forwards and then drops the wallet, so a later onCreate would build a new one.
 */
package com.quavolix.crsdk.wallet.library.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds the wallet of one page and hands it the page's lifecycle. The wallet class is the one the
 * page's class names as type argument (e.g. {@code class P extends VelmefenActivity<MyWallet>});
 * a page that names only the bound gets no wallet, and every step is then skipped.
 */
public class ViewHelper<T extends BaseWallet<?>> {

    /**
     * Read only by initView() to find an activity's content view.
     */
    private final Context context;
    /**
     * The object whose class chain is searched and which the wallet is attached to; with a null
     * target no wallet is ever created.
     */
    private final Wallet target;
    /**
     * Null before createWallet, when no wallet class is found, when construction throws, and after
     * onDestroy.
     */
    private T wallet;

    public ViewHelper(Context context, Wallet target) {
        this.context = context;
        this.target = target;
    }

    public T getWallet() {
        return wallet;
    }

    @SuppressWarnings("unchecked")
    public void createWallet() {
        // A second call keeps the existing wallet instead of building another.
        if (wallet != null || target == null) {
            return;
        }
        Class<?> walletClass = findWalletClass(target.getClass());
        if (walletClass == null) {
            return;
        }
        try {
            // The wallet class needs a no-argument constructor reachable from here; a missing,
            // inaccessible or throwing one lands in the catch below and leaves wallet null.
            T created = (T) walletClass.getDeclaredConstructor().newInstance();
            ((BaseWallet<Object>) created).attach(target);
            // Assigned only after attach, so getWallet never returns a wallet whose target is
            // unset.
            wallet = created;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first concrete BaseWallet class named as a type argument up the page's class chain. */
    static Class<?> findWalletClass(Class<?> pageClass) {
        // Starts at the page's own class and climbs until Object; for P extends
        // VelmefenActivity<MyWallet>, the first pass reads P's generic superclass and finds
        // MyWallet.
        for (Class<?> c = pageClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            // A raw or non-generic superclass has no arguments to inspect, so the search moves one
            // level up.
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                // Only a plain class argument counts: a type variable or wildcard is not a Class
                // and is passed over, as is an abstract wallet such as ActivityWallet itself.
                if (arg instanceof Class && BaseWallet.class.isAssignableFrom((Class<?>) arg)
                        && !Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
                    return (Class<?>) arg;
                }
            }
        }
        // No concrete wallet class was named anywhere in the chain.
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        createWallet();
        if (wallet != null) {
            wallet.onCreate(savedInstanceState);
        }
    }

    /** An activity page: its content view. */
    public void initView() {
        // Any other context does nothing here; initView(View) takes a view directly instead.
        if (context instanceof Activity) {
            initView(((Activity) context).findViewById(android.R.id.content));
        }
    }

    public void initView(View view) {
        if (wallet != null) {
            wallet.initView(view);
        }
    }

    public void onPostCreate() {
        if (wallet != null) {
            wallet.onPostCreate();
        }
    }

    public void onResume() {
        if (wallet != null) {
            wallet.onResume();
        }
    }

    public void onPause() {
        if (wallet != null) {
            wallet.onPause();
        }
    }

    public void onSave(Bundle outState) {
        if (wallet != null) {
            wallet.onSave(outState);
        }
    }

    public void onDestroyView() {
        if (wallet != null) {
            wallet.onDestroyView();
        }
    }

    public void onDestroy() {
        if (wallet != null) {
            wallet.onDestroy();
            // Cleared after forwarding, so later calls such as onResume do nothing until
            // createWallet runs again.
            wallet = null;
        }
    }

    public boolean isRegisterFragmentVisibleChangeListener() {
        // False when there is no wallet, so a page without one never asks for fragment visibility
        // changes.
        return wallet != null && wallet.isRegisterFragmentVisibleChangeListener();
    }

    public boolean isRegisterFragmentVisibleOnScrollListener() {
        return wallet != null && wallet.isRegisterFragmentVisibleOnScrollListener();
    }

    public void onFragmentVisibleChanged(Object fragment, boolean isVisibleToUser) {
        if (wallet != null) {
            wallet.onFragmentVisibleChanged(fragment, isVisibleToUser);
        }
    }
}
