package unnamed;

/**
 * A battle droid enemy.
 */
public final class BattleDroid2 extends Droid {
	public BattleDroid2(Level level, int objX, int objY, int objFacing) {
		super(level, objX, objY, objFacing);
		// The sprite and stats are assigned before reset() is called.
		loadSprite("/sbdroid.spr", true);
		maxForce = 5;
		force = 20;
		forceGain = 20;
		maxHealth = 35;
		attackReach = 900;
		reset();
	}
}
