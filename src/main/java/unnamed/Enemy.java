package unnamed;

public abstract class Enemy extends Sprite {
	/**
	 * Unknown type codes return null, so callers must check the result.
	 */
	public static Enemy create(Level level, int x, int y, int depth, byte type, String[] properties) {
		switch (type) {
		case 0x00: return new BattleDroid(level, x, y, depth);
		case 0x01: return new Droideka(level, x, y, depth);
		case 0x02: return new BattleDroid2(level, x, y, depth);
		case 0x03: return new RoboGuard(level, x, y, depth);
		case 0x04: return new CloneEnemy(level, x, y, depth);
		case 0x05: return new Sentry(level, x, y, depth);
		case 0x06: return new Separatist(level, x, y, depth);
		}
		return null;
	}
	
	public Enemy(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
	}
	
	/**
	 * The collision map always gets a non-negative distance; the sign is applied here.
	 */
	public void moveBy(int dx) {
		if (dx > 0) {
			x += level.collisionMap.computeMove(this, 0x02, dx);
		} else {
			x -= level.collisionMap.computeMove(this, 0x03, -dx);
		}
	}
	
	/**
	 * True when the player is within reach pixels beside the given side of this enemy, overlaps
	 * its height and is within 10 of its depth.
	 */
	protected final boolean inStrikeReach(int reach, boolean left) {
		final Sprite p = level.player;
		final int x1 = left ? x - reach : x + width, x2 = left ? x : x + width + reach;
		return x1 <= p.x + p.width && p.x <= x2 && y - height <= p.y && p.y - p.height <= y
			&& Math.abs(p.depth - depth) <= 10;
	}
	
	/**
	 * Hurts the player, unless it blocks while facing this enemy.
	 *
	 * @return false if the player blocked the blow.
	 */
	protected final boolean strike(int damage) {
		final boolean side = level.player.x >= x;
		if(level.player.isBlocking() && level.player.facingLeft == side) {
			return false;
		}
		level.player.applyDamage(damage, side);
		return true;
	}
	
	public abstract boolean isActive();
	public abstract void onHit(int direction);
}
