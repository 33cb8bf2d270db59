/*
 * A lazily created single instance keeps order ids in a HashSet for the life of the process, so
 * marking an id twice stores it once.
 */
package com.zenlanor.sdk.record;

import java.util.HashSet;
import java.util.Set;

/**
 * Order ids the pay screens finished as paid.
 */
public class PayRecordManager {

    private static PayRecordManager sInstance;

    private Set<String> mPaidOrderIds = new HashSet<String>();

    public static PayRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayRecordManager();
        }
        return sInstance;
    }

    public void markPaid(String orderId) {
        mPaidOrderIds.add(orderId);
    }
}
