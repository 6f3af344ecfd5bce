/*
 * Drives MainLayout's room-lock dialogs through Robolectric against the local server. The tests
 * cover making, listing, editing and deleting a lock, refusing a clashing or badly dated lock, and
 * refusing staff without the lock rights. Each test logs in, opens a floor, selects a room and
 * presses the lock button. The helpers then poll the main looper until each background load lands,
 * because the screens fetch their data off the UI thread. Results are checked both in the dialogs
 * and in the grid adapter's room items.
 */
package com.selvevia.csmobilermcheck;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.RmStusInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class LockRoomTest extends HotelTestBase {

    /** The stand-in's hotel date is the machine's date. */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * The saved refresh period from before the test, written back afterwards so later tests start
     * with the setting they had.
     */
    private int frequency;

    /** Refresh once an hour, as the settings screen can set, so no timed refresh runs in between. */
    @Before
    public void refreshRarely() {
        // Read before the change so restoreRefresh can put it back; setFrequency takes the period
        // as a string.
        frequency = ConfigBll.Frequency();
        new ConfigBll().setFrequency(null, "3600");
    }

    @After
    public void restoreRefresh() {
        new ConfigBll().setFrequency(null, "" + frequency);
    }

    @Test
    public void lockIsMadeListedEditedAndDeleted() throws Exception {
        // S01 can make, edit and delete locks here, unlike S02 in the last test.
        MainLayout main = logIn("S01", "123");
        // Floor index 2 holds just 301 and 302.
        showFloor(main, 2, "301", "302");
        Dialog status = openLocks(main, "301");
        // 301 starts with no locks, so the status list is empty.
        assertEquals(0, ((ListView) status.findViewById(R.id.listView1)).getAdapter().getCount());

        status.findViewById(R.id.newWeiXiuBtn).performClick();
        Dialog form = shown(R.id.submitLock);
        Spinner reasons = form.findViewById(R.id.spinner1);
        // The three reasons load from the server, so the choice waits until all are in the
        // spinner.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 3);
        // Chosen the way a tap does (Robolectric's setSelection(int) would report the choice twice).
        reasons.setSelection(2, false);
        // Choosing a reason appends its label to the note on a new line.
        waitFor(() -> "\n卫生间漏水".equals(((EditText) form.findViewById(R.id.editText1)).getText().toString()));
        pick(form.findViewById(R.id.datePickerFROM), TODAY);
        pick(form.findViewById(R.id.datePickerTO), TODAY.plusDays(2));
        form.findViewById(R.id.submitLock).performClick();
        done("提交成功");
        // A successful submit closes the form.
        assertEquals(false, form.isShowing());
        // The grid only shows the new status after its refresh, hence the wait.
        waitFor(() -> "U/1".equals(gridStatus(main, "301")));

        // Listed, then edited: a new note and end date.
        status = openLocks(main, "301");
        // The dialog shows the room, its type and the maintenance-room label once the lock exists.
        assertEquals("301", ((TextView) status.findViewById(R.id.roomNum4rmStatus)).getText().toString());
        assertEquals("套房", ((TextView) status.findViewById(R.id.roomType4rmStatus)).getText().toString());
        assertEquals("维修房", ((TextView) status.findViewById(R.id.roomStatus4rmStatus)).getText().toString());
        ListView locks = status.findViewById(R.id.listView1);
        assertEquals(1, locks.getAdapter().getCount());
        // Each row is a map keyed by type, dateFrom, dateTo, oper and notice. Dates use
        // LocalDate's text form, such as 2024-05-01.
        Map<?, ?> row = (Map<?, ?>) locks.getAdapter().getItem(0);
        assertEquals("维修", row.get("type"));
        assertEquals(TODAY + "", row.get("dateFrom"));
        assertEquals(TODAY.plusDays(2) + "", row.get("dateTo"));
        // oper holds the operator's name, not the staff code S01.
        assertEquals("张三", row.get("oper"));
        // Tapping a row opens the edit form, prefilled with that lock's note.
        locks.performItemClick(null, 0, 0);
        Dialog edit = shown(R.id.submitLock4update);
        assertEquals(row.get("notice"), ((EditText) edit.findViewById(R.id.editText14update)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText14update)).setText("换水管");
        // Only the end date moves, from two to four days ahead; the start stays today.
        pick(edit.findViewById(R.id.datePickerTO4update), TODAY.plusDays(4));
        edit.findViewById(R.id.submitLock4update).performClick();
        done("提交成功");
        assertEquals(false, edit.isShowing());

        // A new dialog reloads the list, so the edited note and end date below come back from the
        // server.
        status = openLocks(main, "301");
        locks = status.findViewById(R.id.listView1);
        row = (Map<?, ?>) locks.getAdapter().getItem(0);
        assertEquals("换水管", row.get("notice"));
        assertEquals(TODAY.plusDays(4) + "", row.get("dateTo"));

        // Deleted, leaving the room slightly dirty.
        locks.performItemClick(null, 0, 0);
        // Delete in the edit form opens a second dialog that asks for the room's clean status once
        // the lock is gone.
        shown(R.id.submitLock4update).findViewById(R.id.deleteLock).performClick();
        Dialog delete = shown(R.id.deleteBtn);
        Spinner clean = delete.findViewById(R.id.deleteSpinner);
        // The same tap-like selection as for the reasons, with no animation.
        clean.setSelection(indexOf(clean, "微脏"), false);
        delete.findViewById(R.id.deleteBtn).performClick();
        done("删除成功");
        // Deleting with 微脏 returns 301 to V/2 in the grid.
        waitFor(() -> "V/2".equals(gridStatus(main, "301")));
        status = openLocks(main, "301");
        assertEquals(0, ((ListView) status.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void overlappingLockIsRefusedUntilTheOtherIsCancelled() throws Exception {
        MainLayout main = logIn("S01", "123");
        showFloor(main, 1, "201", "202", "203", "204");
        Dialog status = openLocks(main, "204");
        ListView locks = status.findViewById(R.id.listView1);
        // 204 already carries a 房间暂停使用 lock from the server's data.
        assertEquals("房间暂停使用", ((Map<?, ?>) locks.getAdapter().getItem(0)).get("type"));

        status.findViewById(R.id.newGuanBiBtn).performClick();
        Dialog form = shown(R.id.submitLock);
        Spinner reasons = form.findViewById(R.id.spinner1);
        // Waits until item 1 is 21/装修, so the index chosen below is that reason.
        waitFor(() -> reasons.getAdapter() != null && "21/装修".equals(reasons.getAdapter().getItem(1)));
        reasons.setSelection(1, false);
        waitFor(() -> "\n装修".equals(((EditText) form.findViewById(R.id.editText1)).getText().toString()));
        // Days 4 to 6 clash with the existing pause lock, so the submit below is refused with a
        // toast.
        pick(form.findViewById(R.id.datePickerFROM), TODAY.plusDays(4));
        pick(form.findViewById(R.id.datePickerTO), TODAY.plusDays(6));
        form.findViewById(R.id.submitLock).performClick();
        waitFor(() -> "此房间有锁房记录".equals(ShadowToast.getTextOfLatestToast()));
        // A start on day 7 falls after the day-6 end, which gets the date-error toast instead, and
        // the form stays open.
        pick(form.findViewById(R.id.datePickerFROM), TODAY.plusDays(7));
        form.findViewById(R.id.submitLock).performClick();
        waitFor(() -> "输入日期有问题".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, form.isShowing());
        // Back dismisses the form without submitting anything.
        form.onBackPressed();

        // Cancelling the pause lock (leaving the room clean) frees its dates; 204 is still selected.
        status = lockDialog(main);
        ((ListView) status.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        shown(R.id.submitLock4update).findViewById(R.id.deleteLock).performClick();
        // Removing this pause lock shows a dialog with cancelBtn in place of deleteBtn, so it is
        // found by that id.
        Dialog delete = shown(R.id.cancelBtn);
        Spinner clean = delete.findViewById(R.id.deleteSpinner);
        clean.setSelection(indexOf(clean, "干净"), false);
        delete.findViewById(R.id.cancelBtn).performClick();
        done("删除成功");
        // With 干净 chosen, 204 comes back as V/0.
        waitFor(() -> "V/0".equals(gridStatus(main, "204")));

        status = openLocks(main, "204");
        assertEquals(0, ((ListView) status.findViewById(R.id.listView1)).getAdapter().getCount());
        status.findViewById(R.id.newGuanBiBtn).performClick();
        Dialog again = shown(R.id.submitLock);
        Spinner reasons2 = again.findViewById(R.id.spinner1);
        waitFor(() -> reasons2.getAdapter() != null && reasons2.getAdapter().getCount() == 3);
        reasons2.setSelection(1, false);
        waitFor(() -> "\n装修".equals(((EditText) again.findViewById(R.id.editText1)).getText().toString()));
        // The same days 4 to 6 now pass, since the clashing lock is gone.
        pick(again.findViewById(R.id.datePickerFROM), TODAY.plusDays(4));
        pick(again.findViewById(R.id.datePickerTO), TODAY.plusDays(6));
        again.findViewById(R.id.submitLock).performClick();
        done("提交成功");
        status = openLocks(main, "204");
        // A lock made with newGuanBiBtn lists as type 关闭.
        assertEquals("关闭", ((Map<?, ?>) ((ListView) status.findViewById(R.id.listView1)).getAdapter().getItem(0)).get("type"));
    }

    @Test
    public void lockNeedsOneRoomAndTheRightForItsType() throws Exception {
        // S02 logs in but is refused every lock type below.
        MainLayout main = logIn("S02", "456");
        View lock = main.findViewById(R.id.toSuofang1);
        // With no room selected, the lock button shows a tip instead of the dialog.
        lock.performClick();
        assertEquals("请选择房间", tip());
        showFloor(main, 1, "201", "202", "203", "204");
        // Two selected rooms are one too many.
        selectRooms(main, "203", "204");
        lock.performClick();
        assertEquals("只能选择一个房间", tip());
        // One more tap leaves a single room selected, as the status dialog then opens.
        selectRooms(main, "203");

        Dialog status = lockDialog(main);
        for (int button : new int[] {R.id.newWeiXiuBtn, R.id.newZanTingBtn, R.id.newGuanBiBtn}) {
            status.findViewById(button).performClick();
            assertEquals("您没有权限", tip());
        }
        // No lock form opened for any of the refused buttons.
        assertEquals(null, shown(R.id.submitLock));
    }

    /** Taps the floor (index, building A) in the floor list and waits for the grid to hold just its rooms. */
    private static void showFloor(MainLayout main, int floor, String... rooms) throws InterruptedException {
        ExpandableListView floors = main.findViewById(R.id.listofFloor);
        GridView grid = main.findViewById(R.id.gridofRoom);
        // Waits for the first grid (the rooms to check, loaded after the floors), so that the timed
        // refresh the floors start does not overlap the floor's room load.
        waitFor(() -> floors.getExpandableListAdapter() != null && grid.getAdapter().getCount() > 0);
        floors.expandGroup(0);
        // getPackedPositionForChild(0, floor) picks that child of group 0, and getFlatListPosition
        // turns it into the row performItemClick takes. The group is expanded first because a
        // collapsed child has no row.
        floors.performItemClick(null, floors.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, floor)), 0);
        // The grid must hold exactly the named rooms, so an earlier grid left over from another
        // load does not pass.
        waitFor(() -> grid.getAdapter().getCount() == rooms.length && Arrays.stream(rooms).allMatch(r -> cell(grid, r) != null));
    }

    /** Taps the rooms in the grid, one after the other. */
    private static void selectRooms(MainLayout main, String... rooms) throws InterruptedException {
        GridView grid = main.findViewById(R.id.gridofRoom);
        waitFor(() -> Arrays.stream(rooms).allMatch(r -> cell(grid, r) != null));
        // The tap goes to each cell's roomStatusBackGround view, which handles selection.
        for (String room : rooms) cell(grid, room).findViewById(R.id.roomStatusBackGround).performClick();
    }

    /** Selects the room and presses the lock button; returns the status dialog once its locks are listed. */
    private static Dialog openLocks(MainLayout main, String room) throws InterruptedException {
        selectRooms(main, room);
        return lockDialog(main);
    }

    /** Presses the lock button; returns the status dialog once its locks are listed. */
    private static Dialog lockDialog(MainLayout main) throws InterruptedException {
        main.findViewById(R.id.toSuofang1).performClick();
        Dialog status = shown(R.id.listView1);
        ListView locks = status.findViewById(R.id.listView1);
        // The adapter is set once the lock list arrives, so null means it is still loading.
        waitFor(() -> locks.getAdapter() != null);
        return status;
    }

    /** Waits for the toast and for the grid's refresh after a change, which clears the selection. */
    private static void done(String toast) throws InterruptedException {
        // An empty Room_list shows the refresh has run, so the next step reads updated data rather
        // than only the toast.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && CommonMethod.Room_list.isEmpty());
    }

    private static void pick(DatePicker picker, LocalDate day) {
        // DatePicker months count from 0 while LocalDate's run 1 to 12, so March (3) is passed as
        // 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    private static int indexOf(Spinner spinner, String label) {
        // Labels must match exactly; a missing one fails the test instead of yielding an index.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (label.equals(spinner.getAdapter().getItem(i))) return i;
        throw new AssertionError(label + " not offered");
    }

    /** The room's status letter and clean status as the grid holds them, "" when not shown. */
    private static String gridStatus(MainLayout main, String room) {
        GridView grid = main.findViewById(R.id.gridofRoom);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Reads adapter items rather than child views, so rooms without a view on screen are
            // still found.
            RmStusInfo info = (RmStusInfo) grid.getAdapter().getItem(i);
            if (room.equals(info.RmNum())) return info.RmStus() + "/" + info.ClearStus();
        }
        return "";
    }

    /** The latest shown dialog that holds the view. */
    private static Dialog shown(int id) {
        Dialog found = null;
        // found is overwritten on each match, so the last match in getShownDialogs' order is
        // returned, or null when none holds the id.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found = d;
        return found;
    }
}
