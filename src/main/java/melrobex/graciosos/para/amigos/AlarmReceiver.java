/*
 * On each broadcast it picks a random quote id from 1 to 50 and stores it under "QOTD" in the
 * "MyPref" preferences. If the settings row has notify_me set to "1", it posts a notification that
 * opens QuoteDialogActivity and plays the default sound. It then loads that quote's text and
 * author through DAO. When online, it shares "text - author" to Facebook, Twitter or both,
 * according to the share flags in two preference files. Database work runs in order on onReceive's
 * thread: the settings cursor, then the quote cursor, then close. Twitter posting runs on a new
 * thread, and Facebook posting runs as an asynchronous request on the active session.
 */
package melrobex.graciosos.para.amigos;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Random;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    DAO db;
    /**
     * Static, so it is shared by every instance; onReceive reassigns it on each broadcast before
     * the Twitter thread reads it.
     */
    private static SharedPreferences twitterPreferences;
    private static SharedPreferences facebookPreferences;
    private ConnectionDetector cd;

    SharedPreferences mSharedPreferences;
    Cursor c;
    Cursor c2;
    String text;
    String author;
    String quote;
    ProgressDialog pDialog;
    Handler mHandler;

    /**
     * Both come from string resources at the start of onReceive, and the posting thread reads them
     * later, so they must be set before updateTwitterStatus runs.
     */
    String TWITTER_CONSUMER_KEY;
    String TWITTER_CONSUMER_SECRET;

    // Preference Constants
    static String PREFERENCE_NAME = "twitter_oauth";
    /**
     * These key names match the literals that isTwitterLoggedInAlready and updateTwitterStatus
     * read from twitterPreferences.
     */
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The constructor already asks the handler to create and open the database; open() then
        // sets the handle that the queries below use.
        db = new DAO(context);
        db.open();
        TWITTER_CONSUMER_KEY = context.getString(R.string.twitter_consumer_key);
        TWITTER_CONSUMER_SECRET = context.getString(R.string.twitter_consumer_secret);

        mHandler = new Handler();

        // Notification
        Bitmap largeIcon =  BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon_medium);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setTicker("Apodo de Hoy")
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.app_icon_small)
                .setContentTitle("Apodo de Hoy")
                .setContentText("Apodo del día")
                .setAutoCancel(true);

        // Random number between 1 and 50
        Random r = new Random();
        // nextInt(50) returns 0 to 49, so the id runs from 1 to 50: a draw of 0 gives 1 and a draw
        // of 49 gives 50.
        int idNumber = r.nextInt(50) + 1;

        // shared preference
        mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        facebookPreferences = context.getSharedPreferences("facebookPref", Context.MODE_PRIVATE);
        twitterPreferences = context.getSharedPreferences("twitterPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // commit() writes synchronously, so the id is stored before the notification is posted.
        editor.putString("QOTD", String.valueOf(idNumber));
        editor.commit();

        // get settings
        c2 = db.getSettings();
        // getSettings has already moved to the first row; the value is compared as a string, and
        // only "1" enables the notification and sound.
        if (c2.getString(c2.getColumnIndex("notify_me")).equals("1")) {
            Intent in = new Intent(context, QuoteDialogActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("isQOTD", 1);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(QuoteDialogActivity.class);
            stackBuilder.addNextIntent(in);
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent with request code 0 keeps its
            // identity but takes the new extras.
            PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // notificationID allows you to update the notification later on.
            mNotificationManager.notify(1, mBuilder.build());

            // The builder sets no sound, so the default notification tone is played here by hand,
            // and only when the notification is shown.
            Uri notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r2 = RingtoneManager.getRingtone(context, notiSound);
            r2.play();
        }
        c2.close();

        // getSettings opened the database itself; this reassigns the handle before the quote
        // query.
        db.open();
        // This is the same id just stored under "QOTD", passed as a bound string parameter.
        c = db.getOneQuote(String.valueOf(idNumber));

        // get strings from database
        text = c.getString(c.getColumnIndex("qu_text"));
        author = c.getString(c.getColumnIndex("au_name"));
        // For example, text "A" and author "B" give "A - B", which is what both networks receive.
        quote = text + " - " + author;
        c.close();
        // The database is closed before any network work; posting needs only the quote string.
        db.closeDatabase();
        cd = new ConnectionDetector(context);
        // When the check fails, sharing is skipped entirely, and nothing here retries it.
        if (cd.isConnectingToInternet()) {
            // The branches cover both networks, Facebook only and Twitter only; with neither
            // enabled, nothing is posted. Twitter is posted to only when logged in.
            if (facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false)) {
                PublishToFeedInBackground(quote);
                if (isTwitterLoggedInAlready()) {
                    updateTwitterStatus(quote);
                }
            } else if (facebookPreferences.getBoolean("share_f_qotd", false) && !twitterPreferences.getBoolean("share_t_qotd", false)) {
                PublishToFeedInBackground(quote);

            } else if (!facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false)) {
                if (isTwitterLoggedInAlready()) {
                    updateTwitterStatus(quote);
                }
            }
        }
    }

    /**
     * Updating twitter status
     */
    private Boolean updateTwitterStatus(String status) {

        Log.d("Tweet Text", "> " + status);

        // Builds a client from the consumer key fields and the stored access token. A missing
        // token reads as empty strings. updateStatus runs on its own thread, since Android allows
        // no network calls on the thread running onReceive; TwitterException is logged and
        // swallowed.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Create configuration
                    ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
                    configurationBuilder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
                    configurationBuilder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
                    // Access Token
                    String access_token = twitterPreferences.getString("oauth_token", "");
                    // Access Token Secret
                    String access_token_secret = twitterPreferences.getString("oauth_token_secret", "");
                    AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                    Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance(accessToken);

                    // Update status
                    Status response = twitter.updateStatus(status);
                    Log.e("response", "r :" + response);
                    Log.d("Status", "> " + response.getText());

                } catch (TwitterException e) {
                    // Error in updating status
                    Log.d("Twitter Update Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
        return null;
    }

    /**
     * A missing flag reads as false, so Twitter stays unused until the login flag is stored.
     */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return twitterPreferences.getBoolean("isTwitterLogedIn", false);
    }

    /**
     * Posts tex as the "message" of a POST to the Graph path "me/feed" through a RequestAsyncTask.
     * Without an active, opened session it does nothing.
     */
    private void PublishToFeedInBackground(String tex) {
        Session session = Session.getActiveSession();
        // Post only with an open session
        if (session != null && session.isOpened()) {
            // The guard above requires an opened state, so this call only logs "Logged in...".
            onSessionStateChange(session, session.getState(), null);
            Bundle postParams = new Bundle();
            postParams.putString("message", tex);
            // The result is only logged; a failed post is neither retried nor shown to the user.
            Request.Callback callback= new Request.Callback() {
                public void onCompleted(Response response) {
                    FacebookRequestError error =response.getError();
                    if (error != null) {
                        Log.e("facebook error",error.getErrorMessage());
                    } else {
                        Log.e("facebook error","No errors");
                    }
                }
            };

            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }
    }
    /**
     * Writes to the log only; it changes no state and ignores the exception argument.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Log.i("tag", "Logged in...");
        } else if (state.isClosed()) {
            Log.i("tag", "Logged out...");
        }
    }
}
