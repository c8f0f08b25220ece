/*
 * Plays one MIDI clip at a time through a single shared player and sounds single tones through the
 * media manager, swallowing media exceptions.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer {
	private static Player player;
	
	public static final void play(byte[] data) {
		try {
			// Closing the old player first keeps only one clip alive; on failure stop drops the
			// half-made player.
			stop();
			player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
			player.start();
		} catch (Exception e) {
			stop();
		}
	}
	
	public static final void stop() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Exception e) {}
		// Cleared even when close throws, so the next play starts fresh.
		player = null;
	}
	
	public static final void playTone(int note, int duration, int volume) {
		try {
			Manager.playTone(note, duration, volume);
		} catch (Exception e) {}
	}
}
