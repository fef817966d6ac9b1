/*
 * A single callback the keypad fires whenever any key changes state.
 */
package com.garteza.gba.input;

/**
 * Hears every change of the on-screen keys; the new states are read back from the keypad.
 */
public interface GameKeyListener {
	void onGameKeyChanged();
}
