/*
 * Sets up a droid variant with a fixed five-colour palette whose first entry is the colour key,
 * its sprite, and its patrol, chase and attack tuning.
 */
package unnamed;

public final class CloneEnemy extends Droid {
	private static final int[] palette = new int[] {
		// Transparency
		0xFF00FF,
		// White
		0xFFFFFF,
		0x7F7FFF,
		0x0000FF,
		0xC0C0FF
	};
	
	public CloneEnemy(Level level, int x, int y, int depth) {
		super(level, x, y, depth, palette, false);
		loadSprite("/clone.spr", true);
		this.patrolSpeed = 10;
		this.chaseRange = 30;
		this.walkSpeed = 20;
		this.attackRange = 27;
		// Each clone draws its patrol range from the level's shared random source, so spawned
		// clones patrol different distances.
		this.patrolRange = 400 + (Math.abs(level.random.nextInt()) % 1600);
		reset();
	}
}
