/*
 * Runs a wandering enemy in moving (0), dying (1) and dead (2) states. While moving, it picks a
 * new random velocity each time its animation reaches its last frame, and moves along x and depth
 * and falls under gravity. Any hit starts dying, which ends as dead on the last frame. A type 0x01
 * zone kills at once.
 */
package unnamed;

public final class Separatist extends Enemy {
	private int dx;
	private int dy;
	
	public Separatist(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		loadSprite("/seperatist.spr", true);
		this.facingLeft = false;
		reset();
	}
	
	public final boolean isActive() {
		return (this.state != 0x02);
	}
	
	public final void onHit(int side) {
		setState(0x01);
	}
	
	public final boolean isSolid() {
		return isActive();
	}
	
	public final void update(long elapsed) {
		animate(elapsed);
		
		switch (this.state) {
		case 0x00:
			//Alive and moving
			if (this.frame == this.frameCounts[this.state] - 1) {
				// Until the first pick, dx and dy are zero, so the enemy only falls.
				pickRandomVelocity();
			}
			move(elapsed);
			break;
		case 0x01:
			//Dying
			if (this.frame == this.frameCounts[this.state] - 1) {
				setState(0x02);
			}
			break;
		}
		
		for (int i = 0; i < level.zoneCount; ++i) {
			Zone zone = level.zones[i];
			if (!zone.overlaps(this)) continue;
			if (zone.type == 0x01) {
				setState(0x02);
			}
		}
	}
	
	public final void reset() {
		this.x = this.spawnX;
		this.y = this.spawnY;
		this.depth = this.spawnDepth;
		setState(0x00);
	}
	
	private final void setState(int state) {
		this.state = state;
		restartAnimation();
	}
	
	private final void pickRandomVelocity() {
		// nextInt() % 7 lies in -6..6; pushing it 3 away from zero gives a speed of 3 to 9, and 0
		// becomes +3 facing right.
		this.dx = level.random.nextInt() % 7;
		if (this.dx < 0) {
			this.facingLeft = true;
			this.dx -= 3;
		} else {
			this.facingLeft = false;
			this.dx += 3;
		}
		// Depth speed spans -3..9, so it drifts toward greater depth more often.
		this.dy = 3 + level.random.nextInt() % 7;
	}
	
	private final void move(long elapsed) {
		if (this.dx < 0) {
			// Step size is |dx|*elapsed/150: dx -6 at 50 ms moves 2 pixels left.
			this.x -= level.collisionMap.computeMove(this, 0x03, (int) -(this.dx * elapsed) / 150);
		} else if (this.dx > 0) {
			this.x += level.collisionMap.computeMove(this, 0x02, (int) (this.dx * elapsed) / 150);
		}
		
		if (this.dy < 0) {
			this.depth -= level.collisionMap.computeMove(this, 0x04, (int) -(this.dy * elapsed) / 150);
		} else if (this.dy > 0) {
			this.depth += level.collisionMap.computeMove(this, 0x05, (int) (this.dy * elapsed) / 150);
		}
		
		this.y += level.collisionMap.computeMove(this, 0x01, (int) (30 * elapsed) / 150);
	}
}
