/*
 * Checks the share sheet ShareListDialog. It tests which platform items the top row shows for a
 * given BaseShareInfo, and what a click on one hands to the share listener. Each test gets a
 * freshly started Activity from setUp as the dialog's owner and builds the dialog through its
 * builder. It then reads the row children's tags, which hold ShareType values in display order.
 * The second test uses buildMore, whose bottom row holds page actions such as copy link and the
 * favourite tip.
 */
package com.oblatia.framework.share.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.controller.RecordingShareListener;
import com.oblatia.framework.share.data.BaseShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share sheet: which platforms it offers, and what picking one hands to the page. */
@RunWith(RobolectricTestRunner.class)
public class ShareListDialogTest {
    private Activity activity;
    /**
     * Records listener calls as strings such as "start:WX_FRIENDS". JUnit makes a new test object
     * per test method, so each test starts with an empty record.
     */
    private final RecordingShareListener listener = new RecordingShareListener();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wires in the recording listener and shows the dialog before returning, so tests can look up
     * its views and check whether it is still showing.
     */
    private ShareListDialog sheet(BaseShareInfo info) {
        ShareListDialog dialog = ShareListDialog.builder().setActivity(activity).setShareInfo(info)
                .setShareListener(listener).build();
        dialog.show();
        return dialog;
    }

    /**
     * Returns each child's tag in layout order; an empty row gives an empty list.
     */
    private static List<Object> items(LinearLayout row) {
        List<Object> types = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            types.add(row.getChildAt(i).getTag());
        }
        return types;
    }

    private static BaseShareInfo pageInfo() {
        BaseShareInfo info = new BaseShareInfo();
        info.setTitle("Title");
        info.setContent("Text");
        info.setUrl("https://example.org/page");
        return info;
    }

    @Test
    public void offersThePlatformsThePageKeepsAndReportsAMissingWeChat() {
        BaseShareInfo info = pageInfo();
        info.setHideQQ(true);
        info.setSupportXHSShare(true);
        ShareListDialog dialog = sheet(info);

        // The top row holds the platform items.
        LinearLayout row = dialog.findViewById(R.id.ll_top_share);
        // QQ is hidden by the page; Douyin, Xiaohongshu and DingTalk are not installed.
        assertEquals(Arrays.asList(ShareType.WX_FRIENDS, ShareType.WX_CIRCLES, ShareType.QQ_ZONE, ShareType.SINA), items(row));
        // The info turns on no page action here, so the bottom scroller stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.hsViewBottom).getVisibility());

        // The first item is WX_FRIENDS. Idling the main looper runs the posted work, so the
        // listener sees the start and then the failure with code 400, and the dialog has been
        // dismissed.
        row.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start:WX_FRIENDS", "failed:WX_FRIENDS:400:请先安装微信"), listener.events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreSheetAddsThePageActionsTheInfoTurnsOn() {
        BaseShareInfo info = pageInfo();
        info.setShowCopyUrl(true);
        info.setShowCollectTip(true);
        info.setShowCollectTipStatus(true);
        // Built with buildMore and no listener. The copy URL and favourite tip flags give exactly
        // two bottom actions, COPY_URL before FAVORITED_TIP.
        ShareListDialog dialog = ShareListDialog.builder().setActivity(activity).setShareInfo(info).buildMore();

        assertEquals(Arrays.asList(ShareType.COPY_URL, ShareType.FAVORITED_TIP), items(dialog.findViewById(R.id.ll_bottom_share)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.hsViewBottom).getVisibility());
    }
}
