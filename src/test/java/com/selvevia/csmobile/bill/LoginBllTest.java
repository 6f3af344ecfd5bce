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
        assertEquals("1", login("1001", "123"));
        assertEquals("1001", Operator.staffcd());
        assertEquals("2", login("1001", "wrong"));
        assertEquals("", Operator.staffcd());
        assertEquals("3", login("9999", "123"));
    }

    @Test
    public void connectionTestAnswersHelloWorld() throws Exception {
        assertEquals("Hello World", new ConfigBll().checkWSConnection());
    }
}
