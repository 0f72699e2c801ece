/*
 * Carries the state of one intercepted SocialService.prepare call so AspectJ advice can run it
 * later. run reads controller, service, activity and join point from the state array by position
 * and returns the service prepared by LoginController.prepareSocialService.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrepareSocialClosure extends AroundClosure {

    public PrepareSocialClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object controller = state[0];
        Object service = state[1];
        Object activity = state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return LoginController.prepareSocialService((LoginController) controller, (SocialService) service, (Activity) activity, joinPoint);
    }
}
