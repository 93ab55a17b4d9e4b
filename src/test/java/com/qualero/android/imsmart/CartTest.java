/*
 * Drives the Promotion tab, QrActivity, with scanned QR codes to test promotion details, the add
 * rules, the cart list, merging rows and deleting. Host.scanner sets the current user and waits
 * until the camera is scanning. Host.scan draws a code into a preview frame and drains the looper,
 * so the details fragment is in place when it returns. The helpers look up views inside the
 * "PromotionFragment" and the cart ListView. The cart adapter always counts one row beyond the
 * products, since an emptied cart still reports 1 and products start at row 1.
 */
package com.qualero.android.imsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualero.amway.R;
import com.qualero.android.imsmart.adapter.DeleteAdapter;
import com.qualero.android.imsmart.model.Item;
import com.qualero.android.imsmart.model.ProductItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Promotion details, the cart, deleting, and the dialog and list parts. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = "com.qualero.android.imsmart")
public class CartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Recreated for each test by setUp, which waits until the camera is scanning before any test
     * scans a code.
     */
    private QrActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Host.scanner();
    }

    private ListAdapter cart() {
        // The cart list lives on the activity itself, not in the details fragment, so it can be
        // read while details are shown.
        return ((ListView) activity.findViewById(R.id.ListView01)).getAdapter();
    }

    private View details(int id) {
        Fragment details = activity.getSupportFragmentManager().findFragmentByTag("PromotionFragment");
        // Gives null once the fragment is gone or is being removed. Tests use that null as the
        // sign that the details closed, since a fragment still being removed could otherwise still
        // be found.
        return details == null || details.isRemoving() ? null : details.getView().findViewById(id);
    }

    /** Picks the row of the quantity picker that shows the quantity. */
    private static void pick(int quantity) {
        // The picker is the latest alert dialog. Its rows hold quantities as strings, so 3 is
        // found by matching "3".
        ListView rows = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.genList);
        int row = 0;
        while (!rows.getAdapter().getItem(row).equals(String.valueOf(quantity))) {
            row++;
        }
        // Position and id are both passed as the row index. The idle that follows lets the choice
        // reach the details and the cart.
        rows.performItemClick(null, row, row);
        Host.idle();
    }

    /** In the promotion details, sets the item's quantity through its row and the picker. */
    private void setQuantity(int item, int quantity) {
        ((ListView) details(R.id.listView1)).performItemClick(null, item, item);
        // The row click opens the quantity picker, so the pick must come after it.
        pick(quantity);
    }

    private int totalColour() {
        // The total's colour is how the tests tell whether the promotion's rule is met: red for
        // not yet met, green for met.
        return ((TextView) details(R.id.textTotal)).getCurrentTextColor();
    }

    private void addFromDetails() {
        // The Add button inside the details fragment, as opposed to the activity's own button used
        // by addShown.
        details(R.id.btnAdd).performClick();
        Host.idle();
    }

    private void addShown() {
        // The activity-level Add button, used for the QCI promotions whose items are added without
        // a rule check in the details.
        activity.findViewById(R.id.btnAdd).performClick();
        Host.idle();
    }

    private String quantityInRow(int row) {
        // Builds a fresh row view from the adapter, with no recycled view, so the text reflects
        // the cart as it is now.
        View view = cart().getView(row, null, (ListView) activity.findViewById(R.id.ListView01));
        return ((TextView) view.findViewById(R.id.textQty)).getText().toString();
    }

    @Test
    public void detailsAddOnlyOnceTheRuleIsMet() throws Exception {
        int red = app.getResources().getColor(R.color.color_total_red);
        int green = app.getResources().getColor(R.color.color_total_green);
        // E: total price 150 of 1000, then 1500; F: count 2 of 5, then 5; G: every group met,
        // then group 1 at 1 of 2, then back at 2.
        Object[][] rules = {{"QCE2001", 10, true}, {"QCF2002", 4, true}, {"QCG2003", 1, false}};
        // Each rule gives a code, the quantity that meets or breaks its rule, and whether it
        // starts unmet. For "QCG2003" (false), the total starts green, quantity 1 turns it red,
        // and quantity 2 below turns it green again.
        for (Object[] rule : rules) {
            Host.scan(activity, (String) rule[0]);
            boolean startsPassed = !(Boolean) rule[2];
            if (startsPassed) {
                assertEquals(green, totalColour());
                setQuantity(0, (Integer) rule[1]);
            }
            assertEquals(red, totalColour());
            addFromDetails();
            // The button is still found, so the details stayed open and nothing was added.
            assertTrue("refused while not passed", details(R.id.btnAdd) != null);

            // A rule that started met is restored with quantity 2; the others are given their
            // meeting quantity, 10 or 4.
            setQuantity(0, startsPassed ? 2 : (Integer) rule[1]);
            assertEquals(green, totalColour());
            addFromDetails();
            assertNull(details(R.id.btnAdd));
            assertEquals(app.getString(R.string.msg_promotion_added), Host.dialogMessage());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
            // Deleting everything empties the cart before the next rule, so an earlier promotion
            // already in the cart does not affect the next add.
            activity.findViewById(R.id.btnDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deleteAll).performClick();
        }
    }

    @Test
    public void detailsCancelAndBackCloseTheDetails() throws Exception {
        // Both buttons must close the details without adding. The cart ends with only its extra
        // row, count 1.
        for (int button : new int[] {R.id.btnCancel, R.id.btnBack}) {
            Host.scan(activity, "QCE2001");
            details(button).performClick();
            Host.idle();
            assertNull(details(R.id.btnAdd));
        }
        assertEquals(1, cart().getCount());
    }

    @Test
    public void detailsAddLeavesOutItemsWithNoQuantity() throws Exception {
        Host.scan(activity, "QCE2001"); // its second item starts at quantity 0
        setQuantity(0, 7);
        addFromDetails();
        // The count is the extra row plus one product, so the zero-quantity item was dropped. Row
        // 1 carries the 7 that was set.
        assertEquals(2, cart().getCount());
        assertEquals("7", quantityInRow(1));
    }

    @Test
    public void quantityPickerWorksBeforeAddingAndIsRefusedAfter() throws Exception {
        Host.scan(activity, "QCI1001");
        // The activity's quantity button, unlike the details picker, sets the quantity for every
        // item of the promotion, so rows 1 and 2 both read 3.
        activity.findViewById(R.id.btnQty).performClick();
        pick(3);
        assertEquals("3", quantityInRow(1));
        assertEquals("3", quantityInRow(2));

        addShown();
        activity.findViewById(R.id.btnQty).performClick();
        // Once the promotion is in the cart, the same button only shows a refusal message.
        assertEquals(app.getString(R.string.msg_promotion_quantity), Host.dialogMessage());
    }

    @Test
    public void addRefusesNoPromotionAnotherTypeAndOneAlreadyAdded() throws Exception {
        // Nothing has been scanned yet, so adding shows the no-promotion message.
        addShown();
        assertEquals(app.getString(R.string.msg_promotion_null), Host.dialogMessage());

        Host.scan(activity, "QCI1001");
        addShown();
        addShown();
        // A second add of the same promotion adds no rows; row 1 goes from 1 to 2.
        assertEquals(3, cart().getCount());
        assertEquals("2", quantityInRow(1));

        Host.scan(activity, "QCF2002");
        setQuantity(0, 4);
        addFromDetails();
        // A promotion of another type cannot join the cart that already holds the QCI one.
        assertEquals(app.getString(R.string.msg_promotion_difference), Host.dialogMessage());
    }

    @Test
    public void rowsOfTheSameProductAreMerged() throws Exception {
        Host.scan(activity, "QCI1001");
        addShown();
        Host.scan(activity, "QCI1002");
        addShown();
        // The two promotions share products, so their rows merge: still three rows, and row 1 sums
        // to 5.
        assertEquals(3, cart().getCount());
        assertEquals("5", quantityInRow(1));
    }

    @Test
    public void deleteItemRemovesOnePromotionAndBackRefreshesTheCart() throws Exception {
        Host.scan(activity, "QCI1001");
        addShown();
        Host.scan(activity, "QCI1002");
        addShown();
        activity.onBackPressed(); // the scanner that adding reopened covers the cart on a phone
        Host.idle();
        activity.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deleteItem).performClick();
        Host.idle();

        Fragment delete = activity.getSupportFragmentManager().findFragmentByTag("DeleteFragment");
        ListView sections = (ListView) delete.getView().findViewById(R.id.listView1);
        // The delete list has 5 rows: each promotion gets a header row that cannot be selected.
        // Row 0 is the first header, titled "Vitamin pack".
        assertEquals(5, sections.getAdapter().getCount());
        assertFalse(sections.getAdapter().isEnabled(0));
        View header = sections.getAdapter().getView(0, null, sections);
        assertEquals("Vitamin pack", ((TextView) header.findViewById(R.id.txtDescription)).getText().toString());
        // The header's delete removes that promotion's section, leaving the other promotion's 2
        // rows.
        header.findViewById(R.id.txtDelete).performClick();
        assertEquals(2, sections.getAdapter().getCount());

        // Going back rebuilds the cart from what remains: 2 rows, and row 1 falls from the merged
        // 5 to 3.
        delete.getView().findViewById(R.id.btnBack).performClick();
        Host.idle();
        assertEquals(2, cart().getCount());
        assertEquals("3", quantityInRow(1));
    }

    @Test
    public void deleteAllEmptiesCartListAndPreviewAndCancelCloses() throws Exception {
        Host.scan(activity, "QCI1001");
        addShown();
        ImageView preview = (ImageView) activity.findViewById(R.id.ImagePreview);
        // The preview loads through ImageLoader off the main thread, so idling alone is not
        // enough. The wait also requires that no load is still pending for the view, or a late
        // load could reset the preview after delete-all.
        Host.waitFor(() -> preview.getDrawable() != null && ImageLoader.getInstance().getLoadingUriForView(preview) == null);

        activity.findViewById(R.id.btnDelete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; the cart keeps its 3 rows.
        assertEquals(3, cart().getCount());

        activity.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_deleteAll).performClick();
        assertEquals(1, cart().getCount());
        // Delete-all also clears the preview to a drawable without a bitmap.
        assertNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        activity.findViewById(R.id.btnOrder).performClick();
        assertEquals(app.getString(R.string.msg_cart_empty), Host.dialogMessage());
    }

    @Test
    public void deleteOnAnEmptyCartSaysThereIsNoPromotion() {
        // With nothing in the cart, delete shows the same no-promotion message that add does.
        activity.findViewById(R.id.btnDelete).performClick();
        assertEquals(app.getString(R.string.msg_promotion_null), Host.dialogMessage());
    }

    @Test
    public void deletingDialogCallsBackForEachButton() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        DeletingDialogFragment.DialogClickListener listener = new DeletingDialogFragment.DialogClickListener() {
            public void doDeleteAllClick() {
                calls.add("all");
            }

            public void doDeleteItemClick() {
                calls.add("item");
            }
        };
        // A new dialog is shown for each button. Each click calls its own listener method and
        // dismisses the dialog, so the calls arrive in button order.
        for (int button : new int[] {R.id.dialog_deleteAll, R.id.dialog_deleteItem}) {
            DeletingDialogFragment fragment = DeletingDialogFragment.newInstance("Delete", "Which?", listener);
            fragment.show(host.getFragmentManager(), "delete");
            // This runs the show transaction now, so getDialog returns the dialog that is showing.
            host.getFragmentManager().executePendingTransactions();
            Dialog dialog = fragment.getDialog();
            assertEquals("Which?", ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("all", "item"), calls);
    }

    @Test
    public void deleteAdapterRowsShowTheProductFigures() {
        // The figures are chosen so the formatting is visible: 12.5 and 350 are shown with two
        // decimals, and the row's quantity field shows 1234 with a thousands separator.
        ProductItem item = new ProductItem("P-1", "A100", "Vitamin C", 12.5, 3, 1234, 420, 350, "", null);
        List<Item> items = new ArrayList<>(List.of(item));
        // The adapter is given null as its second argument, and the row is built with no parent.
        View row = new DeleteAdapter(activity, null, items).getView(0, null, null);
        assertEquals("A100", ((TextView) row.findViewById(R.id.textProductId)).getText().toString());
        assertEquals("12.50", ((TextView) row.findViewById(R.id.textPv)).getText().toString());
        assertEquals("350.00", ((TextView) row.findViewById(R.id.textAp)).getText().toString());
        assertEquals("1,234", ((TextView) row.findViewById(R.id.textQty)).getText().toString());
    }
}
