/*
 * Declares one dispatch method per fragment lifecycle callback, each taking the same arguments as
 * the matching Fragment callback, so an implementer can forward every step; view creation is
 * declared in FragmentHost instead.
 */
package com.oblatia.sdk.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The lifecycle steps an AppFragment hands to its plugins.
 */
public interface FragmentLifecycleHost {
    void dispatchActivityCreated(Bundle savedInstanceState);

    void dispatchActivityResult(int requestCode, int resultCode, Intent data);

    void dispatchAttach(Context context);

    void dispatchAttachFragment(Fragment childFragment);

    void dispatchCreate(Bundle savedInstanceState);

    void dispatchDestroy();

    void dispatchDestroyView();

    void dispatchDetach();

    void dispatchHiddenChanged(boolean hidden);

    void dispatchPause();

    void dispatchResume();

    void dispatchStart();

    void dispatchStop();

    void dispatchViewCreated(View view, Bundle savedInstanceState);
}
