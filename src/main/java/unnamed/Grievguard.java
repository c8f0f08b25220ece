/*
 * A fighter with 40 health that charges force at a random rate and draws only a health bar. On
 * entering state 8 it records which side the player is on, and during state 5 each paint call
 * walks it 3 units that way, capped by the collision map. Player hits always drain 3 energy but
 * only hurt it in the player's state 8. Otherwise, if it is idle and facing the player, it may
 * counter through state 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Grievguard extends Fighter {

    // either going left or right
    private boolean playerOnLeft;

    public Grievguard(Level level, int x, int y, int depth) {
        super(level, x, y, depth);

        chargeEnabled = true;

        health = maxHealth = 40;
        // Starts empty here, though reset later sets force to half of maxForce, which is 50.
        force = 0;
        forceGain = 12;
        maxForce = 100;

        attackDamage = 20;
        specialDamage = 30;
        attackReach = 22;
        specialReach = 30;

        dodgeChance = 2; // 1 in 2

        moveSpeed = 8;

        loadSprite("/grievguard.spr", true);
        try {
            portrait = Image.createImage("/head_grievguard.png");
        } catch (Exception e) {
            portrait = null;
        }

        // sprite properties
        setState(0);
        facingLeft = true;
    }

    public final void paint(Graphics g, int screenX, int screenY) {
        super.paint(g, screenX, screenY);
        // Each paint call during the special moves it 3 units toward the side stored in
        // playerOnLeft.
        if (state == 5) {
            if (frame < frameCounts[state]) {
                walk(3);
            }
        }
    }

    /**
     * Repeats the parent's portrait and health bar but leaves out the force bar, so 20 of 40
     * health draws 15 px.
     */
    public final void drawHud(Graphics g) {
        int left = 179;
        if (portrait != null) {
            left = 240 - level.hud.getWidth();
            g.drawImage(level.hud, left, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(portrait, left, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0x400000);
        g.fillRect(left + 31, 5, 30, 3);
        g.setColor(0xf00000);
        g.fillRect(left + 31, 5, 30 * health / maxHealth, 3);
    }

    /**
     * State 8 skips the parent, so the fighter does not turn. If the player is to the left,
     * playerOnLeft becomes true and walk goes left; otherwise it goes right.
     */
    public final void setState(int newState) {
        state = newState;
        restartAnimation();
        if (state == 8) {
            specialDelay = 800;
            stateTimer = 450;
            // Equal x counts as the player being on the right.
            int deltaX = x - level.player.x;
            if (deltaX > 0) {
                playerOnLeft = true;
            } else {
                playerOnLeft = false;
            }
        } else {
            super.setState(newState);
        }
    }

    public final void walk(int distance) {
        if (!playerOnLeft) {
            x += level.collisionMap.computeMove(this, 2, distance);
        } else {
            x -= level.collisionMap.computeMove(this, 3, distance);
        }
    }

    public final void update(long elapsed) {
        // update normal stuff
        super.update(elapsed);

        if (chargeEnabled) {
            // increment force and randomise the increment rate
            chargeForce(elapsed, 12 + (level.random.nextInt() % 5));
            if (force > 100) {
                force = 100;
            }
        }
    }

    public final void onHit(int damage) {
        Sprite player = level.player;

        // every hit costs the player energy
        level.player.energy -= 3;

        if (player.state == 8) {
            // damage only lands while the player is in state 8
            super.onHit(damage);
        } else {
            boolean fightingForward = isFacingOpponent();
            if (fightingForward) {
                // With dodgeChance 2 the remainder is -1, 0 or 1, so only even random values
                // counter. Only an idle fighter (state 0) reacts, and state 2 picks special,
                // attack or approach when its animation ends.
                if (level.random.nextInt() % dodgeChance == 0 && state == 0) {
                    setState(2);
                }
            }
        }
    }
}
