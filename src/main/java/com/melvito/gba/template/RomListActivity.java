/*
 * Builds a list of the bundled games from three resource arrays (ROM paths, cover images in
 * assets, names), one inflated row per path. Tapping a row checks whether a save file or slot zero
 * sits beside the resolved ROM. Without one, the game starts fresh. Otherwise a dialog offers
 * continue, new game or cancel. Each route ends in startGameActivity. getRomFile is static and
 * package-visible, so it resolves a ROM name without an activity instance.
 */
package com.melvito.gba.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.melvito.gba.pokemon.R;
import com.melvito.misc.AppConnect;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RomListActivity extends Activity {
	private Button buttonReturn;
	private LinearLayout romList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rom_list);

		buttonReturn = findViewById(R.id.button_return);
		romList = findViewById(R.id.rom_list);

		buttonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RomListActivity.this.finish();
			}
		});

		// The three arrays are read by the same index, so images and names need at least as many
		// entries as paths.
		final String[] paths = getResources().getStringArray(
				R.array.rom_list_paths);
		String[] images = getResources().getStringArray(
				R.array.rom_list_images);
		String[] names = getResources().getStringArray(
				R.array.rom_list_names);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < paths.length; i++) {
			View item = inflater.inflate(R.layout.rom_item, null);
			// If the cover image fails to open or decode-read, the whole row is skipped rather
			// than shown without a picture.
			try {
				InputStream stream = getAssets().open(images[i]);
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				((ImageView) item.findViewById(R.id.rom_image))
						.setImageBitmap(bitmap);
				((TextView) item.findViewById(R.id.rom_name)).setText(names[i]);
				romList.addView(item);
				item.setClickable(true);
				// Copies the loop counter into a final local so each listener captures its own
				// row's index.
				final int index = i;
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showGameActionDialog(paths[index]);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LinearLayout miniLayout = findViewById(R.id.miniAdLayout);
		AppConnect.getInstance(this).setAdBackColor(Color.WHITE);
		AppConnect.getInstance(this).setAdForeColor(Color.BLUE);
		AppConnect.getInstance(this).showMiniAd(this, miniLayout, 10);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showGameActionDialog(final String path) {
		// With neither file present, no dialog appears and a new game starts at once.
		if (!hasSavedSlot(path)) {
			startGameActivity(path, true);
		} else {
			final AlertDialog alert = new AlertDialog.Builder(this).create();
			// The dialog is shown before its window gets the custom layout, because the default
			// layout is installed on show and would otherwise replace it.
			alert.show();
			Window window = alert.getWindow();
			window.setContentView(R.layout.dialog_choose_game);
			Button btnContinue = window.findViewById(R.id.button_continue);
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startGameActivity(path, false);
					alert.dismiss();
				}
			});
			Button btnNew = window.findViewById(R.id.button_new);
			btnNew.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startGameActivity(path, true);
					alert.dismiss();
				}
			});
			Button btnCancel = window.findViewById(R.id.button_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		}
	}

	/**
	 * ROM文件路径获取依次为sdcard内，内部存储器内
	 */
	static File getRomFile(Context context, String romName) {
		boolean externalStorageIsOk = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		File sdcardRomPath = externalStorageIsOk ? new File(
				new File(Environment.getExternalStorageDirectory(),
						SettingHelper.DIR), romName) : null;
		// Lookup order is an existing copy on external storage, then an existing copy in the
		// private "data" dir. If neither exists, the external path is returned when storage is
		// mounted, else the private one, so the result may not exist. Example: mounted, no copies
		// gives gba_roms/name under external storage.
		if ((sdcardRomPath != null) && sdcardRomPath.exists())
			return sdcardRomPath;
		File dataDirRomPath = new File(context.getDir("data", Context.MODE_PRIVATE), romName);
		if (!dataDirRomPath.exists() && (sdcardRomPath != null))
			dataDirRomPath = sdcardRomPath;
		return dataDirRomPath;
	}

	private boolean hasSavedSlot(String rom) {
		boolean hasSavedSlot = false;
		File romPath = getRomFile(this, rom);
		String path = romPath.getPath();
		String savePath;
		String slotPath;
		// The text after the last dot is replaced: "game.gba" gives "game.sav" and "game.ss0". A
		// path with no dot gets the suffixes appended.
		int position = path.lastIndexOf('.');
		if (position != -1) {
			savePath = path.substring(0, position) + ".sav";
			slotPath = path.substring(0, position) + ".ss0";
		} else {
			savePath = path + ".sav";
			slotPath = path + ".ss0";
		}
		// The ROM itself must exist too, so stray save files with no ROM still count as no save.
		if (romPath.exists() && ((new File(savePath).exists())
				|| (new File(slotPath).exists()))) {
			hasSavedSlot = true;
		}
		return hasSavedSlot;
	}

	private void startGameActivity(String path, boolean isNewGame) {
		Intent intent = new Intent(RomListActivity.this, EmulatorActivity.class);
		// The unresolved name from the array is passed, not the File from getRomFile.
		intent.putExtra("rom_name", path);
		intent.putExtra("new_game", isNewGame);
		startActivity(intent);
	}
}
