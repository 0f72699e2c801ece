package app.guide.tabs;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab strip shows one title per page, colours the selected one, and a tap turns the page. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerNavigatorTest {

    @Test
    public void titlesFollowThePagerAndTapsTurnIt() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        final boolean[] allowed = {true};
        ViewPagerNavigator navigator = new ViewPagerNavigator(RuntimeEnvironment.getApplication(), pager) {
            @Override
            public boolean allowTabClick() {
                return allowed[0];
            }
        };
        navigator.onPageSelected(1);
        LinearLayout titles = (LinearLayout) navigator.getChildAt(0);
        assertEquals(3, titles.getChildCount());
        TextView second = (TextView) titles.getChildAt(1);
        assertEquals("tab1", second.getText().toString());
        assertEquals(Color.parseColor("#FF4D88"), second.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), ((TextView) titles.getChildAt(0)).getCurrentTextColor());

        titles.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        allowed[0] = false;
        titles.getChildAt(0).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
