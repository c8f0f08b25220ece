package unnamed;

/**
 * Pick-up that restores the player's health or energy.
 */
public final class PowerUp extends Sprite {
  
  /**
   * True while this power-up hasn't been collected yet,
   * false otherwise.
   */
  private boolean active;

  /** 
   * Factory method for constructing the object. 
   */
  public static final PowerUp create ( final Level level, final int x, final int y, final int depth, final byte type, final String[] data ) {
    // Type 0 restores health and type 1 restores energy; any other type yields null.
    switch (type) {
      case 0:
        return new PowerUp ( 0, level, x, y, depth, data );
      
      case 1:
        return new PowerUp (1, level, x, y, depth, data);
    }
    
    return null;
  }
  
  
  /**
   * Creates a new power-up.
   * 
   * @param id type of the power-up: 0 restores health, 1 restores energy.
   * @param level current level map.
   * @param x starting pixel in <code>x</code>-axis.
   * @param y starting pixel in <code>y</code>-axis.
   * @param depth starting pixel in depth.
   * @param data unused.
   */
  private PowerUp(int id, Level level, int x, int y, int depth, String[] data) {
  	super (level, x, y, depth);
    
    this.loadSprite ( "/powerup.spr", false );
    // The state field holds the type and is passed as the stat ID to restoreStat.
    state = id;
    active = true;
    
    this.restartAnimation();
  }

  /**
   * Returns true if this power up is visible and can still be picked up.
   */
  public final boolean isVisible() {
  	return active;
  }

  public final boolean isDrawn() {
    if (active && super.isDrawn()) {
      return true;
    }
    return false;
  }

  /**
   * Restores the player's stat when it touches the power-up; the power-up
   * is only used up if the stat was not already full.
   */
  public final void update(long elapsedTime) {
    this.animate ( elapsedTime );
    
    // restoreStat runs only on contact and adds 50. The power-up is used up only when it returns
    // true, so it remains while the stat is full.
    if (active && level.player.collidesWith(this)
      && level.player.restoreStat(state,50) ) {
      active = false;
    }
  }
  
  /**
   * Makes this power-up available again.
   */
  public final void reset() {
  	// Every reset makes the pick-up available again, whether or not it was collected.
  	active = true;
  }
}
