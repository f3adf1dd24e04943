/*
 * Runs the drink-water reminder as an Android service: each start request plays a bundled sound,
 * briefly wakes the screen, posts a status-bar notification and shows a toast. Bound clients get
 * the instance through LocalBinder and can call Remind_to_drink_timer, which drives a repeating
 * java.util.Timer whose task hands each tick to a Handler, so the sound and toast run on the
 * handler's thread. The MediaPlayer, wake lock and timer are fields shared by those paths.
 * onCreate must have built the player and the notification manager before any start or tick.
 * onDestroy tears them down and then asks the system to start the service again.
 */
package com.galvifen.cupad.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.MainActivity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class InformService extends Service {
    public static final String ACTION = "com.galvifen.cupad.service.InformService";

    int mStartMode;       // indicates how to behave if the service is killed
    IBinder mBinder;      // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used

    private NotificationManager mManager;
    private Notification mNotification;
    private Timer timer_remind;
    private boolean bThreadRunning = true;
    SharedPreferences msp_data;

    /**
     * Created once on the first AcquireWakeLock call and reused after that; ReleaseWakeLock clears
     * it only while it is still held.
     */
    private PowerManager.WakeLock m_wakeLockObj = null;

    private int mi_not_remind_session1_begin_hour = 0;
    private int mi_not_remind_session1_begin_minute = 0;
    private int mi_not_remind_session1_end_hour = 0;
    private int mi_not_remind_session1_end_minute = 0;
    private int mi_not_remind_session2_begin_hour = 0;
    private int mi_not_remind_session2_begin_minute = 0;
    private int mi_not_remind_session2_end_hour = 0;
    private int mi_not_remind_session2_end_minute = 0;
    /**
     * Reminder period in minutes. Remind_to_drink_timer always overwrites it with 1 before
     * scheduling, so the timer always runs at one minute.
     */
    int mi_interval = 0;
    /**
     * Created in onCreate and recreated by ring when null; onDestroy releases it.
     */
    private MediaPlayer mPlayer;
    private Intent intent = new Intent("com.galvifen.cupad.MainActivity");

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public InformService getService() {
            // Return this instance of LocalService so clients can call public methods
            return InformService.this;
        }
    }

    @Override
    public void onCreate() {
        // The service is being created
        System.out.println("InformService  onCreate1.....................................................");
        // MediaPlayer.create returns an already prepared player, so ring can call start without a
        // separate prepare step.
        mPlayer = MediaPlayer.create(this, R.raw.inform);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // Built here because onBind hands this field out as it is.
        mBinder = new LocalBinder();
        initNotifiManager();
        System.out.println("InformService  onCreate2.....................................................");
    }

    /**
     * Builds a self-cancelling notification that opens MainActivity when tapped. Request code 0
     * and flags 0 mean repeated calls get the same PendingIntent back instead of a new one.
     */
    private Notification getNotification(){
        String contentTitle = getResources().getString(R.string.app_name);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        Notification notification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText("describe")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis()).build();
        return notification;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start request fires one reminder at once, holding the screen on for 2000 ms while
        // the sound, notification and toast go out. Any exception is only logged, so a failed
        // reminder does not crash the service.
        try {
            Calendar c = Calendar.getInstance();
            int iNowHour = c.get(Calendar.HOUR_OF_DAY);//小时
            int iNowMinute = c.get(Calendar.MINUTE);//分钟
            AcquireWakeLock(2 * 1000);
            ring();
            showNotification();
            Toast.makeText(this, R.string.time_to_drink, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            System.out.println("Remind_to_drink_timer:" + ex.toString());
        }

        System.out.println("InformService  onStart.....................................................");
    }

    public void restart_remind_timer(){
    }

    /**
     * Passing true starts the repeating reminder, or restarts it if one is running; passing false
     * only stops it. Call this on a thread with a Looper, such as the main thread, because the
     * Handler below binds to the caller's Looper and runs the sound and toast there.
     */
    public void Remind_to_drink_timer(boolean inIfOpenRemind ) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is acted on, and the TimerTask always sends 1.
                switch (msg.what) {
                    case 1:
                        try {
                            Calendar c = Calendar.getInstance();
                            int iNowHour = c.get(Calendar.HOUR_OF_DAY);//小时
                            int iNowMinute = c.get(Calendar.MINUTE);//分钟
                            // Timed one-second wake lock, half the 2000 ms used for a start
                            // request.
                            AcquireWakeLock(1 * 1000);
                            ring();
                            Toast.makeText(InformService.this, "该喝水了！   ：）", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            System.out.println("Remind_to_drink_timer:" + ex.toString());
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Runs on the Timer's background thread, so it only posts a message and leaves the player
        // and the UI alone. A fresh TimerTask is built on every call because a task cannot be
        // scheduled twice.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // With 1, both the delay and the period below come to 1 * 60 * 1000 = 60000 ms, so the
        // first reminder arrives one minute after this call.
        mi_interval = 1;

        // Cancelling the previous timer first leaves at most one schedule alive, so repeated calls
        // do not stack reminders.
        if (timer_remind != null) {
            timer_remind.cancel();
            timer_remind = null;
        }
        if (inIfOpenRemind) {
            // Daemon thread, so the timer alone does not keep the process alive.
            timer_remind = new Timer(true);
            // first run and period are both mi_interval minutes
            timer_remind.schedule(task, mi_interval * 60 * 1000, mi_interval * 60 * 1000);
        }
    }

    /**
     * On first use, creates a FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP, which turns the screen
     * on, and ON_AFTER_RELEASE, which keeps it lit a little after release. acquire(milltime) lets
     * go by itself once the timeout ends, so callers need not pair it with ReleaseWakeLock.
     */
    public void AcquireWakeLock(long milltime) {
        try {
            if (null == m_wakeLockObj) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

                m_wakeLockObj = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "lock");
            }
            m_wakeLockObj.acquire(milltime);
        } catch (Exception ex) {
            System.out.println("AcquireWakeLock:" + ex.toString());
        }
    }

    public void ReleaseWakeLock() {
        try {
            Log.i("lock", " ---------------------------------取消点亮");
            // A timed hold that has already run out reports isHeld false. In that case the object
            // is kept and reused by the next AcquireWakeLock.
            if (m_wakeLockObj != null && m_wakeLockObj.isHeld()) {
                m_wakeLockObj.release();
                m_wakeLockObj = null;
            }
        } catch (Exception ex) {
            System.out.println("ReleaseWakeLock:" + ex.toString());
        }
    }

    /**
     * Recreates the player if it is null, then starts it. A player that finished its last sound
     * starts again from the beginning.
     */
    private void ring() {
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, R.raw.inform);
        }

        mPlayer.start();
    }

    /**
     * The base implementation calls onStart, which is where each start request fires its reminder,
     * and returns the default restart mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        return super.onStartCommand(intent, START_FLAG_REDELIVERY | START_FLAG_RETRY, startId);

    }

    /**
     * mAllowRebind is never assigned in this class, so this returns false and the system will not
     * call onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

    /**
     * The order matters: the wake lock, timer and player are freed before startService requests a
     * new instance. That instance's onCreate builds a new player and binder.
     */
    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
        ReleaseWakeLock();
        if (timer_remind != null) {
            timer_remind.cancel();
            timer_remind = null;
        }
        mPlayer.release();

        Intent localIntent = new Intent();
        localIntent.setClass(this, InformService.class);
        //启动Service，这里启动的是本类
        startService(localIntent);

        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client is binding to the service with bindService()
        return mBinder;
    }

    /**
     * Only the manager is used later; showNotification replaces mNotification with one made by the
     * builder.
     */
    private void initNotifiManager() {
        mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.mipmap.icon;
        mNotification.tickerText = "喝水提醒";
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * Posts under id 0, so each new reminder replaces the previous notification instead of adding
     * another. Tapping it opens MainActivity.
     */
    private void showNotification() {
        Intent i = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 8);
        String contentTitle = getResources().getString(R.string.app_name);
        String contentText = "该喝水了:）";
        mNotification = new Notification.Builder(this)
                .setAutoCancel(true)
                .setTicker("喝水提醒")
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.icon)
                .setWhen(System.currentTimeMillis()).build();
        mManager.notify(0, mNotification);
    }
}
