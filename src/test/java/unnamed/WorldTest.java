/*
 * Runs the shipped levels and checks how the player meets the world: power-ups, the platform at
 * object 5 of levels 1 and 2, the intro dialogue, death and checkpoint zones, and respawns after a
 * death or a knockdown. Time passes through Level.update in 50 ms steps or through Host.run, and
 * most tests place the player straight onto an object by setting its x. The test that needs the
 * intro dialogue uses Host.level; the others use Host.play.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Power-ups, platforms, zones and dialogues of the shipped levels.
 */
public class WorldTest {
	@Test
	public void powerUpsRestoreFiftyAndStayWhileTheirStatIsFull() {
		final Level level = Host.play(3);
		final ActorSprite player = level.player;
		final Sprite health = level.objects[6], energy = level.objects[7];
		player.x = health.x;
		player.health = 10;
		level.update(50);
		// A health power-up adds 50: 10 becomes 60, and the item is no longer drawn.
		assertEquals(60, player.health);
		assertFalse(health.isDrawn());

		player.x = energy.x;
		player.energy = 100;
		level.update(50);
		// At full energy (100) the item is not taken and stays drawn.
		assertTrue(energy.isDrawn());
		player.energy = 20;
		level.update(50);
		assertEquals(70, player.energy);
		assertFalse(energy.isDrawn());
	}

	@Test
	public void theMovingPlatformCarriesThePlayerAcrossLevelOnesPit() {
		final Level level = Host.play(1);
		final ActorSprite player = level.player;
		final Sprite platform = level.objects[5];
		player.x = platform.x + 24;
		// The platform turns at 320 and carries the player to 368, by the far side of the pit.
		while(platform.x < 368) {
			level.update(50);
			assertEquals(platform.x + 24, player.x);
			assertEquals(223, player.y);
		}
		level.onKey(Canvas.RIGHT);
		Host.run(level, 1000);
		// 20 * 16 + 6 * 16 = 416; the player's right edge passes x 416, and the player is still on
		// the floor and alive.
		assertTrue(player.x > 20 * 16 + 6 * 16 - player.width);
		assertEquals(223, player.y);
		assertFalse(player.dying);
	}

	@Test
	public void theElevatorLiftsThePlayerToLevelTwosLedge() {
		final Level level = Host.play(2);
		final ActorSprite player = level.player;
		final ElevatorPlatform elevator = (ElevatorPlatform) level.objects[5];
		player.x = elevator.x + 10;
		// Smaller y is higher, so the loop runs until the elevator has lifted the player above y
		// 150, and the player's y matches the elevator's y on every step.
		while(player.y > 150) {
			level.update(50);
			assertEquals(elevator.y, player.y);
		}
		level.onKey(Canvas.RIGHT);
		Host.run(level, 1500);
		assertTrue(player.x >= 38 * 16);
		// Walking right past x 608 (column 38) leaves the player standing at y 127.
		assertEquals(127, player.y);
	}

	@Test
	public void aLevelResetStartsItsPlatformsAgainFromTheirSpawn() {
		for(int number = 1; number <= 2; number++) {
			final Level level = Host.play(number);
			final Sprite platform = level.objects[5];
			// After 1000 ms the platform is somewhere along its path; a reset followed by one
			// update puts it back at its spawn point.
			Host.run(level, 1000);
			level.reset();
			level.update(50);
			assertEquals(platform.spawnX, platform.x);
			assertEquals(platform.spawnY, platform.y);
		}
	}

	@Test
	public void theIntroDialogueFreezesTheObjectsAndPagesWithNext() {
		final Level level = Host.level(1);
		final Sprite droid = level.objects[1];
		// With Host.level the first update opens the intro dialogue, which leaves the droid's x
		// unchanged for 500 ms.
		level.update(50);
		assertTrue(Host.inDialogue(level));
		final int x = droid.x;
		Host.run(level, 500);
		assertEquals(x, droid.x);

		// Key code -6 advances the dialogue page; after the second press the dialogue closes and
		// the droid moves left.
		level.onKey(-6);
		assertEquals(1, ((Integer) Host.field(level, "dialoguePage")).intValue());
		assertTrue(Host.inDialogue(level));
		level.onKey(-6);
		assertFalse(Host.inDialogue(level));
		Host.run(level, 500);
		assertTrue(droid.x < x);
	}

	@Test
	public void theDeathZoneAndAKnockdownResetTheLevel() {
		final Level level = Host.play(1);
		final ActorSprite player = level.player;
		final Sprite droid = level.objects[1], droideka = level.objects[3];
		// Moving the droideka away first lets the test check that the level reset returns it to
		// its spawn x.
		droideka.x = 700;
		// x 380 lies in the death zone: the player is dying within 300 ms and is back at spawn
		// after another 1500 ms.
		player.x = 380;
		Host.run(level, 300);
		assertTrue(player.dying);
		Host.run(level, 1500);
		assertFalse(player.dying);
		assertEquals(player.spawnX, player.x);
		assertEquals(droideka.spawnX, droideka.x);

		Host.beside(level, droid);
		// With health at 5, a hit from the droid knocks the player down (state 13); 600 ms later
		// health is full again and the player is back at spawn.
		player.health = 5;
		Host.run(level, 500);
		assertEquals(13, player.state);
		Host.run(level, 600);
		assertEquals(player.maxHealth, player.health);
		assertEquals(player.spawnX, player.x);
	}

	@Test
	public void zoneEdgesCountAsInside() {
		final Sprite droid = Host.level(1).objects[1];
		final Zone zone = new Zone();
		zone.x = 100;
		zone.y = 100;
		zone.width = 20;
		zone.height = 20;
		droid.y = 100;
		droid.x = 120;
		// The zone spans x 100 to 120 inclusive, so touching either edge counts as inside and one
		// pixel beyond it does not.
		assertTrue(zone.overlaps(droid));
		droid.x = 121;
		assertFalse(zone.overlaps(droid));
		droid.x = 100 - droid.width;
		assertTrue(zone.overlaps(droid));
		droid.x--;
		assertFalse(zone.overlaps(droid));
	}

	@Test
	public void afterTheCheckpointThePlayerRespawnsThere() {
		final Level level = Host.play(1);
		final ActorSprite player = level.player;
		player.x = 452;
		level.update(50);
		// One update at x 452 is enough to record the checkpoint; a death at 380 then respawns the
		// player there, on the floor.
		assertEquals(452, player.checkpointX);
		player.x = 380;
		Host.run(level, 1500);
		assertEquals(452, player.x);
		assertEquals(223, player.y);

		// Once the boss's dialogue has been paged through, a knockdown puts the player at its start.
		player.x = 740;
		level.update(50);
		Host.closeDialogue(level);
		player.health = 5;
		// The player is placed beside the boss again on every step, up to 5000 ms, until the
		// knockdown state 13 appears.
		for(int t = 0; t < 5000 && player.state != 13; t += 50) {
			Host.beside(level, level.boss);
			level.update(50);
		}
		Host.run(level, 600);
		assertEquals(player.maxHealth, player.health);
		assertEquals(player.spawnX, player.x);
		assertEquals(player.spawnY, player.y);
	}
}
