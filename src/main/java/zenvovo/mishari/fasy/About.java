/*
 * Shows a short text about the app and how to use it, from the activity_about layout.
 */
package zenvovo.mishari.fasy;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
