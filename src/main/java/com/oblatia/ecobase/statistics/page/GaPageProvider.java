package com.oblatia.ecobase.statistics.page;

/** A page that names itself for the statistics. */
public interface GaPageProvider {
    String getGaPageName();
}
