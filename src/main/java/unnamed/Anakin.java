package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The playable character Anakin.
 */
public final class Anakin extends ActorSprite {
	public Anakin(Level level, int anakinX, int anakinY, int anakinFacing) {
		super(level, anakinX, anakinY, anakinFacing);
		walkSpeed = 10;
		// Half the walk speed, e.g. 10 gives 5. Health is set from maxHealth after maxHealth is
		// assigned.
		decelRate = walkSpeed / 2;
		attackReach = 40;
		maxHealth = 90;
		itemKind = 10;
		itemMode = 13;
		loadSprite("/anakin.spr", true);

		try { headImage = Image.createImage("/head_anakin.png"); }
		catch(Exception e) { headImage = null; }
		setState(0);
		recovering = false;
		health = maxHealth;
		energy = 0;
		hitIndex = -1;
	}
}
