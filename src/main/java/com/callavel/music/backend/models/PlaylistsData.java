package com.callavel.music.backend.models;

import java.util.ArrayList;

/**
 * A card holding a horizontal row of playlists.
 */
public class PlaylistsData extends ArrayList<PlaylistData> {
}
