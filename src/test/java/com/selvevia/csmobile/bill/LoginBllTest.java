/*
 * Tests LoginBll against the local PmsServer that HotelTestBase starts, checking login answer
 * codes and the staff code kept in Operator.
 */
package com.selvevia.csmobile.bill;

import org.robolectric.RuntimeEnvironment;

import com.selvevia.csmobilermcheck.HotelTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginBllTest extends HotelTestBase {

    private String login(String staff, String password) {
        return new LoginBll().operLogin(RuntimeEnvironment.getApplication(), staff, password, "H001");
    }

    @Test
    public void loginAnswersByStaffAndPassword() {
        // "1" logs in and records the staff code. A wrong password gives "2" and clears the code
        // to "". An unknown staff code gives "3".
        assertEquals("1", login("S01", "123"));
        assertEquals("S01", Operator.staffcd());
        assertEquals("2", login("S01", "wrong"));
        assertEquals("", Operator.staffcd());
        assertEquals("3", login("S99", "123"));
    }

    @Test
    public void connectionTestAnswersHelloWorld() throws Exception {
        assertEquals("Hello World", new ConfigBll().checkWSConnection());
    }
}
