package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base class for all agent where
 * the PC is controlled by user input.
 */
public abstract class ActorSprite extends Sprite {

  /**
   * Index of the last checkpoint zone that the player triggered.
   */
  public int checkpointIndex;

  /**
   * Time after returning to the standing state during which
   * the player stays in the recovering state.
   */
  protected static final long COOLDOWN_DURATION = 65,

                              /**
                               * Duration of each blink step while the player is temporarily
                               * invulnerable because of a hit.
                               */
                              BLINK_DURATION = 200;

  /**
   * X and Y coordinates of the most previous checkpoint
   * triggered by the player.
   */
  public int checkpointX = -1,
             checkpointY = -1,
             /**
              * Depth (z-axis) of the most previous checkpoint
              * triggered by the player.
              */
             checkpointDepth = -1;

  /**
   * The player's current health and energy. The player
   * is defeated once health reaches 0. If the player
   * has reached maximum energy (100), it can use its special move.
   */
  public int health,
             energy;

  /**
   * Values passed to the nearest enemy reached by a normal
   * attack and by the special move.
   */
  public int attackDamage,
             specialDamage;

  /**
   * Speed at which this agent moves horizontally and in depth.
   */
  public int speedX,
             speedY,
             /**
              * Vertical speed while jumping or falling.
              */
             fallSpeed,

             /**
              * Y coordinate of this agent in the previous frame.
              */
             prevY;

  /*
   * Maximum health of this agent; width of this agent's attack reach
   * in pixels; walk speed based on user input.
   */
  public int maxHealth,
             attackReach,
             walkSpeed;

  /*
   * Rate at which the player slows down while sliding or blocking.
   */
  public int decelRate;

  /**
   * Portrait drawn in the HUD.
   */
  public Image headImage;

  /**
   * True if the player was walking or running when it started
   * falling, so that it keeps walking when it lands.
   */
  public boolean wasWalking,

                 /**
                  * True while the player falls out of the level
                  * after entering a death zone.
                  */
                 dying,

                 /**
                  * True until the player reaches a checkpoint or a
                  * dialogue zone; key presses are ignored until then.
                  */
                 atStart = true,

                 /**
                  * When true, the hit animation does not push
                  * the player back.
                  */
                 fromLeft;

  /**
   * Time left before the recovering state ends.
   */
  public long cooldown;

  /**
   * True for a short while after an attack, during which
   * no new attack can be started.
   */
  public boolean recovering;

  /**
   * Time left during which the player blinks and ignores damage.
   */
  private long blinkTimer;

  /**
   * True once the current attack has already gained energy.
   */
  private boolean energyGained;

  /**
   * Toggled on every HUD draw while the energy bar is full,
   * to make it flash.
   */
  private boolean flashOn;

  /**
   * Creates the player character of the given type.
   * 
   * @param level current level map.
   * @param x starting pixel in <code>x</code> axis.
   * @param y starting pixel in <code>y</code> axis.
   * @param depth starting pixel in depth.
   * @param type identification number of the character.
   * @param data unused.
   */
  public static final ActorSprite create(Level level, int x, int y, int depth, byte type, String[] data ) {
    // Player types 0 to 3 each select a character class; any other type yields null, so callers
    // must handle a missing player.
    switch (type) {
      case 0:
        return new Anakin ( level, x, y, depth );
     
      case 1:
        return new ObiWan ( level, x, y, depth );
      
      case 2:
        return new MaceWindu ( level, x, y, depth );

      case 3:
        return new Yoda ( level, x, y, depth );

      default:
        return null;
    }
  }

  /**
   * Creates a player for a position and column layer.
   * 
   * @param level current level map.
   * @param x starting pixel in <code>x</code> axis.
   * @param y starting pixel in <code>y</code> axis.
   * @param depth starting pixel in depth.
   */
  public ActorSprite(Level level, int x, int y, int depth) {
    super ( level, x, y, depth );
  }

  public final boolean isVisible() {
    return true;
  }

