/*
 * Moves a solid platform left and right between the minPos and maxPos from its properties. State 0
 * moves left and state 1 moves right, and each end clamps and reverses. The x coordinate trails
 * pos by one update, and getOffset exposes the gap between them.
 */
package unnamed;

public final class MovingPlatform extends Obstacle {
	private short minPos;
	private short maxPos;
	private short speed;
	private int pos;
	
	public MovingPlatform(Level level, int x, int y, int depth, String[] properties) {
		super(level, x, y, depth);
		loadSprite("/platform.spr", false);
		restartAnimation();
		
		this.minPos = Short.parseShort(properties[0]);
		this.maxPos = Short.parseShort(properties[1]);
		this.speed = Short.parseShort(properties[2]);
		this.pos = this.x;
	}
	
	public final boolean isSolid() {
		return true;
	}
	
	public final void update(long elapsed) {
		// x takes the pos computed on the previous update.
		this.x = this.pos;
		
		switch (this.state) {
		case 0x00:
			// Moving left: speed 10 with 75 ms elapsed gives 10*75/150 = 5 pixels.
			this.pos -= (this.speed * elapsed) / 150;
			if (this.pos < this.minPos) {
				this.pos = this.minPos;
				setDirection(0x01);
				return;
			}
			break;
		case 0x01:
			this.pos += (this.speed * elapsed) / 150;
			if (this.pos > this.maxPos) {
				this.pos = this.maxPos;
				setDirection(0x00);
			}
			break;
		}
	}
	
	public final void reset() {
		this.x = this.spawnX;
		this.pos = this.spawnX;
		this.y = this.spawnY;
		this.depth = this.spawnDepth;
		setDirection(0x00);
	}
	
	public final boolean overlaps(Sprite sprite, int spriteDepth) {
		// Tests the position after the next update, pos, and treats the platform as a flat line at
		// y with no height.
		int x1 = this.pos, x2 = this.pos + this.width;
		int y1 = this.y, y2 = this.y;
		int x3 = sprite.x, x4 = sprite.x + sprite.width;
		int y3 = Math.min(sprite.y, spriteDepth), y4 = Math.max(sprite.y, spriteDepth);
		if (x1 > x4 || x2 < x3 || y1 > y4 || y2 < y3) return false;
		return true;
	}

	/**
	 * Signed distance x will shift on the next update: pos 103 with x 100 gives 3.
	 */
	public final int getOffset() {
		return this.pos - this.x;
	}
	
	private final void setDirection(int direction) {
		this.state = direction;
	}
}
