package com.selvevia.csmobilermcheck;

import java.util.List;

/**
 * Holds the house-check log records of the logged-in operator, parsed by fastjson from the
 * GetPadHouseCheckLog reply wrapped as {data:[...]}.
 */
public class GetPadHouseCheckLogBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One log record; only the room number is read.
     */
    public static class DataBean {
        private String rmNum;

        public String getRmNum() {
            return rmNum;
        }

        public void setRmNum(String rmNum) {
            this.rmNum = rmNum;
        }
    }
}
