package com.oblatia.ecobase.utils.goldenbean;

/** Asks every open golden bean dialog (GoldenBeanHelper) to close. */
public class CloseGoldenBeanDialogEvent {
}
