package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy driven by a numbered state machine. State 7 takes it out of play, state 6 runs the death
 * animation into 7, states 4, 5 and 8 attack, and states 0, 1, 2 and 3 wait, recoil or move.
 */
public class Fighter extends Enemy {

    /**
     * Maps a type byte of 0 to 4 onto a subclass. Any other value returns null, which callers must
     * handle. Only type 3 uses label.
     */
    public static final Fighter create(Level level, int x, int y, int depth, byte type, String[] label) {
        switch (type) {
            case 0: return new Tyrannus(level, x, y, depth);
            case 1: return new Grievguard(level, x, y, depth);
            case 2: return new Grievous(level, x, y, depth);
            case 3: return new Commander(level, x, y, depth, label);
            case 4: return new HeroSprite(level, x, y, depth);
            default: return null;
        }
    }
    //vitality and power
    public int health;
    public int maxHealth;
    public int force;
    public int forceGain;
    public int maxForce;
    private long charge;   //force gained below one unit, in thousandths, carried to the next update

    //attack strengths and distances
    public int attackDamage;
    public int specialDamage;  
    public int attackReach;  
    public int specialReach;

    public int moveSpeed;    //how quickly the fighter moves
    public long stateTimer;    //timer for state changes
    public long specialDelay;     //delay before the special attack


    public int dodgeChance;  //divisor for the chance of reacting to a hit
    public Image portrait;     //fighter portrait for HUD
    public boolean chargeEnabled;  //whether the fighter can charge up

    public boolean isActive() {
        return state != 7;
    }

    public boolean isVisible() {
        // 22500 is 150 squared, so the fighter counts as visible within 150 units of the player.
        return state != 7 && distanceSquaredTo(level.player) < 22500;
    }

    /**
     * Health can go below zero. Reaching zero or less starts the death animation (6); any other
     * hit plays the recoil (1), which ends back in state 3.
     */
    public void onHit(int damage) {
        health -= damage;
        if (health <= 0) {
            setState(6);
        } else {
            setState(1);
        }
    }

    

    public void update(long elapsed) {
        // hold still while the level's exit zone is inactive
        if (level.exitZone != null && !level.exitZone.active) {
            return;
        }

        // The animation advances before the state checks, so the last-frame tests see this
        // update's frame.
        animate(elapsed);

        switch (state) {
            case 0:
                // setState(0) arms stateTimer at 450, so the fighter pauses about 450 ms before
                // moving.
                if (stateTimer > 0) {
                    stateTimer -= elapsed;
                } else {
                    setState(3);
                }
                break;
            case 1:
                if (frame == frameCounts[state] - 1) {
                    setState(3);
                }
                break;
            case 2:
                if (frame == frameCounts[state] - 1) {
                    // A full force bar with the player in special reach takes priority over an
                    // ordinary attack.
                    if (force == maxForce && hitsOpponent(specialReach)) {
                        setState(8);
                    } else if (hitsOpponent(attackReach)) {
                        setState(4);
                    } else {
                        setState(3);
                    }
                }
                break;
            case 3:
                // This first spends the 450 ms stateTimer backing away. stepAway returns true
                // when x did not change, which ends the retreat early.
                if (stateTimer > 0) {
                    stateTimer -= elapsed;
                    if (stepAway(elapsed)) {
                        stateTimer = 0;
                    }
                } else if (force == maxForce && hitsOpponent(specialReach)) {
                    setState(8);
                } else if (hitsOpponent(attackReach)) {
                    setState(4);
                } else {
                    approachOpponent(elapsed);
                }
                break;
            case 4:
                if (frame == frameCounts[state] - 1) {
                    // Force only grows when the attack connects, and it is clamped so it never
                    // exceeds maxForce.
                    if (tryAttack(attackDamage, attackReach, false)) {
                        force += forceGain;
                        if (force > maxForce) {
                            force = maxForce;
                        }
                    }
                    setState(0);
                }
                break;
            case 5:
                // From half-way through the special animation, one forced hit is tried. hitLanded
                // limits it to a single landing, with specialDamage as damage and specialReach as
                // range.
                if (frame >= frameCounts[state] / 2) {
                    if (!hitLanded) {
                        if (tryAttack(specialDamage, specialReach, true)) {
                            hitLanded = true;
                        }
                    }
                    if (frame == frameCounts[state] - 1) {
                        setState(0);
                    }
                }
                break;
            case 6:
                if (frame == frameCounts[state] - 1) {
                    setState(7);
                }
                break;
            case 8:
                // This waits out specialDelay before the special, 800 ms unless a subclass sets
                // it.
                if (specialDelay > 0) {
                    specialDelay -= elapsed;
                } else {
                    setState(5);
                }
                break;
        }

        // contact damage while the fighter is turned away from the player

        if (isActive() && collidesWith(level.player) 
                && !level.player.isBlocking() && level.player.state == 0
                && !isFacingOpponent()) {
            boolean left = level.player.x >= this.x;
            level.player.applyDamage(this.attackDamage / 2, left);
        }


        // fall toward the ground
        y += level.collisionMap.computeMove(this, 1, (int) (30L * elapsed) / 150);

        // zones of type 1 finish the fighter
        for (int i = 0; i < level.zoneCount; i++) {
            Zone zone;
            if ((zone = level.zones[i]).overlaps(this)) {
                if (zone.type == 1) {
                    setState(7);
                }
            }
        }
    }

