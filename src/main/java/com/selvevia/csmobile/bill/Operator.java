/*
 * Process-wide static holder for the logged-in staff code and password; LoginBll.operLogin sets
 * them, reLogin reads them, and both are null until the first login attempt.
 */
package com.selvevia.csmobile.bill;

public class Operator {

    private static String staffcd;
    private static String staffPwd;

    public static String staffcd() {
        return staffcd;
    }
    public static String staffPwd() {
        return staffPwd;
    }
    public static void setStaffcd(String staffcd) {
        Operator.staffcd = staffcd;
    }
    public static void setStaffPwd(String staffPwd) {
        Operator.staffPwd = staffPwd;
    }
}
