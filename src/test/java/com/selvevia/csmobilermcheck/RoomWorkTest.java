/*
 * Checks the room actions offered from the main screen's grid: setting clean status, sending a
 * repair, and entering or leaving a room, with and without the JFKZ setting. Each test logs in,
 * opens a floor with openFloor and selects cells with tap. Results are judged by tips, toasts,
 * dialog state and cell views such as the timer and the top bar's colour. The JFKZ tests set the
 * setting through ConfigBll before logging in, and one of them also saves a room under fjh first.
 */
package com.selvevia.csmobilermcheck;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Clean status, repair reports and entering or leaving a room, from the main screen's room grid. */
public class RoomWorkTest extends HotelTestBase {

    @Test
    public void cleanStatusIsSetForSelectedRoomsAndShownInGrid() throws Exception {
        MainLayout main = logIn("S01", "123");
        GridView grid = openFloor(main);
        tap(grid, "102");
        tap(grid, "103");
        main.findViewById(R.id.toQingsao1).performClick();
        Dialog clean = ShadowDialog.getLatestDialog();
        assertTrue(clean.isShowing());
        // The dialog lists the selected rooms comma-joined.
        assertEquals("102,103", ((TextView) clean.findViewById(R.id.roomNums4Clean)).getText().toString());
        assertEquals(View.VISIBLE, clean.findViewById(R.id.weizangBtn4Clean).getVisibility());
        assertEquals(View.VISIBLE, clean.findViewById(R.id.yichaBtn4Clean).getVisibility());

        clean.findViewById(R.id.yichaBtn4Clean).performClick();
        assertFalse(clean.isShowing());
        // 已查房 is drawn in its legend colour on the cell's top bar.
        waitFor(() -> topColour(grid, "102") == 0xFF3F51B5 && topColour(grid, "103") == 0xFF3F51B5);
        // 101 was not selected, so its bar keeps another colour.
        assertNotEquals(0xFF3F51B5, topColour(grid, "101"));
    }

