package com.elsaria.xiaochengbao.event;

/**
 * Text is fixed at construction and may be null.
 */
public class TextHolder {
    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    String text;
}
