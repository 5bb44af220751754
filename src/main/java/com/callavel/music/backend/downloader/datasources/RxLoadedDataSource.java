/*
 * Successful source result holding the resolved source string and a display title, which becomes
 * "Untitled" when no title is passed.
 */
package com.callavel.music.backend.downloader.datasources;

public class RxLoadedDataSource extends RxDataSource {

    public String source;
    /**
     * Both constructors assign this field, so the initial value here is never seen once
     * construction finishes.
     */
    public String title = "Data Source";

    public RxLoadedDataSource(String source) {
        this.source = source;
        this.title = "Untitled";
    }
    public RxLoadedDataSource(String source, String title) {
        this.source = source;
        this.title = title;
    }
}
