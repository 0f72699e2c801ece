/*
 * Inflates a tab bar over a pager. init fills the pager with one small-emoji page and one
 * large-picture page per group from ExpressionManager, and hands the matching tab list to
 * EmojiTabIndicator. A tap on the small page goes to typeEmoji, which counts the codes already in
 * the text against the limit and then replaces the selection with the code drawn as a picture; the
 * delete button sends the field a delete key. Taps type nothing until setEtContent is called, and
 * the pager has no pages until init runs.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.emoji.tab.EmojiTabIndicator;
import com.oblatia.framework.ui.widgets.emoji.view.LargeImagePanelView;
import com.oblatia.framework.ui.widgets.emoji.view.SmallEmojiPanelView;
import com.oblatia.framework.ui.widgets.expression.ExpressionHelper;
import com.oblatia.framework.ui.widgets.expression.ExpressionManager;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel under an input field: a tapped emoji is typed into the field as its code (shown
 * as its picture), the delete button removes the character before the cursor. With a limit set,
 * no more than the maximum number of emoji can be typed.
 */
public class EmojiLayout extends LinearLayout {

    /** Whether the panel shows its tab bar. */
    public enum WithTabPanelUIType {
        OnlyEmojiUI, ShowTabUI
    }

    /** Told when the panel comes into or goes out of sight. */
    public interface OnEmojiViewShowListener {
        void onEmojiViewShow(boolean shown);
    }

    private final FrameLayout tabLayout;
    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private EditText etContent;
    private Activity activity;
    private boolean limitEmojiCount;
    /**
     * With no maximum set, turning the limit on never blocks typing.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;
    private OnEmojiViewShowListener onEmojiViewShowListener;

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_emoji_layout, this, true);
        tabLayout = findViewById(R.id.emojiTabLayout);
        viewPager = findViewById(R.id.emojiViewPager);
    }

    /** Builds the panel: the small emoji page first, then a page per picture group. */
    public void init() {
        // Cleared so calling init again rebuilds the pages instead of adding a second set.
        pages.clear();
        // Loads the emoji set, which the manager reads once and keeps, before the panels use it.
        ExpressionManager.getInstance().loadExpressions(getContext());
        List<ExpressionTab> tabs = new ArrayList<>();
        ExpressionTab emojiTab = new ExpressionTab();
        emojiTab.type = ExpressionTab.TYPE_SMALL_EMOJI;
        // tabs and pages are built in step: index 0 is the small emoji page, and group i sits at
        // index i + 1 in both.
        tabs.add(emojiTab);
        SmallEmojiPanelView smallPanel = new SmallEmojiPanelView(getContext(), null);
        smallPanel.setOnItemClickListener(this::typeEmoji);
        smallPanel.setOnDeleteButtonClickListener(this::deleteBeforeCursor);
        pages.add(smallPanel);
        for (ExpressionTab group : ExpressionManager.getInstance().loadExpressionTabs(getContext())) {
            LargeImagePanelView largePanel = new LargeImagePanelView(getContext(), null);
            largePanel.setData(group);
            tabs.add(group);
            pages.add(largePanel);
        }
        // Each page is a fixed view built above; the adapter adds it and removes it as the pager
        // scrolls, and isViewFromObject compares the view itself.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        new EmojiTabIndicator(tabLayout, tabs, viewPager).setupIndicator();
    }

    private int emojiCount(CharSequence text) {
        int count = 0;
        for (ExpressionModel model : ExpressionManager.getInstance().loadExpressions(getContext())) {
            String code = model.emojiModel.getText();
            // Counts non-overlapping matches of each known code; e.g. with codes [a] and [b],
            // "[a]x[a][b]" gives 3. Any text equal to a code counts, whether it was typed by
            // tapping or not.
            for (int i = text.toString().indexOf(code); i >= 0; i = text.toString().indexOf(code, i + code.length())) {
                count++;
            }
        }
        return count;
    }

    private void typeEmoji(ExpressionModel model) {
        if (etContent == null || model == null) {
            return;
        }
        Editable text = etContent.getText();
        // E.g. with a maximum of 3 and three codes already typed, a fourth tap only shows the
        // toast with the maximum.
        if (limitEmojiCount && emojiCount(text) >= maxEmojiCount) {
            ToastUtil.show(getContext(), getContext().getString(R.string.emoji_limit_reached, maxEmojiCount));
            return;
        }
        // The picture is square, at the field's text size in px.
        int size = (int) etContent.getTextSize();
        CharSequence emoji = ExpressionHelper.getInstance().parseExpression(getContext(), model.emojiModel.getText(), size, size);
        // A field with no cursor reports -1; clamping to 0 and ordering start and end makes the
        // emoji replace a selection made in either direction, or go in at the cursor.
        int start = Math.max(etContent.getSelectionStart(), 0);
        int end = Math.max(etContent.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void deleteBeforeCursor() {
        if (etContent != null) {
            // A down and an up delete key, like a keyboard's, so the field deletes as it would for
            // a key press, including a selected range.
            etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
    }

    public void setEtContent(EditText etContent) {
        this.etContent = etContent;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLimitEmojiCount(boolean limitEmojiCount) {
        this.limitEmojiCount = limitEmojiCount;
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        this.maxEmojiCount = maxEmojiCount;
    }

    public void setOnEmojiViewShowListener(OnEmojiViewShowListener listener) {
        this.onEmojiViewShowListener = listener;
    }

    /** Shows or hides the tab bar. */
    public void showUIType(WithTabPanelUIType type) {
        tabLayout.setVisibility(type == WithTabPanelUIType.ShowTabUI ? VISIBLE : GONE);
    }

    public void selectTab(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility change is reported, not a parent's; INVISIBLE and GONE
        // both report false.
        if (onEmojiViewShowListener != null && changedView == this) {
            onEmojiViewShowListener.onEmojiViewShow(visibility == VISIBLE);
        }
    }
}
