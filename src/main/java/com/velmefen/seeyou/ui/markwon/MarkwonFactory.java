package com.velmefen.seeyou.ui.markwon;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;
import com.velmefen.seeyou.ui.markwon.factory.BlockSpaceFactory;
import com.velmefen.seeyou.ui.markwon.factory.HeadingFactory;
import com.velmefen.seeyou.ui.markwon.factory.ListItemFactory;
import com.velmefen.seeyou.ui.markdown.html.SpanTagHandler;
import com.velmefen.seeyou.ui.markwon.plugin.tag.TagHandlerPlugin;
import com.velmefen.seeyou.ui.markwon.span.FontMetricsSpan;
import com.velmefen.seeyou.ui.markdown.table.TablePlugin;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import h.c.c.k;
import h.c.c.p;
import h.c.c.q;
import h.c.c.t;
import h.c.c.u;
import h.c.c.v;
import h.c.c.x;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.e_2;
import io.noties.markwon.g_2;
import io.noties.markwon.i;
import io.noties.markwon.m;
import io.noties.markwon.y;

import java.util.ArrayList;
import java.util.List;

public class MarkwonFactory {



    /**
     * Classes counted as enclosing levels by getBlockLevel. List.contains compares Class objects
     * by equality, so only exact classes match and subclasses are not counted.
     */
    private static final List<Class<? extends v>> blockTypes = new ArrayList<>();

    static {
        blockTypes.add(h.c.c.c_2.class);
        blockTypes.add(k.class);
        blockTypes.add(q.class);
        blockTypes.add(u.class);
    }


    /**
     * Null lists and empty urls are skipped, so callers can pass unchecked values.
     */
    private static void addImageUrl(List<PreviewItem> urls, String url) {
        if (urls == null)
            return;
        if (StringUtils.isEmpty(url))
            return;
        PreviewItem item = new PreviewItem();
        item.url = url;
        urls.add(item);
    }


    // walks up from the node and returns the first child found on the way
    @Nullable
    private static v findBlockContainer(v node) {
        if (node == null) {
            return null;
        }
        v blockContainer = null;
        // Calls g() on each node, then moves to h(). It stops at the first non-null g() result, or
        // returns null when h() runs out.
        while (blockContainer == null && node != null) {
            blockContainer = node.g();
            node = node.h();
        }
        return blockContainer;
    }