    public void reset() {
        health = maxHealth;
        // With maxForce 100 the fighter starts at 50.
        force = maxForce / 2;   //start half-charged
        x = spawnX;
        y = spawnY;
        depth = spawnDepth;
        setState(0);
    }


    public Fighter(Level level, int x, int y, int depth) {
        super(level, x, y, depth);
    }

    /**
     * Adds rate force per second over elapsed ms. What stays below one unit is carried to the
     * next call, so short frames charge too.
     */
    protected final void chargeForce(long elapsed, int rate) {
        charge += elapsed * rate;
        force += charge / 1000;
        charge %= 1000;
    }

    /**
     * The case fall-through is deliberate. States 0 and 8 set specialDelay, and 0, 8 and 3 reach
     * the 450 ms stateTimer. State 5 empties force, then shares state 4's turn toward the player.
     * States 4, 5 and any others return without touching stateTimer.
     */
    public void setState(int newState) {
        state = newState;
        restartAnimation();
        switch (state) {
            case 0:
            case 8:
                specialDelay = 800;
                break;
            case 3:
                break;
            case 5:
                hitLanded = false;
                force = 0;
            case 4:
                // attacks turn the fighter toward the player
                if (!isFacingOpponent()) {
                    facingLeft = !facingLeft;
                }
            default:
                return;
        }
        stateTimer = 450;
    }

    /**
     * Equal x counts as facing the player whichever way the fighter looks.
     */
    public final boolean isFacingOpponent() {
        return facingLeft && level.player.x <= this.x
                || !facingLeft && level.player.x >= this.x;
    }

    /**
     * Horizontal movement comes first and is undone if it leaves a gap under the fighter. The
     * depth step follows without that check.
     */
    public final void approachOpponent(long elapsed) {
        int deltaX = x - level.player.x;
        int targetDepthDelta = depth - level.player.depth;
        int prevX = x;

        if (deltaX > 0) {
            x -= level.collisionMap.computeMove(this, 3, (int) (moveSpeed * elapsed) / 150);
            facingLeft = true;
        } else if (deltaX < 0) {
            x += level.collisionMap.computeMove(this, 2, (int) (moveSpeed * elapsed) / 150);
            facingLeft = false;
        }

        // don't allow the fighter to step off the edge
        if (level.collisionMap.snapOffset(this) > 0) {
            x = prevX;
        }

        // match the player's depth
        if (targetDepthDelta > 0) {
            depth -= level.collisionMap.computeMove(this, 4, (int) (moveSpeed * elapsed) / 150);
        } else if (targetDepthDelta < 0) {
            depth += level.collisionMap.computeMove(this, 5, (int) (moveSpeed * elapsed) / 150);
        }
    }

