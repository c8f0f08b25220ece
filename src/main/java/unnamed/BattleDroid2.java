/*
 * Gives a droid enemy its sprite and force, health and reach values, and calls reset() only after
 * they are all set.
 */
package unnamed;

/**
 * A battle droid enemy.
 */
public final class BattleDroid2 extends Droid {
	public BattleDroid2(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		loadSprite("/sbdroid.spr", true);
		maxForce = 5;
		force = 20;
		forceGain = 20;
		maxHealth = 35;
		specialReach = 900;
		reset();
	}
}
