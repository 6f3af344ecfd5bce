/*
 * Exercises the room-check dialog end to end. Tests select one room in the grid, open the round
 * with openCheck, and then submit, cancel or attach a photo. They judge the result by the stored
 * check records, read back with checkRecord, or by the count of rooms still to check. tapFloor,
 * tapRoom, openCheck and text are also used by the posting tests, so changing how they wait or
 * click affects both. Pictures is registered as a content provider under the media store's
 * authority and under a test authority, and its static picked path must be set before a gallery
 * result is delivered.
 */
package com.selvevia.csmobilermcheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvevia.csmobile.webservicedal.WSDal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Checking a room (查房) with its photo. */
public class RoomCheckTest extends HotelTestBase {

    @Test
    public void checkedRoomLeavesTheRoomsToCheck() throws Exception {
        MainLayout main = logIn("S01", "123");
        TextView toCheck = main.findViewById(R.id.justchafangNum);
        // The count is 2 before any check, and contentEquals compares the view's CharSequence
        // directly.
        waitFor(() -> "2".contentEquals(toCheck.getText()));
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        tapRoom(main, "201");
        AlertDialog round = openCheck(main);
        assertEquals("房号: 201", text(round, R.id.roomNum4Chafang));
        ListView guests = round.findViewById(R.id.gstList);
        assertEquals("赵六", text(guests.getAdapter().getView(0, null, guests), R.id.name4Chafang));
        // Room 201 has nothing lent, so opening its round shows the no-lending toast.
        assertEquals("暂无租赁信息", ShadowToast.getTextOfLatestToast());

        round.findViewById(R.id.submit4Chafang).performClick();
        waitFor(() -> "查房提交完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(round.isShowing());
        // A plain submit leaves 2 in field 7 of the room's record.
        assertEquals("2", checkRecord("201")[7]);
        // The rooms still to check, as their touch area shows them: only 1103 is left.
        main.findViewById(R.id.justChafangTouchArea).performClick();
        // Tapping the area refreshes the count, which drops from 2 to 1 once 201 is checked.
        waitFor(() -> "1".contentEquals(toCheck.getText()));
    }

    @Test
    public void doubtedRoomNeedsAReason() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 1, 0, "1101", "1102", "1103");
        tapRoom(main, "1101");
        AlertDialog round = openCheck(main);
        ListView lent = round.findViewById(R.id.listView4chafang);
        assertEquals("婴儿床", text(lent.getAdapter().getView(0, null, lent), R.id.itemName4Chafang));
        Spinner reasons = round.findViewById(R.id.spinner4chafang);
        // Index 0 of the reasons is a prompt, not a reason.
        assertEquals(Arrays.asList("请选择原因", "迷你吧物品缺少", "房间物品损坏", "有遗留物品"), items(reasons));

        // After the doubt image is tapped, a submit with the prompt still selected fails and
        // stores no record.
        round.findViewById(R.id.zhiyiImage4Chafang).performClick();
        round.findViewById(R.id.submit4Chafang).performClick();
        waitFor(() -> "查房失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(checkRecord("1101"));

        // Index 2 picks 房间物品损坏. The stored record then carries 3 in field 7 and the reason in
        // field 11, which is trimmed before comparing.
        reasons.setSelection(2);
        round.findViewById(R.id.submit4Chafang).performClick();
        waitFor(() -> "查房提交完成".equals(ShadowToast.getTextOfLatestToast()));
        String[] record = checkRecord("1101");
        assertEquals("3", record[7]);
        assertEquals("房间物品损坏", record[11].trim());
    }

