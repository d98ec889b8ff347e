/*
 * Walks the catalogue as a user would, from Home_Activity through Sub_Category_Activity to
 * Product_Activity with real clicks. It then checks the stock filter, the category strip image,
 * the image tap that either zooms or opens the cart dialog, and Add_Cart_Dialog's quantity rules
 * and cart badge. Helpers return a screen or dialog only once its data is loaded, so each test
 * starts from the Bolts list of three products.
 */
package com.jp.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jp.utils.ImageZoom_Dialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class CatalogueTest extends ErpTestBase {

    /**
     * findViewHolderForAdapterPosition gives null until the row has been laid out, so the cell is
     * read only after the condition holds.
     */
    static View cell(RecyclerView rv, int position) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home → the Fasteners group → the Bolts category, as a user taps through. */
    static Product_Activity bolts() throws Exception {
        // Item 0 of the home grid is the Fasteners group, whose two categories list Bolts first,
        // and Bolts holds three products.
        Home_Activity home = HomeTest.home();
        home.gridView.performItemClick(null, 0, 0);
        Sub_Category_Activity sub = next(home, Sub_Category_Activity.class);
        assertEquals("Fasteners", ((TextView) sub.findViewById(R.id.txtTitle)).getText().toString());
        waitFor(() -> sub.recycleView.getAdapter() != null);
        assertEquals(2, sub.recycleView.getAdapter().getItemCount());
        View bolts = cell(sub.recycleView, 0);
        assertEquals("Bolts", ((TextView) bolts.findViewById(R.id.txt)).getText().toString());
        bolts.performClick();
        Product_Activity products = next(sub, Product_Activity.class);
        waitFor(() -> products.recycleView.getAdapter() != null && products.recycleView.getAdapter().getItemCount() == 3);
        return products;
    }

    static void stock(Product_Activity products, int filter, String... expected) {
        // filter is the spinner position; each expected text is the stock label of the cell at
        // that position once the list has that many rows.
        products.SpinnerType.setSelection(filter);
        waitFor(() -> products.recycleView.getAdapter().getItemCount() == expected.length);
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ((TextView) cell(products.recycleView, i).findViewById(R.id.txtStock)).getText().toString());
    }

    @Test
    public void productsFilterByStockAndShowTheCategoryStrip() throws Exception {
        Product_Activity products = bolts();
        assertEquals("Bolts", products.txtSubCat.getText().toString());
        assertEquals("Sizes M6 to M12", products.txtSize.getText().toString());
        // Position 1 keeps only in-stock items and 2 only out-of-stock ones, while 0 brings back
        // all three in their original order.
        stock(products, 1, "In Stock", "In Stock");
        stock(products, 2, "Out Stock");
        stock(products, 0, "In Stock", "Out Stock", "In Stock");

        // The strip image starts visible, imgHide toggles it, and tapping the image opens it
        // zoomed.
        assertEquals(View.VISIBLE, products.imgBottom.getVisibility());
        assertEquals(Color.parseColor("#F9A825"), shown(products.imgBottom));
        products.imgHide.performClick();
        assertEquals(View.GONE, products.imgBottom.getVisibility());
        products.imgHide.performClick();
        assertEquals(View.VISIBLE, products.imgBottom.getVisibility());
        products.imgBottom.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageZoom_Dialog);

        // IsZoom "1" zooms the image; IsZoom "0" opens the cart dialog instead
        cell(products.recycleView, 0).findViewById(R.id.img).performClick();
        ImageZoom_Dialog zoom = (ImageZoom_Dialog) ShadowDialog.getLatestDialog();
        assertEquals(Color.parseColor("#E53935"), shown(zoom.findViewById(R.id.img)));
        cell(products.recycleView, 1).findViewById(R.id.img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Add_Cart_Dialog);
    }

    static Add_Cart_Dialog addDialog(Product_Activity products, int position, String startQty) {
        // A product already in the cart opens at its cart count, so the caller names the start
        // quantity to wait for.
        cell(products.recycleView, position).findViewById(R.id.imgCart).performClick();
        Add_Cart_Dialog dialog = (Add_Cart_Dialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.edQty.getText().toString().equals(startQty));
        return dialog;
    }

    @Test
    public void addToCartChecksTheQuantityAndCountsTheBadge() throws Exception {
        Product_Activity products = bolts();
        Add_Cart_Dialog dialog = addDialog(products, 2, "1");
        // Minus does not go below 1; two pluses and a minus from 1 leave 2.
        dialog.imgMinus.performClick();
        assertEquals("1", dialog.edQty.getText().toString());
        dialog.imgPlus.performClick();
        dialog.imgPlus.performClick();
        dialog.imgMinus.performClick();
        assertEquals("2", dialog.edQty.getText().toString());
        // Empty and 0 give "Please enter Qty", while 100001 exceeds the 1 to 100000 range; each
        // leaves the dialog open.
        for (String[] bad : new String[][]{{"", "Please enter Qty"}, {"0", "Please enter Qty"}, {"100001", "Qty must be between 1 to 100000"}}) {
            dialog.edQty.setText(bad[0]);
            dialog.layApply.performClick();
            assertEquals(bad[1], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        dialog.edQty.setText("3");
        dialog.layApply.performClick();
        assertFalse(dialog.isShowing());
        // The line carries product 103 from cell 2, the count 3 and the category name Bolts, and
        // the badge shows one line.
        HashMap<String, String> line = Cart_Data.getArray(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("103", line.get(Product_Activity.key_ProductId));
        assertEquals("3", line.get(Cart_Data.key_Count));
        assertEquals("Bolts", line.get(Sub_Category_Activity.key_ItemName));
        assertEquals("1", products.txtCart.getText().toString());

        // Reopening product 103 starts at 3, its cart count, and adding a second product makes the
        // badge count 2 lines.
        addDialog(products, 2, "3");
        addDialog(products, 0, "1").edQty.setText("2");
        ((Add_Cart_Dialog) ShadowDialog.getLatestDialog()).layApply.performClick();
        assertEquals("2", products.txtCart.getText().toString());
    }
}
