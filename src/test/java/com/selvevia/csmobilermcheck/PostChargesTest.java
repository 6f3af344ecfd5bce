/*
 * Drives the charge-posting dialog through Robolectric. Each test logs in, selects rooms in the
 * main screen's grid, opens the posting dialog and checks its tips, total line and toasts. It then
 * reads the guest's balance back through WSDal to confirm what was stored. addItem relies on
 * position to find spinner entries by their data, and openPosting and addItem are shared static
 * helpers. Prices follow from the totals: two 可乐 and one 衬衫 make 36.0, and removing the 衬衫 line
 * leaves 16.0, so one 衬衫 costs 20.0 and one 可乐 costs 8.0.
 */
package com.selvevia.csmobilermcheck;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selvevia.csmobile.common.HskpItemCollection;
import com.selvevia.csmobile.common.postraninfo;
import com.selvevia.csmobile.webservicedal.WSDal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import static com.selvevia.csmobilermcheck.RoomCheckTest.openCheck;
import static com.selvevia.csmobilermcheck.RoomCheckTest.tapFloor;
import static com.selvevia.csmobilermcheck.RoomCheckTest.tapRoom;
import static com.selvevia.csmobilermcheck.RoomCheckTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Posting charges (挂账) to an occupied room's guest. */
public class PostChargesTest extends HotelTestBase {

