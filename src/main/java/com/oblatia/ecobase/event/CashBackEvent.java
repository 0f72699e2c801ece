package com.oblatia.ecobase.event;

/** Posted when the web page changes the cash-back data: a record was added or deleted. */
public class CashBackEvent {
    public final boolean cashbackRecord;
    public final boolean cashbackDelete;

    public CashBackEvent(boolean cashbackRecord, boolean cashbackDelete) {
        this.cashbackRecord = cashbackRecord;
        this.cashbackDelete = cashbackDelete;
    }
}
