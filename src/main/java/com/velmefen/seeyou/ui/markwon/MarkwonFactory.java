/*
 * Builds a Markwon renderer with strikethrough, Glide images, GFM tables, an HTML span-tag handler
 * and one inline plugin that adjusts spacing and spans. That inline plugin resets the project
 * TablePlugin before each render. It trims blank lines at block starts and adds a line break after
 * blocks. It also computes bottom spacing for paragraphs and headings from how deeply they nest
 * and passes it through render props to custom span factories. Images additionally get a link span
 * that opens an image preview, and before setText the TextView's font ascent and descent are
 * copied into every FontMetricsSpan.
 */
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

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;

import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.BlockHandlerDef;
import io.noties.markwon.LinkResolver;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.SpannableBuilder;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.util.ArrayList;
import java.util.List;

public class MarkwonFactory {



    /**
     * Node classes that getBlockLevel() counts as nesting containers. Matching uses contains() on
     * getClass(), so only these exact classes count and subclasses do not.
     */
    private static final List<Class<? extends Node>> blockTypes = new ArrayList<>();

    static {
        blockTypes.add(BlockQuote.class);
        blockTypes.add(FencedCodeBlock.class);
        blockTypes.add(IndentedCodeBlock.class);
        blockTypes.add(ListItem.class);
    }


