package com.selvevia.csmobilermcheck;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.common.CommonMethod;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;
import com.selvevia.csmobile.service.ScreenService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import pms.PmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stand-in hotel server for each test and points the app's saved server address
 * at it, as the settings screen would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HotelTestBase {

    protected PmsServer server;
    protected ScreenService alerts;
    private final List<MainLayout> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null && handler.getClass().getName().startsWith("com.tencent.bugly.")) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        Field instance = SharedPrefsStrListUtil.class.getDeclaredField("sharedPrefsStrListUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        // What a new process starts with; these statics outlive a test under Robolectric.
        StaticInfomation.canCheckRooms1.clear();
        StaticInfomation.isJustTuLi = false;
        CommonMethod.xzroomnumlistTemp.clear();
        // The device plays the alert sound; Robolectric needs its length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        server = PmsServer.start(0);
        new ConfigBll().setServiceUrl(null, "127.0.0.1:" + server.port());
        new ConfigBll().setHtlCd(null, "H001");
    }

    @After
    public void stopServer() throws Exception {
        // Loads still queued would otherwise post their results into the next test's set-up,
        // where Robolectric runs them before the new application exists. The screen's first
        // load starts its refresh timer, so it ends before the timers stop.
        settle();
        // The process would die with the screens' refresh timers.
        Field timer = MainLayout.class.getDeclaredField("aTimer");
        timer.setAccessible(true);
        for (MainLayout screen : screens) {
            ((Timer) timer.get(screen)).cancel();
        }
        settle();
        settle();
        server.stop();
    }

    /** Logs in from the launcher as the staff and returns the main screen it opens. */
    protected MainLayout logIn(String staff, String password) throws InterruptedException {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username4Login)).setText(staff);
        ((EditText) login.findViewById(R.id.password4Login)).setText(password);
        login.findViewById(R.id.LoginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainLayout.class.getName(), next.getComponent().getClassName());
        // The system would create the alert service that MainLayout binds; Robolectric needs it
        // handed over.
        alerts = Robolectric.buildService(ScreenService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(login, ScreenService.class), alerts.onBind(next));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = next.getComponent();
        shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        MainLayout main = Robolectric.buildActivity(MainLayout.class, next).setup().get();
        screens.add(main);
        return main;
    }

    /** Waits until the tasks already started on the app's task queue have finished. */
    protected static void settle() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    /** The message of the tip dialog showing now, or null. */
    protected static String tip() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The room numbers the grid shows, in order. */
    protected static List<String> rooms(GridView grid) {
        List<String> rooms = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rooms.add(((TextView) grid.getChildAt(i).findViewById(R.id.roomNumForGrid)).getText().toString());
        }
        return rooms;
    }

    /** The room grid's cell that shows the room, or null. */
    protected static View cell(GridView grid, String room) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView num = grid.getChildAt(i).findViewById(R.id.roomNumForGrid);
            if (num != null && room.contentEquals(num.getText())) return grid.getChildAt(i);
        }
        return null;
    }

    /** Runs the main looper until the condition holds, giving background tasks up to 30 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
