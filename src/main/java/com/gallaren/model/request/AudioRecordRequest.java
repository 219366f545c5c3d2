/*
 * Wraps one AudioRecordInfo under the name record, with a getter and a setter and nothing else.
 */
package com.gallaren.model.request;

import com.gallaren.model.bean.AudioRecordInfo;

public class AudioRecordRequest {

    AudioRecordInfo record;

    public AudioRecordInfo getRecord() {
        return record;
    }

    public void setRecord(AudioRecordInfo record) {
        this.record = record;
    }
}