    /**
     * Silently skips a null list or an empty url, so the list only ever gains items with a
     * non-empty url.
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


    // walks up from the node and returns the first next sibling found on the way
    @Nullable
    private static Node findBlockContainer(Node node) {
        if (node == null) {
            return null;
        }
        // Example: for a Text in the last Paragraph of a ListItem that is followed by another
        // ListItem, neither the Text nor the Paragraph has a next node, so the result is the
        // following ListItem.
        Node blockContainer = null;
        // Calls getNext() on each node, then moves to getParent(). It stops at the first non-null
        // getNext() result, or returns null when getParent() runs out.
        while (blockContainer == null && node != null) {
            blockContainer = node.getNext();
            node = node.getParent();
        }
        return blockContainer;
    }

    /**
     * A new Markwon is built on every call. The table theme uses a 1dp border and 10dp cell
     * padding, and the same theme feeds both Markwon's table plugin and the project TablePlugin.
     */
    public static Markwon createMarkwon() {
        TableTheme tableConfig = TableTheme.buildWithDefaults(AppContextHolder.getAppContext())
                .tableBorderWidth(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 1))
                .tableCellPadding(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 10))
                .build();
        TablePlugin tablePlugin = new TablePlugin(tableConfig);

        return Markwon.builder(AppContextHolder.getAppContext())
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(GlideImagesPlugin.create(AppContextHolder.getAppContext()))
                .usePlugin(io.noties.markwon.ext.tables.TablePlugin.create(tableConfig))
                .usePlugin(TagHandlerPlugin.create(new TagHandlerPlugin.PluginConfigurator() {
                    @Override
                    public void configure(@NonNull TagHandlerPlugin plugin) {
                        plugin.addTagHandler(new SpanTagHandler());
                    }
                }))
                .usePlugin(new AbstractMarkwonPlugin() {
                    // Reused FontMetrics holder. It is allocated on the first beforeSetText() and
                    // refilled in place on later calls.
                    private Paint.FontMetrics fontMetrics;


                    @Override
                    public void beforeRender(@NonNull Node node) {
                        super.beforeRender(node);
                        // Runs before every render, so the project TablePlugin is reset for each
                        // document this Markwon renders.
                        tablePlugin.reset();
                    }

                    @Override
                    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
                        super.configureVisitor(builder);
                        builder.blockHandler(new BlockHandlerDef() {
                            @Override
                            public void blockEnd(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
                                // Only blocks that have a following node get a line break, so the
                                // last block of the document adds no trailing newline.
                                if (visitor.hasNext(node)) {
                                    visitor.ensureNewLine();
                                    // The extra forceNewLine() call is made only for GFM table nodes, and
                                    // only when hasNext(node) is true.
                                    if (node instanceof TableBlock) {
                                        visitor.forceNewLine();
                                    }
                                }
                            }

                            @Override
                            public void blockStart(@NonNull MarkwonVisitor visitor, @NonNull Node node) {
                                super.blockStart(visitor, node);
                                // Example: text ending "a\n\n\n" has its last char removed while
                                // the final two are newlines, giving "a\n\n" and then "a\n". The
                                // length > 1 guard keeps charAt(length - 2) in range.
                                SpannableBuilder text = visitor.builder();
                                if (text == null) {
                                    return;
                                }

                                // collapse trailing blank lines down to a single newline
                                while (text.length() > 1 && text.charAt(text.length() - 1) == '\n' && text.charAt(text.length() - 2) == '\n') {
                                    text.removeFromEnd(text.length() - 1);
                                }

                            }
                        });
                        builder.on(Paragraph.class, new MarkwonVisitor.NodeVisitor<Paragraph>() {


                            @Override
                            public void visit(@NonNull MarkwonVisitor visitor, @NonNull Paragraph listItem) {
                                // For checked items, blockStart() and blockEnd() are skipped. Only the span and
                                // its props are applied.
                                boolean checked = isTaskChecked(listItem);

                                if( !checked ){
                                    visitor.blockStart(listItem);
                                }
                                // Length is captured before visitChildren() so
                                // setSpansForNodeOptional(listItem, length) covers
                                // exactly the item's output.
                                int length = visitor.length();
                                visitor.visitChildren( listItem);
                                // The tight-list flag mirrors the result of isTaskChecked(). A
                                // paragraph whose grandparent is a tight ListBlock is marked as in
                                // a tight list and skips the block start and end handling.
                                CoreProps.PARAGRAPH_IS_IN_TIGHT_LIST.set(visitor.renderProps(), checked);
                                Integer blockLevel = getBlockLevel(listItem);
                                // Props are written before setSpansForNodeOptional() so the factory
                                // registered for Paragraph (BlockSpaceFactory) can read them from
                                // the same props.
                                SpanKeys.paragraphBottomSpace.set(visitor.renderProps(), blockLevel);
                                visitor.setSpansForNodeOptional(listItem, length);
                                if( !checked ){
                                    visitor.blockEnd(listItem);
                                }
                            }
                        });
                        // Unlike paragraphs, headings always go through blockStart() and
                        // blockEnd().
                        builder.on(Heading.class, new MarkwonVisitor.NodeVisitor<Heading>() {
                            @Override
                            public void visit(@NonNull MarkwonVisitor visitor, @NonNull Heading heading) {
                                visitor.blockStart(heading);
                                // Same order as list items: props are set after visitChildren()
                                // and before setSpansForNodeOptional(). HeadingFactory reads the level and the bottom space from
                                // these props.
                                final int length = visitor.length();
                                visitor.visitChildren(heading);
                                // set attributes
                                CoreProps.HEADING_LEVEL.set(visitor.renderProps(), heading.getLevel());
                                // Same nesting rule as paragraphs: 0 when no next block exists,
                                // otherwise 8dp or 4dp depending on the enclosing block types.
                                Integer bottomSpace = getBlockLevel(heading);
                                SpanKeys.headingBottomSpace.set(visitor.renderProps(), bottomSpace);
                                visitor.setSpansForNodeOptional(heading, length);
                                visitor.blockEnd(heading);
                            }
                        });
                        tablePlugin.registerVisitors(builder);

                    }

                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder registry) {
                        super.configureSpansFactory(registry);
                        // setFactory() replaces whatever factory was registered for these node
                        // types, so list items, paragraphs and headings use only the project
                        // spans. appendFactory() keeps the existing image span and adds a LinkSpan
                        // alongside it.
                        registry.setFactory(ListItem.class, new ListItemFactory());
                        registry.setFactory(Paragraph.class, new BlockSpaceFactory());
                        registry.setFactory(Heading.class, new HeadingFactory());
                        registry.appendFactory(Image.class, new SpanFactory() {
                            @Nullable
                            @Override
                            public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
                                // A missing destination becomes an empty link. LinkClickListener
                                // ignores empty links, so tapping such an image opens nothing.
                                String destination = ImageProps.DESTINATION.get(node);
                                if (destination == null) {
                                    destination = "";
                                }
                                // Every image span gets its own LinkClickListener, which opens the
                                // destination as an image preview.
                                return new LinkSpan(visitor.theme(), destination, new LinkClickListener());
                            }
                        });
                    }

                    @Override
                    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
                        super.configureTheme(builder);
                        // Bullets are 6dp wide, and all six heading levels keep the base text size
                        // (multiplier 1). The heading break height is set to 0.
                        builder.bulletWidth(DeviceUtils2.dpToPx(AppContextHolder.getAppContext(), 6));
                        builder.headingTextSizeMultipliers(new float[]{1f, 1f, 1f, 1f, 1f, 1f});
                        builder.headingBreakHeight(0);
                    }

                    @Override
                    public void configure(@NonNull MarkwonPlugin.Registry builder) {
                    }

                    @Override
                    public void beforeSetText(@NonNull TextView textView, @NonNull Spanned markdown) {
                        super.beforeSetText(textView, markdown);
                        if (textView == null || markdown == null) {
                            return;
                        }
                        // Metrics come from the TextView's paint at setText time, so they match
                        // its current text size. The int casts truncate toward zero, for example
                        // an ascent of -27.8 becomes -27.
                        Paint paint = textView.getPaint();
                        if (paint == null) {
                            return;
                        } else if (fontMetrics == null) {
                            fontMetrics = paint.getFontMetrics();
                        } else {
                            paint.getFontMetrics(fontMetrics);
                        }
                        // Only FontMetricsSpans already present anywhere in the rendered text are
                        // updated; spans of other types are left untouched.
                        FontMetricsSpan[] fontMetricsSpans = markdown.getSpans(0, markdown.length(), FontMetricsSpan.class);
                        for (int i = 0; fontMetricsSpans != null && i < fontMetricsSpans.length; i++) {
                            if (fontMetricsSpans[i] instanceof FontMetricsSpan) {
                                fontMetricsSpans[i].setAscent((int) fontMetrics.ascent);
                                fontMetricsSpans[i].setDescent((int) fontMetrics.descent);
                            }
                        }

                    }


                }).build();
    }

    private static boolean isTaskChecked(@NonNull Paragraph listItem) {
        // Checks the grandparent, getParent().getParent(). Any other shape, or a missing parent, counts as
        // unchecked.
        Node parent = listItem.getParent();
        if (parent != null) {
            parent = parent.getParent();
            if (parent != null) {
                // The result is that ListBlock's isTight(). For example, a paragraph directly
                // inside a ListItem of a tight list returns true, while the same paragraph in a
                // loose list returns false.
                if (parent instanceof ListBlock) {
                    ListBlock taskListItem = (ListBlock) parent;
                    return taskListItem.isTight();
                }
            }
        }
        return false;
    }

    // bottom space depends on whether the block is nested inside another block type
    private static Integer getBlockLevel(Node node) {
        if (node == null) {
            return Integer.valueOf(0);
        }
        // The outer loop searches for the next node of this node or of any ancestor. A null result
        // means the node is last at every level, so the bottom space is 0.
        Node blockContainer = null;
        while (blockContainer == null && node != null) {
            blockContainer = findBlockContainer(node);
            node = node.getParent();
        }
        if (blockContainer == null) {
            return Integer.valueOf(0);
        }
        // Counting starts at the found node's parent. Example: if a paragraph is followed by
        // another paragraph at document level, the parent is the Document, the count is 0 and the
        // result is eightDpPx. If the following paragraph sits in the same ListItem, the count is
        // 1 and the result is fourDpPx.
        int count = 0;
        node = blockContainer.getParent();
        while (node != null) {
            if (blockTypes.contains(node.getClass())) {
                ++count;
            }
            node = node.getParent();
        }
        if (count == 0) {
            return Integer.valueOf(MarkdownTestConfig.eightDpPx);
        }
        return Integer.valueOf(MarkdownTestConfig.fourDpPx);
    }


    /**
     * Treats any non-empty link as a single image and opens the preview at index 0.
     */
    private static class LinkClickListener implements LinkResolver {

        public LinkClickListener() {
        }

        @Override
        public void resolve(@NonNull View widget, @NonNull String link) {
            String url = link;
            if (!StringUtils.isEmpty(url)) {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                openImagePreview(widget.getContext(), urls, 0);
            }
        }
    }

    private static void openImagePreview(Context context, List<String> urls, int position) {
        // The method returns without opening anything when the context is null or no non-empty url
        // remains after filtering.
        if (context == null || urls == null || urls.isEmpty())
            return;
        List<PreviewItem> items = new ArrayList<>();
        for (String url : urls) {
            addImageUrl(items, url);
        }
        if (items.isEmpty())
            return;
        // The position is clamped to the range 0 to items.size() - 1. For example, 3 urls with
        // position 5 opens index 2, and a negative position opens index 0.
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
