/*
 * Robolectric tests of the daily nickname chain: a boot broadcast leads to ResetAlarmsService,
 * whose alarm broadcasts to AlarmReceiver; that stores a QOTD id in MyPref, notifies unless
 * notify_me is off, and posts a status to a local Twitter API server only while a network is
 * active and sharing is set in twitterPref.
 */
package melrobex.graciosos.para.amigos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import twitterapi.TwitterApiStub;

@RunWith(RobolectricTestRunner.class)
public class DailyQuoteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers media info for the default notification sound, which the shadow media player needs
     * before it accepts that URI as a data source.
     */
    @Before
    public void deviceHasTheNotificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void bootSetsTheDailyAlarmWhichNotifiesTheQuoteOfTheDay() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the queued broadcast, so its receiver has run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());
        // Robolectric records a service start without running it, so the service is built and
        // started by hand here.
        Robolectric.buildService(ResetAlarmsService.class, service).startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        int qotd = Integer.parseInt(app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("QOTD", "0"));
        assertTrue(qotd >= 1 && qotd <= 50);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Apodo de Hoy", shadowOf(posted.get(0)).getContentTitle());
        Intent[] tap = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        assertEquals(QuoteDialogActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        assertEquals(1, tap[tap.length - 1].getIntExtra("isQOTD", 0));
    }

    /**
     * Sends an explicit broadcast to AlarmReceiver, idles the main looper until it is handled, and
     * returns the stored QOTD id, or null if none is stored.
     */
    private String fire() {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("QOTD", null);
    }

    @Test
    public void noNotificationWhenTurnedOff() {
        new DAO(app).updateSetting("notify_me", "0");
        fire();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .size());
    }

    @Test
    public void quoteOfTheDayIsTweetedOnlyWhenOnline() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports it, and the system property
        // points twitter4j at that server.
        TwitterApiStub twitter = new TwitterApiStub(0);
        System.setProperty("twitter4j.restBaseURL", twitter.baseUrl());
        try {
            app.getSharedPreferences("twitterPref", Context.MODE_PRIVATE).edit().putBoolean("share_t_qotd", true)
                    .putBoolean("isTwitterLogedIn", true)
                    .putString("oauth_token", "token").putString("oauth_token_secret", "secret").commit();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = cm.getActiveNetworkInfo();
            // With no active network, an id is still stored but no status reaches the server.
            shadowOf(cm).setActiveNetworkInfo(null);
            assertTrue(fire() != null);
            assertTrue(twitter.statuses.isEmpty());

            shadowOf(cm).setActiveNetworkInfo(online);
            String qotd = fire();
            // The status is posted from a thread of its own.
            for (int wait = 0; wait < 200 && twitter.statuses.isEmpty(); wait++) {
                // Up to 200 waits of 50 ms give the posting thread about 10 seconds.
                Thread.sleep(50);
            }
            DAO db = new DAO(app);
            db.open();
            Cursor c = db.getOneQuote(qotd);
            // The status must be the only one posted: the nickname text, " - ", then the category
            // name.
            assertEquals(List.of(c.getString(c.getColumnIndex("qu_text")) + " - " + c.getString(c.getColumnIndex("au_name"))),
                    twitter.statuses);
        } finally {
            // Cleared and stopped in finally, so a failed assertion leaves no property or server
            // behind for later tests.
            System.clearProperty("twitter4j.restBaseURL");
            twitter.stop();
        }
    }
}
