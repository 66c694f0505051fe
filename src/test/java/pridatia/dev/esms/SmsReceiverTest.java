/*
 * Sends SMS_RECEIVED broadcasts that carry hand-built PDUs. It checks that the receiver starts
 * MediaVol only when a saved code word appears in the message, and only once per broadcast.
 */
package pridatia.dev.esms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A 3GPP SMS-DELIVER PDU from "1234" holding text in the GSM 7-bit alphabet (plain ASCII letters). */
	private static byte[] pdu(String text) {
		byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x00,
				0x62, 0x21, 0x61, 0x12, 0x00, 0x00, 0x00, (byte) text.length()};
		// Seven-bit characters are packed end to end, so n of them need ceil(7n/8) bytes: for 13
		// characters, 91 bits give (91+7)/8 = 12 bytes.
		byte[] pdu = java.util.Arrays.copyOf(head, head.length + (text.length() * 7 + 7) / 8);
		for (int i = 0; i < text.length(); i++) {
			// Character i starts at bit 7i, and any offset above 1 crosses a byte boundary, so the
			// next byte takes the high bits; at offset 7, for example, one bit stays and six spill
			// over.
			int bit = i * 7, at = head.length + bit / 8, c = text.charAt(i);
			pdu[at] |= c << (bit % 8);
			if (bit % 8 > 1) pdu[at + 1] |= c >> (8 - bit % 8);
		}
		return pdu;
	}

	private Intent deliver(String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) pdus[i] = pdu(parts[i]);
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
		// Idling lets the receiver run before the started activity is read; null means nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void codeWordSmsStartsTheAlarmScreenOnceAndOtherSmsNone() {
		assertNull(deliver("house on fire"));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sos", "fire").commit();
		assertNull(deliver("all is well"));

		// Three PDUs in one broadcast must still start exactly one alarm screen.
		Intent started = deliver("house on fire", "second part", "third part");
		assertEquals(MediaVol.class.getName(), started.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
