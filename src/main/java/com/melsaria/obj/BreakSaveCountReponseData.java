/*
 * Reports a single record count; the constructor stores the int as given, so zero or negative
 * counts pass through unchanged.
 */
package com.melsaria.obj;

public class BreakSaveCountReponseData {
    private int RecordCount;

    public BreakSaveCountReponseData(int recordCount) {
        RecordCount = recordCount;
    }

    public int getRecordCount() {
        return RecordCount;
    }

    public void setRecordCount(int recordCount) {
        RecordCount = recordCount;
    }
}
