package unnamed;

/**
 * A droid on guard: it keeps its post, turns to face the player, strikes within its reach and
 * falls at the first hit.
 */
public final class Sentry extends Droid {
	public Sentry(Level level, int x, int y, int depth) {
		super(level, x, y, depth);
		loadSprite("/sentry.spr", true);
		walkSpeed = 0;
		maxHealth = 1;
		attackRange = 24;
		reset();
	}
}
