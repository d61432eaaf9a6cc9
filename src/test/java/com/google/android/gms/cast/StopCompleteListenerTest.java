/*
 * Tests how CastRemoteDisplayLocalService handles the outcome of its stop task. A listener is
 * placed in the service's zzeuw holder. After stop() and an idle main looper, the service must
 * have stopped itself and cleared the holder, whether the task failed or succeeded. Only a failure
 * reports a Status to the listener.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopCompleteListenerTest {
    /**
     * Collects every Status handed to the listener across both stops in the test.
     */
    private final List<Status> errors = new ArrayList<>();

    private CastRemoteDisplayLocalService stop(Task<Void> stopTask) {
        CastRemoteDisplayLocalService service = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().get();
        // errors::add is the listener, so each reported Status lands in the list.
        service.zzeuw.set(errors::add);
        service.stop(stopTask);
        // Completion handlers run on the main looper, so idling it is needed before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.zzeuw.get());
        return service;
    }

    @Test
    public void aFailedStopReportsStatus2202AndBothOutcomesEndTheSession() {
        stop(Tasks.forException(new Exception("not stopped")));
        assertEquals(1, errors.size());
        // A failed task reports one Status with code 2202.
        assertEquals(2202, errors.get(0).getStatusCode());

        stop(Tasks.forResult(null));
        // A successful stop adds nothing, yet still stops the service and clears the listener.
        assertEquals(1, errors.size());
    }
}
