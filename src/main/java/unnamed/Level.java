package unnamed;

import com.fm.sw_rots.StarWars;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A game level: tile map, collision map, sprites, zones and dialogues.
 */
public final class Level {
	// Map data.
	public StarWars midlet;
	public TileMap2 collisionMap;

	// Camera data.
	public int cameraX, cameraY;
	public int mapSize;
	public Random random; // Used by the boss AI.

	// Sprites.
	public ActorSprite player;
	public Fighter boss;
	public Zone exitZone;
	public Zone endZone;
	public byte objectCount;
	public Sprite[] objects;

	// Invisible rectangles.
	public byte zoneCount;
	public Zone[] zones;

	// Dialogues.
	public String[] dialogue;

	// HUD resources.
	public Image hud;
	public TextRenderer font;


	// Drawing resources.
	private int mapWidth, mapHeight;
	private byte tileWidth, tileHeight, depthRows;
	private TileMap tileMap;
	private byte[] drawOrder;

	// Dialogue status.
	private boolean dialogueActive;
	private int dialogueIndex;
	private int dialoguePage;


	/**
	 * Initializes a new level, based on a file.
	 *
	 * @param midlet A reference to the main application class. It is needed by the SoftKeys and the HUD.
	 * @param fileName The resource path of the file that describes the level.
	 * @return A new <code>Level</code> instance with the loaded level. Returns <code>null</code> on error.
	 */
	public static final Level load(final StarWars midlet, final String fileName) {
		// A playerX of -1 keeps the player position stored in the file.
		return load(midlet, fileName, -1, -1, -1);
	}


	/**
	 * Initializes a new level, based on a file.
	 * The new position of the player can override the position set by the file.
	 *
	 * @param midlet A reference to the main application class. It is needed by the SoftKeys and the HUD.
	 * @param fileName The resource path of the file that describes the level.
	 * @param playerX The player sprite's initial x, or -1 to use the position from the file.
	 * @return A new <code>Level</code> instance with the loaded level. Returns <code>null</code> on error.
	 */
	public static final Level load(final StarWars midlet, final String fileName, final int playerX, final int playerY, final int playerZ) {
		// Sprite.init() runs before any sprite is created from the file.
		Sprite.init();
		final Level level = new Level();
		level.random = new Random(System.currentTimeMillis());
		level.midlet = midlet;

		DataInputStream in = null;
		try {
			// Fields are read big-endian in this exact order, so any change here must match the
			// level file byte for byte.
			in = new DataInputStream(level.getClass().getResourceAsStream(fileName));

			// Read tile map.
			level.mapWidth = in.readInt();
			level.mapHeight = in.readInt();
			level.tileWidth = in.readByte();
			level.tileHeight = in.readByte();
			// Map height in pixels, e.g. 20 rows of 16-pixel tiles gives 320.
			level.mapSize = level.mapHeight * level.tileHeight;

			level.depthRows = in.readByte();
			final String tileSheetName = in.readUTF();
			final byte[] tileData = new byte[level.mapWidth * level.mapHeight];
			in.readFully(tileData);
			level.tileMap = new TileMap(tileData, tileSheetName, level.mapWidth, level.mapHeight, level.tileWidth, level.tileHeight, 0, 0);

			// Read collision map.
			final short[] floors = new short[in.readByte() * 3];
			for(int i = 0; i < floors.length; i++) {
				floors[i] = in.readShort();
			}
			final short[] walls = new short[in.readByte() * 3];
			for(int i = 0; i < walls.length; i++) {
				walls[i] = in.readShort();
			}
			level.collisionMap = new TileMap2(floors, walls, level.mapWidth, level.mapHeight, level.tileWidth, level.tileHeight, level.depthRows);
			level.boss = null;

			// Read objects.
			level.objectCount = in.readByte();
			level.objects = new Sprite[level.objectCount];
			for(int i = 0; i < level.objectCount; i++) {
				final byte type = in.readByte();
				final byte subtype = in.readByte();
				final short x = in.readShort(), y = in.readShort(), z = in.readShort();
				final byte argCount = in.readByte();
				final String[] args = new String[argCount];
				for(byte j = 0; j < argCount; j++) {
					args[j] = in.readUTF();
				}

				switch(type) {
					case 0: // Player.
					   // Any playerX other than -1 makes all three passed coordinates replace the
					   // file's values.
					   if (playerX == -1) {
						   level.objects[i] = level.player = ActorSprite.create(level, x, y, z, subtype, args);
					    break;
					   }else {
				        level.objects[i] = level.player = ActorSprite.create(level, playerX, playerY, playerZ, subtype, args);
					    break;}

					case 1: // Enemy.
						level.objects[i] = Enemy.create(level, x, y, z, subtype, args);
						break;

					case 2: // Boss.
						level.objects[i] = level.boss = Fighter.create(level, x, y, z, subtype, args);
						break;

					case 3: // Obstacle.
						level.objects[i] = Obstacle.create(level, x, y, z, subtype, args);
						break;

					case 4: // Power-up.
						level.objects[i] = PowerUp.create(level, x, y, z, subtype, args);
						break;
				}
			}

			level.zoneCount = in.readByte();
			level.zones = new Zone[level.zoneCount];
			Zone zone;
			for(int i = 0; i < level.zoneCount; i++) {
				zone = new Zone();
				zone.type = in.readByte();
				zone.x = in.readShort();
				zone.y = in.readShort();
				zone.width = in.readShort();
				zone.height = in.readShort();
				zone.value = in.readShort();
				zone.active = false;
				level.zones[i] = zone;

				// Exit zone.
				if(zone.type == 5) {
					level.exitZone = zone;
				}

				// End zone: its dialogue follows the boss.
				if(zone.type == 6) {
					level.endZone = zone;
				}
			}

			// Read dialogues (as defined by dialogue triggers).
			level.dialogue = new String[in.readByte()];
			for(short i = 0; i < level.dialogue.length; i++) {
				level.dialogue[i] = in.readUTF();
			}

			// Initialize drawing resources.
			level.drawOrder = new byte[level.objectCount];
			try {
				level.hud = Image.createImage("/hud.png");
			} catch(Exception e) {
				level.hud = null;
			}

			level.font = midlet.font;
			level.dialogueActive = false;
			return level;

		} catch(Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try { in.close(); } catch(Exception e) { }
		}
    }


