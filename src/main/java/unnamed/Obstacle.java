package unnamed;

/**
 * Platforms and other obstacles of a level.
 */
public abstract class Obstacle extends Sprite {
	/**
	 * Creates an obstacle of the given kind.
	 */
	public static final Obstacle create(final Level level, final int x, final int y, final int facing, final byte id, final String[] arguments) {
		// Level.load passes z as facing. An unknown id returns null, which the loader stores
		// as-is.
		switch(id) {
			case 0: return new ElevatorPlatform(level, x, y, facing, arguments);
			case 1: return new MovingPlatform(level, x, y, facing, arguments);

			default:
			   return null;
		}
	}


	public Obstacle(final Level level, final int x, final int y, final int facing) {
		super(level, x, y, facing);
	}
}