    public boolean hitLanded;
    /**
     * This mirrors approachOpponent: the fighter moves away from the player in x and depth, facing
     * the way it moves. It returns true if x ended unchanged, whether blocked, reverted or already
     * level with the player.
     */
    public final boolean stepAway(long elapsed) {
        int deltaX = x - level.player.x;
        int targetDepthDelta = depth - level.player.depth;
        int currentX = x;

        if (deltaX < 0) {
            x -= level.collisionMap.computeMove(this, 3, (int) (moveSpeed * elapsed) / 150);
            facingLeft = true;
        } else if (deltaX > 0) {
            x += level.collisionMap.computeMove(this, 2, (int) (moveSpeed * elapsed) / 150);
            facingLeft = false;
        }

        // don't allow the fighter to step off the edge
        if (level.collisionMap.snapOffset(this) > 0) {
            x = currentX;
        }
        // move away from the player's depth
        if (targetDepthDelta < 0) {
            depth -= level.collisionMap.computeMove(this, 4, (int) (moveSpeed * elapsed) / 150);
        } else if (targetDepthDelta > 0) {
            depth += level.collisionMap.computeMove(this, 5, (int) (moveSpeed * elapsed) / 150);
        }
        return x == currentX;
    }

    public boolean flashing;

    /**
     * The boxes use inclusive bounds, so touching edges count as a hit. Reach extends only on the
     * facing side, and depth half-thickness is width / 4, for example width 24 gives ±6.
     */
    public final boolean hitsOpponent(int range) {
        Sprite target = level.player;

        // this fighter, extended by the range on the facing side
        int a1 = facingLeft ? x - range : x;
        int a2 = facingLeft ? x : x + width + range;
        int a3 = y - height;
        int a4 = y;
        int a5 = depth - width / 4;
        int a6 = depth + width / 4;

        // opponent
        int b1 = target.x;
        int b2 = target.x + target.width;
        int b3 = target.y - target.height;
        int b4 = target.y;
        int b5 = target.depth - target.width / 4;
        int b6 = target.depth + target.width / 4;

        // overlap if ranges overlap along each axis, both horizontal and up-down
        return a1 <= b2 && a2 >= b1 && // horizontal overlap
                a3 <= b4 && a4 >= b3 && // vertical overlap
                a5 <= b6 && a6 >= b5;   // depth (z-axis) overlap
    }

    public final boolean tryAttack(int damage, int range, boolean forceHit) {
        ActorSprite target = level.player;
        // This side flag doubles as the knock-back direction passed to applyDamage.
        boolean playerOnRight = level.player.x >= this.x;
        boolean facingTarget = (playerOnRight && target.facingLeft)
                || (!playerOnRight && !target.facingLeft);

        // a facing player in this state takes no hit unless it is forced
        if (target.isBlocking() && facingTarget && !forceHit) {
            return false;
        }

        if (hitsOpponent(range)) {
            target.applyDamage(damage, playerOnRight);
            return true;
        } else {
            return false;
        }
    }

    public void paint(Graphics g, int offX, int offY) {
        super.paint(g, offX, offY);
        drawHud(g);
    }

    /**
     * Without a portrait the bars start at x 179. With one, the HUD is right-aligned to 240.
     * Bars are 30 px at full, so 20 of 40 health draws 15 px. maxHealth and maxForce must be
     * non-zero.
     */
    public void drawHud(Graphics g) {
        int left = 179;
        if (portrait != null) {
            left = 240 - level.hud.getWidth();
            g.drawImage(level.hud, left, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(portrait, left, 0, Graphics.TOP | Graphics.LEFT);
        }

        // draw health bar background
        g.setColor(0x400000);
        g.fillRect(left + 31, 5, 30, 3);

        // draw red health bar
        g.setColor(0xf00000);
        g.fillRect(left + 31, 5, 30 * health / maxHealth, 3);

        // draw force bar background
        g.setColor(0x004040);
        g.fillRect(left + 31, 10, 30, 3);

        // draw blue force bar
        g.setColor(0x00C0C0);
        g.fillRect(left + 31, 10, 30 * force / maxForce, 3);

        // flash powers when fully charged
        if (force == maxForce) {
            // This toggles on every paint, so a full force bar blinks at the paint rate.
            flashing = !flashing;
            if (flashing) {
                g.setColor(0x004040);
                g.fillRect(left + 31, 10, 30, 3);
            }
        }

    }
}
