/*
 * Checks CallFilter.isNumberAllowed against contacts in the phone's contacts table, with one set
 * of blocking options on at a time. The first matching rule decides, so blocking all calls refuses
 * even a starred contact. The voicemail and favourite rules only take effect after
 * startFullVersion.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CallFilterTest extends AppTestBase {

    private static final String[] OPTIONS =
            {"blockAllCalls", "blockNoNumberCalls", "blockNotContact", "blockNotFav"};

    /**
     * Turns all four options off before turning the given ones on, so no option is left over from
     * the case before; with no arguments, every option ends up off.
     */
    private void only(String... options) {
        setSettings(false, OPTIONS);
        setSettings(true, options);
    }

    private boolean allowed(String number) {
        return CallFilter.isNumberAllowed(app, number);
    }

    @Test
    public void rulesApplyInOrderAndContactRulesNeedTheFullVersion() {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Plain", "111", 0, 0);
        addContact("Voicemail", "222", 1, 0);
        addContact("Starred", "333", 0, 1);

        only("blockAllCalls");
        assertFalse(allowed("333"));
        assertFalse(allowed(null));

        only("blockNoNumberCalls", "blockNotContact");
        assertFalse(allowed(null));
        assertFalse(allowed(""));
        assertTrue(allowed("111"));

        only("blockNotContact");
        assertFalse(allowed("999"));
        assertTrue(allowed("111"));
        // With only the not-contact rule on, a call without a number is let through; only
        // blockNoNumberCalls refuses it.
        assertTrue(allowed(null));

        // Free version: the voicemail and favourite checks are skipped.
        only("blockNotFav");
        assertTrue(allowed("222"));
        assertTrue(allowed("111"));

        startFullVersion();
        only();
        assertFalse(allowed("222"));
        assertTrue(allowed("999"));
        only("blockNotFav");
        assertFalse(allowed("111"));
        assertTrue(allowed("333"));
        assertTrue(allowed(null));
    }
}
