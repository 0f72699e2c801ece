/*
 * Forwards community UI calls to whatever implements ICommunityUIModuleOperateStub, which each
 * method looks up through ProtocolInterpreter when it is called. The facade is a lazily created
 * singleton and keeps no other state, so every result and side effect comes from the resolved
 * implementation. Only isPersonalizedRecommendOpen and addMuchClickViewWhiteList catch exceptions;
 * every other method lets a failure in resolving or calling the stub reach its caller.
 * jumpToPersonActivity is the only method with a local guard: it skips navigation while
 * LoginConfig reports that jumps are blocked.
 */
package app.community.proxy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.velmefen.seeyou.community.ui.model.CommunityFeedModel;
import com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.callback.IntCallback;
import com.oblatia.framework.ui.photo.PreviewUiConfig;

/**
 * 社区 UI 模块协议的调用入口
 */
public class CommunityUiFacade{
    
    /**
     * volatile makes sure other threads see a fully constructed instance under the double-checked
     * locking in getInstance.
     */
    private volatile static CommunityUiFacade instance;
    
    public static CommunityUiFacade getInstance(){
        // The unlocked check skips synchronization once the instance exists; the check inside the
        // lock stops two threads that both saw null from each building an instance.
        if(instance == null){
            synchronized (CommunityUiFacade.class){
                if(instance == null){
                    instance = new CommunityUiFacade();
                }
            }
        }
        return instance;
    }
    
    /**
     * Unlike isOpenPersonalRecommend, which calls a different stub method with no fallback, this
     * method does not pass an Exception on to its caller.
     */
    public boolean isPersonalizedRecommendOpen() {
        try {
            return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).personalizedRecommendOpen();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in resolving or calling the stub is printed and answered with true.
            return true;
        }
    }
    
    public void sendCommunityComment(Activity activity, CommunityFeedModel feedModel, SendPanelManager sendPanelManager, SendPanelManager.SubmitData submitData) {
        // There is no catch here, so an exception from resolving the stub or from the call reaches
        // the caller; the same holds for every method below that has no try.
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).sendCommunityComment(activity, feedModel, sendPanelManager, submitData);
    }
    
    public void setCurrentUserError(int errorType) {
        // The facade keeps no copy of the error type; getCurrentUserError asks the stub again.
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).setCurrentUserError(errorType);
    }
    
    public void addMuchClickViewWhiteList(View view) {
        try {
            // Failures are printed and swallowed, so registering a view never interrupts the
            // caller.
            ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).addMuchClickViewWhiteList(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clearAdData() {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).clearADData();
    }
    
    public void doubtfulValiRedirect(Context context, boolean isTree, boolean isBlock) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).doubtfulValiRedirect(context, isTree, isBlock);
    }
    
    public void enterCommunityBlockActivity(Context context, int forumId) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).enterCommunityBlockActivity(context, forumId);
    }
    
    public int getCurrentIdentifyModel() {
        // This and the other int getters return the stub's value directly, with no range check or
        // mapping.
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getCurrentIdentifyModel();
    }
    
    public int getCurrentModel() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getCurrentModel();
    }
    
    public int getCurrentUserError() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getCurrentUserError();
    }
    
    public String getH265AndNetOptValue() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getH265AndNetOptValue();
    }
    
    public String getHeadUrl() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getHeadUrl();
    }
    
    public int getLastIdentifyModel() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getLastIdentifyModel();
    }
    
    public int getRealPos(BaseAdapter baseAdapter, int pos) {
        // Both arguments are passed through unchanged; the stub decides how pos is mapped.
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).getRealPos(baseAdapter, pos);
    }
    
    public boolean isNeedBindPhone(Activity activity) {
        // This and the other boolean queries are forwarded without caching, so every call asks the
        // stub again.
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isNeedBindPhone(activity);
    }
    
    public boolean isNeedGotoBindPhone(Activity activity) {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isNeedGotoBindPhone(activity);
    }
    
    public boolean isNewMineTab() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isNewMineTab();
    }
    
    public boolean isNewType() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isNewType();
    }
    
    public boolean isOpenPersonalRecommend() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isOpenPersonalRecommend();
    }
    
    public boolean isTopicCommentDetailMaskActivity(Activity activity) {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isTopicCommentDetailMaskActivity(activity);
    }
    
    public boolean isTopicVideoVideoIsFullScreen() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isTopicVideoVideoIsFullScreen();
    }
    
    public boolean isV790CommunityFeedsStyle() {
        return ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).isV790CommunityFeedsStyle();
    }
    
    public void jumpToLogin(Context context, boolean needClose) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToLogin(context, needClose);
    }
    
    public void jumpToNickNameActivity(Context context) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToNickNameActivity(context);
    }
    
    public void jumpToPersonActivity(Context context, int userId, int tab, String userName, IntCallback callback) {
        // When LoginConfig.isJumpBlocked() is true the method returns at once, so the stub is not
        // called and callback is never invoked from here.
        if(LoginConfig.isJumpBlocked()) return;
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToPersonActivity(context, userId, tab, userName, callback);
    }
    
    public void jumpToPreviewImageActivity(Context currentActivity, PreviewUiConfig previewConfig) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToPreviewImageActivity(currentActivity, previewConfig);
    }
    
    public void jumpToPublishNoteActivity(CommunityFeedModel ref) {
        // ref is handed to the stub unchanged, including when it is null.
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToPublishNoteActivity(ref);
    }
    
    public void jumpToPublishTopicActivity(Context mcontext, int coderef, String recommandTab, TopicModel model) {
        ProtocolInterpreter.getDefault().create(ICommunityUIModuleOperateStub.class).jumpToPublishTopicActivity(mcontext, coderef, recommandTab, model);
    }
}
