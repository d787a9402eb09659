/*
 * A BaseNotice subclass with no fields, constructed with an empty string.
 */
package com.iqiyi.hcim.entity;

public class SpeakingNotice extends BaseNotice {

    public SpeakingNotice() {
        super("");
    }
}
