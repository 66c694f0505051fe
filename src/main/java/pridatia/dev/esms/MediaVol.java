package pridatia.dev.esms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Alarm screen started by SmsReceiver: it plays the saved sound at full media volume, vibrates
 * once, and waits for "Got it".
 */
public class MediaVol extends Activity {

	MediaPlayer alarm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.texteicon);


		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// -1 means no choice was saved. No case matches it, so the alarm2 player created below is
		// kept.
		int c_alarm = prefs.getInt("chosen_alarm", -1);
		
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxvol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // max volume number
		// Raises the music stream, which MediaPlayer.create plays on by default, to its maximum;
		// the earlier level is not restored.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,maxvol, AudioManager.FLAG_VIBRATE ); // Setting the Vol to max
		
		final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		alarm = MediaPlayer.create(this, R.raw.alarm2);
		// Durations in ms alternate off and on; the leading 0 starts the first dot at once; one pass lasts 5000 ms.
		long[] pattern = {0, 300, 150, 300, 150, 300, 250, 600, 150, 600, 150, 600, 250, 300, 150, 300, 150, 300}; // Morse code for SOS
		
			switch(c_alarm){
				case 0:
			
							alarm.release();
							alarm = MediaPlayer.create(this, R.raw.alarm2);
							break;
				case 1:
			
							alarm.release();
							alarm = MediaPlayer.create(this, R.raw.firealarm);
							break;
				case 2:
			
							alarm.release();
							alarm = MediaPlayer.create(this, R.raw.morsecode);
							break;
				case 3:
			
							alarm.release();
							alarm = MediaPlayer.create(this, R.raw.shipbell);
							break;
				case 4:
			
							alarm.release();
							alarm = MediaPlayer.create(this, R.raw.goat);
							break;
							
			}

		alarm.start(); //the alarm
		// Repeat index -1 plays the pattern once without looping.
		v.vibrate(pattern, -1); //the vibrations

		Toast.makeText(this, "Alarm SMS Was Activated !!", Toast.LENGTH_SHORT).show();

		Log.d("part","stopDilaog");
		AlertDialog.Builder mute_bld = new AlertDialog.Builder(this); // the stop button dialog

		TextView tv_bld = new TextView(this);//creating the text show in dialog

		tv_bld.setText("You Got Emergency SMS !!!");
		tv_bld.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_bld.setTextSize(40);
		
		mute_bld.setTitle("Emergency SMS"); // add text
		mute_bld.setView(tv_bld);

		/* we got to have a positive button */
		mute_bld.setPositiveButton("Got it", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// v.cancel() ends the vibration if it is still running.
				alarm.stop();
				alarm.reset();
				alarm.release();
				v.cancel();
				moveTaskToBack(true);
				finish();
				dialog.cancel();
			}
		});

		/* call the dialog */
		mute_bld.show();


	}

}
