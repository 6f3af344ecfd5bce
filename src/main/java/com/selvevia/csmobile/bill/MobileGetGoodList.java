/*
 * Plain holder for one goods row, with every field kept as a String; MobileGetGoodListAdapter1
 * shows goods_id and goods_name and writes the typed quantity into num.
 */
package com.selvevia.csmobile.bill;

public class MobileGetGoodList {

    private String org_cd;
    private String org_tm;
    private String trn_cd;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDisable_flg() {
        return disable_flg;
    }

    public void setDisable_flg(String disable_flg) {
        this.disable_flg = disable_flg;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    private String disable_flg;
    private String goods_id;
    private String goods_name;
    /**
     * Quantity as entered in the list row; null when the field was emptied, and unset until the
     * user types.
     */
    private String num;
    private String notice;

    public String getOrg_cd() {
        return org_cd;
    }

    public void setOrg_cd(String org_cd) {
        this.org_cd = org_cd;
    }

    public String getOrg_tm() {
        return org_tm;
    }

    public void setOrg_tm(String org_tm) {
        this.org_tm = org_tm;
    }

    public String getTrn_cd() {
        return trn_cd;
    }

    public void setTrn_cd(String trn_cd) {
        this.trn_cd = trn_cd;
    }
}
