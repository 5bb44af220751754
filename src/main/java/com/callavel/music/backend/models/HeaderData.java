/*
 * Holds one mutable, public title for a list item.
 */
package com.callavel.music.backend.models;

import java.io.Serializable;

public class HeaderData implements Serializable {

    public String title;

    public HeaderData(String title) {
        this.title = title;
    }
}
