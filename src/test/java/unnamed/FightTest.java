/*
 * Checks the player's attacks on level 1's droids, reading state and energy right after a key
 * press and again after Host.run.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The player's attacks on level 1's first battle droid.
 */
public class FightTest {
	@Test
	public void onlyAnAttackThatReachesAnEnemyGainsFifteenEnergy() {
		final Level level = Host.play(1);
		level.onKey(Canvas.FIRE);
		Host.run(level, 700);
		// An attack with no enemy in reach leaves energy at 0.
		assertEquals(0, level.player.energy);

		Host.beside(level, level.objects[1]);
		level.onKey(Canvas.FIRE);
		// State 6 is the attack started by FIRE.
		assertEquals(6, level.player.state);
		Host.run(level, 700);
		assertEquals(15, level.player.energy);
	}

	@Test
	public void aForcePushCostsTwentyFiveAndPushesTheEnemiesInFront() {
		final Level level = Host.play(1);
		final Sprite front = level.objects[1], behind = level.objects[2];
		Host.beside(level, front);
		behind.x = level.player.x - 40;
		final int frontX = front.x, behindX = behind.x;
		level.player.energy = 20;
		// 20 energy is below the push's cost of 25, so the key is refused and the state stays 0.
		level.onKey(Canvas.KEY_STAR);
		assertEquals(0, level.player.state);

		level.player.energy = 50;
		level.onKey(Canvas.KEY_STAR);
		// 50 - 25 leaves 25.
		assertEquals(25, level.player.energy);
		while(level.player.state == 9) {
			level.update(50);
		}
		// The push moves the droid in front by 30.
		assertEquals(frontX + 30, front.x);
		// The droid behind only walks toward the player.
		assertTrue(behind.x < behindX + 30);
	}

	@Test
	public void theSpecialMoveNeedsAFullEnergyBar() {
		final Level level = Host.play(1);
		level.player.energy = 99;
		// One short of a full bar.
		level.onKey(Canvas.KEY_NUM0);
		assertEquals(0, level.player.state);
		level.player.energy = 100;
		level.onKey(Canvas.KEY_NUM0);
		assertEquals(8, level.player.state);
		assertEquals(0, level.player.energy);
	}
}
