/*
 * Shows chapters from the database with three columns per row, filters them by name as the user
 * types, and opens List_sureha with the tapped row's Chapter and surex values. The search box
 * forces the soft keyboard open when tapped. Only taps on the unfiltered list save a position,
 * which is kept in a private preferences file and restored as the selection on the next creation.
 * A search that finds rows swaps in a two-column adapter and a listener that reads from
 * resultBooks instead of books_list.
 */
package zenvovo.mishari.fasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_sure extends Activity {

	/**
	 * Separate file and key from the other list screens, so the chapter list remembers its own
	 * scroll position.
	 */
	private static final String NAME = "surehi";
	private static final String POSITION_SURAH = "surah_position";
	private database db;
	private ListView contentListView;
	private List<HashMap<String, Object>> books_list;
	private List<HashMap<String, Object>> resultBooks;
	EditText etSearchKey;
	
	/**
	 * Returns 0 when nothing has been saved yet.
	 */
	public static int getSurahPositionPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(
				POSITION_SURAH, 0);
	}

	public static void setSurahPositionPreference(Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				MODE_PRIVATE).edit();
		editor.putInt(POSITION_SURAH, value);
		editor.commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_sure);
		contentListView = (ListView) findViewById(R.id.tblOfContentListView);
		etSearchKey = (EditText) findViewById(R.id.suresearch);

		db = new database(getBaseContext());
		db.open();
		books_list = db.getTableOfContent();
		// Maps three row-map keys onto three views by index: Chapter goes to row_season_tedad,
		// surex to row_season_name, and Verse to ayeshomar.
		String[] from = new String[] { "Chapter", "surex", "Verse" };
		int[] to = new int[] { R.id.row_season_tedad, R.id.row_season_name, 
				R.id.ayeshomar};

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				books_list, R.layout.row_sure, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);

				TextView BookNames = (TextView) row
						.findViewById(R.id.row_season_tedad);
				TextView mAyeh = (TextView) row
						.findViewById(R.id.ayeshomar);
				
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				// Only the chapter and verse views get the nazanin font; the surex view keeps the
				// layout's font.
				BookNames.setTypeface(tf);
				mAyeh.setTypeface(tf);
				
				// Alternating lst1 and lst2 backgrounds by index parity are reapplied on every
				// bind, so recycled rows never show the wrong one.
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}

		};

		contentListView.setAdapter(adapter);

		// The adapter already holds books_list, so closing the database here does not empty the
		// list.
		db.close();

		etSearchKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes the box focusable on touch and forces the soft keyboard open when the box
				// is tapped.
				etSearchKey.setFocusableInTouchMode(true);
				etSearchKey.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(etSearchKey, InputMethodManager.SHOW_FORCED);

			}
		});
		
		etSearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty box returns without a query, so the last results stay shown.
				if (etSearchKey.getText().length() < 1) {
					return;
				}
				String[] p = etSearchKey.getText().toString().trim()
							.split("\\s+");
				
				// Single quotes in search terms are escaped
				String query = "surex LIKE '%" + p[0].replace("'", "''") + "%'";
				// Unlike the other list screens, every term here, including the first, is wrapped
				// in %, so "al ba" builds surex LIKE '%al%' OR surex LIKE '%ba%'.
				StringBuilder sb3 = new StringBuilder();
				for (int i = 1; i < p.length; i++) {
					sb3.append(" OR surex LIKE '%" + p[i].replace("'", "''") + "%'");
				}
				
				query = query + sb3.toString();

				// Runs on every keystroke that leaves text, reopening the database each time.
				showResultOfSearch(query);
			}
		});

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The position is saved before leaving so that the selection below can restore it.
				setSurahPositionPreference(List_sure.this, position);
				Intent myint2 = new Intent(getBaseContext(),
						List_sureha.class);

				// Both extras come from the same books_list entry, so the index must match the
				// adapter set in onCreate.
				String bookNameTxt = books_list.get(position)
						.get("Chapter").toString();
				String bookidTxt = books_list.get(position)
						.get("surex").toString();
				myint2.putExtra("Chapter", bookNameTxt);
				myint2.putExtra("surex", bookidTxt);
				startActivity(myint2);
				

			}

		});

		// Scrolls to the stored position, which defaults to 0.
		contentListView.setSelection(getSurahPositionPreference(getApplicationContext()));
		
		
	}

	/**
	 * Takes a complete WHERE clause and runs it through the database helper. When rows are found,
	 * it rebuilds the adapter with only Chapter and surex bound and replaces the click listener;
	 * when none are found it returns and keeps the current list.
	 */
	public void showResultOfSearch(String query) {
		db.open();
		List<HashMap<String, Object>> foundBooks = db.getTableOfResultsOfSearch(query);
		db.close();

		if (foundBooks.size() < 1) {
			return;
		}
		resultBooks = foundBooks;

		// Verse is left out of the mapping here, so search rows show only the chapter and name
		// columns.
		String[] from = new String[] { "Chapter", "surex" };
		int[] to = new int[] { R.id.row_season_tedad, R.id.row_season_name }; 

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				resultBooks, R.layout.row_sure, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);

				TextView BookNames = (TextView) row
						.findViewById(R.id.row_season_tedad);
				TextView mAyeh = (TextView) row
						.findViewById(R.id.ayenumber);
				
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				BookNames.setTypeface(tf);
				mAyeh.setText("");
				
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}

		};

		contentListView.setAdapter(adapter);

		// Replaces the onCreate listener, so positions index resultBooks; this listener saves no
		// position.
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				


				Intent myint2 = new Intent(getBaseContext(),
						List_sureha.class);

				String bookNameTxt = resultBooks.get(position)
						.get("Chapter").toString();
				String bookidTxt = resultBooks.get(position)
						.get("surex").toString();
				myint2.putExtra("Chapter", bookNameTxt);
				myint2.putExtra("surex", bookidTxt);
				startActivity(myint2);

			}
		};

		contentListView.setOnItemClickListener(myListener);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the process once the default back handling has run.
		System.exit(0);
	}


}
