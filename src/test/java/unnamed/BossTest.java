package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The five bosses: asleep until their zone wakes them, then fighting until beaten.
 */
public class BossTest {
	/**
	 * Walks the player into the boss's zone, waits, and reports whether the boss moved or struck.
	 */
	private static boolean wakes(Level level) {
		final Fighter boss = level.boss;
		level.player.x = boss.x - 60;
		Host.run(level, 1000);
		assertEquals(boss.spawnX, boss.x);
		assertEquals(0, boss.state);

		level.player.x = 740;
		level.update(50);
		assertTrue(level.exitZone.active);
		assertTrue(Host.inDialogue(level));
		Host.closeDialogue(level);
		for(int t = 0; t < 3000; t += 50) {
			level.update(50);
			if(boss.x != boss.spawnX || boss.state == 4 || level.player.health < level.player.maxHealth) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Specials from beside the boss until it is beaten.
	 */
	private static void special(Level level) {
		Host.beside(level, level.boss);
		level.player.setState(0);
		level.player.energy = 100;
		level.onKey(Canvas.KEY_NUM0);
		Host.run(level, 800);
	}

	/**
	 * Starts a force push at the paused boss, placed at x, from its left or its right.
	 */
	private static void push(Level level, int x, boolean fromLeft) {
		level.boss.x = x;
		level.boss.setState(0);
		Host.beside(level, level.boss);
		if(!fromLeft) {
			level.player.x = x + level.boss.width + 5;
			level.player.facingLeft = true;
		}
		level.player.setState(0);
		level.player.energy = 25;
		level.onKey(Canvas.KEY_STAR);
	}

	@Test
	public void eachBossSleepsUntilItsZoneWakesItAndOnceBeatenLetsTheClosingDialogueOpen() {
		for(int number = 1; number <= 4; number++) {
			final Level level = Host.play(number);
			final Fighter boss = level.boss;
			assertTrue(wakes(level));
			for(int round = 0; round < 5 && boss.isActive(); round++) {
				special(level);
			}
			assertFalse(boss.isActive());

			level.player.x = 800;
			Host.closeDialogue(level);
			level.update(50);
			assertTrue(level.endZone.active);
			Host.closeDialogue(level);
			assertTrue(level.isExitReached());
		}
	}

	@Test
	public void eachChargingBossGainsForceAtTheGameLoopsRate() {
		for(int number = 1; number <= 4; number++) {
			final Fighter boss = Host.play(number).boss;
			if(boss.chargeEnabled) {
				boss.force = 0;
				for(int t = 0; t < 1000; t += 50) {
					boss.update(50);
				}
				assertTrue(boss.force >= 5);
			}
		}
	}

	@Test
	public void theLastBossBeatenIsPushedIntoThePit() {
		final Level level = Host.play(5);
		final Fighter boss = level.boss;
		assertTrue(wakes(level));
		for(int round = 0; round < 10 && boss.health > 0; round++) {
			special(level);
		}
		assertEquals(0, boss.health);
		assertTrue(boss.isActive());
		assertTrue(Host.inDialogue(level));
		Host.closeDialogue(level);

		// The beaten boss keeps fighting. A push from its right moves it left; pushed toward the
		// pit from its edge while it pauses, it falls in.
		push(level, 850, false);
		while(level.player.state == 9) {
			level.update(50);
		}
		assertEquals(850 - 30, boss.x);
		// The next push waits until the player has recovered from this one.
		Host.run(level, 100);
		push(level, 905, true);
		Host.run(level, 1000);
		assertTrue(boss.y > 223);
		assertFalse(boss.isActive());
		level.player.x = 800;
		level.update(50);
		assertTrue(level.endZone.active);
	}
}
