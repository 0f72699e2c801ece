/*
 * Connects Glide's app-level setup to an optional callback held by a singleton controller. Each of
 * the three overrides first checks whether a callback is set. applyOptions forwards the builder to
 * it, and registerComponents lets it register after the default registration.
 * isManifestParsingEnabled consults it only when it opts in. With no callback, the module adds
 * nothing beyond the superclass defaults. Glide reads the module when it initializes, so the
 * callback must be set on the controller before then.
 */
package com.oblatia.framework.ui.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class QuavolixAppGlideModule extends AppGlideModule {
    private static final int STORAGE_TOTAL_GIGABYTE_16 = 16;
    private static final int STORAGE_TOTAL_GIGABYTE_32 = 32;
    private static final int STORAGE_TOTAL_GIGABYTE_64 = 64;
    private static final String packageName = "image_cache";

    /**
     * 如果存在用户自定义AppGlideModuleCallback，则直接调用
     * 用户自定义AppGlideModuleCallback中的applyOptions方法
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(@NonNull final Context context, @NonNull final GlideBuilder builder) {
        // A null callback leaves the builder untouched, so Glide keeps its own defaults for
        // caches, pools and decode format.
        if (QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback() != null) {
            QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback().applyOptions(context, builder);
        }
    }

    /**
     * 如果存在用户自定义AppGlideModuleCallback，并且其isUserCustomManifestParsingEnabled返回true，
     * 则返回用户自定义AppGlideModuleCallback中isManifestParsingEnabled的结果，
     * 否则按父类默认方案进行判断
     *
     * @return
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Both conditions must hold. With no callback, or with a callback that does not opt in,
        // the superclass answer is used.
        if (QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback() != null
                && QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback().isUserCustomManifestParsingEnabled()) {
            return QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback().isManifestParsingEnabled();
        }
        return super.isManifestParsingEnabled();
    }

    /**
     * 如果存在用户自定义AppGlideModuleCallback，则在父类注册之后再调用
     * 用户自定义registerComponents方法
     *
     * @param context
     * @param glide
     * @param registry
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The superclass registers first, so the callback's registrations go into the registry
        // after the defaults.
        super.registerComponents(context, glide, registry);
        if (QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback() != null) {
            QuavolixAppGlideModuleController.getInstance().getAppGlideModuleCallback().registerComponents(context, glide, registry);
        }
    }
}
