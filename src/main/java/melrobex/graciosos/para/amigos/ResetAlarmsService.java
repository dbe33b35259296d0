/*
 * Schedules a daily repeating wake-up alarm, first due one day from now, that broadcasts to
 * AlarmReceiver, then stops itself.
 */
package melrobex.graciosos.para.amigos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sets the daily alarm that broadcasts to AlarmReceiver, then stops.
 */
public class ResetAlarmsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same request code and intent yield the same PendingIntent, so each start replaces
        // the earlier alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pIntent);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
