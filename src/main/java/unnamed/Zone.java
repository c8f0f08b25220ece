package unnamed;

/**
 * An invisible rectangle.
 * It is used for triggering level specific events and animations.
 */
public final class Zone {
	public byte type;
	public short x, y, width, height;
	public short value;
	public boolean active;


	/**
	 * Detects a collision against a sprite.
	 *
	 * @param with The sprite to test.
	 * @return <code>true</code> if a collision is detected,
	 * <code>false</code> otherwise.
	 */
	public final boolean overlaps(final Sprite with) {
		// Edges are inclusive, so touching counts. A zone at x 100 with width 20 still overlaps a
		// sprite at x 120.
		return with.x + with.width >= x && with.x <= x + width
			&&  with.y + with.height >= y && with.y <= y + height;
	}
}