  /**
   * Draws this agent, blinking while it is invulnerable,
   * and then the HUD.
   * 
   * @param graphics graphics object.
   * @param cameraX left edge of the view, in map pixels.
   * @param cameraY top edge of the view, in map pixels.
   */
  public final void paint(Graphics graphics, int cameraX, int cameraY) {
    // The sprite is drawn during even BLINK_DURATION periods of the remaining blink time and
    // hidden during odd ones. For example, blinkTimer 750 gives 750/200 = 3, so it is hidden; 550
    // gives 2, so it is drawn. The HUD is always drawn.
    if (blinkTimer <= 0 || (blinkTimer/BLINK_DURATION) % 2 == 0) {
      super.paint ( graphics, cameraX, cameraY );
    }
    this.drawHud ( graphics );
  }

  /**
   * Executes an action associated with a certain key.
   */
  public final void onKeyPressed(int key) {

    int action = this.mapKeyToAction(key);
    // All input is ignored until a checkpoint or dialogue zone clears atStart.
    if (atStart) return;
    switch (action) {
      // move in the facing direction
      case 0:
        // Forward from standing starts walking at walkSpeed in the facing direction.
        if (state == 0) {
          setState ( 3 );

          if (facingLeft) {
            speedX = -walkSpeed;
          } else {
            speedX = walkSpeed;
          }

          speedY = 0;
          return;
        }

        if (state == 4) {
          // pressing again while still sliding starts a run
          if (speedX != 0 && blinkTimer <= 0) {
            setState ( 5 );

            if (speedX > 0) {
              speedX = walkSpeed * 2;
            } else {
              speedX = -walkSpeed * 2;
            }
          } else {
            setState ( 3 );
            speedX = facingLeft ? -walkSpeed : walkSpeed;
          }

          speedY = 0;
          return;
        }
        break;

      // turn around
      case 1:
        if (state == 0) {
          facingLeft = !facingLeft;
          setState ( 3 );

          if (facingLeft) {
            speedX = -walkSpeed;
          } else {
            speedX = walkSpeed;
          }
          return;
        }

        // Pressing the opposite direction while sliding stops the player at once.
        if (state == 4) {
          setState ( 0 );
          return;
        }
        break;

      case 2:
        // Moving in depth is only possible from standing or sliding. It reuses the walk state with
        // no horizontal speed.
        if (state == 0 || state == 4) {
          setState ( 3 );
          speedX = 0;
          speedY = -walkSpeed;
        }
        break;

      case 3:
        if (state == 0 || state == 4) {
          setState ( 3 );
          speedX = 0;
          speedY = walkSpeed;
        }
        break;

      case 4:
        if (!recovering) {
          // A new attack needs recovering to have cleared. An attack started on the ground caps
          // horizontal speed at walkSpeed, so a run does not carry through the attack.
          if (state == 0
              || state == 3
              || state == 4) {
            setState(6);

            // slows down the player when it moves too fast
            if (speedX > walkSpeed) speedX = walkSpeed;
            else if (speedX < -walkSpeed) speedX = -walkSpeed;

          } else if (state == 2) {
            // Attacking while falling starts the air attack, state 7.
            setState(7);
          }
        }
        break;

      case 5:
        if (state == 0 || state == 4) {
          setState(11);
        }

        // Blocking can interrupt an attack, but only once isAttackReady reports it is past its
        // middle frame.
        if (state == 6 && isAttackReady()) {
          setState(11);
        }
        break;

      case 6:
        if (state == 0
            || state == 3
            || state == 4) {
          // uses special ability only when energy is full
          if (energy == 100) {
            setState(8);
          }
        }
        break;

      case 7:
        if (!recovering) {
          if (state == 0 || state == 3 || state == 4) {
            // The force push costs 25 energy, which setState(9) subtracts, so energy cannot go
            // below 0 here.
            if (energy >= 25) {
              this.setState ( 9 );
            }
          }
        }
        break;

      case 8:
        if (state == 0 || state == 4) {
          setState ( 1 );
          // A jump starts with an upward speed of 50. It keeps at least walkSpeed in the facing
          // direction but does not slow a faster run.
          fallSpeed = -50;

          if (facingLeft) {
            if (speedX > -walkSpeed){
              speedX = -walkSpeed;

            }
          } else {
            if (speedX < walkSpeed){
              speedX = walkSpeed;
            }
          }
        }
        break;
    }
  }

  /**
   * Executes an action associated with an end of key action.
   */
  public final void onKeyReleased(int key) {
    // Releasing any key turns walking or running into a slide and ends a block. wasWalking is
    // always cleared.
    if (state == 3 || state == 5) {
      setState ( 4 );

    } else if (state == 11){
      setState ( 0 );
    }
    wasWalking = false;
  }

