/*
 * Starts ResetAlarmsService whenever this receiver gets a broadcast; the receiver does no other
 * work.
 */
package melrobex.graciosos.para.amigos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resetAlarms = new Intent(context, ResetAlarmsService.class);
        context.startService(resetAlarms);
    }
}
