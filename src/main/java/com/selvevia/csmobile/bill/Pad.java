/*
 * Process-wide static holder for this pad's code, name, building, floor and the org operator and
 * date. LoginBll fills code, building and floor, and building and floor may hold several
 * "#"-joined values. Org_dt uses java.sql.Date.
 */
package com.selvevia.csmobile.bill;

import java.sql.Date;

public class Pad {

    public static String Pad_cd(){return  _Pad_cd;}
    public static String Pad_nm(){return  _Pad_nm;}
    public static String Bld_cd(){return  _Bld_cd;}
    public static String Floor(){return  _Floor;}


    public static String Org_oper(){return  _Org_oper;}
    public static Date Org_dt(){return  _Org_dt;}


    private static String _Pad_cd;
    private static String _Pad_nm;
    private static String _Bld_cd;

    private static String _Floor;

    private static String _Org_oper;
    private static Date _Org_dt;

    public static void SetPad_cd(String pad_cd){_Pad_cd=pad_cd;}
    public static void SetPad_nm(String pad_nm){_Pad_nm=pad_nm;}
    public static void SetBld_cd(String bld_cd){_Bld_cd=bld_cd;}
    public static void SetFloor(String floor){_Floor=floor;}


    public static void SetOrg_oper(String org_oper){_Org_oper=org_oper;}
    public static void SetOrg_dt(Date org_dt){_Org_dt=org_dt;}

}
