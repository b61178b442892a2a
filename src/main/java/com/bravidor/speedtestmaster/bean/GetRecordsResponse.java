/*
 * Response wrapper that Gson fills from JSON; getRecords returns null when records is absent.
 */
package com.bravidor.speedtestmaster.bean;

import java.util.List;

public class GetRecordsResponse {

    private List<GetRecordItem> records;

    public List<GetRecordItem> getRecords() {
        return records;
    }
}
