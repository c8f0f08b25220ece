package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Opponent that fights with the Anakin sprite set.
 */
public final class HeroSprite extends Fighter {
  
  /**
   * True if the player was to the left of this character when
   * state 8 began; moveTowardPlayer then moves it to the left.
   */
  private boolean playerOnLeft;
  
  /** Creates a new character for a position and column layer. */
	public HeroSprite ( final Level level, final int x, final int y, final int depth ) {
    super (level, x, y, depth );
    
    chargeEnabled = true;
    health = maxHealth = 95;
    force = 50;
    forceGain = 15;
    maxForce = 100;
    attackDamage = 28;
    specialDamage = 35;
    attackReach = 22;
    specialReach = 40;
    dodgeChance = 2;
    moveSpeed = 11;
    
    this.loadSprite ( "/anakin.spr", true );
    
    // remaps the animations of the sprite file to the states of this character
    final byte[][] newFrames = new byte[ 9 ][];
    final byte[] newFrameLengths = new byte[ 9 ];
    
    newFrames[ 0 ] = frames[ 0 ];
    newFrameLengths[ 0 ] = frameCounts[ 0 ];
    newFrames[ 1 ] = frames[ 12 ];
    newFrameLengths[ 1 ] = frameCounts[ 12 ];
    
    newFrames[ 2 ] = frames[ 10 ];
    newFrameLengths[ 2 ] = frameCounts[ 10 ];
    // newFrames[2] is the same array as frames[10], so this also changes that animation. It
    // requires at least three frames.
    newFrames[ 2 ][ 0 ] = frames[11][0];
    newFrames[ 2 ][ 1 ] = frames[11][0];
    newFrames[ 2 ][ 2 ] = frames[11][0];
	  
    newFrames[ 3 ] = frames[ 3 ];
    newFrameLengths[ 3 ] = frameCounts[ 3 ];
    
    newFrames[ 4 ] = frames[ 6 ];
    newFrameLengths[ 4 ] = frameCounts[ 6 ];
    
    newFrames[ 5 ] = frames[ 8 ];
    newFrameLengths[ 5 ] = frameCounts[ 8 ];
    
    newFrames[ 6 ] = frames[ 13 ];
    newFrameLengths[ 6 ] = frameCounts[ 13 ];
    
    // States 6 and 7 share one animation.
    newFrames[ 7 ] = frames[ 13 ];
    newFrameLengths[ 7 ] = frameCounts[ 13 ];
    
    newFrames[ 8 ] = frames[ 0 ];
    newFrameLengths[ 8 ] = frameCounts[ 0 ];
    
    this.frames = newFrames;
    this.frameCounts = newFrameLengths;
    
    try {
      // A missing portrait leaves portrait null instead of failing construction.
      this.portrait = Image.createImage("/head_anakin.png");
    } catch (Exception ex) {
      this.portrait = null;
    }
    

    this.setState ( 0 );
    // Facing is set after setState so the start state does not override it.
    facingLeft = true;
  }
  
  /** Draws this character; in state 5 it also slides sideways. */
	public final void paint(Graphics g,int cameraX, int cameraY) {
    super.paint(g, cameraX, cameraY);
    
    // This slide moves 5 pixels per paint call, not per elapsed time.
    if(state == 5 && frame < frameCounts[state]) {
      this.moveTowardPlayer ( 5 );
    }
	}
	
  /**
   * Called when the player hits this character.
   * 
   * @param damage damage dealt by the player's special move.
   */	
	public final void onHit(int damage) {
    final Sprite player = level.player;
    // every hit drains some of the player's energy
    level.player.energy -= 3;
    
		// Only the player's special move deals damage. Health is clamped at 0, which starts
		// dialogue 0 and lets moveBy push the character.
		if ( player.state == 8 ) {
			if ( health > 0 ) {
				health -= damage;
				if ( health <= 0 ) {
					health = 0;
					level.startDialogue(0);
				}					
			}				
			setState(1);			
		} else {
			// nextInt can be negative, but the remainder is 0 for any multiple of dodgeChance.
			// With dodgeChance 2 that is about half of the hits, and it only dodges from standing.
			if ( isFacingOpponent() && ( level.random.nextInt() % dodgeChance ) == 0 ) {
  			if ( state == 0 ) setState(2);
			}
		}
	}

  
  /** Moves this character sideways, but only once its health is gone. */
	public final void moveBy ( int distance ) {
		// The character is pushed only once it is defeated.
		if (health == 0) {
      if (distance > 0) {
        this.x += level.collisionMap.computeMove ( this, 2, distance );
      } else  {
        this.x -= level.collisionMap.computeMove ( this, 3, -distance );
      }
		}
	}
	
  /** Sets the state of this character and changes its animation. */
	public final void setState(int newState) {
    this.state = newState;
    this.restartAnimation();
    
		// State 8 is handled entirely here. It records which side the player was on so
		// moveTowardPlayer heads that way.
		if ( this.state == 8 ) {
			stateTimer = 35;
      this.specialDelay = 450;
			if (this.x - level.player.x > 0) {
				playerOnLeft = true;
			} else {
				playerOnLeft = false;
      }
		} else {
      super.setState(newState);
    }
	}

	public final void update(long step) {
		super.update(step);
		if ( chargeEnabled ) {
			// Force regains 15 per second up to 100; for example, a 500 ms step adds 7.
			force = (int) ( force + step * 15L / 1000L );
			if ( force > 100 ) force = 100;            
		}
	}
	
  /** Moves this character to the right, or to the left if playerOnLeft is set. */
	public final void moveTowardPlayer ( int amount ) { 
		if ( !playerOnLeft ) {
      x += level.collisionMap.computeMove ( this, 2, amount );
		} else {
      x -= level.collisionMap.computeMove ( this, 3, amount );
    }
	}
}
