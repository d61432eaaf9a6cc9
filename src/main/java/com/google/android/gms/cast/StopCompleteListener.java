/*
 * Handles the end of the task that stops the remote display. It logs through zzeb whether the stop
 * succeeded. On failure it also sends Status 2202 to the Callbacks held in zzeuw if one is set.
 * Either way it then calls access$3200 with the service and null.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * An {@link OnCompleteListener} that handles the result of stopping the remote display.
 */
final class StopCompleteListener implements OnCompleteListener<Void> {
  private CastRemoteDisplayLocalService service;

  StopCompleteListener(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
    this.service = castRemoteDisplayLocalService;
  }

  @Override
  public final void onComplete(@NonNull Task<Void> task) {
    if (!task.isSuccessful()) {
      service.zzeb("Unable to stop the remote display, result unsuccessful");
      // zzeuw may hold no callbacks, so get() is checked before the cast.
      if (service.zzeuw.get() != null) {
        ((CastRemoteDisplayLocalService.Callbacks) service.zzeuw.get()).onRemoteDisplaySessionError(new Status(2202));
      }
    } else {
      service.zzeb("remote display stopped");
    }

    // Runs after both branches, so the service is given null whatever the outcome.
    CastRemoteDisplayLocalService.access$3200(service, null);
  }
}
