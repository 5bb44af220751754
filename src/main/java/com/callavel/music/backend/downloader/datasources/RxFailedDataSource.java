/*
 * Source result that stores an error message in place of a source string.
 */
package com.callavel.music.backend.downloader.datasources;

public class RxFailedDataSource extends RxDataSource {

    public String errorMessage;

    public RxFailedDataSource(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
