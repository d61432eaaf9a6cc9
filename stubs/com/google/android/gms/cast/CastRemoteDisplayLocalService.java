package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the Cast SDK's CastRemoteDisplayLocalService, which is not served here, with what
 * StopCompleteListener uses. There is no Cast device: stop hands the Task of stopping the remote
 * display to a StopCompleteListener, and access$3200 ends the session.
 */
public class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplay";

    /** The callbacks of the current session. */
    final AtomicReference<Callbacks> zzeuw = new AtomicReference<>();

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status errorReason);
    }

    void stop(Task<Void> stopTask) {
        stopTask.addOnCompleteListener(new StopCompleteListener(this));
    }

    /** Logs a message of the session. */
    void zzeb(String message) {
        Log.d(TAG, message);
    }

    /** Ends the session: its callbacks are let go and the service stops. */
    static void access$3200(CastRemoteDisplayLocalService service, String reason) {
        if (reason != null) {
            service.zzeb(reason);
        }
        service.zzeuw.set(null);
        service.stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
