/*
 * Declares, under the name given in its annotation, the operations the community UI asks of
 * another module. These cover login and phone-binding checks with their redirects, jumps to
 * profile, publish, search and image-preview screens, theme and feature-switch queries, tab ads,
 * comment sending and small-video recording and publishing. The interface holds no state itself.
 * Paired calls, such as the get and set of the current user error or adding and removing a publish
 * listener, rely on the implementation keeping that state between calls.
 */
package com.velmefen.seeyou.community.ui.protocolshadow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmefen.seeyou.community.ui.model.CommunityFeedModel;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.callback.IntCallback;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.period.base.callback.PublishCallback;

@ProtocolShadow("CommunityUIModuleOperateStub")
public interface ICommunityUIModuleOperateStub {

    //是生产包吗
    boolean isProductApk();

    boolean isNewType();

    /**
     * The two flags choose whether a captcha cookie is loaded and whether the flow moves on to
     * login.
     */
    void doubtfulValiRedirect(Context context, boolean needLoadCaptchaCookie, boolean needJumpToLogin);

    // 跳转至login页面
    void jumpToLogin(Context context, boolean isCanBack);

    //跳转至登录昵称页面
    void jumpToNickNameActivity(Context context);

    boolean isNeedGotoBindPhone(Activity mActivity);

    //是否需要绑定手机号
    boolean isNeedBindPhone(Activity mActivity);

    void addMuchClickViewWhiteList(View v);

    boolean isTopicCommentDetailMaskActivity(Activity activity);

    //跳转至 个人主页
    void jumpToPersonActivity(Context context, int userId, int identityType, String source, IntCallback callback);

    boolean isOpenPersonalRecommend();

    int getCurrentUserError();

    void setCurrentUserError(int i);

    //登录用户
    String getHeadUrl();

    boolean isTopicVideoVideoIsFullScreen();

    /**
     * Takes the adapter together with a list position so the implementation can turn a raw row
     * position into the adapter's own position.
     */
    int getRealPos(BaseAdapter adapter, int position);

    boolean isNewMineTab();

    //跳转至发帖页面
    void jumpToPublishTopicActivity(Context context, int communityId, String circleName, TopicModel topicModel);

    void enterCommunityBlockActivity(Context context, int type);

    /**
     * The send panel manager and its SubmitData carry what the user typed; the feed model tells
     * which post the comment is for.
     */
    void sendCommunityComment(Activity activity, CommunityFeedModel feedModel, SendPanelManager sendPanelManager,
                              SendPanelManager.SubmitData providerData);

    void startOpenSmallVideo(String path, Activity activity, int currentType, String tagName,
                             String topic, int requestCode);

    //跳转至发表文章页面
    void jumpToPublishNoteActivity(CommunityFeedModel feedModel);

    //h265以及网络优化
    String getH265AndNetOptValue();

    //当前是哪种主题
    int getCurrentModel();

    //被识别的主题
    int getCurrentIdentifyModel();

    int getLastIdentifyModel();

    boolean isV790CommunityFeedsStyle();

    boolean personalizedRecommendOpen();

    void loadTabMenuAd(Activity activity, ViewGroup container, long logicId);

    void clearADData();

    void start2SearchResultActivity(Context context, int type, String topic, int feedsId);

    int getPregnancyDays();

    void jumpToPreviewImageActivity(Context context, PreviewUiConfig previewUiConfig);

    /**
     * A listener added here should later be passed, as the same instance, to
     * removeSmallVideoPublishListener so it stops receiving publish results.
     */
    void addSmallVideoPublishListener(PublishCallback publishCallback);

    void retryPublish();

    void clearOldSDCardSVideoCacheFile();

    void removeSmallVideoPublishListener(PublishCallback publishCallback);
}
