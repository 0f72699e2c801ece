/*
 * Covers large-font mode at three levels. The resolver in this package resizes a single TextView
 * from the model FontSizeConfigParser builds. FontSizeManager stores the chosen type and notifies
 * listeners. The fontsize package's singleton resolver keeps a colour set through setTextColorRes
 * when the type changes. Each test builds its own Activity with Robolectric, and the tests that
 * rely on stored state initialise AppContextHolder first.
 */
package com.oblatia.framework.ui.fontsize.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.fontsize.FontSizeConfigParser;
import com.oblatia.framework.ui.fontsize.FontSizeType;
import com.oblatia.framework.ui.fontsize.model.FontSizeConfigModel;
import com.oblatia.utils.FontSizeViewKtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Large-font mode: switching the app's font size type and resizing the collected views. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeResolverTest {

    @Test
    public void largeModeResizesTextByTheTableAndNormalModeRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        // Text sizes are compared in pixels, so each expected dp value is multiplied by the screen
        // density.
        float density = activity.getResources().getDisplayMetrics().density;
        TextView text = new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The model parsed from the 14dp TextView is attached under font_size_config_tag before
        // the resolver is used on the view.
        FontSizeConfigModel model = new FontSizeConfigParser().parse(text, null, true, false);
        text.setTag(R.id.font_size_config_tag, model);
        FontSizeResolver resolver = new FontSizeResolver();

        resolver.applyFontSize(text, FontSizeType.LARGE);
        // LARGE turns 14dp into 19dp here; the 0.5 px tolerance absorbs rounding of the pixel
        // size, for example 19 × 1.0 = 19 px at density 1.
        assertEquals(19 * density, text.getTextSize(), 0.5f);
        assertSame(FontSizeType.LARGE, model.getNowFontSizeType());

        // Going back to NORMAL gives 14dp again, so the original size survives the round trip.
        resolver.applyFontSize(text, FontSizeType.NORMAL);
        assertEquals(14 * density, text.getTextSize(), 0.5f);
    }

    @Test
    public void aPlainViewWithoutLargeValuesIsNotCollected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With both flags false, parse returns null for a plain View, so there is nothing to
        // collect.
        assertNull(new FontSizeConfigParser().parse(new View(activity), null, false, false));
    }

    @Test
    public void theChosenTypeIsKeptAndListenersHearOfAChangeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        FontSizeManager manager = new FontSizeManager();
        List<FontSizeType> heard = new ArrayList<>();
        manager.addListener((last, type) -> heard.add(type));

        // The same type is set twice; only the first call is a change.
        manager.setFontSizeType(FontSizeType.LARGE);
        manager.setFontSizeType(FontSizeType.LARGE);
        // Idled so that any notification posted to the main looper has run before the count is
        // taken.
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
        // A fresh FontSizeManager reads LARGE back, so the type is kept outside any one instance.
        assertSame(FontSizeType.LARGE, new FontSizeManager().getFontSizeType());
    }

    @Test
    public void aLargeFontPageSetsTheTextColourFromItsResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.oblatia.framework.ui.fontsize.FontSizeResolver resolver =
                com.oblatia.framework.ui.fontsize.FontSizeResolver.getInstance();
        // The default IFramework's mode is registered and Activity is included, which brings this
        // test's plain Activity under the resolver.
        resolver.addMode(ProtocolInterpreter.getDefault().create(IFramework.class).getMode());
        resolver.addIncludeClass(Activity.class.getName());
        resolver.setFontSizeType(FontSizeType.LARGE);
        TextView text = new TextView(activity);
        int lineHeight = text.getLineHeight();

        FontSizeViewKtKt.setTextColorRes(text, R.color.black_at);
        resolver.setFontSizeType(FontSizeType.NORMAL);

        // The colour set from the resource is still there after switching back to NORMAL, and the
        // line height measured before the switch is unchanged.
        assertEquals(0xFF333333, text.getCurrentTextColor());
        assertEquals(lineHeight, text.getLineHeight());
    }
}
