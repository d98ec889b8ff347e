/*
 * Drives CartList_Activty end to end against the ERP API. Each test puts lines in Cart_Data,
 * starts the screen, draws and clicks rows through its adapter, and reads placed orders back
 * through SQLSPA_GetOrderFromAccount. The tests cover totals and quantity buttons, confirm dialogs
 * on removal, a rejected save, a comma-decimal locale, and closing the screen while an order is
 * posting.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.GetJsonData;
import com.jp.utils.MySession;
import com.jp.utils.OB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class CartTest extends ErpTestBase {

    /**
     * Builds a row with the product, group and category keys that the catalogue screens use, so
     * cart lines look as if they were added there.
     */
    static HashMap<String, String> product(String id, String name, String rate) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Product_Activity.key_ProductId, id);
        map.put(Product_Activity.key_ProductName, name);
        map.put(Product_Activity.key_Sale_rate, rate);
        map.put(Product_Activity.key_ImagePath, "/images/product_a.png");
        map.put(Home_Activity.key_GroupName, "Fasteners");
        map.put(Sub_Category_Activity.key_ItemName, "Bolts");
        return map;
    }

    /**
     * The helper returns only once the list has an adapter, so rows can be read right away.
     */
    static CartList_Activty cart(Intent intent) {
        CartList_Activty cart = Robolectric.buildActivity(CartList_Activty.class, intent).setup().get();
        waitFor(() -> cart.listView.getAdapter() != null);
        return cart;
    }

    /** Row position of the list as the adapter draws it. */
    static View row(CartList_Activty cart, int position) {
        // Passing no recycled view asks the adapter for a freshly bound row, which is why the
        // tests fetch a row again after each click.
        return cart.listView.getAdapter().getView(position, null, cart.listView);
    }

    /** The account's orders at the stand-in, newest first, or one order's lines. */
    static ArrayList<HashMap<String, String>> orders(String tid) {
        Context c = RuntimeEnvironment.getApplication();
        // AccountId 501 is the one in the stored login result; adding Type zoom and T_id makes the
        // same procedure answer one order's lines.
        ArrayList<String> p = new ArrayList<>(Arrays.asList(OB.SetData("AccountId", "501"), OB.SetData("BID", "1"), OB.SetData("Fyrid", "7")));
        if (tid != null) {
            p.add(OB.SetData("Type", "zoom"));
            p.add(OB.SetData("T_id", tid));
        }
        return GetJsonData.getData(GetDataFromUrl.postData(c, "ED", p.toString(), "SQLSPA_GetOrderFromAccount"));
    }

    static Intent newCart() {
        return new Intent(RuntimeEnvironment.getApplication(), CartList_Activty.class).putExtra("ISEDIT", false);
    }

    @Test
    public void linesTotalsAndOrderPlaced() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        Cart_Data.addToCart(app, product("101", "Hex Bolt M6", "2.50"), "4");
        Cart_Data.addToCart(app, product("104", "Hex Nut M6", "1.20"), "3");
        CartList_Activty cart = cart(newCart());
        // 4 × 2.50 gives 10 and 3 × 1.20 gives 3.6, both shown without trailing zeros. The total
        // 13.6 is waited for rather than read at once.
        assertEquals("₹ 10", text(row(cart, 0), R.id.txtAmount));
        assertEquals("₹ 3.6", text(row(cart, 1), R.id.txtAmount));
        waitFor(() -> cart.txtTotal.getText().toString().equals("Total: ₹ 13.6"));

        // Plus raises product 101 to 5 (12.5) and minus lowers 104 to 2 (2.4), which also updates
        // Cart_Data, so the total becomes 12.5 + 2.4 = 14.9.
        row(cart, 0).findViewById(R.id.imgPlus).performClick();
        row(cart, 1).findViewById(R.id.imgMinus).performClick();
        assertEquals("5", text(row(cart, 0), R.id.txtCountItem));
        assertEquals("₹ 2.4", text(row(cart, 1), R.id.txtAmount));
        assertEquals("2", Cart_Data.getArray(app).get(1).get(Cart_Data.key_Count));
        waitFor(() -> cart.txtTotal.getText().toString().equals("Total: ₹ 14.9"));

        cart.edTransportName.setText("Patel Roadways");
        cart.edSpecialNotes.setText("Call first");
        // Order Now opens the details dialog with the account's company, mobile, state and city
        // before anything is sent.
        cart.crdOrderNow.performClick();
        Your_Details_Dialog details = (Your_Details_Dialog) ShadowDialog.getLatestDialog();
        assertEquals("Shah Hardware " + MOBILE + " Gujarat Surat", String.join(" ", text(details.layMain, R.id.txtCompany),
                text(details.layMain, R.id.txtMobile), text(details.layMain, R.id.txtState), text(details.layMain, R.id.txtCity)));
        // Placing the order closes the cart, shows the success toast and empties Cart_Data.
        details.layOrderNow.performClick();
        waitFor(cart::isFinishing);
        assertEquals("Order successfully placed.", ShadowToast.getTextOfLatestToast());
        assertTrue(Cart_Data.getArray(app).isEmpty());

        HashMap<String, String> order = orders(null).get(0);
        // The narration joins the transport name and special notes in that order, and
        // TotalQuantity 7 is the 5 bolts plus the 2 nuts; the lines keep their cart order and
        // catalogue rates.
        assertEquals("Transport Name : Patel Roadways, Special Notes : Call first", order.get("Narration"));
        assertEquals("7", order.get("TotalQuantity"));
        ArrayList<HashMap<String, String>> lines = orders(order.get("T_id"));
        assertEquals("101 5 2.50", String.join(" ", lines.get(0).get("ProductId"), lines.get(0).get("Quantity"), lines.get(0).get("Sale_rate")));
        assertEquals("104 2 1.20", String.join(" ", lines.get(1).get("ProductId"), lines.get(1).get("Quantity"), lines.get(1).get("Sale_rate")));
    }

    @Test
    public void removingAsksFirstAndAnEmptyCartShowsTheIntro() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Cart_Data.addToCart(app, product("101", "Hex Bolt M6", "2.50"), "1");
        CartList_Activty cart = cart(newCart());
        waitFor(() -> cart.layBottom.getVisibility() == View.VISIBLE);

        // At count 1, minus would reach zero, so it asks first; the negative button keeps the
        // line. Delete with the positive button removes it, after which the intro shows and the
        // bottom bar hides.
        row(cart, 0).findViewById(R.id.imgMinus).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, cart.listView.getAdapter().getCount());
        row(cart, 0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cart.listView.getAdapter().getCount() == 0);
        assertTrue(Cart_Data.getArray(app).isEmpty());
        waitFor(() -> cart.txtIntro.getVisibility() == View.VISIBLE && cart.layBottom.getVisibility() == View.GONE);
    }

    @Test
    public void failedSaveKeepsTheCartAndSaysSo() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // Swapping AccountId 501 for 999 in the stored login result makes the save fail. The
        // screen must stay open and the line must stay in the cart.
        MySession.setLogin(app, MySession.get(app, MySession.ShareLoginResult).replace("\"AccountId\":\"501\"", "\"AccountId\":\"999\""));
        Cart_Data.addToCart(app, product("101", "Hex Bolt M6", "2.50"), "2");
        CartList_Activty cart = cart(newCart());
        cart.crdOrderNow.performClick();
        ((Your_Details_Dialog) ShadowDialog.getLatestDialog()).layOrderNow.performClick();
        waitFor(() -> "!Oops something went wrong please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cart.isFinishing());
        assertEquals(1, Cart_Data.getArray(app).size());
    }

    @Test
    public void aCommaDecimalLocaleKeepsTheAmounts() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Context app = RuntimeEnvironment.getApplication();
            Cart_Data.addToCart(app, product("101", "Hex Bolt M6", "2.50"), "4");
            Cart_Data.addToCart(app, product("104", "Hex Nut M6", "1.20"), "3");
            CartList_Activty cart = cart(newCart());
            waitFor(() -> cart.txtTotal.getText().toString().equals("Total: ₹ 13.6"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void closedWhilePostingDismissesTheWaitAndStillClearsThePlacedOrder() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // Counted before posting, so the new order shows up as exactly one more.
        int orders = orders(null).size();
        Cart_Data.addToCart(app, product("101", "Hex Bolt M6", "2.50"), "2");
        ActivityController<CartList_Activty> controller = Robolectric.buildActivity(CartList_Activty.class, newCart()).setup();
        CartList_Activty cart = controller.get();
        waitFor(() -> cart.listView.getAdapter() != null);
        cart.crdOrderNow.performClick();
        ((Your_Details_Dialog) ShadowDialog.getLatestDialog()).layOrderNow.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
        waitFor(() -> Cart_Data.getArray(app).isEmpty());
        assertEquals(orders + 1, orders(null).size());
        assertEquals("Order successfully placed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
