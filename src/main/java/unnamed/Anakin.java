/*
 * Configures the playable Anakin fighter with fixed combat stats and its sprite, then starts it at
 * full health with no energy or checkpoint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The playable character Anakin.
 */
public final class Anakin extends ActorSprite {
	public Anakin(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		walkSpeed = 10;
		decelRate = walkSpeed / 2;
		attackReach = 40;
		maxHealth = 90;
		attackDamage = 10;
		specialDamage = 13;
		loadSprite("/anakin.spr", true);

		try { headImage = Image.createImage("/head_anakin.png"); }
		catch(Exception e) { headImage = null; }
		setState(0);
		recovering = false;
		// Set after maxHealth, so health starts at 90.
		health = maxHealth;
		energy = 0;
		checkpointIndex = -1;
	}
}
