package unnamed;

/**
 * Platforms and other obstacles of a level.
 */
public abstract class Obstacle extends Sprite {
	/**
	 * Creates an obstacle of the given kind.
	 */
	public static final Obstacle create(final Level level, final int x, final int y, final int depth, final byte id, final String[] arguments) {
		// An unknown id returns null, which the loader stores as-is.
		switch(id) {
			case 0: return new ElevatorPlatform(level, x, y, depth, arguments);
			case 1: return new MovingPlatform(level, x, y, depth, arguments);

			default:
			   return null;
		}
	}


	public Obstacle(final Level level, final int x, final int y, final int depth) {
		super(level, x, y, depth);
	}
}
