/*
 * Immutable pair of a status text and an integer id, both fixed at construction.
 */
package com.talsavan.funnyvideos.models;

/**
 * A status text and its number, which keys its favourite row.
 */
public class StatusItem {
    private final String text;
    private final int id;

    public StatusItem(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }
}
