/*
 * Binds a user with pendant id 3 to a CommunityGetWidgetEnterView, then sends three
 * "userPendant/update" routes. The first is for another user and must leave the bound model alone.
 * The second is for the bound user and replaces url and id. The third has an empty url and hides
 * the pendant view. The route changes the same TopicUserModel object that was bound, so results
 * are read from that object.
 */
package com.velmefen.seeyou.community.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.R;
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pendant protocol: the web page's /userPendant/update changes the pendant a user's head shows. */
@RunWith(RobolectricTestRunner.class)
public class PendantProtocolWebImplTest {

    /**
     * Builds the update route as a page would send it, with the url, pendant id and user id as its
     * parameters.
     */
    private static String update(String url, long pendantId, long userId) {
        JSONObject params = new JSONObject();
        params.put("pendant_url", url);
        params.put("pendant_id", pendantId);
        params.put("user_id", userId);
        return UrlBuilder.build("oblatia", "userPendant/update", params);
    }

    @Test
    public void theRouteChangesThePendantOfThatUserOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        // SoLoader is put in test mode and Fresco initialized before the view is built, since the
        // view shows the pendant image.
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        CommunityGetWidgetEnterView enter = new CommunityGetWidgetEnterView(activity);
        TopicUserModel user = new TopicUserModel();
        user.id = "1001";
        user.avatar_pendant = new AvatarFrameModel();
        user.avatar_pendant.id = 3;
        user.avatar_pendant.url = "https://img.example/old.png";
        enter.bindData(user);
        View pendant = enter.findViewById(R.id.has_widget_head_pendant);
        assertEquals(View.VISIBLE, pendant.getVisibility());

        // User 2002 is not the bound user 1001, so the bound url must stay the old one.
        assertTrue(DilutionRouter.getInstance().open(update("https://img.example/other.png", 9, 2002)));
        assertEquals("https://img.example/old.png", user.avatar_pendant.url);

        assertTrue(DilutionRouter.getInstance().open(update("https://img.example/new.png", 42, 1001)));
        assertEquals("https://img.example/new.png", user.avatar_pendant.url);
        // The id changes along with the url, from 3 to 42.
        assertEquals(42, user.avatar_pendant.id);
        assertEquals(View.VISIBLE, pendant.getVisibility());

        // a pendant taken off (no url) hides it
        assertTrue(DilutionRouter.getInstance().open(update("", 0, 1001)));
        assertEquals(View.GONE, pendant.getVisibility());
    }
}
