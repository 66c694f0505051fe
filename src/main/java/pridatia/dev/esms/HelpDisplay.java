/*
 * Shows the R.layout.help content as a fixed screen, with no state or logic beyond inflating that
 * layout.
 */
package pridatia.dev.esms;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen started from MainActivity's Help menu item: it shows how to use the app.
 */
public class HelpDisplay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}

}
