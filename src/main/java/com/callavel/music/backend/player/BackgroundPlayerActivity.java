package com.callavel.music.backend.player;

import android.app.Activity;

public class BackgroundPlayerActivity extends Activity {
}
