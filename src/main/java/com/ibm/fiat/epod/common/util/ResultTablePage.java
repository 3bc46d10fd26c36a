/*
 * Holds one page of query results, the rows and a total record count, for returning to a table
 * view.
 */
package com.ibm.fiat.epod.common.util;

import java.io.Serializable;
import java.util.List;

public class ResultTablePage implements Serializable {

    private Long recordsTotal;
    private List<?> data;

    /**
     * The empty constructor leaves both fields null until the setters run.
     */
    public ResultTablePage(){}

    public ResultTablePage(Long recordsTotal, List<?> data){
        this.recordsTotal = recordsTotal;
        this.data = data;
    }

    public List<?> getData() {
        return data;
    }

    public Long getRecordsTotal() {
        return recordsTotal;
    }

    public void setData(List<?> data) {
        this.data = data;
    }

    public void setRecordsTotal(Long recordsTotal) {
        this.recordsTotal = recordsTotal;
    }
}
