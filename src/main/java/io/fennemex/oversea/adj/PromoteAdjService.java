/*
 * Keeps this started service at foreground priority. On API below 18 it shows its own foreground
 * notification directly. From API 18 up it binds AssistService, which runs in the same process.
 * Both services then start foreground under the same notification id, and AssistService removes
 * that notification again. Once the binding has done this work, it is released.
 */
package io.fennemex.oversea.adj;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class PromoteAdjService extends Service {

    private final static String TAG = PromoteAdjService.class.getName();
    private final static int NOTIFICATION_ID = 0x111;
    private final static String CHANNEL_ID = "promote-adj";
    private final static String CHANNEL_NAME = "choose picture";
    private volatile boolean stopFlag = false;

    private AssistServiceConnection mServiceConnection;

    public PromoteAdjService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service with no pending start
        // request; in that case the service stops instead of going foreground.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        setForeground();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void setForeground() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(NOTIFICATION_ID, getNotification());
            return;
        }
        // The connection is kept only while a bind is pending; onServiceConnected nulls it after
        // unbinding, so a later start command builds a fresh one.
        if (mServiceConnection == null) {
            mServiceConnection = new AssistServiceConnection();
        }
        // BIND_AUTO_CREATE creates AssistService if needed; the foreground work happens later,
        // asynchronously, in onServiceConnected.
        bindService(new Intent(this, AssistService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private Notification getNotification() {
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "")
                .setContentTitle("服务运行于前台")
                .setContentText("service被设为前台进程")
                .setTicker("service正在后台运行...")
                .setPriority(Notification.PRIORITY_LOW)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The builder starts with an empty channel id; on API 26+ it is replaced by CHANNEL_ID,
        // whose channel onServiceConnected creates before calling this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        stopFlag = true;
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Its binder hands back the service object itself, so the cast in onServiceConnected works
     * only because both services run in one process.
     */
    public static class AssistService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return new LocalBinder();
        }

        public class LocalBinder extends Binder {

            public AssistService getService() {
                return AssistService.this;
            }
        }
    }

    private class AssistServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AssistService assistService = ((AssistService.LocalBinder) service).getService();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //适配安卓8.0
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            // Both calls post under the same NOTIFICATION_ID, so they share a single notification
            // slot.
            PromoteAdjService.this.startForeground(NOTIFICATION_ID, getNotification());
            assistService.startForeground(NOTIFICATION_ID, getNotification());
            //删除前台关闭界面，但运行服务
            assistService.stopForeground(true);
            // The binding is needed only to reach AssistService, so it is released right after the
            // foreground calls.
            PromoteAdjService.this.unbindService(PromoteAdjService.this.mServiceConnection);
            mServiceConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
