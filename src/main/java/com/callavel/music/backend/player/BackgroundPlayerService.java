package com.callavel.music.backend.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundPlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
