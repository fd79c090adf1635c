// Stand-in for Firebase instance ids, which cannot be had here; see README.md.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {}

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
