/*
 * Lets the user edit reading preferences while a preview TextView shows the effect live: font,
 * text size, line spacing, four colors, a screen-light flag and whether translation is shown.
 * onCreate loads every value from the "setting" preferences file into fields, seek bars and the
 * preview, then wires listeners that change only those fields and views. Apart from the
 * translation flag, nothing is written back until onPause, which stores all fields and seek bar
 * positions in one commit. The translation flag lives in a separate "transle" file and is
 * committed on every change through the two static helpers.
 */
package zenvovo.mishari.fasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Instance fields hold the edited values between onCreate and onPause; the four color fields are
 * static, so other code reading them sees the last values picked here even before they are saved.
 */
public class setting extends Activity {
	Typeface my_font;
	String font;
	private SharedPreferences sp;
	private SeekBar sbsize;
	private SeekBar sbspace;
	private TextView test;
	/**
	 * These yellow initial values are seen only until onCreate replaces them from preferences.
	 */
	static int colortarjome = Color.YELLOW;
	static int colorha = Color.YELLOW;
	static int colorhatarjome = Color.YELLOW;
	static int color = Color.YELLOW;
	public static int size;
	boolean rushan;
	TextView pastarjome;
	TextView rangtarjome;
	TextView bgmatn;
	TextView rangmatn;

	/**
	 * Writes with commit, so the value is on disk when the call returns; it works from any Context
	 * without an instance of this activity.
	 */
	public static void setTranslationAllowed(Context c, boolean value) {
		SharedPreferences.Editor prefsEditor = c.getSharedPreferences(NAME, MODE_PRIVATE).edit();
		prefsEditor.putBoolean(SHOWTRANSLATION, value);
		prefsEditor.commit();
	}

	/**
	 * Returns true when nothing has been stored yet, so translation is shown by default.
	 */
	public static boolean isTranslationAllowed(Context c) {
		SharedPreferences ff = c.getSharedPreferences(NAME, MODE_PRIVATE);
		return ff.getBoolean(SHOWTRANSLATION, true);
	}

	/**
	 * File and key of the stored translation flag, read and written by the two helpers above.
	 */
	private static final String SHOWTRANSLATION = "show_translation";
	private static final String NAME = "transle";
	TextView translation;

