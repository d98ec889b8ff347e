/*
 * Covers the order screens against the stub server: the order list and its detail view, editing an
 * order through the cart, splitting an order's narration back into transport name and special
 * notes, and the contact page. saveOrder posts an order with the app's own client so a test has
 * one to edit, and orderList and details walk from Home through the list to one order, waiting for
 * each list to fill.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.jp.utils.GetDataFromUrl;
import com.jp.utils.OB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OrdersTest extends ErpTestBase {

    static void listed(ListView list) {
        waitFor(() -> list.getAdapter() != null);
    }

    /** Saves an order of 4 Hex Bolts M6 and 6 Hex Nuts M6 for the account at the stand-in. */
    static void saveOrder(String narration) {
        Context c = RuntimeEnvironment.getApplication();
        // Products, quantities and rates are "#"-joined lists paired by position: 101 at 4 x 2.50
        // and 104 at 6 x 1.20.
        String result = GetDataFromUrl.postData(c, "EN", Arrays.asList(OB.SetData("T_id", "0"), OB.SetData("BID", "1"), OB.SetData("Fyrid", "7"),
                OB.SetData("AccountId", "501"), OB.SetData("Vch_date", "2026-12-17"), OB.SetData("Narration", narration),
                OB.SetData("ProductId", "101#104"), OB.SetData("Quantity", "4#6"), OB.SetData("Rate", "2.50#1.20")).toString(), "storeSaveOrder");
        assertEquals("Order saved successfully", result);
    }

    static OrderList orderList() throws Exception {
        Home_Activity home = HomeTest.home();
        home.imgOrderList.performClick();
        OrderList list = next(home, OrderList.class);
        listed(list.listView);
        return list;
    }

    static OrderListZoom details(OrderList list, int position) {
        list.listView.performItemClick(null, position, position);
        OrderListZoom zoom = next(list, OrderListZoom.class);
        listed(zoom.listView);
        return zoom;
    }

    @Test
    public void listAndDetailsOfThePartlyApprovedOrderWhichCantBeEdited() throws Exception {
        OrderList list = orderList();
        // The last row is order 1, partly approved: 150 ordered and 60 approved.
        int last = list.listView.getAdapter().getCount() - 1;
        View row = list.listView.getAdapter().getView(last, null, list.listView);
        assertEquals("OrderId: 1 Date: 20-11-2026 Transport Name : Patel Roadways 150 60", String.join(" ", text(row, R.id.txtOrderId),
                text(row, R.id.txtOrderDate), text(row, R.id.txtNotes), text(row, R.id.txtTotalQty), text(row, R.id.txtApprovedQty)));

        OrderListZoom zoom = details(list, last);

        assertEquals("OrderId: 1", zoom.txtOrderID.getText().toString());
        assertEquals("Date: 20-11-2026", zoom.txtOrderDate.getText().toString());
        assertEquals(2, zoom.listView.getAdapter().getCount());
        View line = zoom.listView.getAdapter().getView(0, null, zoom.listView);
        assertEquals("Item: Hex Bolt M6 100 60", String.join(" ", text(line, R.id.txtItemName), text(line, R.id.txtTotalQty), text(line, R.id.txtApprovedQty)));
        assertEquals("Total Qty: 150", zoom.txtTotalQty.getText().toString());
        assertEquals("Approved Qty: 60", zoom.txtApprovedQty.getText().toString());
        // A partly approved order hides the edit button.
        assertEquals(View.GONE, zoom.crdEditOrder.getVisibility());
    }

    @Test
    public void editSavesOverTheSameOrderAndLeavesTheCart() throws Exception {
        login();
        // The order saved here is position 0 in the list, and its edit button shows.
        saveOrder("Transport Name : Shree Cargo");
        Context app = RuntimeEnvironment.getApplication();
        // A cart item added before the edit has to survive it: the last check finds its count of 9
        // still there.
        Cart_Data.addToCart(app, CartTest.product("103", "Carriage Bolt M10", "6.75"), "9");
        // The order count before editing, so the check after shows the edit replaced the order
        // instead of adding one.
        int orders = CartTest.orders(null).size();

        OrderListZoom zoom = details(orderList(), 0);
        assertEquals(View.VISIBLE, zoom.crdEditOrder.getVisibility());
        zoom.crdEditOrder.performClick();
        CartList_Activty cart = next(zoom, CartList_Activty.class);
        listed(cart.listView);
        assertEquals("Edit Order Now", cart.txtOrderNow.getText().toString());
        // The narration "Transport Name : Shree Cargo" splits back into the transport field,
        // leaving notes empty.
        assertEquals("Shree Cargo|", cart.edTransportName.getText() + "|" + cart.edSpecialNotes.getText());
        // Row 1 is the Hex Nut M6 line with quantity 6; one plus tap makes it 7, so the saved
        // quantities read "4 7".
        CartTest.row(cart, 1).findViewById(R.id.imgPlus).performClick();
        cart.crdOrderNow.performClick();
        ((Your_Details_Dialog) ShadowDialog.getLatestDialog()).layOrderNow.performClick();
        waitFor(cart::isFinishing);
        assertEquals("Order successfully edited.", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderList.activity.isFinishing() && zoom.isFinishing());

        ArrayList<HashMap<String, String>> list = CartTest.orders(null);
        assertEquals(orders, list.size());
        // The edited order keeps the T_id of the order selected in the list.
        assertEquals(OrderList.selectedMap.get(OrderList.key_T_id), list.get(0).get(OrderList.key_T_id));
        ArrayList<HashMap<String, String>> lines = CartTest.orders(list.get(0).get(OrderList.key_T_id));
        assertEquals("4 7", lines.get(0).get("Quantity") + " " + lines.get(1).get("Quantity"));
        assertEquals("9", Cart_Data.getArray(app).get(0).get(Cart_Data.key_Count));
    }

    @Test
    public void narrationSplitsBackIntoItsFields() throws Exception {
        login();
        saveOrder("");
        String tid = CartTest.orders(null).get(0).get("T_id");
        // The edit-mode cart is built with its items in editItemArray and its narration in
        // OrderList.selectedMap, so both are set beforehand.
        CartList_Activty.editItemArray = CartTest.orders(tid);
        // Each case pairs a narration with the expected "transport|notes" text: both labels, one
        // label or none; text without a label fills neither field.
        String[][] cases = {{"Transport Name : A1, Special Notes : B2", "A1|B2"}, {"Special Notes : B2", "|B2"}, {"Transport Name : A1", "A1|"}, {"Call first", "|"}};
        for (String[] c : cases) {
            OrderList.selectedMap.put(OrderList.key_Narration, c[0]);
            CartList_Activty cart = Robolectric.buildActivity(CartList_Activty.class,
                    new Intent(RuntimeEnvironment.getApplication(), CartList_Activty.class).putExtra("ISEDIT", true)).setup().get();
            assertEquals(c[1], cart.edTransportName.getText() + "|" + cart.edSpecialNotes.getText());
        }
    }

    @Test
    public void contactPageShowsTheCompanySetup() throws Exception {
        Home_Activity home = HomeTest.home();
        home.imgContactUs.performClick();
        Contact_Activity contact = next(home, Contact_Activity.class);
        // The contact texts show only once the company setup has loaded; the third line stays
        // hidden.
        waitFor(() -> contact.txt1.getVisibility() == View.VISIBLE);
        assertEquals("JP Trading Co.", contact.txt1.getText().toString());
        assertEquals("14 Market Yard Road\nRajkot 360001, Gujarat\nPhone: 0281 000 0000\norders@jp-trading.example", contact.txt2.getText().toString());
        assertEquals(View.GONE, contact.txt3.getVisibility());
        assertEquals(Color.parseColor("#546E7A"), shown(contact.img));
    }
}
