package com.quavolix.android.react.holder;

/**
 * The React Native page's name for a ReactViewHolder.
 */
public interface ReactInstanceHolder extends ReactViewHolder {
}
