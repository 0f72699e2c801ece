package com.velmefen.seeyou.reactivex.life;

/**
 * Thrown by a lifecycle stream when it is subscribed outside the lifecycle it binds to; the
 * lifecycle functions treat it as the end of that lifecycle.
 */
public class OutsideLifecycleException extends IllegalStateException {
}
