/*
 * Options handed to LaunchListener hooks; enabled starts as true.
 */
package com.quavolix.android.react;

public class ReactOptions {

    public boolean enabled=true;

    public ReactOptions(){
    }

}
