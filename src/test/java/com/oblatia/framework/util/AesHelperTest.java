package com.oblatia.framework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seed's AES: what is encrypted with a seed decrypts with the same seed, also a message of a
 * counterpart whose key comes from a SHA1PRNG seeded with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AesHelperTest {

    @Test
    public void theSameSeedDecryptsWhatItEncrypted() {
        String encrypted = AesHelper.encryptToHex("协议加密Test&123", "seed");
        assertEquals("协议加密Test&123", AesHelper.decryptHex(encrypted, "seed"));
        // "hello", encrypted with the key of a SHA1PRNG seeded with "seed"
        assertEquals("hello", AesHelper.decryptHex("C3CCEABB5255D9CFF3F81C55019353DF", "seed"));
    }
}
