package com.oblatia.framework.statistics;

/**
 * The Umeng page and event calls under the name the ecobase pages use.
 */
public class Analytics extends StatisticsAgent {
}
