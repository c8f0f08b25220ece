/*
 * Runs a guard through idle (0), chase (1), attack (2), dying (3) and dead (4) states, driven by
 * the player's position. It chases only when the player stands on the same y and is within 240
 * pixels (57600 is 240 squared). Touching the player starts an attack, which deals its blow on the
 * last animation frame. Each update also applies contact damage, gravity and the kill zones.
 */
package unnamed;

public final class RoboGuard extends Enemy {
	public RoboGuard(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		loadSprite("/rguard.spr", true);
		reset();
	}
	
	public final boolean isActive() {
		return (this.state != 0x03 && this.state != 0x04);
	}
	
	public final boolean isSolid() {
		// Blocks movement only while not dead and the player is within 140 pixels (19600 is 140
		// squared).
		return (this.state != 0x04 && distanceSquaredTo(level.player) < 19600);
	}
	
	public final boolean canMove() {
		return (this.state != 0x04 && super.canMove());
	}
	
	public final void update(long elapsed) {
		animate(elapsed);
		
		switch (this.state) {
		case 0x00:
			// The player's y must match exactly, so any height difference keeps the guard idle.
			if (level.player.y == this.y) {
				if (isTouchingTarget()) {
					setState(0x02);
					break;
				}
				
				if (distanceSquaredTo(level.player) < 57600) {
					setState(0x01);
				}
			}
			break;
		case 0x01:
			if (level.player.y == this.y) {
				if (isTouchingTarget()) {
					setState(0x02);
					break;
				}
				
				if (distanceSquaredTo(level.player) < 57600) {
					chase(elapsed);
				} else {
					setState(0x00);
				}
			} else {
				setState(0x00);
			}
			break;
		case 0x02:
			// The blow is judged only on the attack's final frame, so the player can step out of
			// reach or block before it lands.
			if (this.frame == this.frameCounts[this.state] - 1) {
				if (isTouchingTarget()) {
					boolean side = (level.player.x >= this.x);
					// Damage is skipped only when the player faces the same way as side and
					// isBlocking() is true.
					if (!((side && level.player.facingLeft) || (!side && !level.player.facingLeft)) || !level.player.isBlocking()) {
						level.player.applyDamage(20, side);
					}
				}
				setState(0x00);
			}
			break;
		case 0x03:
			if (this.frame == this.frameCounts[this.state] - 1) {
				setState(0x04);
			}
			break;
		}
		
		// Contact damage of 0 passes only the side to applyDamage.
		if (isActive() && collidesWith(level.player)) {
			boolean side = (level.player.x >= this.x);
			level.player.applyDamage(0, side);
		}
		
		// Gravity: falls 30*elapsed/150 pixels, e.g. 10 at 50 ms, limited by the collision map.
		this.y += level.collisionMap.computeMove(this, 0x01, (int) (30 * elapsed) / 150);
		for (int i = 0; i < level.zoneCount; ++i) {
			Zone zone = level.zones[i];
			if (!zone.overlaps(this)) continue;
			if (zone.type == 0x01) {
				// A type 0x01 zone skips the dying animation and goes straight to dead.
				setState(0x04);
			}
		}
	}
	
	public final void reset() {
		this.x = this.spawnX;
		this.y = this.spawnY;
		this.depth = this.spawnDepth;
		this.facingLeft = false;
		setState(0x00);
	}
	
	public final void onHit(int side) {
		setState(0x03);
	}
	
	private final void setState(int state) {
		this.state = state;
		restartAnimation();
		
		switch (this.state) {
		case 0x02:
			faceTarget();
			break;
		}
	}
	
	/*
	 * Chases the target.
	 */
	private final void chase(long elapsed) {
		faceTarget();
		int xprev = this.x, prevDepth = this.depth;
		// Stops advancing along x once within 20 pixels (400 is 20 squared), while still lining up
		// in depth.
		if (distanceSquaredTo(level.player) >= 400) {
			int dx = this.x - level.player.x;
			if (dx > 0) {
				this.x -= level.collisionMap.computeMove(this, 0x03, (int) (12 * elapsed) / 150);
			} else {
				this.x += level.collisionMap.computeMove(this, 0x02, (int) (12 * elapsed) / 150);
			}
			// If a one-pixel fall is possible after the step, nothing is underfoot, so the x step
			// is undone to keep it from walking off ledges.
			if (level.collisionMap.computeMove(this, 0x01, 1) != 0x00) {
				this.x = xprev;
			}
		}
		int dy = this.depth - level.player.depth;
		if (dy > 0) {
			this.depth -= level.collisionMap.computeMove(this, 0x04, (int) (12 * elapsed) / 150);
		} else if (dy < 0) {
			this.depth += level.collisionMap.computeMove(this, 0x05, (int) (12 * elapsed) / 150);
		}
		for (int i = 0; i < level.objectCount; ++i) {
			if (!(level.objects[i] instanceof Enemy)) continue;
			Enemy e = (Enemy) level.objects[i];
			if (e == this) continue;
			// Overlapping any other active enemy cancels this step's x and depth movement.
			if (e.isActive() && e.collidesWith(this)) {
				//Cancel movement
				this.x = xprev;
				this.depth = prevDepth;
			}
		}
	}
	
	private final void faceTarget() {
		if (!isTargetAhead()) {
			this.facingLeft = !this.facingLeft;
		}
	}
	
	private final boolean isTargetAhead() {
		int dx = this.x - level.player.x;
		// facingLeft pairs with the target at or left of x, as in isTouchingTarget; dx 0 counts
		// either way.
		return ((dx >= 0x00 && this.facingLeft) || (dx <= 0x00 && !this.facingLeft));
	}
	
	private final boolean isTouchingTarget() {
		// A 20-pixel-wide strike box on the facing side, covering the guard's height and depth
		// within 10 either way.
		int x1 = (this.facingLeft? this.x - 20 : this.x + this.width), x2 = (this.facingLeft? this.x : this.x + this.width + 20);
		int y1 = this.y - this.height, y2 = this.y;
		int d1 = this.depth - 10, d2 = this.depth + 10;
		int x3 = level.player.x, x4 = level.player.x + level.player.width;
		int y3 = level.player.y - level.player.height, y4 = level.player.y;
		// The player's depth span is taken as depth to depth plus half its width.
		int d3 = level.player.depth, d4 = level.player.depth + (level.player.width / 2);
		if (x1 > x4  || x2 < x3) return false;
		if (y1 > y4  || y2 < y3) return false;
		if (d1 > d4  || d2 < d3) return false;
		return true;
	}
}