    public static e_2 createMarkwon() {
        // One tableConfig instance is shared by the Markwon table plugin and the local
        // TablePlugin. Every call builds a separate Markwon.
        io.noties.markwon.ext.tables.e_2 tableConfig = io.noties.markwon.ext.tables.e_2.f(AppContextHolder.getAppContext())
                .i(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 1))
                .j(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 10))
                .g();
        TablePlugin tablePlugin = new TablePlugin(tableConfig);

        return e_2.a(AppContextHolder.getAppContext())
                .a(io.noties.markwon.ext.strikethrough.a.l())
                .a(io.noties.markwon.image.glide.a.l(AppContextHolder.getAppContext()))
                .a(io.noties.markwon.ext.tables.b.n(tableConfig))
                .a(TagHandlerPlugin.create(new TagHandlerPlugin.PluginConfigurator() {
                    @Override
                    public void configure(@NonNull TagHandlerPlugin plugin) {
                        plugin.addTagHandler(new SpanTagHandler());
                    }
                }))
                .a(new io.noties.markwon.a() {
                    private Paint.FontMetrics fontMetrics;


                    @Override
                    public void b(@NonNull v node) {
                        super.b(node);
                        // TablePlugin is captured by this plugin, so its reset runs every time
                        // this hook receives a node.
                        tablePlugin.reset();
                    }

                    @Override
                    public void d(@NonNull m.b builder) {
                        super.d(builder);
                        builder.b(new io.noties.markwon.b() {
                            @Override
                            public void a(@NonNull m visitor, @NonNull v node) {
                                if (visitor.k(node)) {
                                    visitor.I();
                                    // The extra G() call is made only for GFM table nodes, and
                                    // only when k(node) is true.
                                    if (node instanceof org.commonmark.ext.gfm.tables.a) {
                                        visitor.G();
                                    }
                                }
                            }

                            @Override
                            public void b(@NonNull m visitor, @NonNull v node) {
                                super.b(visitor, node);
                                y text = visitor.i();
                                if (text == null) {
                                    return;
                                }

                                // collapse trailing blank lines down to a single newline
                                while (text.length() > 1 && text.charAt(text.length() - 1) == '\n' && text.charAt(text.length() - 2) == '\n') {
                                    text.k(text.length() - 1);
                                }

                            }
                        });
                        builder.c(x.class, new m.c_2<x>() {


                            @Override
                            public void a(@NonNull m visitor, @NonNull x listItem) {
                                // For checked items, t() and A() are skipped. Only the span and
                                // its props are applied.
                                boolean checked = isTaskChecked(listItem);

                                if( !checked ){
                                    visitor.t(listItem);
                                }
                                // Length is captured before f() so v(listItem, length) covers
                                // exactly the item's output.
                                int length = visitor.length();
                                visitor.f( listItem);
                                CoreProps.f.h(visitor.u(), checked);
                                Integer blockLevel = getBlockLevel(listItem);
                                // Props are written before v() so the factory registered for x
                                // (BlockSpaceFactory) can read them from the same props.
                                SpanKeys.paragraphBottomSpace.h(visitor.u(), blockLevel);
                                visitor.v(listItem, length);
                                if( !checked ){
                                    visitor.A(listItem);
                                }
                            }
                        });
                        builder.c(h.c.c.m.class, new m.c_2<h.c.c.m>() {
                            @Override
                            public void a(@NonNull m visitor, @NonNull h.c.c.m heading) {
                                visitor.t(heading);
                                // Same order as list items: props are set after f() and before
                                // v(). HeadingFactory reads the level and the bottom space from
                                // these props.
                                final int length = visitor.length();
                                visitor.f(heading);
                                // set attributes
                                CoreProps.d.h(visitor.u(), heading.q());
                                Integer bottomSpace = getBlockLevel(heading);
                                SpanKeys.headingBottomSpace.h(visitor.u(), bottomSpace);
                                visitor.v(heading, length);
                                visitor.A(heading);
                            }
                        });
                        tablePlugin.registerVisitors(builder);

                    }

                    @Override
                    public void f(@NonNull io.noties.markwon.k.a registry) {
                        super.f(registry);
                        registry.f(u.class, new ListItemFactory());
                        registry.f(x.class, new BlockSpaceFactory());
                        registry.f(h.c.c.m.class, new HeadingFactory());
                        registry.e(p.class, new io.noties.markwon.x() {
                            @Nullable
                            @Override
                            public Object a(@NonNull g_2 visitor, @NonNull io.noties.markwon.u node) {
                                // A null destination becomes "" so LinkSpan always gets a string.
                                // LinkClickListener ignores empty links, so no preview opens for
                                // them.
                                String destination = io.noties.markwon.z.g_2.a.b(node);
                                if (destination == null) {
                                    destination = "";
                                }
                                return new LinkSpan(visitor.h(), destination, new LinkClickListener());
                            }
                        });
                    }

                    @Override
                    public void j(@NonNull io.noties.markwon.core.b.a builder) {
                        super.j(builder);
                        builder.C(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 6));
                        builder.O(new float[]{1f, 1f, 1f, 1f, 1f, 1f});
                        builder.N(0);
                    }

                    @Override
                    public void a(@NonNull i.b builder) {
                    }

                    @Override
                    public void k(@NonNull TextView textView, @NonNull Spanned markdown) {
                        super.k(textView, markdown);
                        if (textView == null || markdown == null) {
                            return;
                        }
                        Paint paint = textView.getPaint();
                        if (paint == null) {
                            return;
                        } else if (fontMetrics == null) {
                            // The first call allocates the metrics. Later calls refill the same
                            // object in place.
                            fontMetrics = paint.getFontMetrics();
                        } else {
                            paint.getFontMetrics(fontMetrics);
                        }
                        FontMetricsSpan[] fontMetricsSpans = markdown.getSpans(0, markdown.length(), FontMetricsSpan.class);
                        for (int i = 0; fontMetricsSpans != null && i < fontMetricsSpans.length; i++) {
                            if (fontMetricsSpans[i] instanceof FontMetricsSpan) {
                                ((FontMetricsSpan) fontMetricsSpans[i]).setAscent((int) fontMetrics.ascent);
                                ((FontMetricsSpan) fontMetricsSpans[i]).setDescent((int) fontMetrics.descent);
                            }
                        }

                    }


                }).build();
    }

    private static boolean isTaskChecked(@NonNull x listItem) {
        // Checks the grandparent, h().h(). Any other shape, or a missing parent, counts as
        // unchecked.
        v parent = listItem.h();
        if (parent != null) {
            parent = parent.h();
            if (parent != null) {
                if (parent instanceof t) {
                    t taskListItem = (t) parent;
                    return taskListItem.q();
                }
            }
        }
        return false;
    }

    // bottom space depends on whether the block is nested inside another block type
    private static Integer getBlockLevel(v node) {
        // A null node, or no container found anywhere up the chain, gives 0 space.
        if (node == null) {
            return Integer.valueOf(0);
        }
        v blockContainer = null;
        // Tries findBlockContainer from each node upward until one returns a container.
        while (blockContainer == null && node != null) {
            blockContainer = findBlockContainer(node);
            node = node.h();
        }
        if (blockContainer == null) {
            return Integer.valueOf(0);
        }
        // Counts ancestors of the container whose exact class is in blockTypes.
        int count = 0;
        node = blockContainer.h();
        while (node != null) {
            if (blockTypes.contains(node.getClass())) {
                ++count;
            }
            node = node.h();
        }
        // Example: no such ancestor gives eightDpPx. One or more gives fourDpPx, so nested blocks
        // sit tighter.
        if (count == 0) {
            return Integer.valueOf(MarkdownTestConfig.eightDpPx);
        }
        return Integer.valueOf(MarkdownTestConfig.fourDpPx);
    }


    private static class LinkClickListener implements io.noties.markwon.c_2 {

        public LinkClickListener() {
        }

        @Override
        public void a(@NonNull View widget, @NonNull String link) {
            // Any non-empty link opens the image preview as a single-item list at position 0.
            String url = link;
            if (!StringUtils.isEmpty(url)) {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                openImagePreview(widget.getContext(), urls, 0);
            }
        }
    }

    private static void openImagePreview(Context context, List<String> urls, int position) {
        if (context == null || urls == null || urls.isEmpty())
            return;
        List<PreviewItem> items = new ArrayList<>();
        for (String url : urls) {
            addImageUrl(items, url);
        }
        // Nothing opens when every url was empty.
        if (items.isEmpty())
            return;
        // Clamps position into the range 0 to size - 1. For example, 5 with one item becomes 0.
        if (position < 0) {
            position = 0;
        }
        if (position >= items.size()) {
            position = items.size() - 1;
        }

        PreviewUiConfig config = new PreviewUiConfig(items, position);
        config.showIndex = true;
        config.type = 1;
        PreviewImageActivity.enterActivity(context, config);

    }


}
