/*
 * A serializable BaseNotice subclass with no fields, constructed with an empty string.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

public class TypingNotice extends BaseNotice implements Serializable {

    public TypingNotice() {
        super("");
    }
}
