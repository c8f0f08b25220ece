package unnamed;

/**
 * The droideka enemy.
 */
public final class Droideka extends Droid {
	public Droideka(Level level, int objX, int objY, int objFacing) {
		super(level, objX, objY, objFacing);
		// The sprite and stats are assigned before reset() is called.
		loadSprite("/droideka.spr", true);
		maxForce = 20;
		force = 15;
		forceGain = 20;
		maxHealth = 13;
		attackReach = 500;
		reset();
	}
}
