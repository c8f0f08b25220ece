/*
 * Drives the single emulated midlet through Host. Before each test it returns to the menu, hiding
 * any running game and quitting its pause. The tests press keys and soft keys and read private
 * fields by reflection. Changes to game objects go through Host.serially, so they land between
 * ticks of the game loop instead of racing it. Level changes are awaited by polling.
 */
package com.fm.sw_rots;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.ActorSprite;
import unnamed.Host;
import unnamed.Level;

/**
 * The midlet as MicroEmulator runs it: keys and soft keys through the emulated device, time
 * through the game loop.
 */
public class StarWarsTest {
	private StarWars game;

	@Before
	public void backToMenu() throws Exception {
		game = Host.midlet();
		Host.serially(() -> {
			// Clears both settings so that one test's changes do not carry into the next.
			game.invulnerable = game.noEnergyLimit = false;
			game.onHide();
			// onHide turns a running game into a pause, and -7 quits it; on the menu neither call
			// changes anything.
			if(mode() == 2) {
				game.onKeyPressed(-7);
			}
		});
	}

	private int mode() {
		return ((Integer) Host.field(game, "mode")).intValue();
	}

	private Level level() {
		return (Level) Host.field(game, "level");
	}

	/**
	 * Takes the menu entry: UP and DOWN move the choice, SELECT takes it.
	 */
	private void menu(int entry) throws Exception {
		// Each DOWN press moves one entry forward and wraps after EXIT, so from CONTINUE, entry 0
		// takes two presses.
		while(((Integer) Host.field(game, "choice")).intValue() != entry) {
			Host.press(-2);
		}
		Host.softKey("SELECT");
	}

	/**
	 * Starts a new game and pages through level 1's opening dialogue.
	 */
	private Level newGame() throws Exception {
		menu(0);
		final Level level = level();
		// Waits until the fresh player, with no checkpoint yet, has left its start state, before
		// paging the two dialogue screens.
		waitFor(() -> level.player.checkpointX == -1 && !level.player.atStart);
		Host.softKey("NEXT");
		Host.softKey("NEXT");
		return level;
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls 200 times at 20 ms, about four seconds, then asserts once more so a timeout fails
		// the test.
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void newGameLoadsLevelOneAndAKeyMovesThePlayer() throws Exception {
		final Level level = newGame();
		assertEquals(1, mode());
		// Rebuilds the path the same way startLevel does, so levelIndex 0 must give /level1.lvl.
		assertEquals("/level1.lvl", "/level" + ((Integer) Host.field(game, "levelIndex") + 1) + ".lvl");
		final int x = level.player.x;
		// -4 is RIGHT, so the player's x should grow while the key is held.
		Host.press(-4);
		waitFor(() -> level.player.x > x + 10);
		Host.release(-4);
	}

	private String[] labels() throws Exception {
		final java.util.Vector commands = Host.commands();
		final String[] labels = new String[commands.size()];
		for(int i = 0; i < labels.length; i++) {
			labels[i] = ((javax.microedition.lcdui.Command) commands.elementAt(i)).getLabel();
		}
		java.util.Arrays.sort(labels);
		return labels;
	}

	@Test
	public void eachSoftKeyHoldsOneLabelAndTheKeypadMapsToMoves() throws Exception {
		// The labels are sorted, and a space sorts before letters, so the blank right soft key
		// comes first.
		assertArrayEquals(new String[] { " ", "SELECT" }, labels());
		final Level level = newGame();
		assertArrayEquals(new String[] { " ", "PAUSE" }, labels());
		// 2 is a jump and 8 a block, through the keypad codes the game maps them to.
		Host.press('2');
		assertEquals(1, level.player.state);
		// Puts the player back in state 0 before the next key is tried.
		Host.serially(() -> level.player.setState(0));
		Host.press('8');
		assertTrue(level.player.isBlocking());
		Host.release('8');
		assertFalse(level.player.isBlocking());
	}

	@Test
	public void aCompletedLevelLoadsTheNext() throws Exception {
		final Level first = newGame();
		// Sets both zones in one step; onUpdate needs the end zone active and the exit reached.
		Host.serially(() -> first.endZone.active = first.exitZone.active = true);
		waitFor(() -> level() != first);
		assertEquals(1, ((Integer) Host.field(game, "levelIndex")).intValue());
		assertTrue(level().objects[0] instanceof unnamed.ObiWan);
	}

	@Test
	public void pauseStopsUpdatesAndResumeRestartsThem() throws Exception {
		final Level level = newGame();
		final unnamed.Sprite platform = level.objects[5];
		Host.softKey("PAUSE");
		assertEquals(2, mode());
		final int x = platform.x;
		// The platform's x must not change while the game is paused.
		Thread.sleep(300);
		assertEquals(x, platform.x);
		Host.softKey("RESUME");
		waitFor(() -> platform.x != x);
	}

	@Test
	public void aResumedMidletKeepsOneGameLoop() throws Exception {
		// Three pause and start pairs; the count below must still find only one queued canvas
		// runnable, so restarts do not stack game loops.
		for(int i = 0; i < 3; i++) {
			game.pauseApp();
			game.startApp();
		}
		Thread.sleep(200);
		final int[] loops = new int[1];
		Host.serially(() -> {
			final Object canvas = Host.field(game, "canvas");
			Object event = Host.field(Host.field(javax.microedition.lcdui.Display.getDisplay(game), "eventDispatcher"), "head");
			for(; event != null; event = Host.field(event, "next")) {
				if(event.getClass().getName().endsWith("RunnableEvent") && Host.field(event, "runnable") == canvas) {
					loops[0]++;
				}
			}
		});
		assertEquals(1, loops[0]);
	}

	@Test
	public void savedProgressContinuesAtTheSavedLevelAndCheckpoint() throws Exception {
		final Level level = newGame();
		Host.serially(() -> {
			level.player.x = 452;
			// One update lets the level record 452 as the player's checkpoint.
			level.update(50);
		});
		final ActorSprite player = level.player;
		assertEquals(452, player.checkpointX);
		Host.softKey("PAUSE");
		Host.softKey("QUIT");
		assertEquals(0, mode());
		menu(1);
		assertEquals(1, mode());
		assertNotSame(level, level());
		// A new Level is loaded, with the player placed at the saved checkpoint.
		assertEquals(452, level().player.x);
		assertEquals(player.y, level().player.y);
		assertEquals(player.depth, level().player.depth);
	}

	@Test
	public void continueWithNothingSavedStaysOnTheMenu() throws Exception {
		try {
			// Removes any saved record; a missing store throws, and that is ignored.
			RecordStore.deleteRecordStore("prefsdb");
		} catch(Exception e) { }
		menu(1);
		assertEquals(0, mode());
		assertEquals("NO SAVED GAME", Host.field(game, "message"));
	}

	@Test
	public void theSettingsSpareThePlayerAndKeepItsEnergyFull() throws Exception {
		// settings.jad turns both settings on when the midlet starts.
		assertTrue(Host.settings[0]);
		assertTrue(Host.settings[1]);
		final Level level = newGame();
		Host.serially(() -> {
			game.invulnerable = game.noEnergyLimit = true;
			level.player.applyDamage(20, true);
			level.update(50);
		});
		assertEquals(level.player.maxHealth, level.player.health);
		assertEquals(100, level.player.energy);
	}
}
