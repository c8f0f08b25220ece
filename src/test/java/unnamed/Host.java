package unnamed;

import com.fm.sw_rots.StarWars;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator, headless, with the settings of src/test/resources/
 * settings.jad (both on), and lets the tests work on its event thread.
 */
public final class Host {
	private static StarWars midlet;

	/**
	 * The settings as the midlet read them at its start: invulnerable, noEnergyLimit.
	 */
	public static boolean[] settings;

	public static synchronized StarWars midlet() {
		if(midlet == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
				"--device", "device/device.xml", "--propertiesjad", "src/test/resources/settings.jad",
				StarWars.class.getName() });
			midlet = (StarWars) MIDletBridge.getCurrentMIDlet();
			while(midlet.font == null || display().getCurrent() == null) {
				Thread.yield();
			}
			settings = new boolean[] { midlet.invulnerable, midlet.noEnergyLimit };
		}
		return midlet;
	}

	/**
	 * A level file loaded for the test alone, with both settings off.
	 */
	public static Level level(int number) {
		final StarWars game = midlet();
		game.invulnerable = game.noEnergyLimit = false;
		return Level.load(game, "/level" + number + ".lvl");
	}

	/**
	 * A level file loaded for the test alone, after its opening dialogue has been paged through.
	 */
	public static Level play(int number) {
		final Level level = level(number);
		level.update(50);
		closeDialogue(level);
		return level;
	}

	/**
	 * Pages through the open dialogue with NEXT until it closes.
	 */
	public static void closeDialogue(Level level) {
		while(inDialogue(level)) {
			level.onKey(-6);
		}
	}

	public static boolean inDialogue(Level level) {
		return ((Boolean) field(level, "dialogueActive")).booleanValue();
	}

	/**
	 * Puts the player just left of the sprite, at its depth, facing it.
	 */
	public static void beside(Level level, Sprite sprite) {
		level.player.x = sprite.x - level.player.width - 5;
		level.player.depth = sprite.depth;
		level.player.facingLeft = false;
	}

	/**
	 * Runs the action between two ticks of the game loop.
	 */
	public static void serially(final Runnable action) throws InterruptedException {
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		synchronized(done) {
			Display.getDisplay(midlet()).callSerially(new Runnable() {
				public void run() {
					try {
						action.run();
					} finally {
						synchronized(done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				}
			});
			while(!ran[0]) {
				done.wait(5000);
			}
		}
	}

	/**
	 * Presses a key of the emulated device (UP -1, DOWN -2, LEFT -3, RIGHT -4, SELECT -5, soft
	 * keys -6 and -7, or a keypad character) and waits until the game has had it.
	 */
	public static void press(final int keyCode) throws InterruptedException {
		serially(() -> display().keyPressed(keyCode));
		serially(() -> { });
	}

	public static void release(final int keyCode) throws InterruptedException {
		serially(() -> display().keyReleased(keyCode));
		serially(() -> { });
	}

	/**
	 * Clicks the soft key that shows the label, as the emulator does with its command.
	 */
	public static void softKey(final String label) throws Exception {
		final Displayable current = display().getCurrent();
		for(Object command : commands()) {
			if(((Command) command).getLabel().equals(label)) {
				serially(() -> display().commandAction((Command) command, current));
				return;
			}
		}
		throw new AssertionError("no soft key " + label);
	}

	/**
	 * The commands on the game's canvas: one on each soft key.
	 */
	public static Vector commands() throws Exception {
		final Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector) commands.invoke(display().getCurrent());
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
	}

	/**
	 * A field of the owner, declared in its class or in a class it extends.
	 */
	public static Object field(Object owner, String name) {
		for(Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch(NoSuchFieldException e) {
			} catch(Exception e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Updates the level in steps of 50 ms, as the game loop does.
	 */
	public static void run(Level level, long ms) {
		for(long t = 0; t < ms; t += 50) {
			level.update(50);
		}
	}
}