    @Test
    public void chargesArePostedToTheGuestsAccount() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 0, "101", "102", "103", "104");
        tapRoom(main, "101");
        AlertDialog posting = openPosting(main);
        assertEquals("101", text(posting, R.id.roomNum4Guaba));

        addItem(posting, "迷你吧", "可乐", "2");
        addItem(posting, "洗衣", "衬衫", "1");
        assertEquals("总计：36.0", text(posting, R.id.totelAmount4Guaba).trim());
        ListView list = posting.findViewById(R.id.listView4Guaba);
        waitFor(() -> list.getChildCount() == 2);
        // Child 1 is the 衬衫 line: after it is deleted the total is 16.0, and the line that remains
        // is 可乐, which the next add refuses.
        list.getChildAt(1).findViewById(R.id.deleteBtn4Guaba).performClick();
        assertEquals("总计：16.0", text(posting, R.id.totelAmount4Guaba).trim());
        // A second 可乐 for the same sale point is refused with a toast rather than merged, so the
        // list keeps its single line.
        addItem(posting, "迷你吧", "可乐", "1");
        assertEquals("请先删除该销售点下该商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) posting.findViewById(R.id.ckhGuabaItem)).setText("C1001");
        posting.findViewById(R.id.submit4guaba).performClick();
        waitFor(() -> "挂吧提交全部成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(posting.isShowing());
        // Only the remaining 16.0 of 可乐 is posted, and the balance field comes back with two
        // decimals.
        assertEquals("16.00", balance("101"));
    }

    @Test
    public void addTappedBeforeTheCatalogueLoadsOffersNothing() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 0, "101", "102", "103", "104");
        tapRoom(main, "101");
        settle();
        // Taps the posting button without openPosting's wait, so the add dialog is used before the
        // dialog has filled in the guest's name.
        main.findViewById(R.id.toGuaba1).performClick();
        AlertDialog posting = ShadowAlertDialog.getLatestAlertDialog();
        posting.findViewById(R.id.addItem4Guaba).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.num4GuabaItem)).setText("1");
        add.findViewById(R.id.submitAddItem4Guaba).performClick();
        // The early add with quantity 1 still closes the add dialog. The 16.0 total below is the
        // price of two 可乐 alone, which shows that the early add added no line.
        assertFalse(add.isShowing());
        waitFor(() -> !text(posting, R.id.name4Guaba).isEmpty());
        addItem(posting, "迷你吧", "可乐", "2");
        assertEquals("总计：16.0", text(posting, R.id.totelAmount4Guaba).trim());
    }

    @Test
    public void blockedAccountAndFailedItemsAreReported() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        tapRoom(main, "202");
        AlertDialog round = openCheck(main);
        // Room 202 is opened through the check round's own posting button instead of the main
        // screen's.
        round.findViewById(R.id.guazhangFromChafang).performClick();
        AlertDialog posting = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> "陈静".equals(text(posting, R.id.name4Guaba)));
        addItem(posting, "迷你吧", "矿泉水", "1");
        posting.findViewById(R.id.submit4guaba).performClick();
        // The refusal closes the posting dialog and posts nothing, so 202's balance stays 0.
        waitFor(() -> "禁止封锁账户挂账".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(posting.isShowing());
        assertEquals("0", balance("202"));
        round.dismiss();

        // Tapping 202 again takes it out of the selection, which leaves 201 as the single room for
        // openPosting.
        tapRoom(main, "202");
        tapRoom(main, "201");
        AlertDialog second = openPosting(main);
        // Quantity 0 makes both lines fail on submit. The toast names both items joined by a
        // comma, and nothing reaches the balance.
        addItem(second, "迷你吧", "可乐", "0");
        addItem(second, "洗衣", "衬衫", "0");
        second.findViewById(R.id.submit4guaba).performClick();
        waitFor(() -> "品名为：可乐,衬衫".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", balance("201"));
        // A failed item stays reported when a later one is posted.
        ListView lines = second.findViewById(R.id.listView4Guaba);
        waitFor(() -> lines.getChildCount() == 2);
        // Deleting child 1 removes the failed 衬衫 line so that a new one with quantity 1 can be
        // added, while 可乐 at 0 stays in the list.
        lines.getChildAt(1).findViewById(R.id.deleteBtn4Guaba).performClick();
        addItem(second, "洗衣", "衬衫", "1");
        second.findViewById(R.id.submit4guaba).performClick();
        waitFor(() -> "品名为：可乐的物品挂账失败".equals(ShadowToast.getTextOfLatestToast()));
        // Only the 衬衫 at 20.0 is posted, even though 可乐 is reported as failed again.
        assertEquals("20.00", balance("201"));
    }

    @Test
    public void postingNeedsTheRightAndOneOccupiedRoom() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        settle();
        main.findViewById(R.id.toGuaba1).performClick();
        // With no room selected the tip asks for a room. 203 alone draws the not-in-house refusal,
        // and adding 201 draws the one-room refusal, so taps add to the selection.
        assertEquals("请选择房间", tip());
        tapRoom(main, "203");
        main.findViewById(R.id.toGuaba2).performClick();
        assertEquals("客房现在是非在店状态，不允许挂账", tip());
        tapRoom(main, "201");
        main.findViewById(R.id.toGuaba1).performClick();
        assertEquals("客房挂账只能选择一个房间", tip());

        // S02 gets the no-right tip with no room selected, while S01 got the select-a-room tip, so
        // the right is checked before the selection.
        main = logIn("S02", "456");
        settle();
        main.findViewById(R.id.toGuaba1).performClick();
        assertEquals("您没有权限", tip());
    }

    /** Taps 挂账 and waits until the dialog shows the room's guest. */
    static AlertDialog openPosting(MainLayout main) throws InterruptedException {
        // settle runs before the tap, and the dialog counts as ready once the guest's name is
        // filled in.
        settle();
        main.findViewById(R.id.toGuaba1).performClick();
        AlertDialog posting = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !text(posting, R.id.name4Guaba).isEmpty());
        return posting;
    }

    /** Adds an item of a sale point with a quantity through the add dialog. */
    static void addItem(AlertDialog posting, String salePoint, String item, String quantity) {
        posting.findViewById(R.id.addItem4Guaba).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        Spinner points = add.findViewById(R.id.trnCdSpinner);
        // Sale points are matched on their trimmed getTrn_nm value, and items on their exact
        // getPositem_name value.
        points.setSelection(position(points, p -> ((HskpItemCollection) p).getTrn_nm().trim().equals(salePoint)));
        // Idling here lets work queued by the sale-point selection run before the item spinner is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner items = add.findViewById(R.id.itemSpinner);
        items.setSelection(position(items, i -> ((postraninfo) i).getPositem_name().equals(item)));
        ((EditText) add.findViewById(R.id.num4GuabaItem)).setText(quantity);
        add.findViewById(R.id.submitAddItem4Guaba).performClick();
        // Idling after submit lets the list and total update before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first adapter index whose entry passes the predicate. If no entry passes,
     * including when the adapter is empty, it fails the test with "not offered".
     */
    static int position(Spinner spinner, Predicate<Object> wanted) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (wanted.test(spinner.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError("not offered");
    }

    /** The in-house guest's balance in the room, as the app reads the account (GetSimpAccount). */
    static String balance(String room) {
        // Takes the seventh '~'-separated field of the guest information for the room.
        return new WSDal().GetGuestInfo("4", "", room).split("~")[6];
    }
}
