/*
 * Builds a fixed lookup table from path strings such as "/web" or "/toast" to the handler bound to
 * each path. Every value is a list whose first element is a fully qualified class name and whose
 * second is a method name. The third element is that method's parameter types joined with '#', or
 * empty when it takes none, and any further elements have the form "index=name" and name the
 * parameter at that position. The static initializer fills the table once, during class
 * initialization, and getMap returns that same table, which the public field also exposes
 * directly.
 */
package com.quavolix.dilutions.inject.support;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries no per-instance state: the static field and getMap lead to the same single table, so any
 * instance, or none, sees the same entries.
 */
public class DilutionsInjectMetas {
    /**
     * Keys are matched as whole strings by HashMap, case and slashes included, so
     * "/topBar/setBackButtonHidden" and the "/topbar/..." keys are unrelated, and "/goback" does
     * not match "/goback/top". The table is mutable and shared: a put or remove by any caller
     * changes what every other reader of this field or of getMap sees.
     */
    public static HashMap<String, ArrayList<String>> map = new HashMap<>();
    
    static {
        // A single local variable is reused for every entry, and each block points it at a new
        // list before filling it.
        ArrayList<String> list;
    
        // The new list per block is what keeps entries apart: if one list were reused without this
        // line, every key would refer to the same object and all their elements would pile up in
        // it.
        list = new ArrayList<>();
        // Position 0 is the handler's class as a fully qualified name, and position 1 is the
        // method on it; the two together identify the handler, since some method names repeat
        // across classes.
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("pushSettings");
        // An empty third element marks a method without parameters, and no "index=name" elements
        // follow, so the list has exactly 3 elements. In Java "".split("#") yields one empty
        // string rather than an empty array, so anything counting types by splitting must treat
        // this empty value as zero types.
        list.add("");
         // HashMap.put replaces any earlier value stored under an equal key, so if two blocks used
         // the same path, the block that runs later would silently win.
         map.put("/push/pushSettings" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebPageSheetDismiss");
        // Two types here: splitting "java.lang.String#java.lang.String" on '#' gives 2 entries, at
        // positions 0 and 1, and the next two elements name them.
        list.add("java.lang.String#java.lang.String");
        // The leading number is the position in the type string, so "0=goto_uri" names the first
        // String and "1=replace_from_web" the second; the order in which these elements are added
        // does not carry that meaning, the number does.
        list.add("0=goto_uri");
        list.add("1=replace_from_web");
         map.put("/pagesheet/dismiss" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.safe.control.UnregisterCallback");
        list.add("getPhone");
        list.add("");
         map.put("/account/phone/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMapSet");
        // One String parameter, and the name given to it on the next line, "uri-call-param",
        // recurs in several entries, among them "/map/get" and the "/tools/applet/..." entries.
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/map/set" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountMain");
        list.add("");
         map.put("/find/account/main" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGobackTop");
        list.add("");
         map.put("/goback/top" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMyFavor");
        list.add("java.lang.String");
        list.add("0=url");
         map.put("/my/favor" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebEnableScroll");
        // Primitive types are written as their lowercase keyword, such as "boolean" or "int", next
        // to fully qualified class names, which is also how Class.getName spells them. Here
        // position 0 is a boolean named enable and position 1 a CustomWebView named webview.
        list.add("boolean#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=enable");
        list.add("1=webview");
         map.put("/webscroll/enable" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("hasCalendarPermission");
        // Here webview is at 0 and callback at 1, while "/floatphone/startRing" puts callback at 0
        // and webview at 1; positions differ from entry to entry, so only the index numbers tie a
        // name to a type.
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/has/calendar" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebVideoSize");
        // "int#int" gives two ints: width at index 0 and height at index 1.
        list.add("int#int");
        list.add("0=width");
        list.add("1=height");
         map.put("/web/videosize" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountDevice");
        list.add("");
         map.put("/find/account/device" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePay");
        // Five types, indices 0 to 4: an int named paymode, three Strings named payinfo, html and
        // data, then the CustomWebView named webview at 4.
        list.add("int#java.lang.String#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=paymode");
        list.add("1=payinfo");
        list.add("2=html");
        list.add("3=data");
        list.add("4=webview");
         map.put("/pay" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.community.ui.views.PendantProtocolWebImpl");
        list.add("handleUserPendantChange");
        // A long type appears here twice: pendant_id at 1 and user_id at 2, after the String
        // pendant_url at 0.
        list.add("java.lang.String#long#long");
        list.add("0=pendant_url");
        list.add("1=pendant_id");
        list.add("2=user_id");
         map.put("/userPendant/update" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleNotificationEnabled");
        // Same two-type signature as "/has/calendar", webview at 0 and callback at 1, but bound to
        // a different method name on the same class.
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/device/remotePush" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleStartRing");
        // FloatPhoneProtocol entries all use the "java.lang.Object#...CustomWebView" pair with
        // callback at 0 and webview at 1, the reverse of many ProtocolWebViewImp entries.
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/startRing" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebPure");
        // Twenty-four types, so the names run from 0 to 23. Counting through: 0 is a String url, 1
        // a SharePageInfo, 4 a PageLoadStatistics, 18 statusBarInfo a HashMap, 22 downloadCallback
        // an Object and 23 isFrequencyController a boolean; index 10 carries the recurring name
        // "uri-call-all".
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#int#int#int#int#int#java.lang.String#int#java.lang.String#int#int#int#int#int#java.util.HashMap#boolean#java.lang.String#int#java.lang.Object#boolean");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=noback");
        list.add("6=noAutoPlay");
        list.add("7=isdownloadapk");
        list.add("8=immersive");
        list.add("9=hideShowLeftCool");
        list.add("10=uri-call-all");
        list.add("11=isThirdUrl");
        list.add("12=statusBarColor");
        list.add("13=statusBarAlpha");
        list.add("14=orientation");
        list.add("15=simple");
        list.add("16=isGestureFinish");
        list.add("17=backStyle");
        list.add("18=statusBarInfo");
        list.add("19=isHandleLoadingView");
        list.add("20=search_key");
        list.add("21=isCheckUrl");
        list.add("22=downloadCallback");
        list.add("23=isFrequencyController");
         map.put("/web/pure" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGetConfig");
        // Three types with key at 0, callback at 1 and webview at 2; "/appInfo/get" and
        // "/userInfo/get" use this same order with keys instead of key.
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=key");
        list.add("1=callback");
        list.add("2=webview");
         map.put("/common/config" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorSignList");
        // A single String named uniqueIds; the other DoctorProtocol entries in this table take no
        // parameters or one int.
        list.add("java.lang.String");
        list.add("0=uniqueIds");
         map.put("/doctor/signList" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("setInfoToFloatVideo");
        // Five Strings named seektime, location, size, hide and url, then the CustomWebView at
        // index 5, six types in all.
        list.add("java.lang.String#java.lang.String#java.lang.String#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=seektime");
        list.add("1=location");
        list.add("2=size");
        list.add("3=hide");
        list.add("4=url");
        list.add("5=webview");
         map.put("/FloatVideo/setInfo" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.message.protocol.WebMsgProtocol");
        list.add("loadUnReadMsg");
        // No parameters, so the list ends after the empty type string, as with the other
        // parameterless handlers.
        list.add("");
         map.put("/msg/loadUnReadMsgContent" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorEertExpired");
        list.add("");
         map.put("/doctor/certExpired" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebPageSheet");
        // Seven types: Strings url and title at 0 and 1, ints at 2, 3, 4 and 6, and a double named
        // heightRatio at 5 next to an int named heightPixel at 6.
        list.add("java.lang.String#java.lang.String#int#int#int#double#int");
        list.add("0=url");
        list.add("1=title");
        list.add("2=topbarHidden");
        list.add("3=panClose");
        list.add("4=blankClose");
        list.add("5=heightRatio");
        list.add("6=heightPixel");
         map.put("/pagesheet/web" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountPhone");
        list.add("");
         map.put("/find/account/phone" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleHasPermission");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/hasPermission" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGpsAuthorized");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/gps/authorized" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleDisalbeBackPress");
        // One int named enable; in "/webscroll/enable" a parameter of the same name is a boolean,
        // so a name does not fix its type, the type string does.
        list.add("int");
        list.add("0=enable");
         map.put("/actionBackPress" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleUserInfoYouBiSigned");
        list.add("");
         map.put("/userinfo/youbi/signed" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRequest");
        // Eight types: url and method as Strings, headers and params as java.util.HashMap,
        // callback as Object, encodeData and nowrap as ints, and webview at 7. The recorded type
        // is the concrete HashMap class.
        list.add("java.lang.String#java.lang.String#java.util.HashMap#java.util.HashMap#java.lang.Object#int#int#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=url");
        list.add("1=method");
        list.add("2=headers");
        list.add("3=params");
        list.add("4=callback");
        list.add("5=encodeData");
        list.add("6=nowrap");
        list.add("7=webview");
         map.put("/request" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletCalorie");
        list.add("java.lang.String");
        // ProtocolToolAppletImp entries follow one pattern, one String parameter named
        // "uri-call-param", with only the method name and path changing between them.
        list.add("0=uri-call-param");
         map.put("/tools/applet/calorie" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarLeftBtn");
        // Six types: four Strings image, title, selected and callbackID, then webview at 4 and
        // callback at 5.
        list.add("java.lang.String#java.lang.String#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=image");
        list.add("1=title");
        list.add("2=selected");
        list.add("3=callbackID");
        list.add("4=webview");
        list.add("5=callback");
         map.put("/topbar/leftButton" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePopGesture");
        // Three ints named enable, edgeEnable and edgeSize; "/fullPopGesture" takes a single int
        // named enable on a different method.
        list.add("int#int#int");
        list.add("0=enable");
        list.add("1=edgeEnable");
        list.add("2=edgeSize");
         map.put("/popGesture" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.safe.control.UnregisterCallback");
        // The method name dnaVerifySuccess also appears under DnaH5CallBack for
        // "/account/DNAVerify/login" with one String parameter; here the class differs and the
        // type string is empty.
        list.add("dnaVerifySuccess");
        list.add("");
         map.put("/account/logout" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMapGet");
        // Four types, with "uri-call-param" at 0 and a boolean named isSync last, at index 3.
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#boolean");
        list.add("0=uri-call-param");
        list.add("1=callback");
        list.add("2=webview");
        list.add("3=isSync");
         map.put("/map/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleCanOpen");
        // "/canOpen" and "/open" share this exact signature, a String url at 0 and webview at 1,
        // and differ only in method name.
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=url");
        list.add("1=webview");
         map.put("/canOpen" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleOpen");
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=url");
        list.add("1=webview");
         map.put("/open" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountFeedBack");
        list.add("");
         map.put("/find/account/feedback" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMiniToolTopBar");
        // The activity parameter is recorded as java.lang.Object, and topBar as java.util.HashMap.
        list.add("java.lang.Object#java.util.HashMap");
        list.add("0=activity");
        list.add("1=topBar");
         map.put("/change/miniTool/title" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleToastShow");
        // Two types: a String text and a boolean loading; "/toast" instead takes one String named
        // message and "/toast/hide" takes nothing.
        list.add("java.lang.String#boolean");
        list.add("0=text");
        list.add("1=loading");
         map.put("/toast/show" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarLeftButtonList");
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=items");
        list.add("1=webview");
        list.add("2=callback");
         map.put("/topbar/leftButton/list" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebCoolRefresh");
        // Six types in an order different from "/web/pure": here noback is at 2 and navBarStyle at
        // 3, while "/web/pure" has navBarStyle at 2 and noback at 5, so indices must be read per
        // entry.
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#int#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=noback");
        list.add("3=navBarStyle");
        list.add("4=hideNavBarBottomLine");
        list.add("5=adStatistics");
         map.put("/web/cool/refresh" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebCool");
        // Twenty-five types, names 0 to 24. Index 9 is the String "uri-call-all", index 17 an
        // AdPageLoadStatistics named adNewStatistics, 23 an Object downloadCallback and 24 a
        // boolean isFrequencyController.
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#int#int#int#int#java.lang.String#int#int#java.lang.String#int#int#int#int#com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics#java.lang.String#int#int#int#java.lang.String#java.lang.Object#boolean");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=noback");
        list.add("6=noAutoPlay");
        list.add("7=isdownloadapk");
        list.add("8=immersive");
        list.add("9=uri-call-all");
        list.add("10=isThirdUrl");
        list.add("11=hideShowLeftCool");
        list.add("12=statusBarColor");
        list.add("13=statusBarAlpha");
        list.add("14=orientation");
        list.add("15=hideBottomNavigationBar");
        list.add("16=isGestureFinish");
        list.add("17=adNewStatistics");
        list.add("18=search_key");
        list.add("19=showLoading");
        list.add("20=isCheckUrl");
        list.add("21=x_req_with_report");
        list.add("22=downloadKey");
        list.add("23=downloadCallback");
        list.add("24=isFrequencyController");
         map.put("/web/cool" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.qiyu.QiyuProtocol");
        list.add("handleGetQiyuUnreadCount");
        list.add("");
         map.put("/qiyu/unread/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.flutter_route.FlutterUnionLoginAction");
        list.add("unionlog");
        // One java.lang.Object parameter named callback; the "/login/unionlogin/..." entries bind
        // four paths to methods of FlutterUnionLoginAction.
        list.add("java.lang.Object");
        list.add("0=callback");
         map.put("/login/unionlogin/unionlogbdin" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAbtest");
        // Four types: a String key, an Object activity, the webview and an Object callback, so two
        // of the four positions share the Object type and only the index names tell them apart.
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=key");
        list.add("1=activity");
        list.add("2=webview");
        list.add("3=callback");
         map.put("/abtest" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.impl.ProtocolAccountImpl");
        list.add("handleIsBindWeChat");
        list.add("");
         map.put("/user/getbindinfo" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRegisterNetworkChange");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/register/networkchange" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("getFloatVideoInfo");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=webview");
         map.put("/FloatVideo/getInfo" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGA");
        // A String path and a java.util.HashMap params.
        list.add("java.lang.String#java.util.HashMap");
        list.add("0=path");
        list.add("1=params");
         map.put("/ga" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("invlidFloatVideo");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=webview");
         map.put("/FloatVideo/invalid" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.qiyu.QiyuProtocol");
        list.add("handleQiyuChat");
        // Nine types: four Strings title, sourceUrl, sourceTitle and sourceExtra, four ints
        // groupId, staffId, uid and robotid, then a boolean noShowDialog at index 8.
        list.add("java.lang.String#java.lang.String#java.lang.String#java.lang.String#int#int#int#int#boolean");
        list.add("0=title");
        list.add("1=sourceUrl");
        list.add("2=sourceTitle");
        list.add("3=sourceExtra");
        list.add("4=groupId");
        list.add("5=staffId");
        list.add("6=uid");
        list.add("7=robotid");
        list.add("8=noShowDialog");
         map.put("/qiyu/chat" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleFullPopGesture");
        list.add("int");
        list.add("0=enable");
         map.put("/fullPopGesture" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMiniToolMore");
        list.add("java.lang.Object#java.lang.String");
        list.add("0=activity");
        list.add("1=more");
         map.put("/change/miniTool/more" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleYoubiRecord");
        list.add("");
         map.put("/youbi/record" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorClearCert");
        list.add("");
         map.put("/doctor/clearCert" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorEertInfo");
        list.add("");
         map.put("/doctor/getCertInfo" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRequestPermission");
        // Five types: three Strings permission, permissionDialogTitle and permissionDialogContent,
        // then webview at 3 and callback at 4. A method of the same name on FloatPhoneProtocol is
        // bound to "/floatphone/requestPermission" with a different signature.
        list.add("java.lang.String#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=permission");
        list.add("1=permissionDialogTitle");
        list.add("2=permissionDialogContent");
        list.add("3=webview");
        list.add("4=callback");
         map.put("/request/permission" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleOblatiaPay");
        // Seven types: int channel, String sign, int sign_type, Strings public_info and
        // public_type, then webview at 5 and callback at 6.
        list.add("int#java.lang.String#int#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=channel");
        list.add("1=sign");
        list.add("2=sign_type");
        list.add("3=public_info");
        list.add("4=public_type");
        list.add("5=webview");
        list.add("6=callback");
         map.put("/oblatia/pay" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.message.protocol.WebMsgProtocol");
        list.add("updateRead");
        list.add("int");
        list.add("0=type");
         map.put("/msg/updateRead" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorRecipeSync");
        list.add("int");
        list.add("0=recipe_id");
         map.put("/doctor/recipeSync" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleStatusBar");
        list.add("int#int");
        list.add("0=hide");
        list.add("1=style");
         map.put("/statusBar/change" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleShareHideTopRightButton");
        list.add("");
         map.put("/share/hidden/topRightButton" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePullRefreshClose");
        list.add("");
         map.put("/pullRefresh/close" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAlbumSave");
        // Six types, with a boolean named base64 at 1; "/oss/upload" uses base64 as a String,
        // again showing names do not fix types.
        list.add("java.lang.String#boolean#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=images");
        list.add("1=base64");
        list.add("2=permissionDialogTitle");
        list.add("3=permissionDialogContent");
        list.add("4=webview");
        list.add("5=callback");
         map.put("/album/save" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebPureChangeLoadingState");
        list.add("int#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=state");
        list.add("1=webview");
         map.put("/web/pure/changeLoadingState" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleStopRing");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/stopRing" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("requestCalendarPermission");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/request/calendar" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleShowRightTopLayer");
        list.add("");
         map.put("/topbar/showrighttopLayer" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.impl.ProtocolAccountImpl");
        list.add("handleBindWeChat");
        list.add("");
         map.put("/user/bindwechat" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleOssUpload");
        // Seven types ending in callback at 5 and webview at 6, the reverse of the callback-last
        // order in "/request/permission".
        list.add("java.lang.String#java.lang.String#java.lang.String#int#java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=name");
        list.add("1=base64");
        list.add("2=identify");
        list.add("3=uploadType");
        list.add("4=contentType");
        list.add("5=callback");
        list.add("6=webview");
         map.put("/oss/upload" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleGoToSetting");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/gotoSetting" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAlbumCropWithTopTips");
        // Twenty types, indices 0 to 19. This string matches "/album/selector" except at index 18,
        // disablePhotoOption, which is java.lang.Boolean here and primitive boolean there; the two
        // spellings are distinct type names.
        list.add("int#java.lang.String#java.lang.String#java.lang.String#java.lang.String#int#int#java.lang.String#boolean#java.lang.String#int#int#java.lang.String#java.lang.String#int#int#java.lang.String#java.lang.String#java.lang.Boolean#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=limit");
        list.add("1=phototitle");
        list.add("2=cameratitle");
        list.add("3=photocontent");
        list.add("4=cameracontent");
        list.add("5=babyId");
        list.add("6=category");
        list.add("7=comefrom");
        list.add("8=base64");
        list.add("9=chooseText");
        list.add("10=uploadType");
        list.add("11=style");
        list.add("12=identifys");
        list.add("13=babyInfo");
        list.add("14=callback");
        list.add("15=crop");
        list.add("16=topTipText");
        list.add("17=topTipCropText");
        list.add("18=disablePhotoOption");
        list.add("19=webview");
         map.put("/album/selector/crop/topTip" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMaskViewAlpha");
        // A double named value at 0 and webview at 1.
        list.add("double#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=value");
        list.add("1=webview");
         map.put("/maskView/alpha" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleOnShared");
        list.add("");
         map.put("/onshared" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletLife");
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/tools/applet/life" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleBackButtonHidden");
        list.add("java.lang.Object#boolean");
        list.add("0=activity");
        list.add("1=hidden");
         map.put("/topBar/setBackButtonHidden" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleStatusBarInfo");
        // Three types: an Object activity, the webview and an Object callback.
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=activity");
        list.add("1=webview");
        list.add("2=callback");
         map.put("/statusbar/info/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleKeepScreenOn");
        list.add("");
         map.put("/keepScreenOn" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarRightButton");
        // Eight types: four Strings image, title, selected and callbackID, an Object activity at
        // 4, an int scaletype at 5, webview at 6 and an Object callback at 7.
        list.add("java.lang.String#java.lang.String#java.lang.String#java.lang.String#java.lang.Object#int#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=image");
        list.add("1=title");
        list.add("2=selected");
        list.add("3=callbackID");
        list.add("4=activity");
        list.add("5=scaletype");
        list.add("6=webview");
        list.add("7=callback");
         map.put("/topbar/rightButton" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleHideRightTopLayer");
        list.add("");
         map.put("/topbar/hiderighttopLayer" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleisPaying");
        // Three types: int channel, webview and an Object callback.
        list.add("int#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=channel");
        list.add("1=webview");
        list.add("2=callback");
         map.put("oblatia/isPaying" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePrefetch");
        // Two Strings, url at 0 and redirect_url at 1.
        list.add("java.lang.String#java.lang.String");
        list.add("0=url");
        list.add("1=redirect_url");
         map.put("/mywtb/prefetch" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTemplateCacheHtml");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=webview");
         map.put("/template/cache/html" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.message.protocol.WebMsgProtocol");
        list.add("goMsgHome");
        list.add("");
         map.put("/msg/entrance" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorModifyPswd");
        list.add("");
         map.put("/doctor/certResetPin" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleDeviceNetwork");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/device/network" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAlbumAuthorized");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/album/authorized" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePullRefreshOpen");
        list.add("");
         map.put("/pullRefresh/open" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleToast");
        list.add("java.lang.String");
        list.add("0=message");
         map.put("/toast" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMobClick");
        list.add("java.lang.String#java.lang.String");
        list.add("0=event");
        list.add("1=attributes");
         map.put("/mobclick" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAlbumSelector");
        // Twenty types, names 0 to 19, ending with the webview at 19; index 14 is named callback
        // but its type here is int, so again the type string is what fixes each parameter's type.
        list.add("int#java.lang.String#java.lang.String#java.lang.String#java.lang.String#int#int#java.lang.String#boolean#java.lang.String#int#int#java.lang.String#java.lang.String#int#int#java.lang.String#java.lang.String#boolean#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=limit");
        list.add("1=phototitle");
        list.add("2=cameratitle");
        list.add("3=photocontent");
        list.add("4=cameracontent");
        list.add("5=babyId");
        list.add("6=category");
        list.add("7=comefrom");
        list.add("8=base64");
        list.add("9=chooseText");
        list.add("10=uploadType");
        list.add("11=style");
        list.add("12=identifys");
        list.add("13=babyInfo");
        list.add("14=callback");
        list.add("15=crop");
        list.add("16=topTipText");
        list.add("17=topTipCropText");
        list.add("18=disablePhotoOption");
        list.add("19=webview");
         map.put("/album/selector" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleOrientation");
        list.add("int");
        list.add("0=orientation");
         map.put("/orientation/set" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.safe.control.ChangePhoneH5CallBack");
        list.add("changePhoneSuccess");
        list.add("java.lang.String");
        list.add("0=data");
         map.put("/account/changePhone" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleDoor");
        list.add("java.lang.String#java.lang.Object");
        list.add("0=key");
        list.add("1=callback");
         map.put("/door" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleApm");
        list.add("java.lang.String#java.lang.String");
        list.add("0=type");
        list.add("1=body");
         map.put("/apm" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleFollowStatusChanged");
        // The last type is com.alibaba.fastjson.JSONObject, a class from the fastjson library,
        // next to two ints named userId and isFollow.
        list.add("int#int#com.alibaba.fastjson.JSONObject");
        list.add("0=userId");
        list.add("1=isFollow");
        list.add("2=userData");
         map.put("/followStatus/changed" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAppInfoGet");
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=keys");
        list.add("1=callback");
        list.add("2=webview");
         map.put("/appInfo/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.safe.control.UserValidateH5Callback");
        list.add("validateSuccess");
        // Two Strings named type and op_type.
        list.add("java.lang.String#java.lang.String");
        list.add("0=type");
        list.add("1=op_type");
         map.put("/account/validate" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleShareShowTopRightButton");
        list.add("");
         map.put("/share/show/topRightButton" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleNewsCommentOpen");
        list.add("int");
        list.add("0=news_id");
         map.put("/news/comment/open" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlerunURI");
        // A single String named uri bound to the method handlerunURI, spelled as it stands.
        list.add("java.lang.String");
        list.add("0=uri");
         map.put("/runURI" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorExistsCert");
        list.add("");
         map.put("/doctor/existsCert" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAudioPause");
        list.add("");
         map.put("/audio/pause" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("callPhone");
        list.add("java.lang.String");
        list.add("0=phoneNumber");
         map.put("/cosmetology/callPhone" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletCables");
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/tools/applet/cables" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRequestLocationPermission");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/request/locationpermission" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorCertUpdate");
        list.add("");
         map.put("/doctor/certUpdate" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleYoubiExchange");
        list.add("");
         map.put("/youbi/exchange" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleShiyongRefresh");
        list.add("int");
        list.add("0=aid");
         map.put("/userinfo/youbi/shiyong" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorIsPinExempt");
        list.add("");
         map.put("/doctor/isPinExempt" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.flutter_route.FlutterUnionLoginAction");
        list.add("login");
        list.add("");
         map.put("/login/unionlogin/login" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleChangeStatusBar");
        // A String statusBarColor and an int statusBarAlpha; the large web entries carry the same
        // two names at their own indices.
        list.add("java.lang.String#int");
        list.add("0=statusBarColor");
        list.add("1=statusBarAlpha");
         map.put("/change/statusbar" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountNickName");
        list.add("");
         map.put("/find/account/nickname" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorClearPin");
        list.add("");
         map.put("/doctor/clearPin" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleMineHospital");
        list.add("");
         map.put("/mine/hospital" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebRefresh");
        // Six types, with index 5 a String named "uri-call-all"; the first five positions match
        // "/web/pure" in type and name.
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#java.lang.String");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=uri-call-all");
         map.put("/web/refresh" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRemoveSelf");
        // Two Object parameters, activity and view, so only the indices separate them.
        list.add("java.lang.Object#java.lang.Object");
        list.add("0=activity");
        list.add("1=view");
         map.put("/removeself" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletAstro");
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/tools/applet/astro" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGobackDismiss");
        list.add("");
         map.put("/goback/dismiss" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebRemoveSelf");
        // Twenty-two types, names 0 to 21; its first 22 positions match the first 22 of "/web" in
        // both type and name, from url at 0 to hideDownloadUi at 21.
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#int#int#int#int#int#java.lang.String#int#java.lang.String#int#int#int#int#com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics#java.util.HashMap#int#java.lang.String#int");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=noback");
        list.add("6=noAutoPlay");
        list.add("7=isdownloadapk");
        list.add("8=immersive");
        list.add("9=hideShowLeftCool");
        list.add("10=uri-call-all");
        list.add("11=isThirdUrl");
        list.add("12=statusBarColor");
        list.add("13=statusBarAlpha");
        list.add("14=orientation");
        list.add("15=hideBottomNavigationBar");
        list.add("16=isGestureFinish");
        list.add("17=newStatistics");
        list.add("18=statusBarInfo");
        list.add("19=embedJsCode");
        list.add("20=specialJsEmbedUrl");
        list.add("21=hideDownloadUi");
         map.put("/web/removeself" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleCirclesFind");
        list.add("");
         map.put("/circles/find" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("setFloatVideoAction");
        // A String action at 0 and the webview at 1.
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=action");
        list.add("1=webview");
         map.put("/FloatVideo/action" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWeb");
        // Same class and method name handleWeb as "/web", but with one int parameter; the type
        // string, not the method name, is what separates the two bindings.
        list.add("int");
        list.add("0=finishIfClick");
         map.put("/web/finishIfClick" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleNoSwipeRange");
        // A String ranges and two booleans, noTitleBar and noStatusBar.
        list.add("java.lang.String#boolean#boolean");
        list.add("0=ranges");
        list.add("1=noTitleBar");
        list.add("2=noStatusBar");
         map.put("/h5/disablePop/size" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleShareDo");
        // Thirty-eight types, names 0 to 37. Index 29 is a com.alibaba.fastjson.JSONArray named
        // mediaResources, index 24 a boolean showDingTalk, and indices 33 to 37 are five ints
        // named hideWeixin through hideWeibo.
        list.add("int#java.lang.String#java.lang.String#java.lang.String#java.lang.String#int#java.lang.String#boolean#int#int#java.lang.String#int#int#java.lang.String#java.lang.String#int#int#int#int#int#int#java.lang.String#java.lang.String#int#boolean#int#java.lang.String#int#int#com.alibaba.fastjson.JSONArray#java.lang.String#boolean#boolean#int#int#int#int#int");
        list.add("0=type");
        list.add("1=title");
        list.add("2=content");
        list.add("3=imageURL");
        list.add("4=fromURL");
        list.add("5=mediaType");
        list.add("6=moduleId");
        list.add("7=no_status_bar");
        list.add("8=miniTool");
        list.add("9=moment");
        list.add("10=momentURI");
        list.add("11=showImage");
        list.add("12=showSaveButton");
        list.add("13=miniProgramUserName");
        list.add("14=miniProgramPath");
        list.add("15=miniProgramType");
        list.add("16=copylink");
        list.add("17=collectTip");
        list.add("18=collectTipStatus");
        list.add("19=click_callback");
        list.add("20=reportError");
        list.add("21=reportErrorTitle");
        list.add("22=reportErrorTypeID");
        list.add("23=from");
        list.add("24=showDingTalk");
        list.add("25=showFeedback");
        list.add("26=showFeedbackName");
        list.add("27=showDouYin");
        list.add("28=showXiaoHongShu");
        list.add("29=mediaResources");
        list.add("30=hashtags");
        list.add("31=isSupportWxBigImage");
        list.add("32=isSupportWBBigImage");
        list.add("33=hideWeixin");
        list.add("34=hideWeixinTimeline");
        list.add("35=hideQQ");
        list.add("36=hideQZone");
        list.add("37=hideWeibo");
         map.put("/share/do" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleUserBirthday");
        list.add("java.lang.String");
        list.add("0=birthday");
         map.put("/user/birthday" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWeb");
        // Thirty-eight types, names 0 to 37. Index 17 is an AdPageLoadStatistics named
        // newStatistics, 18 a HashMap statusBarInfo, 36 an Object downloadCallback and 37 a
        // boolean isFrequencyController, matching the tail of "/web/pure".
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#int#int#int#int#int#java.lang.String#int#java.lang.String#int#int#int#int#com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics#java.util.HashMap#int#java.lang.String#int#int#java.lang.String#java.lang.String#int#int#java.lang.String#int#java.lang.String#int#java.lang.String#java.lang.String#java.lang.String#int#java.lang.String#java.lang.Object#boolean");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=noback");
        list.add("6=noAutoPlay");
        list.add("7=isdownloadapk");
        list.add("8=immersive");
        list.add("9=hideShowLeftCool");
        list.add("10=uri-call-all");
        list.add("11=isThirdUrl");
        list.add("12=statusBarColor");
        list.add("13=statusBarAlpha");
        list.add("14=orientation");
        list.add("15=hideBottomNavigationBar");
        list.add("16=isGestureFinish");
        list.add("17=newStatistics");
        list.add("18=statusBarInfo");
        list.add("19=embedJsCode");
        list.add("20=specialJsEmbedUrl");
        list.add("21=hideDownloadUi");
        list.add("22=verticalAnim");
        list.add("23=search_key");
        list.add("24=ad_local_guid");
        list.add("25=showLoading");
        list.add("26=noUseWebTitle");
        list.add("27=titleBarColor");
        list.add("28=isCheckUrl");
        list.add("29=title");
        list.add("30=isNotComplianceApk");
        list.add("31=rightTopBtnText");
        list.add("32=rightTopBtnUrl");
        list.add("33=rightTopBtnImg");
        list.add("34=x_req_with_report");
        list.add("35=downloadKey");
        list.add("36=downloadCallback");
        list.add("37=isFrequencyController");
         map.put("/web" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorKeepPin");
        list.add("int");
        list.add("0=keepDay");
         map.put("/doctor/certKeepPin" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarBottomLine");
        list.add("boolean");
        list.add("0=hide");
         map.put("/topbar/bottomLine" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRNPreload");
        list.add("java.lang.String#java.lang.String");
        list.add("0=web_url");
        list.add("1=bundle_url");
         map.put("/rn_preload" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleYoubiTask");
        list.add("");
         map.put("/youbi/task" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleCollectStatusUpdate");
        // Three ints collectTip, collectTipStatus and reportError, then a String reportErrorTitle;
        // "/share/do" carries the same four names at indices 17, 18, 20 and 21.
        list.add("int#int#int#java.lang.String");
        list.add("0=collectTip");
        list.add("1=collectTipStatus");
        list.add("2=reportError");
        list.add("3=reportErrorTitle");
         map.put("/tips/setCollectStatus" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleIsSpeakerphoneOn");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/isSpeakerphoneOn" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleToolAbtest");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=activity");
        list.add("1=webview");
        list.add("2=callback");
         map.put("/tool/abtest" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleUserInfoGet");
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=keys");
        list.add("1=callback");
        list.add("2=webview");
         map.put("/userInfo/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAppSetting");
        list.add("");
         map.put("/app/setting" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("vibrateWithStyle");
        list.add("java.lang.String#int#float#boolean");
         map.put("/system/vibrate" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.message.protocol.WebMsgProtocol");
        list.add("queryAllMessageUnread");
        list.add("");
         map.put("/msg/queryUnreadMsg" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePushSystem");
        list.add("");
         map.put("/push/system" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGallery");
        list.add("int#java.lang.String");
        list.add("0=index");
        list.add("1=images");
         map.put("/gallery" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("creatFloatVideo");
        // Five types: Strings url, location and size, then webview at 3 and callback at 4.
        list.add("java.lang.String#java.lang.String#java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=url");
        list.add("1=location");
        list.add("2=size");
        list.add("3=webview");
        list.add("4=callback");
         map.put("/FloatVideo/new" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleCreateQrcode");
        // A String text, ints width and height, and the webview at 3.
        list.add("java.lang.String#int#int#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=text");
        list.add("1=width");
        list.add("2=height");
        list.add("3=webview");
         map.put("/qrcode/create" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleUserInfoYouBiRefresh");
        list.add("");
         map.put("/userinfo/youbi/refresh" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleWebMiniTool");
        // Twenty-four types, names 0 to 23; index 13 is a String title, 18 and 19 are HashMaps
        // named statusBarInfo and topBar, 20 a String more and 23 a boolean isFrequencyController.
        list.add("java.lang.String#com.oblatia.framework.ui.webview.protocol.model.SharePageInfo#java.lang.String#int#com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics#int#int#int#int#int#java.lang.String#int#java.lang.String#java.lang.String#int#int#int#int#java.util.HashMap#java.util.HashMap#java.lang.String#java.lang.String#int#boolean");
        list.add("0=url");
        list.add("1=sharePageInfo");
        list.add("2=navBarStyle");
        list.add("3=hideNavBarBottomLine");
        list.add("4=adStatistics");
        list.add("5=noback");
        list.add("6=noAutoPlay");
        list.add("7=isdownloadapk");
        list.add("8=immersive");
        list.add("9=hideShowLeftCool");
        list.add("10=uri-call-all");
        list.add("11=isThirdUrl");
        list.add("12=statusBarColor");
        list.add("13=title");
        list.add("14=statusBarAlpha");
        list.add("15=orientation");
        list.add("16=simple");
        list.add("17=isGestureFinish");
        list.add("18=statusBarInfo");
        list.add("19=topBar");
        list.add("20=more");
        list.add("21=search_key");
        list.add("22=x_req_with_report");
        list.add("23=isFrequencyController");
         map.put("/web/miniTool" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.safe.control.DnaH5CallBack");
        list.add("dnaVerifySuccess");
        list.add("java.lang.String");
        list.add("0=data");
         map.put("/account/DNAVerify/login" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleConfigsGet");
        // Five types: "uri-call-param" at 0, webview at 1, callback at 2, then two Strings
        // project_key and group_key.
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object#java.lang.String#java.lang.String");
        list.add("0=uri-call-param");
        list.add("1=webview");
        list.add("2=callback");
        list.add("3=project_key");
        list.add("4=group_key");
         map.put("/newconfigs/get" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGoback");
        // One int named count.
        list.add("int");
        list.add("0=count");
         map.put("/goback" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.flutter_route.FlutterUnionLoginAction");
        list.add("toWeb");
        list.add("java.lang.String");
        list.add("0=url");
         map.put("/login/unionlogin/toWeb" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletTask");
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/tools/applet/task" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleAudioResume");
        list.add("");
         map.put("/audio/resume" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.flutter_route.FlutterUnionLoginAction");
        list.add("getData");
        list.add("java.lang.Object");
        list.add("0=callback");
         map.put("/login/unionlogin/get_data" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleToastHide");
        list.add("");
         map.put("/toast/hide" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePayInstallAlipay");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/pay/install/alipay" ,list);
    
        list = new ArrayList<>();
        list.add("com.velmefen.seeyou.account.protocol.ProtocolFindAccount");
        list.add("findAccountEmail");
        list.add("");
         map.put("/find/account/email" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorCertDown");
        list.add("");
         map.put("/doctor/certDown" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleRemoveWebPage");
        // Two Strings named like and uri.
        list.add("java.lang.String#java.lang.String");
        list.add("0=like");
        list.add("1=uri");
         map.put("/remove/webpage" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleLocalWeb");
        // Four types: "uri-call-param", webview, callback and a String keyPath.
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object#java.lang.String");
        list.add("0=uri-call-param");
        list.add("1=webview");
        list.add("2=callback");
        list.add("3=keyPath");
         map.put("/local/web" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleGetKeyboardStatus");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/keyboard/getStatus" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.FloatPhoneProtocol");
        list.add("handleRequestPermission");
        list.add("java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=callback");
        list.add("1=webview");
         map.put("/floatphone/requestPermission" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handlePayInstallWechat");
        list.add("com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=webview");
        list.add("1=callback");
         map.put("/pay/install/wechat" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolToolAppletImp");
        list.add("appletHieronYiMa");
        list.add("java.lang.String");
        list.add("0=uri-call-param");
         map.put("/tools/applet/hieron/yima" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarTitle");
        // Strings title and image, a boolean animation, and the webview at 3.
        list.add("java.lang.String#java.lang.String#boolean#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView");
        list.add("0=title");
        list.add("1=image");
        list.add("2=animation");
        list.add("3=webview");
         map.put("/topbar/title" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.framework.ui.protocol.ProtocolWebViewImp");
        list.add("handleTopbarRightButtonList");
        list.add("java.lang.String#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=items");
        list.add("1=webview");
        list.add("2=callback");
         map.put("/topbar/rightButton/list" ,list);
    
        list = new ArrayList<>();
        list.add("com.quavolix.ecoflowtaskview.model.JindouProtocol");
        list.add("handleJindouTaskFinished");
        list.add("java.lang.String");
        // One String named "uri-call-all", the same single-parameter pattern used by most
        // EcoProtocolHelper entries below.
        list.add("0=uri-call-all");
         map.put("/jindou/task/finished" ,list);
    
        list = new ArrayList<>();
        list.add("com.oblatia.taking.doctor.protocol.DoctorProtocol");
        list.add("handleDoctorDrawStamp");
        list.add("");
         map.put("/doctor/drawStamp" ,list);

        // EcoProtocolHelper, the shop web pages' actions: each path as the helper names it (the path
        // of its answer to the page, or its log line), bound to the handler of that path.
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        // This entry takes two Strings and carries both recurring names, "uri-call-all" at 0 and
        // "uri-call-param" at 1.
        list.add("handleEBWeb");
        list.add("java.lang.String#java.lang.String");
        list.add("0=uri-call-all");
        list.add("1=uri-call-param");
        map.put("/ebweb", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleEBWebNoPath");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        // A path one segment longer than "/ebweb" is a separate key, so "/ebweb/nopath" maps to
        // its own handler, not to handleEBWeb.
        map.put("/ebweb/nopath", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handlEbwebLogin");
        // The method name is recorded as handlEbwebLogin, spelled as it stands; the lookup key is
        // "/ebweb/login".
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/login", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        // Bound under "/ebweb/signature" to handleEBWebTrade; the method name and the path segment
        // differ, and only the key decides which path reaches it.
        list.add("handleEBWebTrade");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/signature", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleEBWebRefreshData");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/refreshData", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        // "/ebweb/calendar" and "/ebweb/cancelCalendar" each take one String named "uri-call-all".
        list.add("handleCalendarRemind");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/calendar", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleCancelCalendarRemind");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/cancelCalendar", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleSignPermission");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/getSignPermission", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleSignPushPermission");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/setSignPushPermission", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleSignCalendarPermission");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/ebweb/setSignCalendarPermission", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("noticeUserInfo");
        // No parameters, so this list has 3 elements like the other empty-signature entries.
        list.add("");
        map.put("/ebweb/userinfo", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleEcoFetchUrl");
        // A String named "uri-call-all" at 0 and an Object callback at 1; "/check/permission" uses
        // the same pair.
        list.add("java.lang.String#java.lang.Object");
        list.add("0=uri-call-all");
        list.add("1=callback");
        map.put("/eco/fetchurl", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handlefetchGaCommonEvent");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/eco/fetchGaParam", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("checkAppPermissions");
        list.add("java.lang.String#java.lang.Object");
        list.add("0=uri-call-all");
        list.add("1=callback");
        map.put("/check/permission", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleGetclipboard");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        // The key "/getclipboard" sits at top level rather than under "/ebweb", so its full string
        // must match exactly.
        map.put("/getclipboard", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleCouponReceive");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        // The three "/sale/coupon/..." keys share one prefix but are separate entries, each with a
        // single "uri-call-all" String.
        map.put("/sale/coupon/receive", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleCouponState");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/sale/coupon/state", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleSaleRoute");
        list.add("java.lang.String");
        list.add("0=uri-call-all");
        map.put("/sale/coupon/route", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleH5BackButton");
        // Four types: "uri-call-all", an Object activity, the webview and an Object callback.
        list.add("java.lang.String#java.lang.Object#com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView#java.lang.Object");
        list.add("0=uri-call-all");
        list.add("1=activity");
        list.add("2=webview");
        list.add("3=callback");
        map.put("/eb/listen/goBack", list);
        list = new ArrayList<>();
        list.add("com.oblatia.ecobase.interaction.EcoProtocolHelper");
        list.add("handleH5Goback");
        // Two types, "uri-call-all" and an Object activity, with no webview or callback, unlike
        // "/eb/listen/goBack" above.
        list.add("java.lang.String#java.lang.Object");
        list.add("0=uri-call-all");
        list.add("1=activity");
        map.put("/eb/goBack", list);
    
    }
    
      /**
       * Returns the static field itself, not a copy, so entries added or removed through the
       * result also change map for all other users; it is an instance method although no instance
       * state is involved.
       */
      public HashMap<String, ArrayList<String>> getMap() {
        return map;
      }
}
