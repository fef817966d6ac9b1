/*
 * Tests RomListActivity. Before each test an empty cloud_ranger.gba is placed in the app's private
 * data dir and the activity is started, so the tests read rows that were built from that state.
 * They then check the rows, the ad strip, the return button, and which extras a tapped row passes
 * when it starts EmulatorActivity, with or without a save file.
 */
package com.melvito.gba.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvito.gba.pokemon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RomListActivityTest {
	private RomListActivity activity;
	private LinearLayout list;

	@Before
	public void setUp() throws Exception {
		// The file must exist before setup, because the list is built when the activity starts.
		new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "cloud_ranger.gba").createNewFile();
		activity = Robolectric.buildActivity(RomListActivity.class).setup().get();
		list = activity.findViewById(R.id.rom_list);
	}

	@Test
	public void listsShippedGamesAndReturnCloses() {
		// There are two rows although only one ROM file is made, so the rows do not come only from
		// files on disk.
		assertEquals(2, list.getChildCount());
		// Rows show titles, not file names, so cloud_ranger.gba appears as Cloud Ranger.
		assertEquals("Cloud Ranger", ((TextView) list.getChildAt(0).findViewById(R.id.rom_name)).getText().toString());
		assertEquals("Lantern Cave", ((TextView) list.getChildAt(1).findViewById(R.id.rom_name)).getText().toString());
		// Exactly one child in the ad layout means the ad strip is added once per start.
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.miniAdLayout)).getChildCount());

		activity.findViewById(R.id.button_return).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameWithoutSaveStartsNewGame() {
		// With no .sav present, the tap starts the emulator at once instead of opening a dialog.
		list.getChildAt(0).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("cloud_ranger.gba", started.getStringExtra("rom_name"));
		// The getter defaults to false, so this passes only if the extra really is true.
		assertTrue(started.getBooleanExtra("new_game", false));
	}

	@Test
	public void savedGameDialogContinueNewCancel() throws Exception {
		// A .sav beside the ROM makes the same tap open a dialog instead of starting the game.
		new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "cloud_ranger.sav").createNewFile();

		// Continue starts the game with new_game false, New starts it with true, and Cancel starts
		// nothing.
		assertEquals(Boolean.FALSE, choose(R.id.button_continue));
		assertEquals(Boolean.TRUE, choose(R.id.button_new));
		assertNull(choose(R.id.button_cancel));
	}

	/** Taps the first game, then the dialog's button; gives new_game of the started screen, or null. */
	private Boolean choose(int button) {
		list.getChildAt(0).performClick();
		// Proves the tap alone starts nothing while the dialog is up.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
		window.findViewById(button).performClick();
		// Every button, Cancel included, must dismiss the dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The default of true never decides a result here, since both buttons that start a screen
		// set the extra, while Cancel gives null.
		return started == null ? null : started.getBooleanExtra("new_game", true);
	}
}
