/*
 * Checks enemy behaviour on levels loaded just for each test, outside the midlet's loop, with time
 * advanced by Host.run in 50 ms steps. Covers a droid's death and reset, its strike against a
 * player who is or is not blocking, a clone's patrol limit, a sentry's guard and a commander's
 * loaded sprite.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EnemiesTest {
	@Test
	public void aDroidHitUntilItsHealthIsGoneStopsBeingActive() {
		final Level level = Host.play(1);
		final Droid droid = (Droid) level.objects[1];
		int attacks = 0;
		// The cap of 10 keeps a droid that never dies from looping forever.
		while(droid.isActive() && attacks < 10) {
			Host.beside(level, droid);
			level.player.setState(0);
			level.onKey(Canvas.FIRE);
			Host.run(level, 800);
			attacks++;
		}
		assertFalse(droid.isActive());
		// Three attacks from beside the droid use up its maxHealth.
		assertEquals(3, attacks);
		// A dead droid reaches state 7, so isVisible and therefore isDrawn turn false.
		assertFalse(droid.isDrawn());
		droid.reset();
		assertTrue(droid.isActive());
		assertEquals(droid.maxHealth, droid.health);
	}

	@Test
	public void aDroidInReachHurtsThePlayerButSparesABlockingPlayerFacingIt() {
		final Level level = Host.play(1);
		final Droid droid = (Droid) level.objects[1];
		final ActorSprite player = level.player;
		Host.beside(level, droid);
		Host.run(level, 500);
		// One droid strike costs 10 health, the droid's STRIKE_DAMAGE.
		assertEquals(player.maxHealth - 10, player.health);

		final Level again = Host.play(1);
		Host.beside(again, again.objects[1]);
		again.onKey(Canvas.KEY_NUM9);
		Host.run(again, 500);
		assertTrue(again.player.isBlocking());
		assertEquals(again.player.maxHealth, again.player.health);
	}

	@Test
	public void aCloneStaysWithinItsPatrolRange() {
		final Level level = Host.play(4);
		final Droid clone = (Droid) level.objects[1];
		boolean moved = false;
		for(int t = 0; t < 10000; t += 50) {
			level.update(50);
			final int dx = clone.x - clone.spawnX, dz = clone.depth - clone.spawnDepth;
			// Squared distance against the squared patrolRange, as Droid.step checks it.
			assertTrue(dx * dx + dz * dz <= clone.patrolRange);
			moved |= dx != 0;
		}
		assertTrue(moved);
	}

	@Test
	public void aSentryKeepsItsPostFacesThePlayerAndStrikes() {
		final Level level = Host.play(3);
		final Sprite sentry = level.objects[3];
		assertTrue(sentry instanceof Sentry);
		level.player.x = sentry.x + sentry.width + 5;
		level.player.depth = sentry.depth;
		Host.run(level, 2000);
		assertEquals(sentry.spawnX, sentry.x);
		assertEquals(sentry.spawnDepth, sentry.depth);
		// With the player placed to its right, the sentry turns right.
		assertFalse(sentry.facingLeft);
		assertTrue(level.player.health < level.player.maxHealth);

		((Enemy) sentry).onHit(level.player.attackDamage);
		Host.run(level, 500);
		assertFalse(sentry.isActive());
	}

	@Test
	public void aCommanderLoadsTheSpriteItsLabelNames() {
		final Fighter boss = Host.level(4).boss;
		assertTrue(boss instanceof Commander);
		assertEquals(20, boss.width);
		assertEquals(36, boss.height);
		assertEquals(28, boss.portrait.getWidth());
	}
}
