package com.velmefen.seeyou.ui.activity.user.controller;

import com.oblatia.framework.context.AppContextHolder;

/**
 * Base of the user managers: they keep their data under the current user's id.
 */
public class BaseManager {
    protected int getUserId() {
        return UserController.getInstance().getUserId(AppContextHolder.getContext());
    }
}
