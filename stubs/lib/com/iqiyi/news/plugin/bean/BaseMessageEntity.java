// Stand-in: the news app's message bean that the plug-in hands history messages in.
package com.iqiyi.news.plugin.bean;

public class BaseMessageEntity {

    public final String body;

    public BaseMessageEntity(String body) {
        this.body = body;
    }
}
