/*
 * It carries no data; only its type tells it apart from other items.
 */
package com.callavel.music.backend.models;

import java.io.Serializable;

public class FileBackData implements Serializable {
}