	/**
	 * Handles key presses.
	 */
	public final void onKey(int keycode) {
		// The right soft key pauses even while a dialogue is open. The left soft key moves to the
		// next page. Going past the last '|' page closes the dialogue and blanks the left label.
		if(keycode == -7) {
			midlet.onHide();
			return;
		}

		if(dialogueActive) {
			if(keycode == -6) {
				dialoguePage++;
				final int index = skipPages(dialogue[dialogueIndex], dialoguePage);
				if(index == -1) {
					dialogueActive = false;
					midlet.setLeftLabel(null);
				}
			}
		} else {
			player.onKeyPressed(keycode);
		}
	}


	/**
	 * Defines soft button labels, based on the game state.
	 */
	public final void updateSoftKeys() {
		// The left label follows the dialogue state and the right label is always PAUSE.
		if(dialogueActive) {
			midlet.setLeftLabel("NEXT");
		} else {
			midlet.setLeftLabel(null);
		}
		midlet.setRightLabel("PAUSE");
	}


	/**
	 * Handles key releases.
	 */
	public final void onKeyReleased(int keycode) {
		if(!dialogueActive) {
			player.onKeyReleased(keycode);
		}
	}


	/**
	 * Handles all game entities' movements.
	 * This method does nothing when a dialogue box is present on the screen.
	 *
	 * @param delta The time elapsed from the last called to this method.
	 */
	public final void update(long delta) {
		// Objects are frozen while a dialogue shows. Reaching the exit clears the player's
		// checkpoint fields to -1.
		if(!dialogueActive) {
			for(byte i = 0; i < objectCount; i++) {
				if(objects[i].isActive()) {
					objects[i].update(delta);
				}
			}
		}
		
		if(isExitReached()) {
			player.checkpointX = player.checkpointY = player.checkpointDepth = -1;
		}
	}


	/**
	 * Draws the tile map and the level objects.
	 */
	public final void render(Graphics g) {
		// Update camera.
		cameraX = player.x - (240 - player.width) / 2;
		// Centres the player in the 240-pixel view, then clamps to the map. With x 500 and width
		// 40 the camera is at 400. A map narrower than the view leaves the camera at 0.
		if(cameraX < 0) {
			cameraX = 0;
		} else if(cameraX >= mapWidth * tileWidth - 240) {
			cameraX = mapWidth * tileWidth - 240;
		}

		// The view is 266 pixels high, so 133 is half. The target point is the player's y plus
		// depth minus height.
		cameraY = player.y + player.depth - player.height - (133 /*266 / 2*/);
		if(cameraY < 0) {
			cameraY = 0;
		} else if(cameraY >= mapHeight * tileHeight - 266) {
			cameraY = mapHeight * tileHeight - 266;
		}

		// Draw level.
		tileMap.setScroll(cameraX, cameraY);
		tileMap.draw(g, 0, 0, 240, 266);
		renderObjects(g);

		// Draw dialogue box if required.
		if(dialogueActive) { renderDialogue(g); }
	}


	/**
	 * Resets level state, in order for a checkpoint to be used.
	 * <em>The player sprite is not reset; it must be reloaded from the checkpoint.</em>
	 */
	public final void reset() {
		// Only the level objects are reset. The player's position must come from the checkpoint.
		for(int i = 0; i < objectCount; i++) {
			objects[i].reset();
		}
	}


	/**
	 * Decides if the player has collided with the exit trigger.
	 *
	 * @return <code>true</code> if the exit hot-spot has been visited, <code>false</code> otherwise.
	 */
	public final boolean isExitReached() {
		// The exit does not count while a dialogue is open.
		return exitZone.active && !dialogueActive;
	}


	/**
	 * Sets the game state to dialogue, in order to block any sprite's movement.
	 *
	 * @param index The index of the dialogue to show.
	 */
	public final void startDialogue(final int index) {
		// The index selects an entry of dialogue. Pages inside it are separated by '|', and paging
		// starts at 0.
		dialogueIndex = index;
		dialoguePage = 0;
		dialogueActive = true;
		midlet.setLeftLabel("NEXT");
	}


