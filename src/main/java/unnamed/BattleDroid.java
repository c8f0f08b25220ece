/*
 * Sets up a droid from /bdroid.spr with speed 10, reach 20, 27 health and 1500 points, then resets
 * it.
 */
package unnamed;

public final class BattleDroid extends Droid {
    public BattleDroid(Level level, int x, int y, int depth) {
        super(level, x, y, depth);
        loadSprite("/bdroid.spr", true);
        fallSpeed = walkSpeed = 10;
        attackRange = 20;
        maxHealth = 27;
        points = 150 * 10;

        reset();
    }
}
