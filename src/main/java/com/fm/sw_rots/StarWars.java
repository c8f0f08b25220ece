/*
 * A midlet that moves between three modes (menu, playing and paused), and the mode decides which
 * of the key, update and render handlers act. A menu choice does one of three things: it starts
 * level 0, it restores a saved level index and checkpoint through the Saveable bytes, or it quits.
 * startLevel loads the level file, saves progress and plays it. Each update checks the level's end
 * zone, then moves to the next of the five levels or back to the menu. Progress is saved from the
 * player's checkpoint fields whenever a level starts and whenever play is paused.
 */
package com.fm.sw_rots;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;
import unnamed.Level;
import unnamed.MidiPlayer;
import unnamed.Saveable;
import unnamed.TextRenderer;

/**
 * The midlet that the host starts: the menu, the five levels in turn, pause and saved progress.
 */
public class StarWars extends GameMidlet implements Saveable {
	/**
	 * Values of mode: MENU draws the choices, PLAYING forwards keys and time to the level, and
	 * PAUSED draws the frozen level.
	 */
	private static final int MENU = 0, PLAYING = 1, PAUSED = 2;
	private static final String[] CHOICES = { "NEW GAME", "CONTINUE", "EXIT" };
	private static final int LEVEL_COUNT = 5;

	public TextRenderer font;

	/**
	 * Settings read from the application properties NoEnergyLimit and Invulnerable.
	 */
	public boolean noEnergyLimit, invulnerable;

	private int mode = MENU;
	private int choice;
	private String message;
	private Level level;
	private int levelIndex;
	private byte[] tune;

	/**
	 * Where the saved game goes on: its level and the player's checkpoint (-1 for none).
	 */
	private int checkpointX = -1, checkpointY = -1, checkpointDepth = -1;


	public void onInit() {
		font = new TextRenderer();
		noEnergyLimit = "true".equals(getAppProperty("NoEnergyLimit"));
		invulnerable = "true".equals(getAppProperty("Invulnerable"));
		try {
			final InputStream in = getClass().getResourceAsStream("/music.mid");
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Copies the resource one byte at a time until read returns -1 at the end of the
			// stream.
			for(int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			tune = bytes.toByteArray();
		} catch(Exception e) { }
		showMenu(null);
	}


	/**
	 * Stops play and music and keeps the progress; the frozen level then waits for RESUME.
	 */
	public void onHide() {
		// Only a running game pauses. On the menu, level can still be null before the first game,
		// and saveProgress would read its player.
		if(mode == PLAYING) {
			mode = PAUSED;
			MidiPlayer.stop();
			saveProgress();
			setLeftLabel("RESUME");
			setRightLabel("QUIT");
		}
	}


	public void onKeyPressed(int key) {
		switch(mode) {
			case MENU:
				if(key == Canvas.UP || key == Canvas.DOWN) {
					// Adding length - 1 steps back one entry modulo the length, so UP wraps: from
					// choice 0, (0 + 2) % 3 = 2, EXIT.
					choice = (choice + (key == Canvas.UP ? CHOICES.length - 1 : 1)) % CHOICES.length;
				} else if(key == Canvas.FIRE || key == -6) {
					MidiPlayer.playTone(72, 100, 80);
					choose();
				}
				break;
			case PLAYING:
				level.onKey(key);
				break;
			case PAUSED:
				// -6 resumes and -7 quits, matching the RESUME and QUIT labels set in onHide.
				if(key == -6) {
					play();
				} else if(key == -7) {
					showMenu(null);
				}
				break;
		}
	}


	public void onKeyReleased(int key) {
		if(mode == PLAYING) {
			level.onKeyReleased(key);
		}
	}


	public void onUpdate(long elapsedTime) {
		if(mode != PLAYING) {
			return;
		}
		level.update(elapsedTime);
		// Both conditions must hold before the game moves on.
		if(level.endZone.active && level.isExitReached()) {
			// Indexes run 0 to 4; finishing index 4 ends the game.
			if(levelIndex + 1 < LEVEL_COUNT) {
				startLevel(levelIndex + 1, -1, -1, -1);
			} else {
				showMenu("THE END");
			}
		}
	}


	public void onRender(Graphics g) {
		if(mode == MENU) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 266);
			for(int i = 0; i < CHOICES.length; i++) {
				font.drawText(g, (i == choice ? "* " : "  ") + CHOICES[i], 70, 100 + i * 20);
			}
			if(message != null) {
				// Centres the message across the 240-pixel width.
				font.drawText(g, message, (240 - font.stringWidth(message)) / 2, 200);
			}
		} else {
			level.render(g);
			if(mode == PAUSED) {
				font.drawText(g, "PAUSED", (240 - font.stringWidth("PAUSED")) / 2, 120);
			}
		}
	}


	public byte[] toBytes() {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Four ints in this order, 16 bytes; fromBytes must read them back in the same order.
			out.writeInt(levelIndex);
			out.writeInt(checkpointX);
			out.writeInt(checkpointY);
			out.writeInt(checkpointDepth);
		} catch(Exception e) { }
		return bytes.toByteArray();
	}


	public void fromBytes(byte[] data) throws Exception {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		levelIndex = in.readInt();
		checkpointX = in.readInt();
		checkpointY = in.readInt();
		checkpointDepth = in.readInt();
	}


	private void choose() {
		switch(choice) {
			case 0:
				startLevel(0, -1, -1, -1);
				break;
			case 1:
				// On success, levelIndex and the checkpoint fields hold the saved values, and
				// startLevel uses them.
				if(loadRecords(this)) {
					startLevel(levelIndex, checkpointX, checkpointY, checkpointDepth);
				} else {
					message = "NO SAVED GAME";
				}
				break;
			case 2:
				quit();
				break;
		}
	}


	/**
	 * Loads a level, with the player at the given checkpoint (x -1 keeps the file's start), keeps
	 * the progress and plays it.
	 */
	private void startLevel(int index, int x, int y, int depth) {
		MidiPlayer.stop();
		levelIndex = index;
		// The file number is one more than the index, so index 0 loads /level1.lvl.
		level = Level.load(this, "/level" + (index + 1) + ".lvl", x, y, depth);
		if(level == null) {
			showMenu("THE LEVEL FAILED TO LOAD");
		} else {
			// Saving at once means a continue after a level change resumes in the new level.
			saveProgress();
			play();
		}
	}


	private void play() {
		mode = PLAYING;
		level.updateSoftKeys();
		MidiPlayer.play(tune);
	}


	private void saveProgress() {
		// Needs a loaded level; only called after a successful load or from a running game.
		checkpointX = level.player.checkpointX;
		checkpointY = level.player.checkpointY;
		checkpointDepth = level.player.checkpointDepth;
		saveRecords(this);
	}


	private void showMenu(String text) {
		MidiPlayer.stop();
		mode = MENU;
		message = text;
		setLeftLabel("SELECT");
		setRightLabel(null);
	}
}
