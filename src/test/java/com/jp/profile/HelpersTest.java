/*
 * Checks the app's small helpers in one test: DoubleToString's trimming of ".00", two-place
 * rounding and rounding of halves, ConvertToString's reading of a stream into lines, and
 * CheckUtility's size check on the 360 x 640 dp screen the base class configures.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jp.utils.CheckUtility;
import com.jp.utils.ConvertToString;
import com.jp.utils.DoubleToString;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Locale;

public class HelpersTest extends ErpTestBase {

    @Test
    public void numbersTextAndScreenSize() {
        assertEquals("12", DoubleToString.removeAfterDot("12.00"));
        assertEquals("12.50", DoubleToString.removeAfterDot("12.50"));
        assertEquals("0", DoubleToString.removeAfterDot("0"));
        assertEquals(3.14, DoubleToString.convertTwo(3.14159), 0);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        try {
            // With a comma as the default decimal separator, convertTwo must still return 3.14, so
            // its rounding does not depend on the default locale.
            assertEquals(3.14, DoubleToString.convertTwo(3.14159), 0);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("5.00", DoubleToString.convertTwo("5"));
        assertEquals("abc", DoubleToString.convertTwo("abc"));
        assertEquals(3, DoubleToString.round(2.5));

        // Each line read gets a trailing newline, so "a\r\nb" comes back as "a\nb\n", and a null
        // stream gives an empty string instead of failing.
        assertEquals("a\nb\n", ConvertToString.convertStream(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("", ConvertToString.convertStream(null));

        // the screen here is 360 x 640 dp
        assertFalse(CheckUtility.isChangeSize(RuntimeEnvironment.getApplication(), false));
        assertTrue(CheckUtility.isChangeSize(RuntimeEnvironment.getApplication(), true));
    }
}
