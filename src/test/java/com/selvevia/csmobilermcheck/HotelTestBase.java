package com.selvevia.csmobilermcheck;

import android.os.Looper;

import com.selvevia.csmobile.bill.ConfigBll;
import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import pms.PmsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh stand-in hotel server for each test and points the app's saved server address
 * at it, as the settings screen would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HotelTestBase {

    protected PmsServer server;

    @Before
    public void startServer() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null && handler.getClass().getName().startsWith("com.tencent.bugly.")) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        Field instance = SharedPrefsStrListUtil.class.getDeclaredField("sharedPrefsStrListUtil");
        instance.setAccessible(true);
        instance.set(null, null);
        server = PmsServer.start(0);
        new ConfigBll().setServiceUrl(null, "127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, giving background tasks up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
