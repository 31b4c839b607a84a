package zenvovo.mishari.fasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The verse readers on the shipped sample. ShadowMediaPlayer stands in for the audio device: every
 * verse's audio is taken as 500 ms long, and a test ends a verse by firing its completion.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	@Before
	public void audio() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	static <T extends Activity> ActivityController<T> start(Class<T> reader, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ActivityController<T> controller = Robolectric.buildActivity(reader, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return controller;
	}

	static <T extends Activity> T open(Class<T> reader, String... extras) {
		return start(reader, extras).get();
	}

	static Object field(Activity reader, String name) throws Exception {
		Field field = reader.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(reader);
	}

	/** The player the reader is using now. */
	static MediaPlayer player(Activity reader) throws Exception {
		return (MediaPlayer) field(reader, "player");
	}

	static void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/**
	 * Every player a reader replaces is released: when a verse ends, on a tap, and on "next" while
	 * paused; leaving the reader releases the last one and stops the progress tick.
	 */
	static void assertReleasesPlayers(Class<? extends Activity> type, String... extras) throws Exception {
		ActivityController<? extends Activity> controller = start(type, extras);
		Activity reader = controller.get();
		MediaPlayer replaced = player(reader);
		endVerse(reader);
		assertReleased(replaced);
		replaced = player(reader);
		ListView list = verses(reader);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertReleased(replaced);
		replaced = player(reader);
		endVerse(reader);
		assertReleased(replaced);
		click(reader, R.id.image44);
		replaced = player(reader);
		click(reader, R.id.nexno);
		assertReleased(replaced);
		controller.pause().stop().destroy();
		assertReleased(player(reader));
		assertFalse(((Handler) field(reader, "seekHandler")).hasCallbacks((Runnable) field(reader, "run")));
	}

	/** Ends the verse now playing, as the audio device does, and lets the list follow. */
	static void endVerse(Activity reader) throws Exception {
		shadowOf(player(reader)).invokeCompletionListener();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static ListView verses(Activity reader) {
		return reader.findViewById(R.id.tblstory);
	}

	static String text(Activity reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	static void click(Activity reader, int id) {
		reader.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void suraReaderShowsVersesWithTranslationAndPlaysTheFirst() throws Exception {
		List_sureha reader = open(List_sureha.class, "Chapter", "1", "surex", "فاتحه");
		assertEquals("فاتحه", text(reader, R.id.namesure));
		ListView list = verses(reader);
		assertEquals(7, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("2", ListsTest.text(row, R.id.shomare));
		assertTrue(ListsTest.text(row, R.id.storyman).startsWith("الْحَمْدُ"));
		assertTrue(ListsTest.text(row, R.id.tarjome).contains("پروردگار جهانیان"));
		assertEquals(0, reader.positiono);
		assertTrue(player(reader).isPlaying());
		assertReleasesPlayers(List_sureha.class, "Chapter", "1", "surex", "فاتحه");
	}

	/**
	 * A numbered reader opened at from: its header and first verse playing; next and previous
	 * between from and to; the toasts before 1 and after last.
	 */
	static <T extends Activity> void assertStepsWithinBounds(Class<T> type, String extra, String unit, String from,
			int fromRows, String to, int toRows, String toSura, String last) throws Exception {
		T reader = open(type, extra, from);
		assertEquals(unit, text(reader, R.id.motaghayer));
		assertEquals(from, text(reader, R.id.namesure));
		assertEquals(fromRows, verses(reader).getAdapter().getCount());
		assertTrue(player(reader).isPlaying());
		click(reader, R.id.nexno);
		assertEquals(to, text(reader, R.id.namesure));
		assertEquals(toSura, text(reader, R.id.namejox));
		assertEquals(toRows, verses(reader).getAdapter().getCount());
		assertTrue(player(reader).isPlaying());
		click(reader, R.id.preno);
		assertEquals(from, text(reader, R.id.namesure));
		click(open(type, extra, "1"), R.id.preno);
		assertEquals(unit + " اول", ShadowToast.getTextOfLatestToast());
		click(open(type, extra, last), R.id.nexno);
		assertEquals(unit + " آخر", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void juzReaderPlaysAcrossSurasAndStepsBetweenJuzs() throws Exception {
		List_jozha reader = open(List_jozha.class, "Juz", "30");
		assertEquals("اعلی", text(reader, R.id.namejox));
		endVerse(reader);
		endVerse(reader);
		assertEquals(2, reader.positiono);
		assertEquals("ناس", text(reader, R.id.namejox));
		assertReleasesPlayers(List_jozha.class, "Juz", "29");
		assertStepsWithinBounds(List_jozha.class, "Juz", "جز", "29", 2, "30", 8, "اعلی", "30");
	}

	@Test
	public void pageReaderStepsBetweenPages() throws Exception {
		assertStepsWithinBounds(List_safheha.class, "Page", "صفحه", "1", 7, "2", 5, "بقره", "604");
		assertReleasesPlayers(List_safheha.class, "Page", "1");
	}

	@Test
	public void hezbReaderStepsBetweenHezbs() throws Exception {
		assertReleasesPlayers(List_hezbha.class, "Hezb", "119");
		assertStepsWithinBounds(List_hezbha.class, "Hezb", "حزب", "119", 2, "120", 6, "ناس", "120");
	}

	@Test
	public void favgetOpensTheSuraAtTheGivenVerse() throws Exception {
		Favget reader = open(Favget.class, "Chapter", "1", "Verse", "4");
		assertEquals("فاتحه", text(reader, R.id.namesure));
		assertEquals(7, verses(reader).getAdapter().getCount());
		assertEquals(3, reader.positiono);
		assertTrue(player(reader).isPlaying());
		assertEquals(3, verses(reader).getFirstVisiblePosition());
		endVerse(reader);
		assertEquals(4, reader.positiono);
		assertTrue(player(reader).isPlaying());
		assertReleasesPlayers(Favget.class, "Chapter", "1", "Verse", "1");
	}

	@Test
	public void sharedControlsOfTheSuraReader() throws Exception {
		List_sureha reader = open(List_sureha.class, "Chapter", "1", "surex", "فاتحه");
		ListView list = verses(reader);

		// When a verse ends the next one plays and the list moves to it.
		endVerse(reader);
		assertEquals(1, reader.positiono);
		assertTrue(player(reader).isPlaying());
		endVerse(reader);
		assertEquals(2, list.getFirstVisiblePosition());

		// Pause and play act on the current verse; the progress bar follows the player.
		click(reader, R.id.image44);
		assertFalse(player(reader).isPlaying());
		SeekBar progress = reader.findViewById(R.id.seekBar11);
		assertEquals(500, progress.getMax());
		assertEquals(player(reader).getCurrentPosition(), progress.getProgress());
		click(reader, R.id.image33);
		assertTrue(player(reader).isPlaying());

		// The volume bar sets the music stream's volume; losing audio focus pauses the verse.
		SeekBar volume = reader.findViewById(R.id.seekBar22);
		AudioManager audio = (AudioManager) reader.getSystemService(AudioManager.class);
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(player(reader).isPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Repeat toggles looping of the current verse and its image.
		ImageView repeat = reader.findViewById(R.id.rep);
		click(reader, R.id.rep);
		assertTrue(player(reader).isLooping());
		assertEquals(R.drawable.repon, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		click(reader, R.id.rep);
		assertFalse(player(reader).isLooping());
		assertEquals(R.drawable.repoff, shadowOf(repeat.getDrawable()).getCreatedFromResId());

		// A tapped verse plays.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(3, reader.positiono);
		assertTrue(player(reader).isPlaying());

		// A typed verse number jumps there, by the go button or the keyboard's Done; an empty box
		// changes nothing.
		EditText number = reader.findViewById(R.id.suresearch);
		click(reader, R.id.suresearch);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.goe).getVisibility());
		number.setText("5");
		click(reader, R.id.goe);
		assertEquals(4, reader.positiono);
		assertTrue(player(reader).isPlaying());
		assertEquals(View.GONE, reader.findViewById(R.id.goe).getVisibility());
		click(reader, R.id.goe);
		assertEquals(4, reader.positiono);
		number.setText("6");
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(5, reader.positiono);
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(5, reader.positiono);

		// Next and previous load the neighbouring sura from its first verse, within 1..114.
		click(reader, R.id.preno);
		assertEquals("سوره اول", ShadowToast.getTextOfLatestToast());
		assertEquals(7, list.getAdapter().getCount());
		click(reader, R.id.nexno);
		assertEquals("بقره", text(reader, R.id.namesure));
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(0, reader.positiono);
		assertTrue(player(reader).isPlaying());
		click(reader, R.id.preno);
		assertEquals("فاتحه", text(reader, R.id.namesure));
		List_sureha last = open(List_sureha.class, "Chapter", "114", "surex", "ناس");
		click(last, R.id.nexno);
		assertEquals("سوره آخر", ShadowToast.getTextOfLatestToast());
		assertEquals(6, verses(last).getAdapter().getCount());

		// A long press bookmarks a verse and a second one removes the bookmark.
		database db = new database(reader);
		View row = list.getChildAt(0);
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		db.open();
		assertEquals(1, db.getBookFavoriteState(1));
		db.close();
		TextView verse = row.findViewById(R.id.storyman);
		assertEquals(Color.parseColor("#e3fede"), ((ColorDrawable) verse.getBackground()).getColor());
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		db.open();
		assertEquals(0, db.getBookFavoriteState(1));
		db.close();

		// Fullscreen hides the controls and next/previous; a second tap shows them again.
		click(reader, R.id.sizefull);
		for (int id : new int[] {R.id.awer, R.id.nexno, R.id.preno}) {
			assertEquals(View.GONE, reader.findViewById(id).getVisibility());
		}
		click(reader, R.id.sizefull);
		for (int id : new int[] {R.id.awer, R.id.nexno, R.id.preno}) {
			assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
		}
	}
}
