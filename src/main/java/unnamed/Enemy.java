package unnamed;

public abstract class Enemy extends Sprite {
	/**
	 * Unknown type codes return null, so callers must check the result.
	 */
	public static final Enemy create(Level level, int x, int y, int depth, byte type, String[] properties) {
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
			x += level.collisionMap.limitMove(this, 0x02, dx);
		} else {
			x -= level.collisionMap.limitMove(this, 0x03, -dx);
		}
	}
	
	public abstract boolean isActive();
	public abstract void onHit(int direction);
}
