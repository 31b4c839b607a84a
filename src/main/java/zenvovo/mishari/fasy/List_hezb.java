/*
 * Shows the hezb rows loaded from the database, filters them as the user types, and opens
 * List_hezbha for a tapped row, passing along its Hezb value. The index of the last row tapped in
 * the full list is stored in a private preferences file and restored as the list's selection the
 * next time the screen is created. The database is opened only around each query and closed
 * straight after. A successful search replaces both the adapter and the click listener, so later
 * taps read from resultBooks instead of books_list.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_hezb extends Activity {
	/**
	 * Preference file and key used by the two static accessors; the other list screens use their
	 * own names, so each screen remembers its own position.
	 */
	private static final String NAME = "hezb";
	private static final String POSITION_HEZB = "hezb_position";
	private database db;
	private ListView contentListView;
	private List<HashMap<String, Object>> books_list;
	private List<HashMap<String, Object>> resultBooks;
	EditText etSearchKey;

	/**
	 * Returns 0, the top of the list, when no position has been saved yet.
	 */
	public static int getHezbPositionPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(
				POSITION_HEZB, 0);
	}

	public static void setHezbPositionPreference(Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				MODE_PRIVATE).edit();
		editor.putInt(POSITION_HEZB, value);
		// commit writes synchronously, so the saved index is stored before the next activity
		// starts.
		editor.commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_hezb);
		contentListView = (ListView) findViewById(R.id.tblhezb);
		etSearchKey = (EditText) findViewById(R.id.txthezb);

		db = new database(getBaseContext());
		db.open();
		// books_list backs both the adapter and the first click listener, so a list position
		// indexes the same row map in each.
		books_list = db.getTableOfhezb();
		String[] from = new String[] { "Hezb" };
		int[] to = new int[] { R.id.row_hezb_name };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				books_list, R.layout.row_hezb, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				// super.getView binds the Hezb text; this override then sets the font and the
				// alternating background.
				View row = super.getView(position, convertView, parent);
				TextView BookNames = (TextView) row
						.findViewById(R.id.row_hezb_name);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				BookNames.setTypeface(tf);
				// Even rows get lst1 and odd rows get lst2, so rows 0, 2 and 4 share one
				// background. A recycled row is always reassigned and never keeps a stale
				// background.
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}
		};

		contentListView.setAdapter(adapter);

		// The adapter keeps the row list it already received, so closing the database here leaves
		// the displayed list intact.
		db.close();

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
				// An empty box returns early, so clearing the text leaves the last search results
				// on screen rather than restoring the full list.
				if (etSearchKey.getText().length() < 1) {
					return;
				}

				// Trimming first avoids an empty leading term, and runs of whitespace separate the
				// terms, so "12  3" becomes {"12", "3"}.
				String[] p = etSearchKey.getText().toString().trim()
						.split("\\s+");
				// Search terms are quoted with single quotes escaped
				String query = "Hezb LIKE '" + p[0].replace("'", "''") + "'";

				// Only the later terms get % wildcards, so the first term must match the whole
				// value: "12 3" builds Hezb LIKE '12' OR Hezb LIKE '%3%'.
				StringBuilder sb3 = new StringBuilder();
				for (int i = 1; i < p.length; i++) {
					sb3.append(" OR Hezb LIKE '%" + p[i].replace("'", "''") + "%'");
				}

				query = query + sb3.toString();

				// Runs on every keystroke that leaves text in the box, reopening the database each
				// time.
				showResultOfSearch(query);
			}
		});

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The full-list position is saved before leaving so that setSelection can scroll
				// back to it when the screen is next created.
				setHezbPositionPreference(List_hezb.this, position);
				Intent myint2 = new Intent(getBaseContext(),
						List_hezbha.class);

				String hezbTxt = books_list.get(position)
						.get("Hezb").toString();

				myint2.putExtra("Hezb", hezbTxt);

				startActivity(myint2);
				overridePendingTransition(R.anim.in, R.anim.out);

			}

		});

		// Only taps on the full list save a position, because the listener installed by a search
		// does not call setHezbPositionPreference.
		contentListView.setSelection(getHezbPositionPreference(getApplicationContext()));
	}

	/**
	 * Takes a ready WHERE clause and runs it through the database helper. When at least one row
	 * matches, it installs a new adapter and click listener over resultBooks. When nothing matches
	 * it returns early, and the previous list and listener stay in place.
	 */
	public void showResultOfSearch(String query) {
		db.open();
		List<HashMap<String, Object>> foundBooks = db.getTableOfResultsOfSearchhezb(query);
		db.close();

		if (foundBooks.size() < 1) {
			return;
		}
		resultBooks = foundBooks;

		String[] from = new String[] { "Hezb" };
		int[] to = new int[] { R.id.row_hezb_name };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				resultBooks, R.layout.row_hezb, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);

				TextView BookNames = (TextView) row
						.findViewById(R.id.row_hezb_name);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				BookNames.setTypeface(tf);
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}
		};

		contentListView.setAdapter(adapter);

		// This listener replaces the one from onCreate, so positions now index resultBooks. It
		// saves no position and plays no transition animation.
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Intent myint2 = new Intent(getBaseContext(),
						List_hezbha.class);

				String hezbTxt = resultBooks.get(position)
						.get("Hezb").toString();

				myint2.putExtra("Hezb", hezbTxt);
				startActivity(myint2);

			}
		};

		contentListView.setOnItemClickListener(myListener);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Terminates the process once the default back handling has run.
		System.exit(0);
		finish();
	}

}
