package com.oblatia.ecobase.listener;

/** Handed to the ad protocol (IEcoAdStub.loadAdView); the ad service calls back on it. */
public interface AdLoadListener {
}
