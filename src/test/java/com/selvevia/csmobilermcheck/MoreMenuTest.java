/*
 * Covers the More dialog reached from the main screen: guest search and details, lost-and-found
 * listing, filtering and new entries, linen requisition by category and name, and the settings
 * button that opens Config with the saved addresses. Each test logs in, opens a section through
 * openGuests, openLost or openLinen, and then reaches every control through shown(), which takes
 * the view from the newest showing dialog that has the id. Lists are checked either through their
 * adapters' Map rows or through laid-out children, after waitFor lets the server answers arrive.
 * The linen section appears only once its address is set through ConfigBll.
 */
package com.selvevia.csmobilermcheck;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.webservicedal.WSDal;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The More menu: guest information, lost and found, linen requisition and settings. */
public class MoreMenuTest extends HotelTestBase {

    @Test
    public void guestFoundByRoomAndDetailed() throws Exception {
        MainLayout main = logIn("S01", "123");
        ListView list = openGuests(main);
        // Five in-house guests are listed before any search.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ((EditText) shown(R.id.edt_search)).setText("201");
        shown(R.id.btn_czforkrxx).performClick();
        // The room search for 201 narrows the list to a single row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("赵六", row(list, 0).get("xm"));
        list.performItemClick(null, 0, 0);
        // Going through the root of the dialog that holds tv_krxh ties tv_xm to that detail
        // dialog.
        TextView name = shown(R.id.tv_krxh).getRootView().findViewById(R.id.tv_xm);
        waitFor(() -> "赵六".contentEquals(name.getText()));
        assertEquals("1978-11-02", text(R.id.tv_sr));
        assertEquals("5", text(R.id.tv_ldcs));
        assertEquals("2024-02-14", text(R.id.tv_zjldrq));
        assertEquals("安静", text(R.id.tv_krxh));
        assertEquals("老客户", text(R.id.tv_bz));
    }

