/*
 * Starts EmulatorActivity with new_game set to false, so the save-state branch runs too. The tests
 * check that whether the ROM file can be found alone decides whether the screen stays open.
 */
package com.melvito.gba.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.melvito.gba.pokemon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EmulatorActivityTest {
	private EmulatorActivity start(String romName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmulatorActivity.class)
				.putExtra("rom_name", romName).putExtra("new_game", false);
		return Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get();
	}

	@Test
	public void missingRomClosesScreen() {
		// No file is created in this test, so loadRom fails, which should close the screen and
		// show the failure toast.
		EmulatorActivity activity = start("cloud_ranger.gba");

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.load_rom_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void romOnExternalStorageStaysOpen() throws Exception {
		// External storage is mounted first so the ROM lookup can find the file created under
		// SettingHelper.DIR.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), SettingHelper.DIR);
		dir.mkdirs();
		// An empty file is enough here, and no .ss0 exists, so a missing save state does not close
		// the screen either.
		new File(dir, "cloud_ranger.gba").createNewFile();

		assertFalse(start("cloud_ranger.gba").isFinishing());
	}
}
