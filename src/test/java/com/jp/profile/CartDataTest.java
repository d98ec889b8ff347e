/*
 * Checks Cart_Data on its own. The badge hides for an empty cart, and re-adding product 101
 * replaces its count 2 with 7 while keeping two lines. remove with a positive count sets that
 * count, and with 0 it deletes the line and returns null, as it also does for an unknown id.
 * clearAllCart empties the cart, so the badge hides again.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CartDataTest extends ErpTestBase {

    @Test
    public void addReplacesTheCountRemoveToZeroDeletesAndCountShowsProducts() {
        Context c = RuntimeEnvironment.getApplication();
        TextView badge = new TextView(c);
        Cart_Data.count(c, badge);
        assertEquals(View.GONE, badge.getVisibility());

        Cart_Data.addToCart(c, CartTest.product("101", "Hex Bolt M6", "2.50"), "2");
        Cart_Data.addToCart(c, CartTest.product("104", "Hex Nut M6", "1.20"), "5");
        Cart_Data.addToCart(c, CartTest.product("101", "Hex Bolt M6", "2.50"), "7");
        assertEquals(2, Cart_Data.getArray(c).size());
        assertEquals("7", Cart_Data.getArray(c).get(0).get(Cart_Data.key_Count));
        Cart_Data.count(c, badge);
        // The badge counts lines, not units: lines of 7 and 5 units still show "2".
        assertEquals("2", badge.getText().toString());

        assertEquals("4", Cart_Data.remove(c, "104", 4).get(Cart_Data.key_Count));
        assertNull(Cart_Data.remove(c, "101", 0));
        assertNull(Cart_Data.remove(c, "999", 3));
        assertEquals(1, Cart_Data.getArray(c).size());
        assertEquals("4", Cart_Data.getArray(c).get(0).get(Cart_Data.key_Count));

        Cart_Data.clearAllCart(c);
        Cart_Data.count(c, badge);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