  /**
   * Updates the position and/or state of this agent.
   * 
   * @param elapsedTime time elapsed from the previous frame.
   */
  public final void update(long elapsedTime) {

    if (!dying) {
      animate(elapsedTime);
    }

    // Both timers keep counting below zero. Every test on them uses <= 0 or > 0.
    blinkTimer -= elapsedTime;
    cooldown -= elapsedTime;

    if (recovering && cooldown <= 0) {
      recovering = false;
    }

    // Updates player position by multiplying its velocity
    // with the time elapsed.
    prevY = y;

    if (speedX < 0) {
      // Distance is speed times elapsed ms divided by 150, and computeMove may shorten it at
      // obstacles. For example, speedX 10 over 30 ms moves 300/150 = 2 pixels.
      x -= level.collisionMap.computeMove ( this, 3, (int) -(speedX * elapsedTime)/150 );
    } else if (speedX > 0) {
      x += level.collisionMap.computeMove ( this, 2, (int) (speedX*elapsedTime)/150 );
    }

    if (speedY < 0) {
      depth -= level.collisionMap.computeMove ( this, 4, (int) -(speedY * elapsedTime)/150 );
    } else if (speedY > 0) {
      depth += level.collisionMap.computeMove ( this, 5, (int) (speedY*elapsedTime)/150 );
    }

    if (level.midlet.noEnergyLimit && energy != 100) {
      energy = 100;
    }

    // Continues with the state-specific updates.
    switch (state) {

      // rising part of a jump
      case 1:
        // Gravity adds 16 to fallSpeed per 150 ms. A jump starting at -50 turns into a fall once
        // fallSpeed is positive, about 600 ms later. While rising, y moves without a collision
        // check.
        fallSpeed = (int) (fallSpeed + 16L * elapsedTime / 150L);

        if (fallSpeed > 0) {
          setState ( 2 );
        } else {
          y = (int) (y + fallSpeed * elapsedTime / 150L);
        }
        break;

      case 2:
        fallSpeed = (int) (fallSpeed + 16L * elapsedTime / 150L);
        y += level.collisionMap.computeMove ( this, 1, (int) (fallSpeed * elapsedTime)/150 );
        break;

      case 4:
      case 11:
        // the player slows down while sliding or blocking
        if (speedX < 0) {
          // Deceleration stops at zero so the player never slides back the other way.
          speedX = (int) (speedX + decelRate * elapsedTime / 150L);
          if (speedX > 0) {
            speedX = 0;
          }
        } else if (speedX > 0) {
          speedX = (int) (speedX - decelRate * elapsedTime / 150L);
          if (speedX < 0) {
            speedX = 0;
          }
        }

        if (speedY < 0) {
          speedY = (int) (speedY + decelRate * elapsedTime / 150L);
          if (speedY > 0){
            speedY = 0;
          }
        } else if (speedY > 0) {
          speedY = (int) (speedY - decelRate * elapsedTime / 150L);
          if (speedY < 0) {
            speedY = 0;
          }
        }

        // Only a slide ends in standing when motion stops. A block lasts until the key is
        // released.
        if (state == 4 && speedX == 0 && speedY == 0) {
          setState ( 0 );
        }
        break;

      case 6:
        // Energy is gained only in the second half of the attack, and at most once per attack.
        // energyGained is reset by setState(0), (6) and (12).
        if (frame >= frameCounts[state]/2) {
          // an attack that reaches an enemy gains energy once
          if (!energyGained) {
            if (hitNearestEnemy(attackDamage) != null) {
              energy += 15;

              if (energy > 100) {
                energy = 100;
              }
              energyGained = true;
            }
          }

          if (frame == frameCounts[state] - 1) {
            // setState(0) sets cooldown before recovering is raised, so the next attack waits
            // COOLDOWN_DURATION ms.
            setState ( 0 );
            recovering = true;
          }
        }
        break;

      case 7:
        fallSpeed = (int) (fallSpeed + 16L * elapsedTime / 150L);
        y += level.collisionMap.computeMove ( this, 1, (int) (fallSpeed * elapsedTime)/150 );

        if (frame >= frameCounts[state]/2) {
          if (hitNearestEnemy(attackDamage) != null) {
            energy += 15;

            if (energy > 100) {
              energy = 100;
            }
          }

          if (frame == frameCounts[state] - 1) {
            setState ( 2 );
          }
        }
        break;

      case 8:
        if(frame >= frameCounts[state]/2) {
          // The special move hits the nearest reachable enemy with specialDamage on every update
          // from its middle frame onward.
          hitNearestEnemy(specialDamage);
        }

        if (frame == frameCounts[state] - 1) {
          setState ( 0 );
        }
        break;

      case 9:
        if(frame == frameCounts[state] -1) {
          // The push applies only on the last frame; its energy cost was already paid when the
          // state began.
          pushNearbyEnemies();
          setState ( 0 );
          recovering = true;
        }
        break;

      case 12:
        // The hit animation pushes the player away from the facing direction at walkSpeed unless
        // fromLeft is set.
        if (!fromLeft) {

          if (facingLeft) {
            x += level.collisionMap.computeMove ( this, 2, (int) (walkSpeed * elapsedTime)/150 );
          } else {
            x -= level.collisionMap.computeMove ( this, 3, (int) (walkSpeed*elapsedTime)/150 );
          }
        }

        if (frame == frameCounts[state] - 1){
          setState ( 0 );
        }
        break;

      case 13:
        // After a death zone the player falls freely, and the level resets once the sprite top
        // passes the map bottom. A knockdown instead resets on its last frame.
        if (dying) {
          // falls out of the level before it is reset
          fallSpeed = (int) (fallSpeed + 16L * elapsedTime / 150L);
          y = (int) (y + fallSpeed * elapsedTime / 150L);

          if (y - height > level.mapSize) {
            this.level.reset();
            return;
          }
        } else if (frame == frameCounts[state] - 1) {
          this.level.reset();
        }
        // The knocked-down state always returns here, skipping the platform, landing and zone
        // checks.
        return;
    }

    boolean onFloor = false;
    int platformY = Integer.MAX_VALUE;

    for (int i = level.objectCount-1; i >= 0; i--) {
      if (level.objects[i] instanceof ElevatorPlatform ) {
        ElevatorPlatform e = (ElevatorPlatform)level.objects[i];

        if (e.overlaps ( this, prevY ) && e.y < platformY) {
          platformY = e.pos;
          onFloor = true;
        }
      }
    }

    if (onFloor) {
      int deltaY = platformY - y;

      // Only downward corrections go through collision checks; upward ones are applied directly. A
      // zero correction means the player is not standing on the elevator.
      if (platformY > y) {
        deltaY = level.collisionMap.computeMove ( this, 1, deltaY );
      }

      if (deltaY == 0) {
        onFloor = false;
      } else {
        // A rising jump is not snapped onto the elevator.
        if (fallSpeed >= 0) {
          y += deltaY;
        }
      }
    }

    // Moving platforms are checked only when no elevator holds the player, and they carry the
    // player by their own offset.
    if (!onFloor) {
      for (int i = level.objectCount-1; i >= 0; i-- ) {

        if (level.objects[i] instanceof MovingPlatform) {
          MovingPlatform m = (MovingPlatform) level.objects[i];

          if (m.overlaps ( this, prevY ) ) {
            y = m.y;
            x += m.getOffset();
            onFloor = true;
          }
        }
      }
    }

    boolean snapped;
    // A snapOffset of 0 counts as standing on solid ground.
    snapped = ( level.collisionMap.snapOffset ( this ) == 0 );

    if (snapped || onFloor) {
      if (state == 2 || state == 7 ) {

        // landing after a fall that is too fast knocks the player down
        if (fallSpeed > 80) {
          setState ( 13 );
          return;
        }

        fallSpeed = 0;

        if (state == 2) {
          // A player who was walking or running when the fall began resumes walking on landing.
          if (this.wasWalking) {
            if (speedX < 0) {
              speedX = -walkSpeed;
            } else {
              speedX = walkSpeed;
            }
            setState ( 3 );

          } else {
            setState ( 0 );
          }

        } else {
          // The state is set directly so the air attack animation carries on as a ground attack;
          // setState(6) would restart it and clear speeds and energyGained.
          state = 6;
        }
      }
    } else {
      // Leaving the ground in any other state starts a fall.
      if (state != 1
          && state != 7
          && state != 2
          && state != 13)
      {
        setState ( 2 );
      }
    }

    int zoneIndex;
    // Detects if this agent has entered a zone and handles it.
    for (zoneIndex = level.zoneCount-1; zoneIndex >= 0; zoneIndex--) {
      Zone z = level.zones[zoneIndex];

      if (z.overlaps(this)) {
        switch (z.type) {
          // if the player enters the death zone, it falls out of the level
          case 1:
            dying = true;
            setState(13);
            break;

          case 2:
            // A checkpoint is saved only for a zone with a higher index than the last one, so
            // reaching an earlier zone again never moves the respawn point back.
            if (zoneIndex > checkpointIndex) {
              checkpointIndex = zoneIndex;
              checkpointX = x;
              checkpointY = y;
              checkpointDepth = depth;
              atStart = false;
            }
            break;

          case 4:
            // z.active makes each dialogue zone fire only once.
            if (!z.active) {
              setState(0);
              level.startDialogue(z.value);
              z.active = true;
              atStart = false;
            }
            break;

          case 5:
            if (!z.active && level.boss.isActive()) {
              setState(0);
              level.startDialogue(z.value);
              z.active = true;
            }
            break;

          case 6:
            if (!z.active && (level.boss == null || !level.boss.isActive())) {
              setState(0);
              level.startDialogue(z.value);
              z.active = true;
            }
            break;
        }
      }
    }
  }

