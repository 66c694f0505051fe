/*
 * Checks MediaVol, the screen started when the code word arrives. It loads the sound chosen in
 * preferences, plays it at full music volume, vibrates once in an SOS rhythm and shows a toast. It
 * then opens an Emergency SMS dialog whose positive button stops the sound and the vibration and
 * finishes the activity.
 */
package pridatia.dev.esms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MediaVolTest {

	@Test
	public void playsTheChosenSoundLoudlyVibratesSosAndGotItSilencesIt() {
		// Gives every source a 500 ms length so the shadow player can prepare and play it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Context app = RuntimeEnvironment.getApplication();
		// With no "chosen_alarm" saved, the default sound is alarm2.
		assertEquals(R.raw.alarm2,
				shadowOf(Robolectric.buildActivity(MediaVol.class).setup().get().alarm).getSourceResId());

		// Index 1 of the picker maps to firealarm.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("chosen_alarm", 1).commit();
		MediaVol activity = Robolectric.buildActivity(MediaVol.class).setup().get();
		assertEquals(R.raw.firealarm, shadowOf(activity.alarm).getSourceResId());
		assertTrue(activity.alarm.isPlaying());
		// The music stream must have been raised to its maximum volume.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue(vibrator.isVibrating());
		// Off and on times: three 300 ms dots, three 600 ms dashes, three dots, played once.
		assertArrayEquals(new long[] {0, 300, 150, 300, 150, 300, 250, 600, 150, 600, 150, 600, 250,
				300, 150, 300, 150, 300}, vibrator.getPattern());
		// A repeat index of -1 makes the vibrator play the pattern a single time.
		assertEquals(-1, vibrator.getRepeat());
		assertEquals("Alarm SMS Was Activated !!", ShadowToast.getTextOfLatestToast());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Emergency SMS", shadowOf(dialog).getTitle().toString());
		// The positive button must stop both the sound and the vibration and finish the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.alarm.isPlaying());
		assertFalse(vibrator.isVibrating());
		assertTrue(activity.isFinishing());
	}
}
