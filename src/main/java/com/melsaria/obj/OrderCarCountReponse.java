/*
 * Reports one record count as an int, stored by the constructor without any range check.
 */
package com.melsaria.obj;

public class OrderCarCountReponse {
    private int RecordCount;
    public OrderCarCountReponse(int recordCount) {
        RecordCount = recordCount;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }
}
