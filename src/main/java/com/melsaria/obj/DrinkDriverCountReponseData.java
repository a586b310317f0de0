/*
 * Reports a record count as a plain int; the constructor stores it without any range check.
 */
package com.melsaria.obj;

public class DrinkDriverCountReponseData {
    private int RecordCount;

    public DrinkDriverCountReponseData(int recordCount) {
        RecordCount = recordCount;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }
}
