/*
 * Character with walk speed 14, deceleration 7, reach 40, 75 health and damage 8 or 15 for attack
 * and special. Its sprite comes from /obiwan.spr, and a failed head-image load leaves headImage
 * null. It starts facing right.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ObiWan extends ActorSprite {

    public ObiWan(Level level, int x, int y, int depth) {
        super(level, x, y, depth);
        walkSpeed = 14;
        decelRate = walkSpeed / 2;
        attackReach = 40;

        maxHealth = 75;
        attackDamage = 8;
        specialDamage = 15;

        loadSprite("/obiwan.spr", true);
        try {
            headImage = Image.createImage("/head_obiwan.png");
        } catch (Exception e) {
            headImage = null;
        }
        
        //player properties
        setState(0);
        facingLeft = false;

        // Health is set only after maxHealth is assigned. Energy starts at 0, checkpointIndex at -1.
        this.health = maxHealth;
        this.energy = 0;
        this.checkpointIndex = -1;
    }
}
