/*
 * EventBus message whose text is the url of the uploaded avatar, which may be null.
 */
package com.elsaria.xiaochengbao.event;

/**
 * Posted when a new avatar is uploaded; the text is its url and may be null.
 */
public class UserIconEvent {
    public UserIconEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    String text;
}