	CheckBox showTranslation;
	public static final boolean fullScreen = true;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		translation = (TextView) findViewById(R.id.translation_text_view);
		// showTranslation is assigned just below; this listener reads it only on a click, after
		// onCreate has finished. Tapping the label toggles the box and stores the new state, the
		// same as tapping the box itself.
		translation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTranslation.toggle();
				setTranslationAllowed(getApplicationContext(), showTranslation.isChecked());
			}
		});
		showTranslation = (CheckBox) findViewById(R.id.settings_show_translation);
		showTranslation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTranslationAllowed(getApplicationContext(), showTranslation.isChecked());
			}
		});
		// setChecked does not fire an OnClickListener, so restoring the box here does not write
		// the flag back.
		showTranslation.setChecked(isTranslationAllowed(getApplicationContext()));
		test = (TextView) findViewById(R.id.setting_testtext);
		sbsize = (SeekBar) findViewById(R.id.setting_sb_size);
		sbspace = (SeekBar) findViewById(R.id.setting_sb_space);
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		Spinner sp_font = (Spinner) findViewById(R.id.sett_font);
		sp_font.setOnItemSelectedListener(new cOnItemSelectedListener());
		// The font name doubles as an asset file name: "OsmanTaha" loads OsmanTaha.ttf from
		// assets, and createFromAsset throws if no such file exists.
		font = sp.getString("font?", "OsmanTaha");
		my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");

		// Maps the stored name to its spinner position; an unknown name leaves the selection
		// untouched. Spinner item labels must equal these names, because the listener rebuilds the
		// font from the label text.
		if (font.equals("OsmanTaha")) {
			sp_font.setSelection(0);
		} else if (font.equals("myquran")) {
			sp_font.setSelection(1);
		} else if (font.equals("Iransans")) {
			sp_font.setSelection(2);
		} else if (font.equals("nazanin"))
			sp_font.setSelection(3);
		test.setTypeface(my_font);
		ImageView img_nur = (ImageView) findViewById(R.id.setting7);
		// Defaults to true; the click handler below only flips this field and the icon, and
		// onPause persists the result.
		rushan = sp.getBoolean("rushan?", true);

		if (rushan == false)
			img_nur.setImageResource(R.drawable.ofh);
		img_nur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rushan == true) {
					rushan = false;

					img_nur.setImageResource(R.drawable.ofh);

					Toast.makeText(getBaseContext(), "نور صفحه بعد از مدتی خاموش می شود", Toast.LENGTH_SHORT).show();
				} else {
					rushan = true;

					img_nur.setImageResource(R.drawable.onh);

					Toast.makeText(getBaseContext(), "نور صفحه روشن می ماند", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pastarjome = (TextView) findViewById(R.id.pastarjome);
		pastarjome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialogtarjome(true);
			}
		});
		rangtarjome = (TextView) findViewById(R.id.rangtarjome);
		rangtarjome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialograngtarjome(true);
			}
		});
		bgmatn = (TextView) findViewById(R.id.setting4);
		bgmatn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog(true);

			}
		});
		rangmatn = (TextView) findViewById(R.id.setting5);
		rangmatn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDialog2(true);

			}
		});   //get Size setting
		// Progress is set before the seek bar listeners are attached, so the preview is updated
		// directly here; text size is in scaled pixels, so the default 20 gives 20sp.
		int ssize = sp.getInt("size", 20);
		test.setTextSize(ssize);
		sbsize.setProgress(ssize);

		//  get Space setting
		int sspace = sp.getInt("space", 1);
		// The first argument adds extra pixels between lines and the multiplier stays 1, so
		// progress 1 adds one pixel per line.
		test.setLineSpacing(sspace, 1);
		sbspace.setProgress(sspace);
		sbspace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				test.setLineSpacing(progress, 1);
			}
		});
		sbsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				test.setTextSize(progress);
			}
		});
		//  color bg
		color = sp.getInt("color", Color.rgb(231, 248, 255));
		// Colors are stored as packed ARGB ints; with nothing stored, the background defaults to
		// rgb(231, 248, 255) and both text colors to black.
		colortarjome = sp.getInt("colortarjome", Color.rgb(243, 236, 215));
		colorha = sp.getInt("colorha", Color.BLACK);
		colorhatarjome = sp.getInt("colorhatarjome", Color.BLACK);
		test.setTextColor(colorha);
		test.setBackgroundColor(color);
		Button pishfarz = (Button) findViewById(R.id.pishfarz);
		pishfarz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "به تنظیمات پیشفرض بازگردانده شد", Toast.LENGTH_LONG).show();
				// Each lookup falls back to its second argument when the key is absent, which
				// yields the default values; rushan is left as it is. The reset values are saved
				// only later in onPause, except the translation flag, which is committed at once.
				color = sp.getInt("#e7f8ff", Color.rgb(231, 248, 255));
				colortarjome = sp.getInt("#f3ecd7", Color.rgb(243, 236, 215));
				colorha = sp.getInt("#000000", Color.BLACK);
				colorhatarjome = sp.getInt("#000000", Color.BLACK);
				// ssize
				int defaultSize = sp.getInt("20", 20);
				// The seek bar listeners are attached by now, so these setProgress calls also
				// update the preview through onProgressChanged.
				sbsize.setProgress(defaultSize);
				// sspace
				int defaultSpace = sp.getInt("1", 1);
				sbspace.setProgress(defaultSpace);
				font = sp.getString("OsmanTaha", "OsmanTaha");
				my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
				setTranslationAllowed(getApplicationContext(), true);
				showTranslation.setChecked(true);
				// set effect
				test.setTypeface(my_font);
				test.setLineSpacing(defaultSpace, 1);
				test.setTextSize(defaultSize);
				test.setTextColor(colorha);
				test.setBackgroundColor(color);
				// Moving to position 0 can fire the spinner listener, which reloads the font from
				// that item's label.
				sp_font.setSelection(0);
			}
		});
	}

	/**
	 * Opens a picker seeded with the current background; OK stores the choice in color and paints
	 * the preview, while cancel only shows a toast and keeps the old value.
	 */
	void openDialog(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int ncolor) {
						Toast.makeText(getApplicationContext(), "پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						color = ncolor;
						test.setBackgroundColor(color);
					}

				});
		dialog.show();
	}

	/**
	 * Works like openDialog but edits colortarjome; the preview background shows whichever of the
	 * two background colors was picked last.
	 */
	void openDialogtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colortarjome, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int ncolor) {
						Toast.makeText(getApplicationContext(), "پس زمینه تغییر کرد", Toast.LENGTH_SHORT).show();
						colortarjome = ncolor;
						test.setBackgroundColor(colortarjome);
					}

				});
		dialog.show();
	}

	/**
	 * Edits colorhatarjome and applies it as the preview text color, sharing the preview with
	 * colorha.
	 */
	void openDialograngtarjome(boolean supportsAlpha) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorhatarjome, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int ncolor) {
						Toast.makeText(getApplicationContext(), "رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT).show();
						colorhatarjome = ncolor;
						test.setTextColor(colorhatarjome);
					}

				});
		dialog.show();
	}

	/**
	 * Edits colorha, the text color the preview also uses at startup and after a reset.
	 */
	void openDialog2(boolean supportsAlpha) {
		// Get AmbilWarnaDialog instance
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colorha, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						Toast.makeText(getApplicationContext(), "لغو", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int ncolor) {
						Toast.makeText(getApplicationContext(), "رنگ قلم متن تغییر کرد", Toast.LENGTH_SHORT).show();
						colorha = ncolor;
						test.setTextColor(colorha);
					}

				});
		dialog.show();

	}

	/**
	 * An inner class, so it can update the activity's font, my_font and test directly.
	 */
	public class cOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The item's label becomes both the font name and the asset file name, e.g. "nazanin"
			// loads nazanin.ttf.
			font = parent.getItemAtPosition(position).toString();
			my_font = Typeface.createFromAsset(getAssets(), font + ".ttf");
			test.setTypeface(my_font);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reopens the same "setting" file that onCreate read.
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("color", color);
		editor.putInt("colorha", colorha);
		editor.putInt("colortarjome", colortarjome);
		editor.putInt("colorhatarjome", colorhatarjome);
		editor.putString("font?", font);
		editor.putBoolean("rushan?", rushan);
		// Size and space come from the seek bars rather than the preview, so the saved values
		// always match the last positions the user dragged.
		editor.putInt("size", sbsize.getProgress());
		editor.putInt("space", sbspace.getProgress());
        editor.commit();
    }

}