	private Level() { }


	/**
	 * Paints the player and every visible sprite, sorted by depth with an insertion sort.
	 *
	 * @param g The <code>Graphics</code> object to draw to.
	 */
	private final void renderObjects(final Graphics g) {
		// Sort objects by depth.
		byte count = 1;
		// Slot 0 always takes part. Other objects join only when isDrawn() is true,
		// inserted in ascending depth, so deeper ones draw later. Slot 1 is written
		// unconditionally, so at least two objects are needed. A full list has no -1 terminator.
		drawOrder[0] = 0;
		drawOrder[1] = -1;
		byte index = 1, i;
		for(i = 1; i < objectCount; i++) {
			if(objects[i].isDrawn()) {
				index = 0;
				while(drawOrder[index] != -1) {
					if(objects[i].depth > objects[drawOrder[index]].depth) {
						index++;
					} else {
						break;
					}
				}

				if(index == count) {
					if(index < objectCount - 1) {
						drawOrder[index + 1] = -1;
					}
				} else {
					for(byte j = count; j >= index; j--) {
						if(j < objectCount - 1) {
							drawOrder[j + 1] = drawOrder[j];
						}
					}
				}
				drawOrder[index] = i;
				count++;
			}
		}

		// Draw sprites.
		for(i = 0; i < objectCount; i++) {
			if(drawOrder[i] == -1) {
				break;
			} else {
				objects[drawOrder[i]].paint(g, cameraX, cameraY);
			}
		}
	}


	/**
	 * Finds the position of the first actual char after a few page breaks.
	 *
	 * @param s The string to examine.
	 * @param pages The number of page breaks to follow.
	 * @return The position of the first char or -1, if <code>pages</code>
	 * page breaks were not found.
	 */
	private final int skipPages(final String s, final int pages) {
		// Returns the index just after the pages-th '|'. For "Hi|Yo" with pages 1 that is 3, and
		// pages 0 gives 0. If fewer breaks exist it returns -1.
		int i = 0, page = 0;
		while(page < pages) {
			if(i == s.length()) {
				return -1;

			} else if(s.charAt(i) == '|') {
				page++;
			}

			i++;
		}

		return i;
	}


	/**
	 * Finds the end of the current page.
	 *
	 * @param s The string to examine.
	 * @param last The position of the first character to test.
	 * @return The position of the last character before the next
	 * page break or the end of the string.
	 */
	private final int findPageEnd(final String s, int last) {
		// Returns the last index before the next '|' or the string end, e.g. "Hi|Yo" from 0 gives
		// 1.
		while(last + 1 < s.length()) {
			if(s.charAt(last + 1) == '|') {
				break;
			}

			last++;
		}
		return last;
	}


	/**
	 * Shows a dialogue box on screen and pauses the game.
	 *
	 * @param g The <code>Graphics</code> object to write to.
	 */
	private final void renderDialogue(Graphics g) {
		final String s = dialogue[dialogueIndex];
		final int firstIndex = skipPages(s, dialoguePage);
		final int lastIndex = findPageEnd(s, firstIndex);
		char c;


		// Estimate rows required for text.
		int lines = 1;
		// The first pass only counts wrapped lines to size the background. It must wrap exactly
		// like the drawing pass below.
		int spaceX = 0, spaceIndex = 0;
		int curSize = 0;
		for(int i = firstIndex; i <= lastIndex; i++) {
			c = s.charAt(i);
			curSize += font.charWidth(c);
			if(c == ' ') {
				spaceX = curSize;
			} else if(curSize > 240) {
				lines++;
				curSize -= spaceX;
				spaceX = 0;
			}
		}

		// Draw black background.
		final int lineHeight = font.getHeight();
		g.setColor(0);
		// The height is 1 + (lineHeight + 1) per line, e.g. 12-pixel lines times 2 gives 27.
		g.fillRect(0, 0, 240, 1 + (lineHeight + 1) * lines);

		// Write text.
		int lastSpaceIndex = firstIndex;
		int lastSpaceX = 0;
		curSize = 0;
		spaceIndex = firstIndex;
		int lastY = 1;
		for(int i = firstIndex; i <= lastIndex; i++) {
			c = s.charAt(i);
			curSize += font.charWidth(c);

			// Search for words to chop at.
			if(c == ' ') {
				lastSpaceIndex = i;
				lastSpaceX = curSize;
			} else if(curSize > 240) {
				// On passing 240 pixels, the text up to the last space is drawn. Width already
				// past that space carries over to the next line.
				font.drawSubstring(g, s, spaceIndex, lastSpaceIndex - spaceIndex, 0, lastY);
				lastY += lineHeight + 1;
				curSize -= lastSpaceX;
				lastSpaceX = 0;
				spaceIndex = lastSpaceIndex + 1;
			}
		}

		// Write last line (or the only line) of text.
		font.drawSubstring(g, s, spaceIndex, lastIndex - spaceIndex + 1, 0, lastY);
	}
}
