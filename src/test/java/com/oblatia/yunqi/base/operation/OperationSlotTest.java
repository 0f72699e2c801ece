/*
 * Checks an operation slot from start to finish. TopBannerStrategy must pick the banner module's
 * item for the page and ExcludeBannerStrategy the other item. The chosen model is shown in a
 * GUIDE_BAR view created by OperationViewFactory. Tapping its button must open the item's uri
 * through the router and store a click event in the statistics database. The setup first prepares
 * the app context, Fresco and the statistics manager that the view and the click rely on.
 */
package com.oblatia.yunqi.base.operation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.request.DilutionsRequest;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.period.base.R;
import com.oblatia.yunqi.base.operation.factory.OperationViewFactory;
import com.oblatia.yunqi.base.operation.strategy.ExcludeBannerStrategy;
import com.oblatia.yunqi.base.operation.strategy.TopBannerStrategy;
import com.oblatia.yunqi.base.operation.view.BaseOperationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An operation slot: the page's item is chosen, shown in its view, and a click opens and reports it. */
@RunWith(RobolectricTestRunner.class)
public class OperationSlotTest {

    /**
     * Builds an item with a button text and a uri; the uri is what the click opens.
     */
    private static OperationItemData item(int id, String module, String content, String uri) {
        return new OperationItemData(id, 1, module, null, content, null, "Go", null, uri,
                null, null, null, null, null, null);
    }

    /**
     * Polls the statistics store up to 200 times at 25 ms, about 5 s, for the yy_yywrk event,
     * because the click is saved after the tap returns.
     */
    private static GaBean storedClick(Context context) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (GaBean bean : GaDbHelper.getInstance(context).loadAll(false)) {
                if ("yy_yywrk".equals(bean.attributes.get("event"))) {
                    return bean;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void theTopBannerItemShowsInTheGuideBarAndItsButtonOpensAndReportsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        // Fresco is initialised with SoLoader in test mode, which skips loading native libraries
        // under the JVM.
        SoLoader.setInTestMode();
        Fresco.initialize(context);
        StatisticsConfig config = new StatisticsConfig();
        config.gaBatchEnabled = false;
        StatisticsManager.getInstance(context).init(config);
        List<DilutionsRequest> opened = new ArrayList<>();
        // A path handler for /yunqi/slot collects the router's requests, so the click lands in
        // this list instead of starting an activity.
        DilutionRouter.getInstance().registerPathHandler("/yunqi/slot", opened::add);
        // The first item's module is the banner module's name, which TopBannerStrategy looks for;
        // ExcludeBannerStrategy skips that module and picks the second item.
        OperationData data = new OperationData(Arrays.asList(
                item(1, "顶部引导条", "Week 12 tips", "oblatia:///yunqi/slot"),
                item(2, "tips", "Other tips", "oblatia:///yunqi/other")));
        PageInfo page = new PageInfo(PageKeysKt.getTodayReport(), 1, null, null);

        OperationViewModel model = new OperationResolver(new TopBannerStrategy()).resolve(data, page);
        assertEquals("Week 12 tips", model.getTitle());
        assertEquals("Other tips", new OperationResolver(new ExcludeBannerStrategy()).resolve(data, page).getTitle());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The guide-bar view is created from the model chosen by the top-banner strategy, so its
        // title must be that item's content.
        BaseOperationView view = OperationViewFactory.INSTANCE.createView(activity, OperationViewType.GUIDE_BAR, model);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Week 12 tips", ((TextView) view.findViewById(R.id.guide_bar_title)).getText().toString());

        view.findViewById(R.id.guide_bar_button).performClick();
        // One request shows the button opened the item's uri once.
        assertEquals(1, opened.size());
        GaBean click = storedClick(context);
        assertEquals("/event", click.path);
        // The stored event records action 2 and info_type 82, with the item's module as
        // public_info and the page key as public_type.
        assertEquals(2, ((Number) click.attributes.get("action")).intValue());
        assertEquals(82, ((Number) click.attributes.get("info_type")).intValue());
        assertEquals("顶部引导条", click.attributes.get("public_info"));
        assertEquals(PageKeysKt.getTodayReport(), click.attributes.get("public_type"));
    }
}
