/*
 * Moves a solid platform up and down between the minPos and maxPos read from its properties, at a
 * speed also read from them. State 0 moves up and state 1 moves down, and each end clamps and
 * reverses. The y coordinate trails pos by one update. The overlap test spans every height the
 * platform crossed in that step.
 */
package unnamed;

public final class ElevatorPlatform extends Obstacle {
	private short minPos;
	private short maxPos;
	private short speed;
	/**
	 * The position y will take on the next update.
	 */
	public int pos;
	private int prevPos;
	
	public ElevatorPlatform(Level level, int x, int y, int depth, String[] properties) {
		super(level, x, y, depth);
		loadSprite("/elevator_ship.spr", false);
		restartAnimation();
		
		this.minPos = Short.parseShort(properties[0]);
		this.maxPos = Short.parseShort(properties[1]);
		this.speed = Short.parseShort(properties[2]);
		this.pos = this.y;
	}
	
	public final boolean isSolid() {
		return true;
	}
	
	public final void update(long elapsed) {
		// prevPos keeps the old y for the swept overlap test, then y catches up to last step's
		// pos.
		this.prevPos = this.y;
		this.y = this.pos;
		
		switch (this.state) {
		case 0:
			// Moving up: with speed 10 and 50 ms elapsed, pos drops by 10*50/150 = 3.
			this.pos -= (this.speed * elapsed) / 150;
			if (this.pos < this.minPos) {
				this.pos = this.minPos;
				setDirection(0x01);
				return;
			}
			break;
		case 1:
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
		this.y = this.spawnY;
		this.pos = this.prevPos = this.spawnY;
		this.depth = this.spawnDepth;
		setDirection(0x00);
	}
	
	public final boolean overlaps(Sprite sprite, int spriteDepth) {
		int x1 = this.x, x2 = this.x + this.width;
		// The vertical extent runs from the lowest to the highest of prevPos, pos and y, so a
		// sprite passed within one step still counts.
		int y1 = Math.min(prevPos, pos), y2 = Math.min(this.y, y1);
		int y3 = Math.max(prevPos, pos), y4 = Math.max(this.y, y3);
		int x3 = sprite.x, x4 = sprite.x + sprite.width;
		// The other sprite is treated as a span from its y to spriteDepth, whichever is larger.
		int y5 = Math.min(sprite.y, spriteDepth), y6 = Math.max(sprite.y, spriteDepth);
		if (x1 > x4 || x2 < x3 || y2 > y6 || y4 < y5) return false;
		return true;
	}
	
	private final void setDirection(int direction) {
		this.state = direction;
	}
}
