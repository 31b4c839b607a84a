/*
 * Robolectric tests for the search screen and the bookmarks list; both open a verse in Favget with
 * Chapter and Verse extras. The search helper picks a radio option, types the words and runs the
 * find handler. The tests then check the result count text, the columns of the results, which line
 * each result hides, and what a tapped result opens. The bookmark test adds a verse by
 * long-pressing it in the sura reader, then reads, opens and removes it from list_fav.
 */
package zenvovo.mishari.fasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Search, and the bookmarks list, which both open a verse in Favget. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Selects the radio option, types the words and runs the find handler directly, with a null
	 * view in place of the button.
	 */
	static Search search(int option, String words) {
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		search.findViewById(option).performClick();
		((EditText) search.findViewById(R.id.txtSearchKey)).setText(words);
		search.onBtnFindClick(null);
		return search;
	}

	static void assertOpensVerse(Intent intent, String chapter, String verse) {
		ListsTest.assertOpens(intent, Favget.class, "Chapter", chapter);
		assertEquals(verse, intent.getStringExtra("Verse"));
	}

	@Test
	public void arabicSearchFindsVersesWithAnyWordAndOpensTheTappedOne() {
		// The two words are separated by two spaces, and the two results each contain only one of
		// them, which shows that a verse matching any one word is kept.
		Search search = search(R.id.rbSearchByTitle, "الحمد  ريب");
		assertEquals("تعداد 2 نتیجه یافت شد", ((TextView) search.findViewById(R.id.tart)).getText().toString());
		ListView results = search.findViewById(R.id.resultListView);
		assertEquals("الحمد لله رب العالمين,ذلك الكتاب لا ريب فيه هدى للمتقين", ListsTest.column(results, R.id.storyman2));
		assertEquals("فاتحه,بقره", ListsTest.column(results, R.id.ne3));
		View row = results.getAdapter().getView(0, null, results);
		// An Arabic search hides the translation line in each result.
		assertEquals(View.GONE, row.findViewById(R.id.tarjome2).getVisibility());
		assertOpensVerse(ListsTest.tap(search, results, 1), "2", "2");
	}

	@Test
	public void translationSearchFindsVersesByTheirPersianText() {
		Search search = search(R.id.rbSearchByContent, "فرمانروای");
		ListView results = search.findViewById(R.id.resultListView);
		assertEquals(1, results.getAdapter().getCount());
		View row = results.getAdapter().getView(0, null, results);
		// A translation search hides the Arabic line instead; ne1 holds the verse number.
		assertEquals(View.GONE, row.findViewById(R.id.storyman2).getVisibility());
		assertEquals("4", ListsTest.text(row, R.id.ne1));
		assertOpensVerse(ListsTest.tap(search, results, 0), "1", "4");
	}

	@Test
	public void emptyBoxAndWordsFoundNowhereShowTheirToasts() {
		Search search = search(R.id.rbSearchByTitle, "");
		assertEquals(search.getString(R.string.search_error_enter_text), ShadowToast.getTextOfLatestToast());
		// An empty box shows its toast without setting any adapter on the result list.
		assertNull(((ListView) search.findViewById(R.id.resultListView)).getAdapter());

		search = search(R.id.rbSearchByContent, "ناپیدا");
		assertEquals(search.getString(R.string.search_error_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals("تعداد 0 نتیجه یافت شد", ((TextView) search.findViewById(R.id.tart)).getText().toString());
	}

	@Test
	public void bookmarksListVersesMarkedInAReaderOpensThemAndRemovesThemOnLongPress() {
		// The reader starts playing audio when it opens, so the shadow player is given a 500 ms
		// duration for every source, as in ReadersTest.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		List_sureha reader = ReadersTest.open(List_sureha.class, "Chapter", "1", "surex", "فاتحه");
		ListView verses = ReadersTest.verses(reader);
		// A long press on list position 2 bookmarks verse 3 of sura 1.
		verses.getOnItemLongClickListener().onItemLongClick(verses, verses.getChildAt(2), 2, 2);

		list_fav favourites = Robolectric.buildActivity(list_fav.class).setup().get();
		ListView list = favourites.findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals("فاتحه", ListsTest.column(list, R.id.ne3));
		assertEquals("3", ListsTest.column(list, R.id.ne1));
		assertOpensVerse(ListsTest.tap(favourites, list, 0), "1", "3");

		// A long press on a row of the bookmarks list removes that bookmark.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertEquals("از لیست علاقه مندی ها حذف شد", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
		// A newly built bookmarks list is also empty, which shows the removal was stored and not
		// just dropped from the adapter.
		ListView after = Robolectric.buildActivity(list_fav.class).setup().get().findViewById(R.id.tblOfFavoriteBookListView);
		assertEquals(0, after.getAdapter().getCount());
	}
}
