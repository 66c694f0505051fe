package pridatia.dev.esms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// getting the Bundle info from the intent
			Bundle _bundle = intent.getExtras();
			
			String str, strcode;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// This is null when no code was ever saved; contains(null) then throws and the catch
			// skips the alarm.
			strcode =  prefs.getString("sos", null);

			str = "";
			if (_bundle != null) {// when bundle not null 
				// retrive what is in the bundle
				Object[] _pdus = (Object[]) _bundle.get("pdus");

				// create th SMS message	
				SmsMessage[] _msg = new SmsMessage[_pdus.length];

				// for loop to collect each message body and check it for the code word
				for (int i = 0; i < _msg.length; i++) {
					_msg[i] = SmsMessage
							.createFromPdu((byte[]) _pdus[i]);
					// Bodies are joined, so a code word split across parts of a multipart message
					// still matches. The loop stops at the first match, so MediaVol starts once.
					str += _msg[i].getMessageBody();
					str += "\n"; // \n for extra space at the end of the message

					try{
						if(str.contains(strcode))
						{
							Intent volintent = new Intent(context, MediaVol.class);
							// Required when starting an activity from a receiver's non-activity
							// context.
							volintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(volintent);
							break;

						}
					}catch( Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			
	}

}
