/*
 * Lists page rows from the database, filters them by typed terms, and opens List_safheha for the
 * chosen row, passing its Page value. The last position tapped in the full list is kept in a
 * private preferences file and used as the list's selection when the screen is created again. Each
 * query opens the database and closes it once the rows are read. After a search that returns rows,
 * the adapter and click listener are both swapped, so taps then index resultBooks.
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

public class List_safhe extends Activity {
	/**
	 * File and key that are separate from the other list screens, so the page list keeps its own
	 * remembered position.
	 */
	private static final String NAME = "safhee";
	private static final String POSITION_SAFHE = "safhe_position";
	private database db;
	private ListView contentListView;
	private List<HashMap<String, Object>> books_list;
	private List<HashMap<String, Object>> resultBooks;
	EditText etSearchKey;

	/**
	 * Gives 0 when no page position has been stored.
	 */
	public static int getSafhePositionPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(
				POSITION_SAFHE, 0);
	}

	public static void setSafhePositionPreference(Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				MODE_PRIVATE).edit();
		editor.putInt(POSITION_SAFHE, value);
		editor.commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_safhe);
		contentListView = (ListView) findViewById(R.id.tblOfContentListVi);
		etSearchKey = (EditText) findViewById(R.id.txtSearch);

		db = new database(getBaseContext());
		db.open();
		// The click handler set in onCreate reads books_list, which matches the rows of this first
		// adapter.
		books_list = db.getTableOfsafhe();
		String[] from = new String[] { "Page" };
		int[] to = new int[] { R.id.row_safhe_name };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				books_list, R.layout.row_safhe, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);
				TextView BookNames = (TextView) row
						.findViewById(R.id.row_safhe_name);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				BookNames.setTypeface(tf);
				// Even indexes use lst1 and odd ones use lst2, and the background is reapplied on
				// each bind.
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}
		};

		contentListView.setAdapter(adapter);

		// The adapter already holds books_list in memory, so the database can be closed here.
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
				// With an empty box nothing happens, so earlier search results remain visible
				// until new text is typed.
				if (etSearchKey.getText().length() < 1) {
					return;
				}

				// Trimmed and split on whitespace runs, so " 5 20 " gives {"5", "20"}.
				String[] p = etSearchKey.getText().toString().trim()
						.split("\\s+");
				// Search terms are quoted with single quotes escaped
				String query = "Page LIKE '" + p[0].replace("'", "''") + "'";

				// Terms after the first are wrapped in %, but the first is not: "5 20" builds Page
				// LIKE '5' OR Page LIKE '%20%'.
				StringBuilder sb3 = new StringBuilder();
				for (int i = 1; i < p.length; i++) {
					sb3.append(" OR Page LIKE '%" + p[i].replace("'", "''") + "%'");
				}

				query = query + sb3.toString();

				showResultOfSearch(query);
			}
		});

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The position recorded here is where setSelection scrolls the full list on the
				// next creation.
				setSafhePositionPreference(List_safhe.this, position);
				Intent myint2 = new Intent(getBaseContext(),
						List_safheha.class);

				String jozTxt = books_list.get(position)
						.get("Page").toString();

				myint2.putExtra("Page", jozTxt);
				startActivity(myint2);
				overridePendingTransition(R.anim.in, R.anim.out);

			}

		});

		contentListView.setSelection(getSafhePositionPreference(getApplicationContext()));
	}

	/**
	 * Runs the given WHERE clause through the page search query. When rows come back, it rebuilds
	 * the adapter and listener over resultBooks; an empty result returns before anything is
	 * replaced, so the current list stays.
	 */
	public void showResultOfSearch(String query) {
		db.open();
		List<HashMap<String, Object>> foundBooks = db.getTableOfResultsOfSearchsafhe(query);
		db.close();

		// No match leaves the current list and listener unchanged.
		if (foundBooks.size() < 1) {
			return;
		}
		resultBooks = foundBooks;

		String[] from = new String[] { "Page" };
		int[] to = new int[] { R.id.row_safhe_name };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				resultBooks, R.layout.row_safhe, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);

				TextView BookNames = (TextView) row
						.findViewById(R.id.row_safhe_name);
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

		// Overrides the listener from onCreate so that the position indexes resultBooks; no
		// position is saved and no transition animation is applied.
		AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				Intent myint2 = new Intent(getBaseContext(),
						List_safheha.class);

				String jozTxt = resultBooks.get(position)
						.get("Page").toString();

				myint2.putExtra("Page", jozTxt);
				startActivity(myint2);

			}
		};

		contentListView.setOnItemClickListener(myListener);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Terminates the process after the activity's default back handling.
		System.exit(0);
	}

}
