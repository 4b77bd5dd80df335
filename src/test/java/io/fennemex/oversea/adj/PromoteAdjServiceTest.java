/*
 * Checks PromoteAdjService under Robolectric. When started, it binds its AssistService and goes
 * foreground with its own notification, after which the assist service leaves the foreground and
 * the connection is released. A restart with a null intent makes it stop itself.
 */
package io.fennemex.oversea.adj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class PromoteAdjServiceTest {

    @Test
    public void startedItGoesForegroundThroughAssistService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent assistIntent = new Intent(app, PromoteAdjService.AssistService.class);
        PromoteAdjService.AssistService assist = Robolectric.buildService(PromoteAdjService.AssistService.class).create().get();
        // Robolectric only delivers a bound connection for an intent that was registered first.
        // This hands over the assist service's real binder so that binding reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(assistIntent,
                new ComponentName(app, PromoteAdjService.AssistService.class), assist.onBind(assistIntent));

        PromoteAdjService service = Robolectric.buildService(PromoteAdjService.class,
                new Intent(app, PromoteAdjService.class)).create().startCommand(0, 1).get();
        // The connection callback is posted to the main looper, so it has to be idled before the
        // foreground state can be checked.
        ShadowLooper.idleMainLooper();

        ShadowService shadow = shadowOf(service);
        assertEquals(0x111, shadow.getLastForegroundNotificationId());
        assertEquals("promote-adj", shadow.getLastForegroundNotification().getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("promote-adj"));
        // Asserts that the assist service has left the foreground.
        assertTrue(shadowOf(assist).isForegroundStopped());
        // Exactly one connection is unbound, which shows the service released its binding to
        // AssistService once it was foreground.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void restartedWithNullIntentItStops() {
        PromoteAdjService service = Robolectric.buildService(PromoteAdjService.class).create().get();
        // The system passes a null intent when it restarts a service, and here the service answers
        // by stopping and asking not to be restarted.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
