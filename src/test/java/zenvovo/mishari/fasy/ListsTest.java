/*
 * Robolectric tests for the sura, juz, page and hezb list screens, run on the sample database.
 * Each test reads the rows through the list's adapter, types into the screen's filter box where it
 * has one, then taps a row and checks which reader was started and which extras it got. The
 * helpers text, column, tap and assertOpens are also used by SearchTest.
 */
package zenvovo.mishari.fasy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four browsing lists, on the shipped sample database. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	static String text(View row, int id) {
		// The cast fails if the view at id in the row is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The column shown at id in every row of the list. */
	static String column(ListView list, int id) {
		StringBuilder shown = new StringBuilder();
		// Passing a null convertView to getView makes the adapter build a fresh row for each
		// position, so every row is read, not just the ones on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Values are joined with commas and no spaces, so rows "1", "29", "30" give "1,29,30"
			// and an empty list gives "".
			shown.append(shown.length() > 0 ? "," : "").append(text(list.getAdapter().getView(i, null, list), id));
		}
		return shown.toString();
	}

	/** Taps row position and returns the activity it started. */
	static Intent tap(Activity activity, ListView list, int position) {
		// The row's position is also passed as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity removes the intent it returns, so each tap is checked against
		// only the activity that tap started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpens(Intent intent, Class<?> reader, String extra, String value) {
		// Only the class name of the started component is compared, not its package.
		assertEquals(reader.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(extra));
	}

	@Test
	public void suraListShowsVerseCountsOpensTheTappedSuraAndRemembersIt() {
		List_sure sure = Robolectric.buildActivity(List_sure.class).setup().get();
		ListView list = sure.findViewById(R.id.tblOfContentListView);
		assertEquals("1,2,67,87,114", column(list, R.id.row_season_tedad));
		assertEquals("فاتحه,بقره,ملک,اعلی,ناس", column(list, R.id.row_season_name));
		assertEquals("7,286,30,19,6", column(list, R.id.ayeshomar));

		Intent reader = tap(sure, list, 1);
		assertOpens(reader, List_sureha.class, "Chapter", "2");
		assertEquals("بقره", reader.getStringExtra("surex"));
		// The stored preference is the tapped list position (1), not the sura number (2).
		assertEquals(1, List_sure.getSurahPositionPreference(sure));
	}

	@Test
	public void suraFilterKeepsMatchingNamesAndOpensFromTheFilteredList() {
		List_sure sure = Robolectric.buildActivity(List_sure.class).setup().get();
		ListView list = sure.findViewById(R.id.tblOfContentListView);
		EditText box = sure.findViewById(R.id.suresearch);
		box.setText("ناس");
		assertEquals("ناس", column(list, R.id.row_season_name));
		// A row in the filtered list shows an empty ayenumber.
		assertEquals("", text(list.getAdapter().getView(0, null, list), R.id.ayenumber));
		// A term that matches nothing leaves the last rows, and taps still open them.
		box.setText("ناسی");
		assertEquals("ناس", column(list, R.id.row_season_name));

		Intent reader = tap(sure, list, 0);
		assertOpens(reader, List_sureha.class, "Chapter", "114");
		assertEquals("ناس", reader.getStringExtra("surex"));
	}

	@Test
	public void juzListOpensTheTappedJuz() {
		List_joz joz = Robolectric.buildActivity(List_joz.class).setup().get();
		ListView list = joz.findViewById(R.id.tblOfContentListView);
		assertEquals("1,29,30", column(list, R.id.row_joz_name));

		assertOpens(tap(joz, list, 1), List_jozha.class, "Juz", "29");
	}

	@Test
	public void pageListFiltersByNumberAndOpensTheTappedPage() {
		List_safhe safhe = Robolectric.buildActivity(List_safhe.class).setup().get();
		ListView list = safhe.findViewById(R.id.tblOfContentListVi);
		assertEquals("1,2,562,591,604", column(list, R.id.row_safhe_name));
		assertEquals("562", tap(safhe, list, 2).getStringExtra("Page"));

		// The first number matches a page exactly, the ones after it anywhere in the number.
		EditText box = safhe.findViewById(R.id.txtSearch);
		box.setText("2");
		assertEquals("2", column(list, R.id.row_safhe_name));
		// 591 matches that page exactly; 6 is then matched anywhere in a number, which adds 562
		// and 604.
		box.setText("591 6");
		assertEquals("562,591,604", column(list, R.id.row_safhe_name));
		// No page matches 6045, so the list keeps the rows from the previous search, as the sura
		// filter does.
		box.setText("6045");
		assertEquals("562,591,604", column(list, R.id.row_safhe_name));

		assertOpens(tap(safhe, list, 2), List_safheha.class, "Page", "604");
	}

	@Test
	public void hezbListFiltersByNumberAndOpensTheTappedHezb() {
		List_hezb hezb = Robolectric.buildActivity(List_hezb.class).setup().get();
		ListView list = hezb.findViewById(R.id.tblhezb);
		assertEquals("1,113,119,120", column(list, R.id.row_hezb_name));
		assertEquals("113", tap(hezb, list, 1).getStringExtra("Hezb"));

		EditText box = hezb.findViewById(R.id.txthezb);
		box.setText("120");
		assertEquals("120", column(list, R.id.row_hezb_name));
		// No hezb matches 1201, so the single row 120 stays on the list.
		box.setText("1201");
		assertEquals("120", column(list, R.id.row_hezb_name));

		// Position 0 of the filtered list is hezb 120, not the first row of the full list.
		assertOpens(tap(hezb, list, 0), List_hezbha.class, "Hezb", "120");
	}
}
