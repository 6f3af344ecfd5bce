/*
 * Holds a hotel name, a month value and a list of transaction code and description pairs;
 * SaleListAdapter shows the list entries one per row.
 */
package com.selvevia.csmobile.bill;

import java.util.List;

public class SaleBean {

    private String hotelName;
    private int month_sum_date;

    private List<TrncdBean> trncd;

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public int getMonth_sum_date() {
        return month_sum_date;
    }

    public void setMonth_sum_date(int month_sum_date) {
        this.month_sum_date = month_sum_date;
    }

    public List<TrncdBean> getTrncd() {
        return trncd;
    }

    public void setTrncd(List<TrncdBean> trncd) {
        this.trncd = trncd;
    }

    /**
     * One transaction code with its description, shown as a single row by SaleListAdapter.
     */
    public static class TrncdBean {
        private String trnCode;
        private String trnDesc;

        public String getTrnCode() {
            return trnCode;
        }

        public void setTrnCode(String trnCode) {
            this.trnCode = trnCode;
        }

        public String getTrnDesc() {
            return trnDesc;
        }

        public void setTrnDesc(String trnDesc) {
            this.trnDesc = trnDesc;
        }
    }
}
