package com.selvevia.csmobilermcheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends HotelTestBase {

    @Test
    public void settingsAreSavedAfterLoginRightAndConnectionTestAndShownOnReopening() throws Exception {
        SharedPrefsStrListUtil.getInstance().sharedPrefrences.edit().clear().commit();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        Config config = Robolectric.buildActivity(Config.class, next).setup().get();
        String address = "127.0.0.1:" + server.port();
        text(config, R.id.ipedit).setText(address);
        text(config, R.id.pinlvEdit).setText("30");
        text(config, R.id.edHtlcd).setText("H001");
        text(config, R.id.edBCFW).setText(address);
        config.findViewById(R.id.isOKLong).performClick();
        config.findViewById(R.id.isNOLong).performClick();
        config.findViewById(R.id.PrjYes).performClick();
        config.findViewById(R.id.rb_jfYes).performClick();

        logInFromDialog(config, "S04", "000");
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(config.isFinishing());

        Config reopened = Robolectric.buildActivity(Config.class).setup().get();
        assertEquals(address, text(reopened, R.id.ipedit).getText().toString());
        assertEquals("30", text(reopened, R.id.pinlvEdit).getText().toString());
        assertEquals("H001", text(reopened, R.id.edHtlcd).getText().toString());
        assertEquals(address, text(reopened, R.id.edBCFW).getText().toString());
        for (int id : new int[] {R.id.isOKLong, R.id.isNOLong, R.id.PrjYes, R.id.rb_jfYes}) {
            assertTrue(((RadioButton) reopened.findViewById(id)).isChecked());
        }
    }

    @Test
    public void badFrequencyAndWrongPasswordAreRefused() throws Exception {
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        EditText frequency = text(config, R.id.pinlvEdit);
        frequency.setText("abc");
        config.findViewById(R.id.ipConfirm).performClick();
        assertEquals("请输入阿拉伯数字", frequency.getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        frequency.setText("30");
        Dialog dialog = logInFromDialog(config, "S04", "999");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(config.isFinishing());
    }

    @Test
    public void staffWithoutTheSettingsRightGetsTheNoRightTip() throws Exception {
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        text(config, R.id.pinlvEdit).setText("30");
        Dialog dialog = logInFromDialog(config, "S02", "456");
        waitFor(() -> !dialog.isShowing());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该用户无权限", shadowOf(tip).getMessage().toString());
        assertEquals("H001", text(config, R.id.edHtlcd).getText().toString());
        assertFalse(config.isFinishing());
    }

    @Test
    public void serverThatStopsAnsweringBeforeTheConnectionTestKeepsTheScreenOpen() throws Exception {
        // The background steps are run one by one so the server can stop between them.
        List<Runnable> steps = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(steps::add);
        Config config = Robolectric.buildActivity(Config.class).setup().get();
        text(config, R.id.pinlvEdit).setText("30");
        logInFromDialog(config, "S04", "000");
        steps.remove(0).run(); // LoginTask
        waitFor(() -> !steps.isEmpty());
        steps.remove(0).run(); // GetPadRight
        server.stop();
        waitFor(() -> "网络连接失败,请重新填写地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(config.isFinishing());
    }

    /** Presses save, fills the login dialog it opens and presses its confirm button. */
    private static Dialog logInFromDialog(Config config, String staff, String password) {
        config.findViewById(R.id.ipConfirm).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.username4Login)).setText(staff);
        ((EditText) dialog.findViewById(R.id.password4Login)).setText(password);
        dialog.findViewById(R.id.btn_affirm).performClick();
        return dialog;
    }

    private static EditText text(Config config, int id) {
        return (EditText) config.findViewById(id);
    }
}
