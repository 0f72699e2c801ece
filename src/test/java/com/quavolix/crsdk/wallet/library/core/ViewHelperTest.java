/*
 * A ViewHelper built with the page as its target is expected to create the wallet class named by
 * the page's type argument. WalletPage names RecordingWallet and gets one that receives create,
 * resume and destroy in order. PlainPage names only the bound BaseWallet and gets none. Both pages
 * append to the shared static calls list, so the test clears it first.
 */
package com.quavolix.crsdk.wallet.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A page's wallet: made from the wallet class the page names, handed the page's lifecycle. */
public class ViewHelperTest {

    /**
     * Static because RecordingWallet is a static nested class created by the helper, not by the
     * test.
     */
    static final List<String> calls = new ArrayList<>();

    public static class RecordingWallet extends BaseWallet<Object> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            calls.add("create");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    abstract static class Page<T extends BaseWallet<?>> implements Wallet {
        /**
         * The helper is built in Page's field initializer, with null first and the page itself as
         * target.
         */
        final ViewHelper<T> helper = new ViewHelper<>(null, this);

        @Override
        public BaseWallet<?> getWallet() {
            return helper.getWallet();
        }
    }

    static class WalletPage extends Page<RecordingWallet> {
    }

    static class PlainPage extends Page<BaseWallet<?>> {
    }

    @Test
    public void pageNamingAWalletGetsItAndAPageNamingOnlyTheBoundGetsNone() {
        calls.clear();
        WalletPage page = new WalletPage();
        page.helper.onCreate(null);
        page.helper.onResume();
        assertSame(page, page.helper.getWallet().getTarget());
        page.helper.onDestroy();
        assertEquals("[create, resume, destroy]", calls.toString());
        // After onDestroy the helper no longer hands out the wallet.
        assertNull(page.getWallet());

        PlainPage plain = new PlainPage();
        plain.helper.onCreate(null);
        plain.helper.onResume();
        assertNull(plain.getWallet());
        // Still three entries: PlainPage's onCreate and onResume reached no wallet.
        assertEquals(3, calls.size());
    }
}
