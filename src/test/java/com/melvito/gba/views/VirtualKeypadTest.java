/*
 * Drives the keypad of a started EmulatorActivity with synthetic touch events and checks the key
 * mask after each one. Every event lists all current pointers, so the tests expect the keypad to
 * rebuild the mask from every pointer, dropping the one that lifts. From the d-pad corners used
 * here, 0x40 is up, 0x80 down, 0x20 left and 0x10 right, while 0x1 is A, 0x2 B and 0x200 L.
 */
package com.melvito.gba.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.garteza.gba.input.GameKeyListener;
import com.melvito.gba.pokemon.R;
import com.melvito.gba.template.EmulatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Positions at density 1: d-pad 20..120 x 151..251, A 474..513 x 170..209, L 32..92 x 74..104. */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeypadTest {
	/**
	 * Puts pointer index 1 into the action bits, as Android does for secondary pointers.
	 */
	private static final int POINTER_1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	private VirtualKeypad keypad;
	private int changes;

	@Before
	public void setUp() throws Exception {
		// The ROM file lets the activity load and stay open, so its keypad is live.
		new File(RuntimeEnvironment.getApplication().getDir("data", Context.MODE_PRIVATE), "cloud_ranger.gba").createNewFile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmulatorActivity.class)
				.putExtra("rom_name", "cloud_ranger.gba");
		keypad = Robolectric.buildActivity(EmulatorActivity.class, intent).setup().get()
				.findViewById(R.id.keypad);
	}

	/** An event with one pointer per x, y pair; pointer ids follow their index. */
	private int touch(int action, float... xy) {
		// An odd-length xy drops the last value.
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The event runs at down time 0 with no meta state and a precision of 1 for both x and y.
		keypad.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		return keypad.getKeyStates();
	}

	@Test
	public void dpadCornerGivesDiagonal() {
		// (25, 156) lies just inside the d-pad's top-left corner, so up and left are both set.
		assertEquals(0x20 | 0x40, touch(MotionEvent.ACTION_DOWN, 25, 156));
		assertEquals(0x10 | 0x80, touch(MotionEvent.ACTION_MOVE, 115, 246));
		// (70, 170) is centred across the pad's width near its top, so only up is set.
		assertEquals(0x40, touch(MotionEvent.ACTION_MOVE, 70, 170));
	}

	@Test
	public void abOverlapGivesBOnly() {
		// (450, 212) lies outside A's box (x below 474, y above 209), yet it gives B alone and
		// never A.
		assertEquals(0x2, touch(MotionEvent.ACTION_DOWN, 450, 212));
	}

	@Test
	public void liftingOneFingerKeepsTheOther() {
		touch(MotionEvent.ACTION_DOWN, 25, 156);
		// The second finger lands on A, adding 0x1 to up and left.
		assertEquals(0x60 | 0x1, touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 25, 156, 490, 190));
		// ACTION_POINTER_UP still lists the lifting pointer, so the keypad must leave it out, and
		// only A drops.
		assertEquals(0x60, touch(MotionEvent.ACTION_POINTER_UP | POINTER_1, 25, 156, 490, 190));
		assertEquals(0, touch(MotionEvent.ACTION_UP, 25, 156));
	}

	@Test
	public void secondFingerSlidesTheDpad() {
		touch(MotionEvent.ACTION_DOWN, 490, 190);
		touch(MotionEvent.ACTION_POINTER_DOWN | POINTER_1, 490, 190, 25, 156);
		// The d-pad follows the second finger to the bottom-right corner while A stays held.
		assertEquals(0x1 | 0x10 | 0x80, touch(MotionEvent.ACTION_MOVE, 490, 190, 115, 246));
	}

	@Test
	public void listenerHearsOnlyRealChanges() {
		// This listener replaces the activity's, so only the changes counted here are seen.
		keypad.setGameKeyListener(new GameKeyListener() {
			@Override
			public void onGameKeyChanged() {
				changes++;
			}
		});
		// (40, 80) is inside L's box, which is the first change.
		assertEquals(0x200, touch(MotionEvent.ACTION_DOWN, 40, 80));
		// This move stays inside L, so the state is the same and no change is counted.
		touch(MotionEvent.ACTION_MOVE, 60, 90);
		assertEquals(0, touch(MotionEvent.ACTION_MOVE, 200, 90));
		touch(MotionEvent.ACTION_UP, 200, 90);
		// Only pressing L and sliding off it changed the state; the final up over empty space
		// changed nothing.
		assertEquals(2, changes);
	}
}
