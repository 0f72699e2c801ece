package com.oblatia.ecobase.listener;

/** Handed to the Taobao protocol (IEcoAliTaeStub) for its sign-in and sign-out answers. */
public interface TaeLoginListener {
}
