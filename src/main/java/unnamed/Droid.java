package unnamed;

/**
 * A foot soldier: BattleDroid, BattleDroid2, Droideka and CloneEnemy. States: 0 idle, 1 hit,
 * 2 patrolling, 3 moving toward the player, 4 striking, 5 special strike, 6 dying, 7 gone.
 * Speeds are per 150 ms, and ranges compared with distanceSquaredTo are squared.
 */
public class Droid extends Enemy {
	/**
	 * Damage of a strike and of a special strike.
	 */
	private static final int STRIKE_DAMAGE = 10, SPECIAL_DAMAGE = 20;

	/**
	 * Speed toward the player, speed while patrolling, and falling speed.
	 */
	public int walkSpeed = 10, patrolSpeed, fallSpeed = 30;

	/**
	 * Pixels beside the droid that its strike reaches.
	 */
	public int attackRange = 20;

	/**
	 * Squared distances: the player is followed within chaseRange and hit by the special within
	 * specialReach; a droid with a patrolRange keeps within it of its start.
	 */
	public int chaseRange = 57600, specialReach, patrolRange;

	public int health, maxHealth = 20;
	public int points;

	/**
	 * As for a Fighter: a strike that lands adds forceGain, up to maxForce, and a full force bar
	 * lets the droid use its special.
	 */
	public int force, forceGain, maxForce;


	/**
	 * A droid facing left, toward where the player comes from.
	 */
	public Droid(Level level, int x, int y, int depth) {
		this(level, x, y, depth, null, true);
	}


	/**
	 * A droid whose sprite is drawn in the given colours (null keeps the file's), facing as told.
	 */
	public Droid(Level level, int x, int y, int depth, int[] palette, boolean facingLeft) {
		super(level, x, y, depth);
		this.palette = palette;
		this.facingLeft = facingLeft;
	}


	public boolean isActive() {
		return state != 7;
	}

	public boolean isVisible() {
		return state != 7;
	}


	public void onHit(int damage) {
		if(state == 6) {
			return;
		}
		health -= damage;
		setState(health <= 0 ? 6 : 1);
	}


	public void update(long elapsed) {
		animate(elapsed);
		final boolean last = frame == frameCounts[state] - 1;

		switch(state) {
			case 0:
			case 2:
			case 3:
				if(maxForce > 0 && force == maxForce && distanceSquaredTo(level.player) < specialReach) {
					setState(5);
				} else if(inStrikeReach(attackRange, level.player.x < x)) {
					facingLeft = level.player.x < x;
					setState(4);
				} else if(distanceSquaredTo(level.player) < chaseRange) {
					step(level.player.x < x, walkSpeed, elapsed, 3);
				} else if(patrolSpeed > 0) {
					step(facingLeft, patrolSpeed, elapsed, 2);
				} else {
					setState(0);
				}
				break;
			case 1:
				if(last) {
					setState(0);
				}
				break;
			case 4:
				if(last) {
					if(inStrikeReach(attackRange, facingLeft) && strike(STRIKE_DAMAGE)) {
						force += forceGain;
						if(force > maxForce) {
							force = maxForce;
						}
					}
					setState(0);
				}
				break;
			case 5:
				if(last) {
					if(distanceSquaredTo(level.player) < specialReach) {
						level.player.applyDamage(SPECIAL_DAMAGE, level.player.x >= x);
					}
					setState(0);
				}
				break;
			case 6:
				if(last) {
					setState(7);
				}
				break;
		}

		y += level.collisionMap.computeMove(this, 1, (int) (fallSpeed * elapsed) / 150);
		for(int i = 0; i < level.zoneCount; i++) {
			if(level.zones[i].type == 1 && level.zones[i].overlaps(this)) {
				setState(7);
			}
		}
	}


	public void reset() {
		x = spawnX;
		y = spawnY;
		depth = spawnDepth;
		health = maxHealth;
		force = maxForce / 2;
		setState(0);
	}


	/**
	 * Turns and walks one step, toward the player's depth too while chasing. A step that would
	 * leave the floor or the patrol range is undone; on patrol the droid then turns round.
	 */
	private final void step(boolean left, int speed, long elapsed, int newState) {
		if(speed > 0 && state != newState) {
			setState(newState);
		}
		facingLeft = left;
		final int prevX = x, prevDepth = depth, distance = (int) (speed * elapsed) / 150;
		if(left) {
			x -= level.collisionMap.computeMove(this, 3, distance);
		} else {
			x += level.collisionMap.computeMove(this, 2, distance);
		}
		if(newState == 3) {
			if(level.player.depth < depth) {
				depth -= level.collisionMap.computeMove(this, 4, Math.min(distance, depth - level.player.depth));
			} else if(level.player.depth > depth) {
				depth += level.collisionMap.computeMove(this, 5, Math.min(distance, level.player.depth - depth));
			}
		}

		final int dx = x - spawnX, dz = depth - spawnDepth;
		if(level.collisionMap.snapOffset(this) > 0 || (patrolRange > 0 && dx * dx + dz * dz > patrolRange)) {
			x = prevX;
			depth = prevDepth;
			if(newState == 2) {
				facingLeft = !left;
			}
		}
	}


	private final void setState(int newState) {
		state = newState;
		restartAnimation();
		if(newState == 5) {
			force = 0;
		}
	}
}
