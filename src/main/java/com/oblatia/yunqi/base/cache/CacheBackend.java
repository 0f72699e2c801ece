/*
 * Named cache with keyed fetch, put and delete; keys are annotated non-null.
 */
package com.oblatia.yunqi.base.cache;

import org.jetbrains.annotations.NotNull;

public interface CacheBackend {

    String getName();

    Object fetch(@NotNull Object key);

    Object put(@NotNull Object key, Object value);

    Object delete(@NotNull Object key);

}
