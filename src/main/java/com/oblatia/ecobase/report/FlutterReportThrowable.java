package com.oblatia.ecobase.report;

/** The exception a Flutter page reports: its text is the page's report. */
public class FlutterReportThrowable extends Throwable {
}
