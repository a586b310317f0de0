/*
 * Reports one record count, taken as given by the constructor with no range check.
 */
package com.melsaria.obj;

public class PayListCountReponseData {
    private int RecordCount;

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }

    public PayListCountReponseData(int recordCount) {
        RecordCount = recordCount;
    }
}