    @Test
    public void cleanStatusNeedsRight3() throws Exception {
        MainLayout main = logIn("S04", "000");
        GridView grid = openFloor(main);
        tap(grid, "102");
        main.findViewById(R.id.toQingsao2).performClick();
        assertEquals("您没有权限", tip());
        // No dialog that is still showing may be the clean dialog, which is recognised by its
        // room-number view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.roomNums4Clean) != null);
        }
    }

    @Test
    public void repairIsSentAndAnEmptyReasonRefused() throws Exception {
        MainLayout main = logIn("S01", "123");
        GridView grid = openFloor(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutbaoxiu1).getVisibility());
        tap(grid, "101");
        main.findViewById(R.id.toBaoxiu1).performClick();
        Dialog repair = ShadowDialog.getLatestDialog();
        assertEquals("房号：101", ((TextView) repair.findViewById(R.id.roomNum4Baoxiu)).getText().toString());
        Spinner dept = repair.findViewById(R.id.itemSpinnerCaorg);
        Spinner priority = repair.findViewById(R.id.itemSpinnerYXJ);
        assertEquals(3, dept.getAdapter().getCount());
        assertEquals("02-客房部", dept.getAdapter().getItem(1));
        assertEquals("1-紧急", priority.getAdapter().getItem(0));

        repair.findViewById(R.id.btnBaoxiuOK).performClick();
        // An empty reason is refused with a tip, and the dialog stays open for editing.
        assertEquals("报修原因不能为空", tip());
        assertTrue(repair.isShowing());

        ((EditText) repair.findViewById(R.id.editnotice)).setText("空调不制冷");
        repair.findViewById(R.id.btnBaoxiuOK).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(repair.isShowing());
    }

    @Test
    public void enterThenLeaveRoom() throws Exception {
        MainLayout main = logIn("S01", "123");
        GridView grid = openFloor(main);
        tap(grid, "101");
        tap(grid, "102");
        main.findViewById(R.id.toIns).performClick();
        // Entering takes exactly one room. Tapping 102 again takes it out of the selection, which
        // leaves 101.
        assertEquals("只能选择一个进入房间", tip());
        tap(grid, "102");

        main.findViewById(R.id.toIns).performClick();
        waitFor(() -> "进房成功".equals(tip()));
        // A successful entry shows the timer on the entered cell, and leaving the room hides it
        // again.
        waitFor(() -> cell(grid, "101").findViewById(R.id.timer).getVisibility() == View.VISIBLE);

        tap(grid, "101");
        main.findViewById(R.id.toInsRoom).performClick();
        waitFor(() -> "离房成功".equals(tip()));
        waitFor(() -> cell(grid, "101").findViewById(R.id.timer).getVisibility() != View.VISIBLE);
    }

    @Test
    public void withEntryControlOnlyTheEnteredRoomIsActedOn() throws Exception {
        new ConfigBll().setIsJFKZ(null, true);
        MainLayout main = logIn("S01", "123");
        GridView grid = openFloor(main);
        tap(grid, "102");
        main.findViewById(R.id.toQingsao1).performClick();
        // Before any room is entered, clean status is refused with a toast.
        assertEquals("请先进房", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.toIns).performClick();
        waitFor(() -> "进房成功".equals(tip()));
        waitFor(() -> cell(grid, "102").findViewById(R.id.timer).getVisibility() == View.VISIBLE);

        tap(grid, "103");
        main.findViewById(R.id.toIns).performClick();
        // While 102 is entered, entering 103 and sending a repair are both refused with toasts
        // naming 102.
        waitFor(() -> "请先离开102房间".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.toBaoxiu1).performClick();
        assertEquals("请选择已经进入的102房间", ShadowToast.getTextOfLatestToast());

        tap(grid, "103");
        tap(grid, "102");
        // With 102 entered, the clean dialog opens again.
        main.findViewById(R.id.toQingsao1).performClick();
        Dialog clean = ShadowDialog.getLatestDialog();
        assertTrue(clean.isShowing());
        clean.dismiss();

        // toIns now leaves 102, after which 103 can be entered.
        main.findViewById(R.id.toIns).performClick();
        waitFor(() -> "离房成功".equals(tip()));
        waitFor(() -> cell(grid, "102").findViewById(R.id.timer).getVisibility() != View.VISIBLE);
        tap(grid, "103");
        main.findViewById(R.id.toIns).performClick();
        waitFor(() -> "进房成功".equals(tip()));
        waitFor(() -> cell(grid, "103").findViewById(R.id.timer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withEntryControlTheRoomSavedAsEnteredHoldsAfterLogin() throws Exception {
        new ConfigBll().setIsJFKZ(null, true);
        // The room saved under fjh is taken as the entered room after login.
        SharedPrefsStrListUtil.getInstance().setString("fjh", "102");
        MainLayout main = logIn("S01", "123");
        GridView grid = main.findViewById(R.id.gridofRoom);
        // No floor is tapped, because the grid already holds these three rooms once the main
        // screen starts.
        waitFor(() -> rooms(grid).equals(Arrays.asList("104", "201", "1103")));
        tap(grid, "104");
        main.findViewById(R.id.toBaoxiu1).performClick();
        // A repair on 104 is refused with a toast naming 102.
        assertEquals("请选择已经进入的102房间", ShadowToast.getTextOfLatestToast());
    }

    /** Taps floor 1 of the first building in the floor list and waits for its rooms in the grid. */
    private GridView openFloor(MainLayout main) throws InterruptedException {
        ExpandableListView floors = main.findViewById(R.id.listofFloor);
        waitFor(() -> floors.getExpandableListAdapter() != null);
        floors.expandGroup(0);
        // Flat position 0 is the expanded group's own row, so position 1 is its first floor.
        floors.performItemClick(null, 1, 0);
        GridView grid = main.findViewById(R.id.gridofRoom);
        // Waiting for 104 as well as four children makes sure the cells belong to the tapped
        // floor.
        waitFor(() -> grid.getChildCount() == 4 && cell(grid, "104") != null);
        // The staff's rights load in tasks queued before the tap's own refresh: wait for the queue.
        settle();
        return grid;
    }

    private static void tap(GridView grid, String room) {
        cell(grid, room).findViewById(R.id.roomStatusBackGround).performClick();
    }

    private static int topColour(GridView grid, String room) {
        View cell = cell(grid, room);
        // Returns 0 while the cell is missing so that a waitFor condition can keep polling. The
        // bar's background must be a ColorDrawable.
        return cell == null ? 0 : ((ColorDrawable) cell.findViewById(R.id.rl_top).getBackground()).getColor();
    }
}
