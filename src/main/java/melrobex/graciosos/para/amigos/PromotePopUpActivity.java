/*
 * Shows its layout and then, at once, an alert dialog with a white, centered 20sp title and a
 * message. The OK button has no listener, so it only dismisses the dialog and leaves the activity
 * open.
 */
package melrobex.graciosos.para.amigos;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PromotePopUpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_prom_app);

		// confirmation alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		TextView myMsg = new TextView(this);
		myMsg.setText("Succesfully send!");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextSize(20);
		myMsg.setTextColor(Color.WHITE);
		builder.setCustomTitle(myMsg);

		builder.setMessage("Check your email and verify your username and password...");

		builder.setPositiveButton("OK", null);
		AlertDialog dialog = builder.show();
		// The message view is looked up only after show(), because the dialog's views exist once
		// it is shown.
		TextView messageText = (TextView) dialog
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}
}
