/*
 * A load succeeds whenever the file's bytes can be read, even if the file is empty.
 */
package com.garteza.gba;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the native emulator core, which this project does not hold: it reads the ROM and
 * state files and keeps the key states, but runs and draws no game.
 */
public class Emulator {
	private byte[] rom;
	private byte[] state;
	private int keyStates;

	public boolean loadRom(String path) {
		rom = read(path);
		return rom != null;
	}

	public boolean loadState(String path) {
		state = read(path);
		return state != null;
	}

	public void setKeyStates(int states) {
		keyStates = states;
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
