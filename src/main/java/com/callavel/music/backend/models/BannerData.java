/*
 * Serializable holder of a banner's single artLow string, set by the constructor.
 */
package com.callavel.music.backend.models;

import java.io.Serializable;

public class BannerData implements Serializable {

    public String artLow;

    public BannerData(String artLow) {
        this.artLow = artLow;
    }
}
