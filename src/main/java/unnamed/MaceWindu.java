/*
 * Configures the playable Mace Windu fighter with fixed combat stats and its sprite, then starts
 * it at full health with no energy or checkpoint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The playable character Mace Windu.
 */
public final class MaceWindu extends ActorSprite {
	public MaceWindu(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		walkSpeed = 14;
		// Half of 14, so 7.
		decelRate = walkSpeed / 2;
		attackReach = 50;
		maxHealth = 80;
		attackDamage = 8;
		specialDamage = 17;
		loadSprite("/mace.spr", true);

		try { headImage = Image.createImage("/head_mace.png"); }
		catch(Exception e) { headImage = null; }
		setState(0);
		recovering = false;
		health = maxHealth;
		energy = 0;
		checkpointIndex = -1;
	}
}
