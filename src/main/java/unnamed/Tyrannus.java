/*
 * A fighter with 50 health that charges 12 force per second, and whose special reaches 72 units
 * after a 650 ms wind-up. During the special, update places a lightning sprite beside it once the
 * lightning's frames line up with the end of the special animation. From then on update animates
 * the lightning and paint draws it. Player hits drain 3 energy but only hurt it in the player's
 * state 8. reset also rewinds the lightning.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tyrannus extends Fighter {
    private Sprite lightning;

    public Tyrannus(Level level, int x, int y, int depth) {
        super(level, x, y, depth);

        chargeEnabled = true;

        health = maxHealth = 50;
        // Matches the half charge that reset gives from maxForce 100.
        force = 50;
        forceGain = 12;
        maxForce = 100;

        attackDamage = 20;
        specialDamage = 30;
        attackReach = 22;
        // hitsOpponent stretches the box this far on the facing side, so a full force bar starts
        // the special from well outside the 22 attack reach.
        specialReach = 72;

        dodgeChance = 2; // 1 in 2

        moveSpeed = 10;

        lightning = new Sprite(level, 0, 0, 0) {
            private boolean striking;
            {
                super.state = 0;
                loadSprite("/lightning.spr", true);
                restartAnimation();
                striking = false;
            }

            public final boolean isVisible() {
                return striking;
            }

            public final void update(long elapsed) {
                animate(elapsed);
            }

            public final void reset() {
                restartAnimation();
                striking = false;
            }

        };

        loadSprite("/tyrannus.spr", true);
        try {
            portrait = Image.createImage("/head_tyrannus.png");
        } catch (Exception e) {
            portrait = null;
        }

        // sprite properties
        setState(0);
        facingLeft = true;
    }

    public final void paint(Graphics g, int screenX, int screenY) {
        super.paint(g, screenX, screenY);
        if (state == 5) {
            // Example: a 10-frame special with 4 lightning frames gives dt 6, so lightning shows
            // on frames 6 to 9.
            int dt = frameCounts[state] - lightning.frameCounts[0];
            if (frame >= dt) {
                lightning.paint(g, screenX, screenY);
            }
        }
    }

    public final void setState(int newState) {
        state = newState;
        restartAnimation();
        if (state == 8) {
            // The delay is shorter than the 800 ms the parent uses.
            specialDelay = 650;
            stateTimer = 450;
            return;
        }
        super.setState(newState);
    }

    public final void update(long elapsed) {
        super.update(elapsed);
        if (state == 5) {
            int dt = frameCounts[state] - lightning.frameCounts[0];
            if (frame >= dt) {
                // Placement happens once, on the first overlapping frame, and later frames only
                // animate it.
                if (frame == dt) {
                    placeLightning();
                }
                lightning.update(elapsed);
            }
        }
        if (chargeEnabled) {
            // A fixed 12 force per second, so 100 ms adds 1 and carries the rest.
            chargeForce(elapsed, 12);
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
                if (level.random.nextInt() % dodgeChance == 0 && state == 0) {
                    setState(2);
                }
            }
        }
    }

    public final void reset() {
        // Restores health, force 50, spawn position and state 0.
        super.reset();
        lightning.reset();
    }


    private final void placeLightning() {
        lightning.reset();
        if (facingLeft) {
            // Leaves an 11-unit gap past the facing edge.
            lightning.x = x - lightning.width - 11;
        } else {
            lightning.x = x + width + 11;
        }
        // y is the bottom edge, so this lines up the lightning's top with the fighter's top.
        lightning.y = y - height + lightning.height;
        lightning.depth = depth;
        lightning.facingLeft = facingLeft;
    }
}
