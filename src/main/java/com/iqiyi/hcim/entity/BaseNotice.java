/*
 * Notice message that adds its own customType string and keeps the body given at construction,
 * because setBody is overridden to ignore its argument.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

public class BaseNotice extends BaseMessage implements Serializable {

    private String customType;

    public BaseNotice(String body) {
        super(body);
    }

    public String getCustomType() {
        return customType;
    }

    @Override
    public BaseMessage setBody(String body) {
        return this;
    }

    public BaseNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }
}
