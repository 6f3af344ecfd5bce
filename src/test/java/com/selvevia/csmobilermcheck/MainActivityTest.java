/*
 * Drives the login activity under Robolectric. With no saved preferences it hands straight off to
 * Config. A known staff member reaches the main screen showing their name, and the password is
 * written to preferences only when the remember box is ticked. An empty name or a wrong password
 * is refused, and no screen is started. Each check builds a fresh MainActivity, so the remember
 * test depends on the second build reading back what the first login saved.
 */
package com.selvevia.csmobilermcheck;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selvevia.csmobile.common.SharedPrefsStrListUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HotelTestBase {

    @Test
    public void withNoAddressSavedSettingsOpenFirst() {
        // commit() writes the cleared preferences at once, so setup() below starts with no server
        // address saved.
        SharedPrefsStrListUtil.getInstance().sharedPrefrences.edit().clear().commit();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        // If login had started nothing, getNextStartedActivity would return null and this line
        // would throw rather than fail the assertion.
        assertEquals(Config.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void knownStaffOpensMainScreenWithName() throws Exception {
        MainLayout main = logIn("S01", "123");
        TextView operName = main.findViewById(R.id.operName);
        waitFor(() -> "张三".contentEquals(operName.getText()));
        // The password is kept only when the staff asks for it, and then shown again.
        assertEquals("", SharedPrefsStrListUtil.getInstance().getString("PASSWORD", ""));
        // This is a second login on a new instance, this time with the remember box ticked.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username4Login)).setText("S01");
        ((EditText) login.findViewById(R.id.password4Login)).setText("123");
        ((CheckBox) login.findViewById(R.id.cb_mima)).setChecked(true);
        login.findViewById(R.id.LoginBtn).performClick();
        // The started activity shows that the login answer has arrived, so the password has been
        // saved before the next instance reads it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A brand-new instance fills the password field from what was saved.
        assertEquals("123", ((EditText) again.findViewById(R.id.password4Login)).getText().toString());
    }

    @Test
    public void emptyNameAndWrongPasswordAreRefused() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText name = login.findViewById(R.id.username4Login);
        login.findViewById(R.id.LoginBtn).performClick();
        // An empty name is refused locally by a field error, before any server call.
        assertEquals("请输入登录名", name.getError().toString());

        name.setText("S01");
        ((EditText) login.findViewById(R.id.password4Login)).setText("999");
        login.findViewById(R.id.LoginBtn).performClick();
        // Back closes the wait, and login is tapped again before the first answer.
        ShadowDialog.getLatestDialog().onBackPressed();
        login.findViewById(R.id.LoginBtn).performClick();
        // This is the first refusal; it is awaited because the reply comes back asynchronously.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // settle lets the second tap's late reply land as well, and two toasts in all show that
        // each tap got its own refusal.
        settle();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
