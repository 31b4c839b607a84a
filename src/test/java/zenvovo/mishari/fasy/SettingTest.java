/*
 * Robolectric tests for the settings screen, which works on the shared preferences file "setting".
 * They check that the stored values appear in the controls, that the preview text follows each
 * change, and that pausing the screen saves the values. A sura reader opened afterwards then shows
 * them. They also check the four colour pickers on OK and Cancel, and that the reset button brings
 * the default preview back.
 */
package zenvovo.mishari.fasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	static SharedPreferences prefs() {
		// This is the same preferences file that the screen and the readers use, so values written
		// here are seen by them.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	static int background(View view) {
		// The cast assumes the view's background was set as a plain colour.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Opens the colour picker behind the label, picks white (top left of the square) and presses button. */
	static void pickWhite(setting screen, int label, int button) {
		screen.findViewById(label).performClick();
		// Idling the main looper lets the picker dialog finish showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.findViewById(R.id.ambilwarna_viewSatBri)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		picker.getButton(button).performClick();
		// Idling again runs the button's listener, so the preview has changed before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void controlsShowStoredValuesAndLeavingSavesWhatReadersThenShow() {
		// The stored font "Iransans" is expected to appear as spinner position 2, and rushan?
		// false to show the ofh image.
		prefs().edit().putInt("size", 30).putInt("space", 5).putString("font?", "Iransans")
				.putBoolean("rushan?", false).commit();
		ActivityController<setting> controller = Robolectric.buildActivity(setting.class).setup();
		setting screen = controller.get();
		TextView preview = screen.findViewById(R.id.setting_testtext);
		SeekBar size = screen.findViewById(R.id.setting_sb_size);
		SeekBar space = screen.findViewById(R.id.setting_sb_space);
		Spinner font = screen.findViewById(R.id.sett_font);
		ImageView light = screen.findViewById(R.id.setting7);
		CheckBox translation = screen.findViewById(R.id.settings_show_translation);
		assertEquals(30, size.getProgress());
		assertEquals(5, space.getProgress());
		assertEquals(2, font.getSelectedItemPosition());
		assertEquals(R.drawable.ofh, shadowOf(light.getDrawable()).getCreatedFromResId());
		// Translation shows as checked even though nothing about it was stored here.
		assertTrue(translation.isChecked());
		assertEquals(30f, preview.getTextSize(), 0.01f);

		size.setProgress(34);
		space.setProgress(8);
		assertEquals(34f, preview.getTextSize(), 0.01f);
		assertEquals(8f, preview.getLineSpacingExtra(), 0.01f);
		// Spinner position 3 is saved as "nazanin", as checked after the pause below.
		font.setSelection(3);
		light.performClick();
		assertEquals(R.drawable.onh, shadowOf(light.getDrawable()).getCreatedFromResId());
		// Unchecking takes effect at once; isTranslationAllowed is already false before the screen
		// is left.
		translation.performClick();
		assertFalse(setting.isTranslationAllowed(screen));
		// A tap on the label text toggles the checkbox too; the next click unchecks it again, so
		// translation ends up off and the reader hides tarjome.
		screen.findViewById(R.id.translation_text_view).performClick();
		assertTrue(translation.isChecked());
		translation.performClick();
		pickWhite(screen, R.id.setting5, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.WHITE, preview.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idle();

		// The values are saved on pause, so the preferences below are read only after this call.
		controller.pause();
		assertEquals(34, prefs().getInt("size", 0));
		assertEquals(8, prefs().getInt("space", 0));
		assertEquals("nazanin", prefs().getString("font?", ""));
		assertTrue(prefs().getBoolean("rushan?", false));
		// colorha holds the text colour picked through setting5.
		assertEquals(Color.WHITE, prefs().getInt("colorha", 0));

		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		List_sureha reader = ReadersTest.open(List_sureha.class, "Chapter", "1", "surex", "فاتحه");
		ListView verses = ReadersTest.verses(reader);
		View row = verses.getAdapter().getView(0, null, verses);
		TextView verse = row.findViewById(R.id.storyman);
		// A reader opened after the save uses the saved size 34 and the white text colour.
		assertEquals(34f, verse.getTextSize(), 0.01f);
		assertEquals(Color.WHITE, verse.getCurrentTextColor());
		assertEquals(View.GONE, row.findViewById(R.id.tarjome).getVisibility());
	}

	@Test
	public void eachColourPickerChangesThePreviewOnOkAndKeepsItOnCancel() {
		setting screen = Robolectric.buildActivity(setting.class).setup().get();
		TextView preview = screen.findViewById(R.id.setting_testtext);
		// setting4 and pastarjome set the preview's background; setting5 and rangtarjome, below,
		// set its text colour.
		for (int label : new int[] {R.id.setting4, R.id.pastarjome}) {
			int before = background(preview);
			pickWhite(screen, label, AlertDialog.BUTTON_NEGATIVE);
			assertEquals(before, background(preview));
			pickWhite(screen, label, AlertDialog.BUTTON_POSITIVE);
			assertEquals(Color.WHITE, background(preview));
			// Setting black again before the next label makes that label's white show up as a
			// change.
			preview.setBackgroundColor(Color.BLACK);
		}
		for (int label : new int[] {R.id.setting5, R.id.rangtarjome}) {
			pickWhite(screen, label, AlertDialog.BUTTON_NEGATIVE);
			// This assumes the preview text is black when the screen opens, since only the
			// background was changed before this loop.
			assertEquals(Color.BLACK, preview.getCurrentTextColor());
			pickWhite(screen, label, AlertDialog.BUTTON_POSITIVE);
			assertEquals(Color.WHITE, preview.getCurrentTextColor());
			preview.setTextColor(Color.BLACK);
		}
	}

	@Test
	public void resetBringsTheDefaultsBack() {
		prefs().edit().putInt("size", 40).putInt("space", 9).putString("font?", "myquran")
				.putInt("color", Color.RED).commit();
		// Turning translation off beforehand lets the reset be seen turning it back on.
		setting.setTranslationAllowed(RuntimeEnvironment.getApplication(), false);
		setting screen = Robolectric.buildActivity(setting.class).setup().get();
		screen.findViewById(R.id.pishfarz).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView preview = screen.findViewById(R.id.setting_testtext);
		// The defaults after reset are size 20, spacing 1, background rgb(231, 248, 255), black
		// text, font position 0 and translation on.
		assertEquals(20f, preview.getTextSize(), 0.01f);
		assertEquals(1f, preview.getLineSpacingExtra(), 0.01f);
		assertEquals(Color.rgb(231, 248, 255), background(preview));
		assertEquals(Color.BLACK, preview.getCurrentTextColor());
		assertEquals(0, ((Spinner) screen.findViewById(R.id.sett_font)).getSelectedItemPosition());
		assertTrue(((CheckBox) screen.findViewById(R.id.settings_show_translation)).isChecked());
		assertTrue(setting.isTranslationAllowed(screen));
	}
}
