package com.oblatia.taking.doctor.message.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.oblatia.dilutions.DilutionRouter;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.taking.doctor.R;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.db.MessageDatabase;
import com.oblatia.taking.doctor.privancy.CheckPermissionActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The servant's messages (route /msg/servan): the user's stored messages of the route's type; a tapped one opens its link. */
@RunWith(RobolectricTestRunner.class)
public class ServantActivityTest {

    private static MessageDO message(int userId, int type, String json) {
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setType(type);
        mdo.setOriginalData(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        return mdo;
    }

    @Test
    public void showsTheUsersMessagesOfTheRoutesTypeAndATapOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // as the start sets up the image loader
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        int user = UserController.getInstance().getUserId(app);
        MessageDatabase.getInstance().insert(message(user, 21, "{\"title\":\"Permissions\",\"uri\":\"oblatia:///my/privacy/setting\"}"));
        MessageDatabase.getInstance().insert(message(user, 22, "{\"title\":\"other type\"}"));

        DilutionRouter.loadConfigs(app, Collections.singletonList("uiInterpreter.conf"));
        // opened from the page in front, as the app's pages attach themselves to the router
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DilutionRouter.getInstance().attachActivity(page);
        assertTrue(DilutionRouter.getInstance().open("oblatia:///msg/servan?type=21"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ServantActivity.class.getName(), intent.getComponent().getClassName());
        ServantActivity activity = Robolectric.buildActivity(ServantActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.servant_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Permissions", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.performClick();
        assertEquals(CheckPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
