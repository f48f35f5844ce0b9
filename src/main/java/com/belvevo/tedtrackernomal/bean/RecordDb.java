package com.belvevo.tedtrackernomal.bean;

/**
 * 已听录音: one row per recording played, stored with DbUtils (table named after the class, id the key).
 */
public class RecordDb {
    private int id;
    private int record_id;

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }
}
