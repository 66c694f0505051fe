/*
 * Drives MainActivity through Robolectric to check its launch-time permission request and
 * code-word field, the Update button, the alarm-sound picker, the Stop confirmation, and the Help
 * and About menu items. Each test launches a fresh activity and clicks views or dialog buttons. It
 * then reads back the preference keys "sos" and "chosen_alarm", the latest toast or dialog, or the
 * next started intent. Dialog button listeners run on the main looper, so every dialog click is
 * followed by idling it before anything is checked.
 */
package pridatia.dev.esms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Exact value that the Stop dialog's Yes writes under "sos"; a later launch must show it as an
	 * empty field rather than as a code word.
	 */
	private static final String CLEARED = "          &!@";

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Robolectric's MediaPlayer decodes nothing: give every sound a length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The default preferences that the app reads and writes; each test starts with them empty,
		// which the Update test relies on when it checks that "sos" is absent.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so the layout and any
	 * launch-time permission request already exist when this returns.
	 */
	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String field(MainActivity activity) {
		return ((EditText) activity.findViewById(R.id.editText_code)).getText().toString();
	}

	/**
	 * Clicks a button of the most recently shown dialog and drains the main looper so its listener
	 * has run, then returns the dialog for further checks.
	 */
	private static AlertDialog clickLatestDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void launchAsksForReadSmsAndShowsSavedCodeButNeverTheClearedMarker() {
		prefs.edit().putString("sos", "fire").commit();
		MainActivity activity = launch();
		assertArrayEquals(new String[] {"android.permission.READ_SMS"},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals("fire", field(activity));
		// The PopupMenu is only a source of an empty Menu for the activity to inflate into.
		Menu menu = new PopupMenu(activity, null).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Help", menu.findItem(R.id.action_settings).getTitle().toString());
		assertEquals("About", menu.findItem(R.id.item_about).getTitle().toString());

		prefs.edit().putString("sos", CLEARED).commit();
		// With the permission already granted, the second launch must not request anything.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
		activity = launch();
		assertEquals("", field(activity));
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void updateSavesTheCodeWordButNeverAnEmptyOne() {
		MainActivity activity = launch();
		// Clicking Update while the field is empty must leave "sos" unset and only show a warning
		// toast.
		activity.findViewById(R.id.button_update).performClick();
		assertFalse(prefs.contains("sos"));
		assertEquals("Please Enter Code Word", ShadowToast.getTextOfLatestToast().trim());

		((EditText) activity.findViewById(R.id.editText_code)).setText("fire");
		activity.findViewById(R.id.button_update).performClick();
		assertEquals("fire", prefs.getString("sos", null));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The Code Word : fire"));
	}

	@Test
	public void alarmDialogPreviewsTheTappedSoundAndDoneSavesAndRechecksIt() {
		MainActivity activity = launch();
		activity.findViewById(R.id.imageButtonRing).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Select your Alarm", shadowOf(dialog).getTitle().toString());
		assertEquals(5, dialog.getListView().getCount());

		// Tapping row 3 loads and starts the matching sound in preview_alarm, and the positive
		// button then stores that index under "chosen_alarm".
		shadowOf(dialog).clickOnItem(3);
		assertEquals(R.raw.shipbell, shadowOf(activity.preview_alarm).getSourceResId());
		assertTrue(activity.preview_alarm.isPlaying());
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, prefs.getInt("chosen_alarm", -1));

		// Reopening the picker must pre-check the saved index.
		activity.findViewById(R.id.imageButtonRing).performClick();
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void stopNoKeepsTheCodeAndYesClearsItAndFinishes() {
		prefs.edit().putString("sos", "fire").commit();
		MainActivity activity = launch();
		activity.findViewById(R.id.imageButtonStop).performClick();
		// No leaves both the saved code word and the activity untouched, while Yes overwrites the
		// word with the marker and finishes the activity.
		clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("fire", prefs.getString("sos", null));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.imageButtonStop).performClick();
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(CLEARED, prefs.getString("sos", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpOpensHelpDisplayWithTheHelpText() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpDisplay.class.getName(), started.getComponent().getClassName());

		HelpDisplay help = Robolectric.buildActivity(HelpDisplay.class, started).setup().get();
		// The help layout is expected to have a container as the content root, with the TextView
		// holding help_text as its first child.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutShowsADialogThatOkCloses() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.item_about);
		// OK must dismiss the About dialog, so it is no longer showing afterwards.
		AlertDialog dialog = clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("About", shadowOf(dialog).getTitle().toString());
		assertFalse(dialog.isShowing());
	}
}
