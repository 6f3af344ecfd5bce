/*
 * Exercises the main screen that logIn opens: the operator name and rights, the building and floor
 * list, the room grid with its colours, icons and selection, the timed refresh, the check-room
 * badge with its notification, ring and vibration, the summary lists, the legend filter, the
 * long-press guest dialog and the ways of leaving. Every test goes through open(), which stores
 * the screen in the main field that cell(), rooms() and tapFloor() read. Dialogs are located by a
 * view they hold through shownWith, because Robolectric keeps all shown dialogs in one list. Media
 * and frequency settings go through ConfigBll before login so the screen picks them up when it
 * starts.
 */
package com.selvevia.csmobilermcheck;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.webservicedal.WSDal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: operator, rights, floors and room grid, legend, alerts, lists, log out. */
public class MainScreenTest extends HotelTestBase {

    /**
     * Set by open(). A test that calls open() again moves every helper over to the new screen.
     */
    private MainLayout main;

    @After
    public void defaultFrequency() {
        // The timer test stores "1"; putting "10" back after every test keeps that short interval
        // from being left in place for the next one.
        new ConfigBll().setFrequency(null, "10");
    }

    @Test
    public void showsOperatorRepairButtonAndCleanStatusButtons() throws Exception {
        open("S01", "123");
        assertEquals("张三", text(main, R.id.operName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutbaoxiu1).getVisibility());

        // Building 0, floor 0 must list rooms 101 to 104, and the tap on 101 selects the room that
        // the clean button then acts on.
        tapFloor(0, 0, "101", "102", "103", "104");
        cell("101").findViewById(R.id.roomStatusBackGround).performClick();
        main.findViewById(R.id.toQingsao2).performClick();
        // The clean dialog is found by its room-number view, and it names only the selected room.
        Dialog clean = shownWith(R.id.roomNums4Clean);
        assertEquals("101", text(clean, R.id.roomNums4Clean));
        // The colours are ARGB ints read from ColorDrawable, so a button drawn with any other kind
        // of background would throw in colour().
        assertEquals(0xFF8BC34A, colour(clean.findViewById(R.id.ganjingBtn4Clean)));
        assertEquals(0xFFF44336, colour(clean.findViewById(R.id.zangBtn4Clean)));
        assertEquals(0xFFFFC107, colour(clean.findViewById(R.id.weizangBtn4Clean)));
        assertEquals(0xFF3F51B5, colour(clean.findViewById(R.id.yichaBtn4Clean)));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.weizangBtn4Clean).getVisibility());
        assertEquals(View.VISIBLE, clean.findViewById(R.id.yichaBtn4Clean).getVisibility());
    }

    @Test
    public void hotelSettingsHideRepairAndOptionalCleanButtons() throws Exception {
        // The server keeps its hotel settings in a private map named ini. Reflection writes into
        // it before open(), because the screen reads these settings during login and start-up.
        Field ini = server.getClass().getDeclaredField("ini");
        ini.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> settings = (Map<String, String>) ini.get(server);
        settings.put("GCB/GCB", "1");
        settings.put("客房/使用已查房态", "NO");
        settings.put("客房/使用微脏房态", "NO");

        open("S01", "123");
        // With the GCB setting on, the repair button's layout is removed entirely (GONE), not just
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutbaoxiu1).getVisibility());
        tapFloor(0, 0, "101", "102", "103", "104");
        cell("101").findViewById(R.id.roomStatusBackGround).performClick();
        // This test uses toQingsao1 while the first test uses toQingsao2; both lead to the dialog
        // holding roomNums4Clean.
        main.findViewById(R.id.toQingsao1).performClick();
        Dialog clean = shownWith(R.id.roomNums4Clean);
        // With the two room-state settings set to NO, both optional clean buttons disappear.
        assertEquals(View.GONE, clean.findViewById(R.id.weizangBtn4Clean).getVisibility());
        assertEquals(View.GONE, clean.findViewById(R.id.yichaBtn4Clean).getVisibility());
    }

    @Test
    public void staffWithoutRightsIsRefused() throws Exception {
        open("S03", "789");
        assertEquals("王五", text(main, R.id.operName));
        tapFloor(0, 0, "101", "102", "103", "104");
        cell("102").findViewById(R.id.roomStatusBackGround).performClick();
        // Each of these buttons must answer with the no-rights alert. The alert is dismissed so
        // the next tap starts with no dialog over the screen.
        for (int button : new int[] {R.id.toChafang1, R.id.toGuaba1, R.id.toQingsao1}) {
            main.findViewById(button).performClick();
            assertEquals("您没有权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // The lock button opens its dialog even without rights; the rights check falls on the
        // three actions inside that dialog.
        main.findViewById(R.id.toSuofang1).performClick();
        Dialog locks = shownWith(R.id.newWeiXiuBtn);
        for (int button : new int[] {R.id.newWeiXiuBtn, R.id.newZanTingBtn, R.id.newGuanBiBtn}) {
            locks.findViewById(button).performClick();
            assertEquals("您没有权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void floorTapShowsItsRoomsColouredWithIconsAndSelectable() throws Exception {
        open("S01", "123");
        ExpandableListAdapter floors = ((ExpandableListView) main.findViewById(R.id.listofFloor)).getExpandableListAdapter();
        // S01 sees both buildings, and the first building has floors 1, 2 and 3 in that order.
        assertEquals(2, floors.getGroupCount());
        assertEquals("主楼", floors.getGroup(0));
        assertEquals("副楼", floors.getGroup(1));
        assertEquals(Arrays.asList("1", "2", "3"), children(floors, 0));

        // Child index 1 of building 0 is floor "2".
        tapFloor(0, 1, "201", "202", "203", "204");
        // 201: occupied (blue), dirty (red top), guest leaving today, waiting to be checked.
        assertEquals(0xFF2196F3, colour(cell("201").findViewById(R.id.roomStatusBackGround)));
        assertEquals(0xFFF44336, colour(cell("201").findViewById(R.id.rl_top)));
        assertEquals(View.VISIBLE, cell("201").findViewById(R.id.roomYuliForGrid).getVisibility());
        assertEquals(View.VISIBLE, cell("201").findViewById(R.id.canCheckForGrid).getVisibility());
        // 202: occupied and clean, so the top takes the room colour; a VIP guest.
        assertEquals(0xFF2196F3, colour(cell("202").findViewById(R.id.rl_top)));
        assertEquals(View.VISIBLE, cell("202").findViewById(R.id.roomvipForGrid).getVisibility());
        assertEquals(View.INVISIBLE, cell("202").findViewById(R.id.roomYuliForGrid).getVisibility());
        // 203: vacant (green) with a guest arriving today; 204: checked (indigo top), a lock to come.
        assertEquals(0xFF4CAF50, colour(cell("203").findViewById(R.id.roomStatusBackGround)));
        assertEquals(View.VISIBLE, cell("203").findViewById(R.id.roomYulaiForGrid).getVisibility());
        assertEquals(0xFF3F51B5, colour(cell("204").findViewById(R.id.rl_top)));
        assertEquals(View.VISIBLE, cell("204").findViewById(R.id.roomldsfForGrid).getVisibility());
        assertEquals(View.GONE, cell("204").findViewById(R.id.canCheckForGrid).getVisibility());

        // Taps toggle selection: 202 on, 203 on, then 202 off again.
        cell("202").findViewById(R.id.roomStatusBackGround).performClick();
        cell("203").findViewById(R.id.roomStatusBackGround).performClick();
        assertEquals(View.VISIBLE, cell("202").findViewById(R.id.iv_newselected).getVisibility());
        cell("202").findViewById(R.id.roomStatusBackGround).performClick();
        assertEquals(View.GONE, cell("202").findViewById(R.id.iv_newselected).getVisibility());
        // Only 203 stays selected: the lock button names it.
        main.findViewById(R.id.toSuofang1).performClick();
        assertEquals("203", text(shownWith(R.id.roomNum4rmStatus), R.id.roomNum4rmStatus));
    }

    @Test
    public void floorWithoutRoomsAndStaffWithUseArea() throws Exception {
        open("S01", "123");
        // Building 1's second floor has no rooms, so the grid is emptied and a toast reports it.
        tapFloor(1, 1);
        waitFor(() -> "没有可以显示的房间信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((GridView) main.findViewById(R.id.gridofRoom)).getAdapter().getCount());

        // open() replaces main, so all lookups below read S02's screen, which its use area limits
        // to one building with two floors.
        open("S02", "456");
        ExpandableListAdapter floors = ((ExpandableListView) main.findViewById(R.id.listofFloor)).getExpandableListAdapter();
        assertEquals(1, floors.getGroupCount());
        assertEquals("主楼", floors.getGroup(0));
        assertEquals(Arrays.asList("1", "2"), children(floors, 0));
        tapFloor(0, 0, "101", "102", "103", "104");

        // Two buildings, their floors set with spaces.
        open("S05", "111");
        floors = ((ExpandableListView) main.findViewById(R.id.listofFloor)).getExpandableListAdapter();
        assertEquals(2, floors.getGroupCount());
        assertEquals(Arrays.asList("1", "2"), children(floors, 0));
        assertEquals(Arrays.asList("1"), children(floors, 1));
        tapFloor(0, 1, "201", "202", "203", "204");

        // Two buildings need a floor group each ("1,2;1"): with only one the floor load fails, and the screen says so.
        open("S06", "222");
        assertEquals("初始化信息失败，请退出程序重试", ShadowToast.getTextOfLatestToast());
        assertNull(((ExpandableListView) main.findViewById(R.id.listofFloor)).getExpandableListAdapter());
    }

    @Test
    public void timerRefreshesTheGridFromTheServer() throws Exception {
        // A frequency of "1" lets the refresh timer fire within the wait below.
        new ConfigBll().setFrequency(null, "1");
        open("S01", "123");
        tapFloor(0, 0, "101", "102", "103", "104");
        assertEquals(0xFF2196F3, colour(cell("101").findViewById(R.id.rl_top)));
        // Another pad marks 101 dirty.
        assertEquals(0, new WSDal().SetRoomStus("101", "1", "S01", "123"));
        waitFor(() -> colour(cell("101").findViewById(R.id.rl_top)) == 0xFFF44336);
    }

    @Test
    public void checkableRoomsBadgeCheckModeAndRingStoppedByTouch() throws Exception {
        // Ringing is set before login so the check-room alert starts the MediaPlayer that player()
        // reads.
        new ConfigBll().setIsMedia(null, "响铃");
        open("S01", "123");
        // The badge shows 2 while the grid below lists three rooms, because 104 is not this pad's.
        assertEquals("2", text(main, R.id.justchafangNum));
        // The screen opens on the rooms waiting to be checked; only this pad's two show the icon.
        waitFor(() -> rooms().equals(Arrays.asList("104", "201", "1103")));
        assertEquals(View.GONE, cell("104").findViewById(R.id.canCheckForGrid).getVisibility());
        assertEquals(View.VISIBLE, cell("201").findViewById(R.id.canCheckForGrid).getVisibility());
        assertEquals(View.VISIBLE, cell("1103").findViewById(R.id.canCheckForGrid).getVisibility());

        NotificationManager nm = (NotificationManager) alerts.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its content intent must lead back to MainLayout.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("报房信息", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
        assertEquals(MainLayout.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        MediaPlayer player = player();
        assertTrue(player.isPlaying());
        // A single ACTION_DOWN anywhere on the screen is enough to stop the ring.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> !player.isPlaying());

        tapFloor(0, 0, "101", "102", "103", "104");
        // The badge area brings the checkable rooms back onto the grid, replacing floor 101 to 104
        // shown just before.
        main.findViewById(R.id.justChafangTouchArea).performClick();
        waitFor(() -> rooms().equals(Arrays.asList("104", "201", "1103")));
    }

    @Test
    public void vibrationAsSetStoppedBySwitch() throws Exception {
        new ConfigBll().setIsMedia(null, "响铃");
        // The second media setting asks for continuous vibration on top of the ring.
        new ConfigBll().setIsMedia2(null, "连续震动");
        open("S01", "123");
        Vibrator vibrator = (Vibrator) alerts.getSystemService(Context.VIBRATOR_SERVICE);
        waitFor(() -> shadowOf(vibrator).isVibrating());
        // The continuous vibration is issued as one 10000 ms vibration.
        assertEquals(10000, shadowOf(vibrator).getMilliseconds());
        assertTrue(player().isPlaying());

        ((Switch) main.findViewById(R.id.sw_noticegk)).setChecked(false);
        waitFor(() -> !shadowOf(vibrator).isVibrating());
        assertFalse(player().isPlaying());
    }

    @Test
    public void noCheckableRooms() throws Exception {
        new ConfigBll().setIsMedia(null, "响铃");
        // All three check requests are cancelled on the server before login, so the badge, its
        // icon, the grid and the notifications all stay empty.
        assertEquals(0, new WSDal().HouseCheckCancel("104,201,1103"));
        open("S01", "123");
        assertEquals(View.GONE, main.findViewById(R.id.justchafangNum).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.justchafangImage).getVisibility());
        assertEquals(0, ((GridView) main.findViewById(R.id.gridofRoom)).getAdapter().getCount());
        NotificationManager nm = (NotificationManager) alerts.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void openRoomAndCheckOutBadgesOpenTheirLists() throws Exception {
        open("S01", "123");
        // Both badges count two rooms for S01.
        assertEquals("2", text(main, R.id.justfjxxNum));
        assertEquals("2", text(main, R.id.justjiezNum));

        // Each badge opens a dialog of "room guest" rows, read back through listRows().
        main.findViewById(R.id.justfjxxTouchArea).performClick();
        assertEquals(Arrays.asList("102 Lisa Brown", "1101 Tanaka Ken"), listRows());
        main.findViewById(R.id.justjiezTouchArea).performClick();
        assertEquals(Arrays.asList("201 赵六", "1101 Tanaka Ken"), listRows());

        // A use area (building A, floors 1 and 2) keeps out 1101's guest.
        open("S02", "456");
        assertEquals("1", text(main, R.id.justfjxxNum));
        main.findViewById(R.id.justfjxxTouchArea).performClick();
        assertEquals(Arrays.asList("102 Lisa Brown"), listRows());
        main.findViewById(R.id.justjiezTouchArea).performClick();
        assertEquals(Arrays.asList("201 赵六"), listRows());
    }

    @Test
    public void legendShowsColoursAndIconsAndFiltersTheGrid() throws Exception {
        open("S01", "123");
        tapFloor(0, 0, "101", "102", "103", "104");
        main.findViewById(R.id.btnLegend).performClick();
        ListView legend = shownWith(R.id.legendList).findViewById(R.id.legendList);
        // The legend has 14 rows, mixing colour rows and icon rows.
        assertEquals(14, legend.getCount());
        assertEquals(0xFFF44336, colour(legendRow(legend, "脏房").findViewById(R.id.colorRmStus)));
        assertEquals(0xFF9E9E9E, colour(legendRow(legend, "维修房").findViewById(R.id.colorRmStus)));
        // Icon rows carry a drawable resource instead of a ColorDrawable, so they are checked by
        // resource id rather than through colour().
        assertEquals(R.drawable.vipkeren,
                shadowOf(legendRow(legend, "Vip客人").findViewById(R.id.colorRmStus).getBackground()).getCreatedFromResId());

        // Choosing a legend row filters the grid to rooms in that state; here only 102 remains.
        legend.performItemClick(null, legendPosition(legend, "脏房"), 0);
        waitFor(() -> rooms().equals(Arrays.asList("102")));

        main.findViewById(R.id.btnLegend).performClick();
        // No room is in this state, so the filtered grid is empty and the no-rooms toast appears.
        legend.performItemClick(null, legendPosition(legend, "维修房"), 0);
        waitFor(() -> "没有可以显示的房间信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((GridView) main.findViewById(R.id.gridofRoom)).getAdapter().getCount());
    }

    @Test
    public void longPressOnRoomShowsItsGuests() throws Exception {
        open("S01", "123");
        tapFloor(0, 0, "101", "102", "103", "104");
        // A long click on 101 opens the guest dialog for that room.
        cell("101").findViewById(R.id.roomStatusBackGround).performLongClick();
        Dialog guests = shownWith(R.id.gstList);
        ListView list = guests.findViewById(R.id.gstList);
        // The guest rows load after the dialog shows, so the wait covers both the adapter and the
        // row count.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("房号: 101", text(guests, R.id.newroomNum4Chafang));
        assertEquals("王小明", text(list.getChildAt(0), R.id.name4Chafang));
        assertTrue(text(list.getChildAt(0), R.id.inf4Chafang).startsWith("性别: 男"));
        guests.dismiss();

        // Held and let go as a finger does: the release selects no room.
        hold(cell("103").findViewById(R.id.roomStatusBackGround));
        ListView none = shownWith(R.id.gstList).findViewById(R.id.gstList);
        // With no guests for 103, the list view is hidden rather than shown empty.
        waitFor(() -> none.getVisibility() == View.GONE);
        assertEquals(View.GONE, cell("103").findViewById(R.id.iv_newselected).getVisibility());
    }

    @Test
    public void logOutByNameOrPictureAndBackTwiceToExit() throws Exception {
        open("S01", "123");
        main.findViewById(R.id.operName).performClick();
        // Tapping the name starts login again and finishes the main screen; the picture below does
        // the same.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        open("S01", "123");
        main.findViewById(R.id.operImage).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        open("S01", "123");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back only toasts.
        assertEquals("再按一次退出~", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the rule is two seconds of wall-clock time
        // After the 2100 ms sleep the two-second window has passed, so this press counts as a
        // first press again and does not exit.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        // Nothing has been stopped yet while the screen stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        // This third press comes within two seconds of the second, so the screen finishes and
        // ScreenService is stopped.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals("com.selvevia.csmobile.service.ScreenService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Logs in from the launcher and waits until the main screen has loaded. */
    private void open(String staff, String password) throws InterruptedException {
        // logIn returns the screen; it is kept in main for the helpers.
        main = logIn(staff, password);
        // settle runs a second time so that work queued while the first pass ran also completes
        // before the test looks at the screen.
        settle();
        settle();
    }

    /** Taps a building, then one of its floors, and waits for the grid to show these rooms. */
    private void tapFloor(int building, int floor, String... rooms) throws InterruptedException {
        ExpandableListView floors = main.findViewById(R.id.listofFloor);
        // Clicking an expanded group collapses it, so the group is clicked only while it is
        // closed.
        if (!floors.isGroupExpanded(building)) {
            // Flat positions count every visible group and child row, so each one is worked out
            // from a packed position at click time.
            floors.performItemClick(null, floors.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(building)), building);
        }
        // A child has a flat position only once its group is expanded, which is why the group
        // click comes first.
        floors.performItemClick(null, floors.getFlatListPosition(ExpandableListView.getPackedPositionForChild(building, floor)), floor);
        // Called with no rooms, the helper waits for an empty grid.
        waitFor(() -> rooms().equals(Arrays.asList(rooms)));
    }

    /** The room numbers the grid shows, in order. */
    private List<String> rooms() {
        return rooms((GridView) main.findViewById(R.id.gridofRoom));
    }

    private View cell(String room) {
        View cell = cell(main.findViewById(R.id.gridofRoom), room);
        // The failure message lists the rooms the grid did show, to make a wrong floor easy to
        // spot.
        if (cell == null) throw new AssertionError("no room " + room + " in " + rooms());
        return cell;
    }

    /** Touches the view, holds it past the long-press time and lets go. */
    private static void hold(View view) {
        // The touch goes down at time 0 at point (1,1).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper for twice the long-press timeout lets the pending long-press
        // callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        // The release ends the gesture as a finger would; the test then checks that it selected
        // nothing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows "room guest" of the list in the latest summary dialog, once loaded. */
    private static List<String> listRows() throws InterruptedException {
        ListView list = shownWith(R.id.listViewRoom).findViewById(R.id.listViewRoom);
        // getChildCount covers only laid-out rows, so the wait also makes sure every adapter item
        // has a row to read.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is formatted as room number, one space, then guest name, such as "102 Lisa
            // Brown".
            rows.add(text(list.getChildAt(i), R.id.rnum4Lockroom) + " " + text(list.getChildAt(i), R.id.oper4Lockroom));
        }
        return rows;
    }

    private static View legendRow(ListView legend, String label) {
        // A fresh row view is built from the adapter instead of a laid-out child, so rows off
        // screen can be read too.
        return legend.getAdapter().getView(legendPosition(legend, label), null, legend);
    }

    private static int legendPosition(ListView legend, String label) {
        for (int i = 0; i < legend.getCount(); i++) {
            // A row matches on its label text exactly; if no row has the label, an AssertionError
            // is thrown.
            if (label.equals(text(legend.getAdapter().getView(i, null, legend), R.id.textViewRmStus))) return i;
        }
        throw new AssertionError("no legend row " + label);
    }

    private static List<String> children(ExpandableListAdapter floors, int group) {
        List<String> list = new ArrayList<>();
        // Floor children are cast to String, giving lists such as ["1", "2", "3"].
        for (int i = 0; i < floors.getChildrenCount(group); i++) list.add((String) floors.getChild(group, i));
        return list;
    }

    /** The latest dialog still showing that holds the view. */
    private static Dialog shownWith(int id) throws InterruptedException {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The scan runs from the newest dialog to the oldest and stops at the first match, so
            // a reopened dialog wins over an older one with the same view.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                // isShowing skips dialogs that were dismissed but are still kept in Robolectric's
                // list.
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) found[0] = shown.get(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private MediaPlayer player() throws Exception {
        // The ringing MediaPlayer sits in a private field named player on alerts, so it is read by
        // reflection.
        Field player = alerts.getClass().getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(alerts);
    }

    private static String text(Object in, int id) {
        // Dialog is not a View, so a Dialog is searched through its own findViewById.
        View view = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String text(MainLayout main, int id) {
        // Passing a MainLayout selects this overload instead of text(Object, int).
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int colour(View view) {
        // This throws ClassCastException if the background is not a plain ColorDrawable, such as
        // an icon.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
