/*
 * Character with walk speed 18, deceleration 9, reach 40, 85 health and damage 9 or 17, loaded
 * from /yoda.spr. headImage is null if its load fails. It starts facing right with full health and
 * no energy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Yoda extends ActorSprite {

    public Yoda(Level level, int x, int y, int depth) {
        super(level, x, y, depth);
        walkSpeed = 18;
        decelRate = walkSpeed / 2;
        attackReach = 40;
        maxHealth = 85;
        attackDamage = 9;
        specialDamage = 17;
        loadSprite("/yoda.spr", true);
        try {
            headImage = Image.createImage("/head_yoda.png");
        } catch (Exception e) {
            headImage = null;
        }
        setState(0);

        this.facingLeft = false;
        this.health = maxHealth;
        this.energy = 0;
        this.checkpointIndex = -1;
    }
}
