package com.velmefen.seeyou.ui.markwon.plugin.tag;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.html.TagHandler;

import org.commonmark.node.Node;

/**
 * Renders the HTML tags inside markdown, with the tag handlers added to it (the app's own, such as
 * the styled span) beside the default ones. Markwon's HtmlPlugin does the parsing and rendering.
 */
public class TagHandlerPlugin extends AbstractMarkwonPlugin {

    public interface PluginConfigurator {
        void configure(@NonNull TagHandlerPlugin plugin);
    }

    private final HtmlPlugin htmlPlugin = HtmlPlugin.create();

    @NonNull
    public static TagHandlerPlugin create(@NonNull PluginConfigurator configurator) {
        TagHandlerPlugin plugin = new TagHandlerPlugin();
        configurator.configure(plugin);
        return plugin;
    }

    @NonNull
    public TagHandlerPlugin addTagHandler(@NonNull TagHandler handler) {
        htmlPlugin.addHandler(handler);
        return this;
    }

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        htmlPlugin.configureConfiguration(builder);
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {
        htmlPlugin.configureVisitor(builder);
    }

    @Override
    public void afterRender(@NonNull Node node, @NonNull MarkwonVisitor visitor) {
        htmlPlugin.afterRender(node, visitor);
    }
}