  /**
   * Resets this player.
   */
  public final void reset() {

    // Without a checkpoint the player respawns at its start position; otherwise it respawns at the
    // saved checkpoint.
    if (checkpointX == -1) {
      this.x = spawnX;
      this.y = spawnY;
      this.depth = spawnDepth;
    } else {
      this.x = checkpointX;
      this.y = checkpointY;
      this.depth = checkpointDepth;
    }

    health = maxHealth;
    energy = 0;
    facingLeft = false;
    blinkTimer = 0;
    dying = false;
    this.setState(0);
  }

  /**
   * True if this player is blocking, false otherwise.
   */
  public final boolean isBlocking() {
    if (state == 11 ) {
      return true;
    }
    return  false;
  }

  /**
   * Lowers the player health by the specified damage.
   * 
   * @param damage amount of damage to absorb.
   * @param fromLeft true if the hit animation should not
   * push the player back.
   */
  public final void applyDamage ( int damage, boolean fromLeft ) {
    applyDamageWithKnockback(damage, fromLeft, true);
  }

  /**
   * Lowers the player health by the specified damage and,
   * if requested, plays the hit animation.
   * <p>
   * Damage is ignored while the player is invulnerable,
   * blinking, being hit or knocked down.
   * 
   * @param damage amount of damage to absorb.
   * @param fromLeft true if the hit animation should not
   * push the player back.
   * @param force true to play the hit animation.
   */
  public final void applyDamageWithKnockback ( int damage,
                                               boolean fromLeft,
                                               boolean force ) {
    // Damage is ignored while the player is blinking or the game's invulnerable flag is set. A hit
    // or knockdown in progress also blocks it.
    if (level.midlet.invulnerable || blinkTimer > 0)
    {
      return;
    }

    if (state == 12 || state == 13) {
      return;
    }
    health -= damage;

    // When health runs out, the knockdown state plays, and its last frame resets the level.
    if (health <= 0) {
      setState ( 13 );
      return;
    }

    // Attacks and special moves are not interrupted by hits, but damage still applies.
    if (force && state != 6 && state != 8) {
      this.fromLeft = fromLeft;
      setState ( 12 );

      if (damage == 0) {
        // A zero-damage hit blinks for 375 ms and any other hit for 750 ms.
        blinkTimer = 375;
      } else {
        blinkTimer = 750;
      }
    }
  }

