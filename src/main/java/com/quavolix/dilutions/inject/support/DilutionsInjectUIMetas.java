/*
 * Builds, once at class initialization, a static table from route-like path strings to
 * three-element string lists. In each list the first element is a fully qualified activity class
 * name, followed by two "0" entries. Eleven distinct paths are registered, each with its own list,
 * and getMap hands out that same shared table.
 */
package com.quavolix.dilutions.inject.support;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UI数据
 */
public class DilutionsInjectUIMetas {


    /**
     * Public, static and mutable, so any caller can add or replace entries; put replaces the list
     * of an existing key, and looking up an unregistered path yields null.
     */
    public static HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
    static {

        //绑定手机号
        ArrayList<String> td = new ArrayList<String>();
        // Position 0 holds the class name, and positions 1 and 2 hold "0" in every entry below.
        td.add("com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneActivity");
        td.add("0");
        td.add("0");
        map.put("/bind/phone", td);

        //android RN跳转主入口
        td = new ArrayList<String>();
        td.add("com.quavolix.android.react.ui.ReactActivity");
        td.add("0");
        td.add("0");
        map.put("/reactnative", td);

        //意见反馈
        td = new ArrayList<String>();
        td.add("com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity");
        td.add("0");
        td.add("0");
        map.put("/feedback", td);

        //用户登录-邮箱登录
        td = new ArrayList<String>();
        td.add("com.velmefen.seeyou.ui.activity.user.login.LoginAccountFoEmailActivity");
        td.add("0");
        td.add("0");
        map.put("/login/account/email", td);

        //找回密码
        td = new ArrayList<String>();
        td.add("com.velmefen.seeyou.ui.activity.user.retrieve.RetrieveActivity");
        td.add("0");
        td.add("0");
        map.put("/account/retrieve_list", td);

        //小管家-隐私保护
        td = new ArrayList<String>();
        td.add("com.oblatia.taking.doctor.privancy.CheckPermissionActivity");
        td.add("0");
        td.add("0");
        map.put("/my/privacy/setting", td);

        //小管家
        td = new ArrayList<String>();
        td.add("com.oblatia.taking.doctor.message.MessageActivity");
        td.add("0");
        td.add("0");
        map.put("/msg/entrance", td);

        //用户昵称
        td = new ArrayList<String>();
        td.add("com.velmefen.seeyou.ui.activity.user.NicknameActivity");
        td.add("0");
        td.add("0");
        map.put("/user/nickname", td);

        // td is pointed at a new list before each entry, so each path keeps its own list instead
        // of sharing and growing the earlier one.
        td = new ArrayList<String>();
        td.add("com.oblatia.period.base.dislike.DislikeActivity");
        td.add("0");
        td.add("0");
        map.put("/period/dislike", td);

        td = new ArrayList<String>();
        td.add("com.quavolix.wukong.ui.WuKongViewModeActivity");
        td.add("0");
        td.add("0");
        map.put("/syncpage", td);

        //小管家家人
        td = new ArrayList<String>();
        td.add("com.oblatia.taking.doctor.message.servant.ServantActivity");
        td.add("0");
        td.add("0");
        map.put("/msg/servan", td);

    }

    public HashMap<String, ArrayList<String>> getMap(){

        // Returns the static map itself rather than a copy, so changes made through the result are
        // seen by every other user of the class.
        return map;
    }

}
