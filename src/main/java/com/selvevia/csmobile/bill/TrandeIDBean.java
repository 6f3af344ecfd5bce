/*
 * Holds a single trade ID string with its getter and setter.
 */
package com.selvevia.csmobile.bill;

public class TrandeIDBean {

    private String trade_id;

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }
}