    @Test
    public void todaysArrivalsListedAndDetailed() throws Exception {
        MainLayout main = logIn("S01", "123");
        ListView list = openGuests(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // This radio button narrows the list to today's arrivals, which is two guests here.
        shown(R.id.rb_jrjd).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The expected arrival date is the hotel date the server itself reports, so the test holds
        // on any calendar day.
        String today = new WSDal().GetHtldt();
        assertEquals("刘洋 203 " + today, row(list, 0).get("xm") + " " + row(list, 0).get("fh") + " " + row(list, 0).get("laidrq"));
        assertEquals("孙丽 1102 " + today, row(list, 1).get("xm") + " " + row(list, 1).get("fh") + " " + row(list, 1).get("laidrq"));
        list.performItemClick(null, 1, 1);
        TextView vip = shown(R.id.tv_krxh).getRootView().findViewById(R.id.tv_vipdj);
        waitFor(() -> "金卡".contentEquals(vip.getText()));
        assertEquals("孙丽", text(R.id.tv_xm));
    }

    @Test
    public void noAnswerNoMatchAndEmptyBoxAreToasted() throws Exception {
        MainLayout main = logIn("S01", "123");
        waitFor(() -> main.clnSpinnerString.length == 4); // the main screen's last start-up load
        // The first guest list gets no answer (no in-house guests, or the server out of reach).
        new ConfigBll().setServiceUrl(null, "127.0.0.1:" + freePort());
        ListView list = openGuests(main);
        waitFor(() -> "无客人信息".equals(ShadowToast.getTextOfLatestToast()));
        // The real server address is restored, so the searches below are answered.
        new ConfigBll().setServiceUrl(null, "127.0.0.1:" + server.port());

        ((EditText) shown(R.id.edt_search)).setText("201");
        shown(R.id.btn_czforkrxx).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Resetting the toasts keeps the earlier identical toast from satisfying the wait below.
        ShadowToast.reset();
        ((EditText) shown(R.id.edt_search)).setText("999");
        shown(R.id.btn_czforkrxx).performClick();
        waitFor(() -> "无客人信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) shown(R.id.edt_search)).setText("");
        shown(R.id.btn_czforkrxx).performClick();
        // An empty box is refused at once, before any server call, so no wait is needed here.
        assertEquals("请输入房号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostItemAddedThenFound() throws Exception {
        MainLayout main = logIn("S01", "123");
        ListView list = openLost(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shown(R.id.btn_xj).performClick();
        ((EditText) shown(R.id.edt_newwpmc)).setText("黑色钱包");
        // Type position 2 is the type the found row later reads back.
        select(R.id.sp_newlx, 2);
        ((EditText) shown(R.id.edt_newsdr)).setText("王五");
        ((EditText) shown(R.id.edt_newsddd)).setText("大堂");
        ((EditText) shown(R.id.edt_newcfdd)).setText("前台");
        shown(R.id.new_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the section reloads the list from the server, which now has three items.
        ListView found = openLost(main);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        ((EditText) shown(R.id.edt_wpmc)).setText("钱包");
        shown(R.id.btn_cz).performClick();
        waitFor(() -> found.getAdapter().getCount() == 1);
        Map<?, ?> item = row(found, 0);
        assertEquals("黑色钱包 一般 未送还 王五 前台",
                item.get("wpmc") + " " + item.get("wplx") + " " + item.get("wpzt") + " " + item.get("sdr") + " " + item.get("cfdd"));
    }

    @Test
    public void lostSearchFiltersByStatusTypeAndFinder() throws Exception {
        MainLayout main = logIn("S01", "123");
        ListView list = openLost(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Status position 2 leaves only one item; each filter is reset to position 0 before the
        // next one is tried.
        select(R.id.sp_zt, 2);
        shown(R.id.btn_cz).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "蓝色雨伞".equals(row(list, 0).get("wpmc")));
        select(R.id.sp_zt, 0);
        select(R.id.sp_lx, 1);
        shown(R.id.btn_cz).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "金色手表".equals(row(list, 0).get("wpmc")));
        select(R.id.sp_lx, 0);
        ((EditText) shown(R.id.edt_sdr)).setText("李四");
        shown(R.id.btn_cz).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && "蓝色雨伞".equals(row(list, 0).get("wpmc")));
        // No match empties the list.
        ((EditText) shown(R.id.edt_sdr)).setText("王五");
        shown(R.id.btn_cz).performClick();
        waitFor(() -> "该条件下无遗失物品信息或服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing matches, the adapter is emptied rather than keeping the previous results.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void newLostItemChecksNameTypeFinderAndPlace() throws Exception {
        MainLayout main = logIn("S01", "123");
        ListView list = openLost(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shown(R.id.btn_xj).performClick();
        View submit = shown(R.id.new_submit);
        // Submit checks the fields in order and stops at the first empty one, toasting its
        // message. The fields are filled one at a time to reach each check in turn.
        submit.performClick();
        assertEquals("请输入物品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) shown(R.id.edt_newwpmc)).setText("黑色钱包");
        submit.performClick();
        assertEquals("请选择物品类型", ShadowToast.getTextOfLatestToast());
        // The type check failed with the spinner still at its starting position, so position 1 is
        // the first real type.
        select(R.id.sp_newlx, 1);
        submit.performClick();
        assertEquals("请输入拾到人", ShadowToast.getTextOfLatestToast());
        ((EditText) shown(R.id.edt_newsdr)).setText("王五");
        submit.performClick();
        assertEquals("请输入拾地点", ShadowToast.getTextOfLatestToast());
        // The server has no item with this name, so none of the refused forms was submitted.
        assertFalse(new WSDal().getLostGoodsList("钱包", "", "", "").contains("钱包"));
    }

    @Test
    public void linenFormSubmittedWithLinesAndSecondRefused() throws Exception {
        // The linen address must be set before login for the linen section to appear.
        new ConfigBll().setBCURL(null, "127.0.0.1:" + server.port());
        MainLayout main = logIn("S01", "123");
        ListView goods = openLinen(main);
        waitFor(() -> goods.getChildCount() == 3);
        assertEquals("床单", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        ((EditText) goods.getChildAt(0).findViewById(R.id.edt_num)).setText("2");
        ((EditText) goods.getChildAt(1).findViewById(R.id.edt_num)).setText("4");
        ((EditText) goods.getChildAt(1).findViewById(R.id.edt_num)).setText("");
        ((EditText) goods.getChildAt(2).findViewById(R.id.edt_num)).setText("3");
        shown(R.id.sumbitl4bcly).performClick();
        // The stock read straight from the service drops by the amounts requested: -2 and -3,
        // while row 1 stays at 0.
        waitFor(() -> quantities().equals("-2 0 -3"));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView again = openLinen(main);
        waitFor(() -> again.getChildCount() == 3);
        ((EditText) again.getChildAt(1).findViewById(R.id.edt_num)).setText("1");
        shown(R.id.sumbitl4bcly).performClick();
        // A second form from the same person on the same day is refused.
        waitFor(() -> "一个人一天只能新建一次出库单，该创建人已经新建一次，所以不能再新建".equals(ShadowToast.getTextOfLatestToast()));
        // The refused form leaves the stock unchanged.
        assertEquals("-2 0 -3", quantities());
    }

    @Test
    public void linenShownWithAddressListsByCategoryAndName() throws Exception {
        MainLayout main = logIn("S01", "123");
        main.findViewById(R.id.toGengduo2).performClick();
        // With no linen address saved, the linen entry is hidden.
        assertEquals(View.GONE, shown(R.id.ll_bcly).getVisibility());
        new ConfigBll().setBCURL(null, "127.0.0.1:" + server.port());
        ListView goods = openLinen(main);
        waitFor(() -> goods.getChildCount() == 3);
        shown(R.id.sumbitl4bcly).performClick();
        // Submitting with no quantity entered is refused at once.
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // Category position 1 lists two goods.
        select(R.id.sp_xsd, 1);
        waitFor(() -> goods.getChildCount() == 2
                && "浴巾".contentEquals(((TextView) goods.getChildAt(0).findViewById(R.id.tv_info)).getText()));
        shown(R.id.btn_czforbcly).performClick();
        // A name search with an empty box is refused.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) shown(R.id.edt_spmc)).setText("面");
        shown(R.id.btn_czforbcly).performClick();
        // A partial name matches one good.
        waitFor(() -> goods.getChildCount() == 1
                && "面巾".contentEquals(((TextView) goods.getChildAt(0).findViewById(R.id.tv_info)).getText()));
    }

    @Test
    public void settingsOpenConfigWithTheSavedAddresses() throws Exception {
        new ConfigBll().setBCURL(null, "127.0.0.1:" + server.port());
        MainLayout main = logIn("S01", "123");
        main.findViewById(R.id.toGengduo1).performClick();
        shown(R.id.btn_pz).performClick();
        // The started intent is handed to a new Config so it is built exactly as the app launched
        // it.
        Config config = Robolectric.buildActivity(Config.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("127.0.0.1:" + server.port(), ((EditText) config.findViewById(R.id.ipedit)).getText().toString());
        assertEquals("H001", ((EditText) config.findViewById(R.id.edHtlcd)).getText().toString());
        assertEquals("127.0.0.1:" + server.port(), ((EditText) config.findViewById(R.id.edBCFW)).getText().toString());
    }

    private ListView openGuests(MainLayout main) {
        main.findViewById(R.id.toGengduo2).performClick();
        shown(R.id.btn_guestinfo).performClick();
        // The list is returned as soon as the dialog shows, so callers wait for its adapter
        // themselves.
        return shown(R.id.listView4krxx);
    }

    private ListView openLost(MainLayout main) {
        main.findViewById(R.id.toGengduo2).performClick();
        shown(R.id.btn_yswp).performClick();
        return shown(R.id.listView4yswp);
    }

    private ListView openLinen(MainLayout main) {
        main.findViewById(R.id.toGengduo2).performClick();
        shown(R.id.btn_bcly).performClick();
        return shown(R.id.listView4bcly);
    }

    /** The quantities the linen service holds for the goods of the first category, as "L001 L002 L003". */
    private static String quantities() {
        try {
            JSONArray goods = new JSONArray(new WSDal().getMobileGetGoodList("BC01", ""));
            StringBuilder sb = new StringBuilder();
            // Values are joined with single spaces and no leading space, such as "-2 0 -3".
            for (int i = 0; i < goods.length(); i++) sb.append(i == 0 ? "" : " ").append(goods.getJSONObject(i).getString("goods_quantity"));
            return sb.toString();
        } catch (Exception e) {
            // Checked JSON or service exceptions are rethrown unchecked so the helper can run
            // inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static Map<?, ?> row(ListView list, int i) {
        // Adapter items are Maps keyed by the server's field names.
        return (Map<?, ?>) list.getAdapter().getItem(i);
    }

    private static String text(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    /** Chooses the way a tap does (Robolectric's setSelection(int) would report the choice twice). */
    private static void select(int spinner, int position) {
        ((Spinner) shown(spinner)).setSelection(position, false);
        // Idling the main looper lets the selection listener run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system choose a free port. The socket is closed on return, so nothing
        // listens on that port afterwards.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** The view with this id in the latest showing dialog that has one. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(int id) {
        // If no showing dialog has the id, null is returned and the caller's cast or click then
        // fails.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) return (T) v;
        }
        return null;
    }
}
