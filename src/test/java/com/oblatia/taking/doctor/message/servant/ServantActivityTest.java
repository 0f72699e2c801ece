/*
 * Checks that the servant page shows only the stored messages whose type matches the one in its
 * route. It inserts one type 6 and one type 5 message for the current user, then opens the route
 * with type=6 through the router. The test builds the activity from the intent the router started
 * and waits until the list's adapter has loaded. It then lays out the list and reads the title of
 * the only row. The finally block clears the message store, so these rows cannot reach other
 * tests.
 */
package com.oblatia.taking.doctor.message.servant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.taking.doctor.EarlierTests;
import com.oblatia.taking.doctor.R;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.db.MessageDatabase;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The servant route lists the doctor's stored system messages of the type it is opened with. */
@RunWith(RobolectricTestRunner.class)
public class ServantActivityTest {

    /**
     * Builds a row in the stored form: original data is the JSON Base64-encoded without line
     * breaks, and the sn comes from the JSON's hash code, so the same body always gives the same
     * sn.
     */
    private static MessageDO message(int userId, int type, String json) {
        MessageDO mdo = new MessageDO();
        mdo.setUserId(userId);
        mdo.setType(type);
        mdo.setSn("sn-" + json.hashCode());
        mdo.setOriginalData(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        return mdo;
    }

    @Test
    public void theRouteListsTheMessagesOfItsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        int user = UserController.getInstance().getUserId(app);
        MessageDatabase.getInstance().insert(message(user, 6, "{\"title\":\"Certificate expires\"}"));
        MessageDatabase.getInstance().insert(message(user, 5, "{\"title\":\"Other type\"}"));
        try {
            // Called before opening, whose true result the next assertion requires.
            EarlierTests.attachOwnPageToRouter();
            assertTrue(DilutionRouter.getInstance().open("oblatia:///msg/servan?type=6"));
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Built from the routed intent, so the activity receives the route's type parameter;
            // setup drives it through create, start and resume.
            ServantActivity activity = Robolectric.buildActivity(ServantActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.servant_list);
            // The adapter starts out empty while the messages load; each round sleeps before
            // idling the looper so that work posted from elsewhere is in the queue when the looper
            // runs.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One item proves the type 5 row was filtered out.
            assertEquals(1, list.getAdapter().getItemCount());
            list.measure(0, 0);
            // Measuring and laying the list out in a 1080 by 1920 frame makes the RecyclerView
            // create and bind its first child; without a layout pass getChildAt(0) has nothing to
            // return.
            list.layout(0, 0, 1080, 1920);
            assertEquals("Certificate expires", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        } finally {
            MessageDBManager.getInstance().clear();
        }
    }
}
