package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * General Grievous, a boss.
 */
public final class Grievous extends Fighter {
	private boolean playerOnLeft;


	public Grievous(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		chargeEnabled = true;
		health = 50;
		maxHealth = 50;
		force = 0;
		forceGain = 14;
		maxForce = 120;
		attackDamage = 28;
		specialDamage = 35;
		attackReach = 22;
		specialReach = 30;
		dodgeChance = 2;
		moveSpeed = 9;

		loadSprite("/grievous.spr", true);
		try { portrait = Image.createImage("/head_grievous.png"); }
		catch(Exception e) { portrait = null; }

		setState(0);
		facingLeft = true;
	}


	/**
	 * Draws the sprite and keeps it moving while a delayed attack lasts.
	 *
	 * @param cameraX The position of the camera, in pixels, from the screen's left boundary.
	 * @param cameraY The position of the camera, in pixels, from the screen's top boundary.
	 */
	public final void paint(final Graphics g, int cameraX, int cameraY) {
		super.paint(g, cameraX, cameraY);
		// This moves once per paint call, so its speed depends on the repaint rate.
		if(state == 5 && frame < frameCounts[state]) { moveBy(25); }
	}


	public final void drawHud(final Graphics g) {
		final int x;

		if(portrait != null) {
			// The HUD sits at the right of the 240-pixel screen. Without a portrait the fixed x is
			// 179.
			x = 240 - level.hud.getWidth();
			g.drawImage(level.hud, x, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(portrait, x, 0, Graphics.LEFT | Graphics.TOP);

		} else { x = 179; }

	    g.setColor(0x400000);
	    g.fillRect(x + 31, 5, 30, 3);
		g.setColor(0xf00000);
		// The bar is 30 pixels at full health, e.g. 25 of 50 health draws 15.
		g.fillRect(x + 31, 5, 30 * health / maxHealth, 3);
	}


	/**
	 * Drains the player's energy on every hit; the boss may dodge while facing the player.
	 */
	public final void onHit(int damage) {
		final Sprite player = level.player;
		// Each hit costs the player 3 energy even if it is dodged. Damage applies only while the
		// player is in state 8.
		level.player.energy = level.player.energy - 3;
		if(player.state == 8) { super.onHit(damage); return; }

		// A remainder of 0 triggers the dodge to state 2, and only from state 0. With dodgeChance
		// 2 that is about half the time.
		if(isFacingOpponent() && level.random.nextInt() % dodgeChance == 0) {
			if(state == 0) {
				setState(2);
			}
		}
	}


	public final void setState(int newState) {
		state = newState;

		restartAnimation();
		// State 8 bypasses super.setState. The direction for moveBy is fixed here: lower x if the
		// boss is right of the player, else higher x.
		if(state == 8) {
		    specialDelay = 700;
		    stateTimer = 450;
			if((x - level.player.x) > 0) {
				playerOnLeft = true;
			} else {
				playerOnLeft = false;
			}

		} else {
			super.setState(newState);
		}
	}


	public final void update(long delta) {
		super.update(delta);
		if(chargeEnabled) {
			// The gain is 14 plus nextInt() % 10, which lies between -9 and 9, per second. For
			// example 50 ms at 20 per second gives 1. What a short frame adds below 1 is carried,
			// and the total is capped at 120.
			chargeForce(delta, 14 + level.random.nextInt() % 10);
			if(force > 120) {
				force = 120;
			}
		}
	}


	/**
	 * Moves the boss horizontally by up to the given distance.
	 */
	public final void moveBy(int distance) {
		// The collision map's computeMove limits the step, so the actual move can be shorter than
		// distance.
		if(!playerOnLeft) {
			x += level.collisionMap.computeMove(this, 2, distance);
		} else {
			x -= level.collisionMap.computeMove(this, 3, distance);
		}
	}
}
