/*
 * Lists the juz rows from the database, with alternating backgrounds and a custom font, and opens
 * List_jozha for the tapped row, passing its Juz value. The position tapped is stored under its
 * own preference file and key and is restored as the list selection on the next creation. The rows
 * are read once in onCreate, and the database is closed after the adapter is set; this screen has
 * no search.
 */
package zenvovo.mishari.fasy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class List_joz extends Activity {
	private static final String NAME = "jozi";
	private static final String POSITION_JOZ = "joz_position";
	private ListView contentListView;
	private database db;
	private List<HashMap<String, Object>> books_list;

	/**
	 * Falls back to 0, the first row, before any tap has been saved.
	 */
	public static int getJozPositionPreference(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(
				POSITION_JOZ, 0);
	}

	public static void setJozPositionPreference(Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				MODE_PRIVATE).edit();
		editor.putInt(POSITION_JOZ, value);
		// commit blocks until the value is written.
		editor.commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_surejozsafhe);
		contentListView = (ListView) findViewById(R.id.tblOfContentListView);

		db = new database(getBaseContext());
		db.open();
		// The same books_list feeds both the adapter and the click handler, so their positions
		// always agree.
		books_list = db.getTableOfjoz();
		String[] from = new String[] { "Juz" };
		int[] to = new int[] { R.id.row_joz_name };

		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
				books_list, R.layout.row_joz, from, to) {
			@Override
			public View getView(final int position, final View convertView,
					final ViewGroup parent) {

				View row = super.getView(position, convertView, parent);
				TextView BookNames = (TextView) row
						.findViewById(R.id.row_joz_name);
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"nazanin.ttf");
				BookNames.setTypeface(tf);
				// Rows alternate between lst1 (even index) and lst2 (odd index), set on every bind
				// so recycled rows stay correct.
				if (position % 2 == 0) {
					row.setBackgroundResource(R.drawable.lst1);

				} else {
					row.setBackgroundResource(R.drawable.lst2);

				}
				return row;
			}
		};

		contentListView.setAdapter(adapter);

		db.close();

		contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Saving the tapped index lets setSelection below return to it on the next launch
				// of this screen.
				setJozPositionPreference(List_joz.this, position);
				Intent myint2 = new Intent(getBaseContext(),
						List_jozha.class);

				String jozTxt = books_list.get(position)
						.get("Juz").toString();

				myint2.putExtra("Juz", jozTxt);
				startActivity(myint2);
				overridePendingTransition(R.anim.in, R.anim.out);

			}

		});

		// Scrolls the list to the stored position; this is 0 if nothing was saved.
		contentListView.setSelection(getJozPositionPreference(getApplicationContext()));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the whole process after the default back behavior.
		System.exit(0);
	}
}
