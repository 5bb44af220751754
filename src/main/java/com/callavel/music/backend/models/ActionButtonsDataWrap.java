package com.callavel.music.backend.models;

import java.io.Serializable;

/**
 * Marks the place of the home list where the action buttons go.
 */
public class ActionButtonsDataWrap implements Serializable {
}