    @Test
    public void cancelWithdrawsTheCheckRequest() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        tapRoom(main, "201");
        AlertDialog round = openCheck(main);
        // Cancelling closes the round and still takes 201 off the rooms to check, which drops the
        // count to 1, yet it leaves no check record.
        round.findViewById(R.id.cancel4Chafang).performClick();
        assertFalse(round.isShowing());
        main.findViewById(R.id.justChafangTouchArea).performClick();
        TextView toCheck = main.findViewById(R.id.justchafangNum);
        waitFor(() -> "1".contentEquals(toCheck.getText()));
        assertNull(checkRecord("201"));
    }

    @Test
    public void checkNeedsTheRightAndExactlyOneRoom() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        settle();
        // With nothing selected the tip asks for a room, and with 201 and 202 both selected
        // toChafang2 gives the one-room refusal.
        main.findViewById(R.id.toChafang1).performClick();
        assertEquals("请选择房间", tip());
        tapRoom(main, "201");
        tapRoom(main, "202");
        main.findViewById(R.id.toChafang2).performClick();
        assertEquals("客房查房只能选择一个房间", tip());

        // S04 is refused with no room selected, so the right is checked before the selection.
        main = logIn("S04", "000");
        settle();
        main.findViewById(R.id.toChafang1).performClick();
        assertEquals("您没有权限", tip());
    }

    @Test
    public void photoFromCameraOrGalleryIsUploaded() throws Exception {
        MainLayout main = logIn("S01", "123");
        tapFloor(main, 0, 1, "201", "202", "203", "204");
        tapRoom(main, "201");
        AlertDialog round = openCheck(main);
        ShadowActivity activity = shadowOf(main);

        // The device's media store hands the camera a content address for the file.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        round.findViewById(R.id.getPic4Chafang).performClick();
        AlertDialog pictures = ShadowAlertDialog.getLatestAlertDialog();
        pictures.findViewById(R.id.selectFromCamera).performClick();
        // The camera is started for a result. The test writes a 90×60 JPEG at the file path used
        // below and then returns RESULT_OK with no data intent.
        Intent camera = activity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "workupload.jpg");
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        activity.receiveResult(camera, Activity.RESULT_OK, null);
        pictures.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pictures.isShowing());
        // A successful upload deletes the shot file.
        assertFalse(photo.exists());

        round.findViewById(R.id.getPic4Chafang).performClick();
        pictures = ShadowAlertDialog.getLatestAlertDialog();
        pictures.findViewById(R.id.selectFromBook).performClick();
        Intent gallery = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        File picked = new File(main.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        // picked must be set before the result arrives, because query reads it to fill the _data
        // column.
        Pictures.picked = picked.getPath();
        Robolectric.buildContentProvider(Pictures.class).create("gallery.test");
        // The result's data is an address under the test authority, which Pictures answers with
        // the 40×30 PNG's path.
        activity.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // A cancelled second pick keeps the picked picture shown and sent.
        pictures.findViewById(R.id.selectFromBook).performClick();
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ImageView shown = pictures.findViewById(R.id.imageView4pic);
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
        // Clearing toasts makes the wait below need a new success toast, since the one from the
        // camera upload would otherwise satisfy it at once.
        ShadowToast.reset();
        pictures.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Stands in for the device's picture stores: the media store's scan of a file gives a content address,
     * and the gallery answers a picked picture with one row holding its file in the "_data" column.
     */
    public static class Pictures extends ContentProvider {
        /**
         * Shared by every registered instance. query returns whatever path this holds at the time,
         * and null before it is set.
         */
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the building's floor in the floor list and waits until the grid shows its rooms. */
    static void tapFloor(MainLayout main, int building, int floor, String... rooms) throws InterruptedException {
        ExpandableListView floors = main.findViewById(R.id.listofFloor);
        waitFor(() -> floors.getExpandableListAdapter() != null);
        // The building group must be expanded before its child rows have flat positions.
        // getFlatListPosition maps building and floor to the row that is then clicked with a null
        // view.
        floors.expandGroup(building);
        floors.performItemClick(null, floors.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(building, floor)), 0);
        GridView grid = main.findViewById(R.id.gridofRoom);
        // The wait compares the grid's rooms with the given ones in order, so callers must list
        // them as the grid shows them.
        waitFor(() -> rooms(grid).equals(Arrays.asList(rooms)));
    }

    /** Taps the room's cell in the room grid. */
    static void tapRoom(MainLayout main, String room) {
        cell(main.findViewById(R.id.gridofRoom), room).findViewById(R.id.roomStatusBackGround).performClick();
    }

    /** Taps 查房 and waits until the round dialog has loaded the room's guests, lent items and reasons. */
    static AlertDialog openCheck(MainLayout main) throws InterruptedException {
        // The reasons spinner getting an adapter marks the round as loaded.
        settle();
        main.findViewById(R.id.toChafang1).performClick();
        AlertDialog round = ShadowAlertDialog.getLatestAlertDialog();
        Spinner reasons = round.findViewById(R.id.spinner4chafang);
        waitFor(() -> reasons.getAdapter() != null);
        return round;
    }

    /**
     * There are two overloads because AlertDialog is not a View. Both cast the found view to
     * TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Entries are listed by toString in adapter order.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    /** The room's record in the check information the app reads (GetRmCheckInfoMergeByPadCd), or null. */
    static String[] checkRecord(String room) {
        // Records are split on '#' and fields on '/'. Limit -1 keeps trailing empty fields so
        // their indices stay fixed. Field 3 is the room number, and the first match wins.
        for (String record : new WSDal().GetRmCheckInfo("", "").split("#")) {
            String[] fields = record.split("/", -1);
            // The length check skips records too short to hold a room number, such as an empty
            // piece from the split.
            if (fields.length > 3 && fields[3].equals(room)) return fields;
        }
        return null;
    }
}
