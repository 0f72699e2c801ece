package com.oblatia.ecobase.statistics.page;

/** A page that names itself for its page start and end events. */
public interface PageNameProvider {
    String getPageName();
}
