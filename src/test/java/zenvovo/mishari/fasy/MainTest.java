/*
 * Robolectric tests for the home screen and the About screen. They check that the launcher intent
 * opens Main, that each of the eight grid cells shows the label and image held in Main's web and
 * imageId arrays, and that tapping a cell starts the screen listed at the same index in OPENED.
 * They also check that the intro dialog appears only on the first launch, and that About shows the
 * about_text string.
 */
package zenvovo.mishari.fasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The order must match the grid positions: cell i is expected to open OPENED[i].
	 */
	private static final Class<?>[] OPENED = {List_sure.class, List_joz.class, List_safhe.class,
			List_hezb.class, setting.class, About.class, Search.class, list_fav.class};

	@Test
	public void homeGridShowsEightLabelledCellsAndEachOpensItsScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		GridView grid = main.findViewById(R.id.grid);
		assertEquals(8, grid.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(main.web[i], ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
			ImageView image = cell.findViewById(R.id.grid_image);
			// getCreatedFromResId gives the resource id the cell's drawable was loaded from, which
			// is compared with imageId[i].
			assertEquals(main.imageId[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			grid.performItemClick(cell, i, i);
			assertEquals(OPENED[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void introDialogShowsOnFirstLaunchOnlyAndItsButtonClosesIt() {
		Robolectric.buildActivity(Main.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.firstb).performClick();
		assertFalse(dialog.isShowing());

		// Resetting clears the latest dialog, so the null below shows that the second launch
		// showed no dialog at all.
		ShadowDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutShowsItsText() {
		Activity about = Robolectric.buildActivity(About.class).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// The content is taken to be a ScrollView whose first child is the TextView, so a change
		// to that layout breaks these casts.
		TextView text = (TextView) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());
	}
}
