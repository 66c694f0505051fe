package pridatia.dev.esms;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings screen: it saves the code word under "sos" and the alarm index under "chosen_alarm" in
 * the default shared preferences, which SmsReceiver and MediaVol read.
 */
public class MainActivity extends Activity {

	String code;
	AlertDialog alarm_select ;
	/**
	 * Index into the alarm list. It must match the case order in MediaVol's switch (0 Train
	 * through 4 Goat). It keeps its value between dialog openings, so pressing Done without a tap
	 * saves the previous pick.
	 */
	int selected = 0;
	
	
	MediaPlayer preview_alarm=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// READ_SMS is requested on every launch while it is not granted. The request is
		// asynchronous, so setup below continues before the user answers.
		askForPermission(Manifest.permission.READ_SMS, 1);

		final TextView edit_code = findViewById(R.id.editText_code);
		Button update_btn = findViewById(R.id.button_update);
		ImageButton stop_btn = findViewById(R.id.imageButtonStop);
		ImageButton alarm_btn = findViewById(R.id.imageButtonRing);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);


		String stored_strcode=prefs.getString("sos", null);

		try{

			// The Stop dialog writes this exact string as the cleared code, so it is kept out of
			// the text field. On first run the stored value is null, equals throws, and the catch
			// leaves the field empty.
			if(!stored_strcode.equals("          &!@"))
			{
				edit_code.setText(stored_strcode);
			}

		}catch(Exception e)
		{
			e.printStackTrace();
		}

		alarm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starting a silent clip first means preview_alarm is non-null when a choice
				// handler calls stop() on it.
				preview_alarm =  MediaPlayer.create(getBaseContext(), R.raw.silent);
				preview_alarm.start();


				CharSequence[] alarms = { "Train","Fire Alarm", "Morse Code", "Ship Bell", "Goat"};

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("Select your Alarm");

				// The saved pick shows as checked; selected changes only when an item is tapped.
				builder.setSingleChoiceItems(alarms,selected,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) 
							{
								selected = which;
								switch (selected){
								case 0 :


									preview_alarm.stop();
									preview_alarm.release();
									preview_alarm = MediaPlayer.create(getBaseContext(), R.raw.alarm2);
									preview_alarm.start();

									break;



								case 1 :

									preview_alarm.stop();
									preview_alarm.release();
									preview_alarm = MediaPlayer.create(getBaseContext(), R.raw.firealarm);
									preview_alarm.start();	
									break;
								case 2 :

									preview_alarm.stop();
									preview_alarm.release();
									preview_alarm = MediaPlayer.create(getBaseContext(), R.raw.morsecode);
									preview_alarm.start();	
									break;


								case 3 :

									preview_alarm.stop();
									preview_alarm.release();
									preview_alarm = MediaPlayer.create(getBaseContext(), R.raw.shipbell);
									preview_alarm.start();	
									break;


								case 4 :
									preview_alarm.stop();
									preview_alarm.release();
									preview_alarm = MediaPlayer.create(getBaseContext(), R.raw.goat);
									preview_alarm.start();	
									break;
								}
							}
						}
						).setPositiveButton("Done", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								preview_alarm.release();

								SharedPreferences.Editor editor = prefs.edit();
								// MediaVol maps this index to a sound, and reads -1 when nothing
								// was saved.
								editor.putInt("chosen_alarm", selected);
								editor.commit();

							}
						});

				// Back closes the dialog without Done; the preview stops there too.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						preview_alarm.release();
					}
				});

				alarm_select =  builder.create();  // show the Alert Dialog box
				alarm_select.show();

			}
		});


		stop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder stop_bld = new AlertDialog.Builder(
						MainActivity.this);
				stop_bld.setTitle(" Stop & Exit "); // add text
				stop_bld.setMessage("Are you sure you want to CLEAR your code"+
						" word and stop TeXTe ? ");
				
				/* we got to have a positive button */
				stop_bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						/* code to clear the user selected code word */
						String code = "          &!@"; // blank code
						// word

						SharedPreferences.Editor editor = prefs
								.edit();
						// The key is overwritten with the cleared marker instead of removed, so
						// onCreate and SmsReceiver still read a non-null string.
						editor.putString("sos", code);
						editor.commit();
						
						/* finish the program */
						MainActivity.this.finish();
						Log.d(" Dialog YES: ", code);
					}

				});


				// we also have to have a negative button so we
				// can get off the dialog window
				stop_bld.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}

				});

				/* call the dialog */
				stop_bld.show();

			} // onClick method end

		}); // stop_btn onclick buttn listener end

		// /////////////////////////////////////////////////// UPDATE BTN
		// LISTNER ///////////////////////////////////

		update_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty code is rejected because SmsReceiver matches with contains(), and every
				// message contains the empty string.
				code = edit_code.getEditableText().toString(); // entring
				// the code
				// word into
				// the string

				if (!code.equals("")) {
					SharedPreferences.Editor editor = prefs
							.edit(); // calling the
					// SharedPreferences

					editor.putString("sos", code);
					// commit() writes synchronously, so the code is stored before the task moves
					// to the background.
					editor.commit(); // commiting the chosen code

					Log.d(" on commit : ", code);

					Toast.makeText(
							MainActivity.this,
							"The Code Word : " + code
							+ "\n Updated succesfully",
							Toast.LENGTH_SHORT).show();
					// This backgrounds the task instead of finishing it; SmsReceiver reads the
					// saved code, not this activity.
					moveTaskToBack(true); // move the TeXTe to BG
				}

				else {

					Toast.makeText(MainActivity.this,
							" Please Enter Code Word",
							Toast.LENGTH_SHORT).show();

				}

			} // onClick method finish

		}); // Update button press
	} //OnCreate finish



	// a Method for the permission acceptance
	private void askForPermission(String permission, Integer requestCode) {
		// Nothing happens when the permission is already granted. Both branches send the same
		// request, so no rationale is ever shown.
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

			//This is called if user has denied the permission before
			//In this case the permission is just asked again
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
			else {
				ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
			}
		}

	} // permission handling end

	/* Creating the Option menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/* Handling the help and about menu items */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		case R.id.action_settings :

			Log.d("part","help");
			Intent intent = new Intent(this, HelpDisplay.class);
			startActivity(intent);	

			break;

		case R.id.item_about :

			Log.d("part","about");
			AlertDialog.Builder about_bld = new AlertDialog.Builder(this);


			about_bld.setTitle("About"); // add text		
			about_bld.setMessage("TeXTe 1.5 " +
					"\nCreated by Sam Q. ");


			about_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.cancel();

				}
			});
			about_bld.show();

			break;
		}

		// Returns true for every item, including ids not handled above.
		return true; // Handling option menu click
	}

}
