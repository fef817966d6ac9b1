/*
 * Screen that loads the ROM named in its intent into an Emulator and then, when asked to continue,
 * loads save slot 0. onCreate registers the activity as the keypad's listener before loading, so
 * each later key change copies the keypad's whole state into the emulator. A ROM that cannot be
 * read shows a toast and closes the screen.
 */
package com.melvito.gba.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garteza.gba.Emulator;
import com.garteza.gba.input.GameKeyListener;
import com.melvito.gba.pokemon.R;
import com.melvito.gba.views.VirtualKeypad;

public class EmulatorActivity extends Activity implements GameKeyListener {
	private VirtualKeypad keypad;
	private Emulator emulator = new Emulator();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emulator);

		keypad = findViewById(R.id.keypad);
		keypad.setGameKeyListener(this);

		Intent intent = getIntent();
		String path = RomListActivity.getRomFile(this, intent.getStringExtra("rom_name")).getPath();
		if (!emulator.loadRom(path)) {
			Toast.makeText(this, R.string.load_rom_failed, Toast.LENGTH_LONG).show();
			finish();
			// Returning here keeps a finished screen from trying to load a state for a ROM that
			// never loaded.
			return;
		}
		// Slot 0 sits beside the ROM with the extension replaced, as RomListActivity looks for it.
		if (!intent.getBooleanExtra("new_game", true)) {
			// For /data/cloud_ranger.gba the state is /data/cloud_ranger.ss0, while a path with no
			// dot just gets .ss0 appended.
			int position = path.lastIndexOf('.');
			emulator.loadState((position != -1 ? path.substring(0, position) : path) + ".ss0");
		}
	}

	@Override
	public void onGameKeyChanged() {
		// The whole key mask is sent each time, not only the key that changed.
		emulator.setKeyStates(keypad.getKeyStates());
	}
}
