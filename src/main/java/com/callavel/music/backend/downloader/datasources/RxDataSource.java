/*
 * Empty base type for every result of resolving a download item's source.
 */
package com.callavel.music.backend.downloader.datasources;

public class RxDataSource {

}