  /**
   * Restores health or energy to this player.
   * 
   * @param statID 0 for health, 1 for energy.
   * @param value amount of value to be added to the stat value.
   * @return false if the stat was already full.
   */
  public final boolean restoreStat ( int statID, int value ) {

    switch (statID) {
      case 0:
        // Returning false for a full stat lets a power-up stay on the map.
        if (health == maxHealth) {
          return false;
        }

        health += value;
        if (health > maxHealth) {
          health = maxHealth;
        }
        break;

      case 1:
        if (energy == 100) {
          return false;
        }

        energy += value;
        if (energy > 100) {
          energy = 100;
        }

        break;
    }
    return true;
  }

  /**
   * Sets this agent to the specified state.
   * <p>
   * Calling this method results to a change in animation,
   * from the previous to the new state, and sets
   * <code>state</code> to <code>newState</code>.
   * 
   * @param newState ID of the new state.
   */
  public final void setState(int newState) {

    switch(newState) {
      case 0:
      case 6:
      case 12:
        if (newState == 0) {
          // Only a return to standing restarts the attack cooldown.
          cooldown = COOLDOWN_DURATION;
        }
        restartAnimation();

        speedX = 0;
        speedY = 0;
        fallSpeed = 0;
        energyGained = false;
        break;

      case 1:
      case 5:
      case 7:
      case 11:
        restartAnimation();
        break;

      case 2:
        restartAnimation();
        // This compares the previous state, because state is only assigned at the end of this
        // method.
        wasWalking = state == 3 || state == 5;
        break;

      case 3:
        // Switching between walking and sliding keeps the current animation instead of restarting
        // it.
        if (state != 4) {
          restartAnimation();
        }
        break;

      case 4:
        if (state != 3) {
          restartAnimation();
        }
        break;

      case 8:
        restartAnimation();
        speedX = 0;
        speedY = 0;
        fallSpeed = 0;

        // The special move always empties energy unless noEnergyLimit is set.
        if (!this.level.midlet.noEnergyLimit) {
          energy = 0;
        }

        break;

      case 9:
      case 10:

        restartAnimation();

        speedX = 0;
        speedY = 0;
        fallSpeed = 0;
        energy -= 25;
        break;

      case 13:
        // During a death-zone fall the animation and fall speed are kept. Blinking always stops so
        // the sprite stays visible.
        if (!dying) {
          restartAnimation();

          // The player cannot move after it is knocked down.
          speedX = 0;
          speedY = 0;
          fallSpeed = 0;
        }

        blinkTimer = 0;
        break;

    }
    state = newState;
  }

