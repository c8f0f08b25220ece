/*
 * Plays level 1 as a user would, pressing and releasing keys through Level.onKey and onKeyReleased
 * and letting time pass with Host.run, then checks the player's state, speed, position and depth.
 * Every test starts from level(), which moves objects 1 to 3 to x 1000 so they stay away from the
 * player.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The player's moves on level 1, keys through Level.onKey, time through Level.update.
 */
public class MoveTest {
	/**
	 * Level 1 with its droids sent out of reach.
	 */
	private static Level level() {
		final Level level = Host.play(1);
		// Only indexes 1 to 3 are moved; every other object keeps its spawn position.
		for(int i = 1; i <= 3; i++) {
			level.objects[i].x = 1000;
		}
		return level;
	}

	@Test
	public void forwardWalksReleaseSlidesToAStopAndForwardWhileSlidingRuns() {
		final Level level = level();
		final ActorSprite player = level.player;
		level.onKey(Canvas.RIGHT);
		assertEquals(3, player.state);
		final int x = player.x;
		// 300 ms is six 50 ms updates, which gives the factor 6 in the assertion below.
		Host.run(level, 300);
		// Each 50 ms update moves walkSpeed * 50 / 150 pixels.
		assertEquals(x + 6 * (player.walkSpeed * 50 / 150), player.x);

		level.onKeyReleased(Canvas.RIGHT);
		assertEquals(4, player.state);
		// Pressing forward again during the slide (state 4) starts a run: state 5 at twice the
		// walking speed.
		level.onKey(Canvas.RIGHT);
		assertEquals(5, player.state);
		assertEquals(2 * player.walkSpeed, player.speedX);

		level.onKeyReleased(Canvas.RIGHT);
		Host.run(level, 1000);
		assertEquals(0, player.state);
		final int stopped = player.x;
		// Another 300 ms with no key held shows that the player no longer moves once state 0 is
		// reached.
		Host.run(level, 300);
		assertEquals(stopped, player.x);
	}

	@Test
	public void theOppositeKeyTurnsAndStopsASlide() {
		final Level level = level();
		final ActorSprite player = level.player;
		level.onKey(Canvas.LEFT);
		assertTrue(player.facingLeft);
		assertEquals(-player.walkSpeed, player.speedX);
		level.onKeyReleased(Canvas.LEFT);
		// The opposite key during the left slide stops it at once instead of starting a walk.
		level.onKey(Canvas.RIGHT);
		assertEquals(0, player.state);
		assertEquals(0, player.speedX);
	}

	@Test
	public void upAndDownChangeDepthWithinItsBounds() {
		final Level level = level();
		final ActorSprite player = level.player;
		level.onKey(Canvas.UP);
		Host.run(level, 2000);
		assertEquals(0, player.depth);
		level.onKeyReleased(Canvas.UP);
		level.onKey(Canvas.DOWN);
		Host.run(level, 2000);
		// 2000 ms of each key is long enough to reach the bound, so 0 and 47 are the limits of
		// depth.
		assertEquals(47, player.depth);
	}

	@Test
	public void aJumpRisesAndLandsOnTheFloor() {
		final Level level = level();
		final ActorSprite player = level.player;
		level.onKey(Canvas.KEY_NUM3);
		assertEquals(1, player.state);
		Host.run(level, 400);
		// 223 is the floor line; after 400 ms the jump is more than 40 pixels above it.
		assertTrue(player.y < 223 - 40);
		Host.run(level, 1500);
		assertEquals(223, player.y);
		assertEquals(0, player.state);
	}

	@Test
	public void overAColumnWithNoFloorASpriteFallsAtItsSpeed() {
		final Sprite droid = level().objects[1];
		droid.x = 21 * 16;
		droid.y = 223;
		final TileMap2 map = new TileMap2(new short[] { 14, 0, 19 }, new short[0], 64, 20, 16, 16, 3);
		// computeMove returns the full 10 requested, so nothing below column 21 shortens the fall.
		assertEquals(10, map.computeMove(droid, 1, 10));
		assertTrue(map.snapOffset(droid) > 0);
	}

	@Test
	public void theWallInLevelOneStopsThePlayer() {
		final Level level = level();
		final ActorSprite player = level.player;
		player.x = 420;
		level.onKey(Canvas.RIGHT);
		Host.run(level, 1500);
		// The right edge stops at 479, one pixel before column 30 starts at 30 * 16 = 480.
		assertEquals(30 * 16 - 1, player.x + player.width);

		// The wall covers two rows only: a jump clears it.
		level.onKeyReleased(Canvas.RIGHT);
		level.onKey(Canvas.KEY_NUM3);
		Host.run(level, 2000);
		// The jump carries the player to column 31 (x 496) or beyond and lands back on the floor
		// line.
		assertTrue(player.x >= 31 * 16);
		assertEquals(223, player.y);
	}
}
