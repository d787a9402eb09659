/*
 * Message subtype for commands; it only passes the body to BaseMessage.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

public class BaseCommand extends BaseMessage implements Serializable {

    public BaseCommand(String body) {
        super(body);
    }
}
