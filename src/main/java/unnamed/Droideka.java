/*
 * Gives the droideka enemy its sprite and force, health and reach values, and calls reset() last,
 * after they are all set.
 */
package unnamed;

/**
 * The droideka enemy.
 */
public final class Droideka extends Droid {
	public Droideka(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		loadSprite("/droideka.spr", true);
		maxForce = 20;
		force = 15;
		forceGain = 20;
		maxHealth = 13;
		specialReach = 500;
		reset();
	}
}
