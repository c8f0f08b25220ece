package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A boss named by the level file: label[0] gives its sprite /NAME.spr and portrait
 * /head_NAME.png.
 */
public final class Commander extends Fighter {
	public Commander(Level level, int x, int y, int depth, String[] label) {
		super(level, x, y, depth);
		chargeEnabled = false;
		health = maxHealth = 45;
		force = 50;
		forceGain = 20;
		maxForce = 100;
		attackDamage = 24;
		specialDamage = 32;
		attackReach = 22;
		specialReach = 40;
		dodgeChance = 2;
		moveSpeed = 10;

		loadSprite("/" + label[0] + ".spr", true);
		try { portrait = Image.createImage("/head_" + label[0] + ".png"); }
		catch(Exception e) { portrait = null; }

		setState(0);
		facingLeft = true;
	}
}