  /**
   * Finds the nearest active enemy within reach of this player
   * and hits it with the given value.
   * 
   * @return the enemy that was hit, or null.
   */
  public final Enemy hitNearestEnemy(int damage) {
    Enemy nearest = null;
    int minDistance = Integer.MAX_VALUE;

    for (int i = level.objectCount-1; i >= 0; i--) {

      if ( !(this.level.objects[i] instanceof Enemy)) {
        continue;
      }

      Enemy target = (Enemy)this.level.objects[i];

      // Only active enemies inside the reach box count, and only the closest of them is hit.
      if (!target.isActive() || !isInAttackReach(target)) {
        continue;
      }

      int distance = this.distanceSquaredTo ( target );
      // Makes sure that only the nearest enemy is hit.
      if (distance < minDistance) {
        nearest = target;
        minDistance = distance;
      }
    }

    if (nearest != null) {
      nearest.onHit ( damage );
    }
    return nearest;
  }

  /**
   * Returns true if the specified enemy is within the
   * attack reach in front of this player.
   */
  public final boolean isInAttackReach(Enemy candidate) {
    // The reach box extends attackReach pixels in the facing direction and attackReach/2 either
    // way in depth.
    // The enemy spans depth to depth + width/2.
    int thisLeft = (this.facingLeft ? this.x - this.attackReach : this.x );
    int thisRight = (this.facingLeft ? this.x : this.x + this.attackReach);
    int thisAbove = this.y - this.height;
    int thisBelow = this.y;
    int thisBack = this.depth - (this.attackReach/2);
    int thisFront = this.depth + (this.attackReach/2);
    int candidateLeft = candidate.x;
    int candidateRight = candidate.x + candidate.width;
    int candidateAbove = candidate.y - candidate.height;
    int candidateBelow = candidate.y;
    int candidateBack = candidate.depth;
    int candidateFront = candidate.depth + (candidate.width/2);

    if (thisLeft > candidateRight
     || thisRight < candidateLeft
     || thisAbove > candidateBelow
     || thisBelow < candidateAbove
     || thisBack > candidateFront
     || thisFront < candidateBack ) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Pushes every active enemy in front of this player away.
   */
  private final void pushNearbyEnemies() {

    for (int i = level.objectCount-1; i >= 0; i--) {
      if ( !(this.level.objects[i] instanceof Enemy)) {
        continue;
      }

      Enemy target = (Enemy)this.level.objects[i];

      if (!target.isActive() || !this.isInPushRange(target)) {
        continue;
      }

      target.moveBy(facingLeft ? -30 : 30);
    }
  }

  /**
   * Checks if the specified enemy is in front of this player
   * and overlaps it vertically and in depth.
   */
  private final boolean isInPushRange(Enemy candidate) {
    int thisAbove = this.y - this.height;
    int thisBelow = this.y;
    int thisBack = this.depth - (this.width/2);
    int thisFront = this.depth + (this.width/2);
    int candidateAbove = candidate.y - candidate.height;
    int candidateBelow = candidate.y;
    int candidateBack = candidate.depth - (candidate.width/2);
    int candidateFront = candidate.depth + (candidate.width/2);

    // An enemy counts as in front when it is not behind the facing direction. An equal x counts
    // either way. It must also overlap vertically and in depth.
    if ((this.x < candidate.x && facingLeft)
      || (this.x > candidate.x && !facingLeft)
      || thisAbove > candidateBelow
      || thisBelow < candidateAbove
      || thisBack > candidateFront
      || thisFront < candidateBack)
    {
      return false;
    }
    return true;
  }

  /**
   * Returns true if this player is past the middle of its
   * attack animation.
   */
  private final boolean isAttackReady() {
    if (state != 6) {
      return false;
    }

    // For example, with 6 frames the attack is ready from frame 4.
    if (frame >= frameCounts[state]/2 + 1) {
      return true;
    }
    return false;
  }

  /**
   * Draws the HUD (Head Up Display) of this player i.e.
   * the health bar, etc. on the specified graphics
   * context.
   */
  private final void drawHud(Graphics graphics) {

    // The HUD background and portrait are only drawn when a portrait is set.
    if (headImage != null) {
      graphics.drawImage ( level.hud, 0, 0, Graphics.LEFT|Graphics.TOP );
      graphics.drawImage ( headImage, 0, 0, Graphics.LEFT|Graphics.TOP );
    }

    graphics.setColor ( 0x400000 ); // dark red
    graphics.fillRect(31, 5, 30, 3);
    graphics.setColor ( 0xF00000 ); // red
    // Bars are 30 pixels at full value; health 50 of 100 fills 15. maxHealth must be above 0.
    graphics.fillRect(31, 5, (30*health)/maxHealth, 3);

    graphics.setColor ( 0x004040 ); // dark cyan
    graphics.fillRect(31, 10, 30, 3);
    graphics.setColor ( 0x00C0C0 ); // cyan
    graphics.fillRect(31, 10, (30*energy)/100, 3);

    if (energy == 100) {
      // A full energy bar alternates between full and dark on each draw.
      flashOn = !flashOn;

      if (flashOn) {
        graphics.setColor ( 0x004040 ); // dark cyan
        graphics.fillRect(31, 10, 30, 3);
      }
    }
  }

  /**
   * Converts a key code or game action to an action of this player:
   * 0 forward, 1 turn, 2 up, 3 down, 4 attack, 5 block,
   * 6 special move, 7 force push, 8 jump, -1 none.
   */
  private final int mapKeyToAction ( int keyCode ) {
    // Left and right mean forward or turn depending on the facing direction.
    switch (keyCode) {
      case Canvas.UP:
      case Canvas.KEY_NUM2:
        return 2;

      case Canvas.LEFT:
      case Canvas.KEY_NUM4:
        if (facingLeft) {
          return 0;
        }
        return 1;

      case Canvas.RIGHT:
      case Canvas.KEY_NUM6:
        if (!facingLeft) {
          return 0;
        }
        return 1;

      case Canvas.DOWN:
      case Canvas.KEY_NUM8:
        return 3;

      case Canvas.FIRE:
        return 4;

      case Canvas.KEY_POUND:
      case Canvas.KEY_STAR:
        return 7;

      case Canvas.KEY_NUM0:
        return 6;

      case Canvas.KEY_NUM1:
      case Canvas.KEY_NUM3:
        return 8;

      case Canvas.KEY_NUM7:
      case Canvas.KEY_NUM9:
        return 5;

      default:
        return -1;
    }
  }
}
