package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base class of every game object: a position on the map, a box, and an animated sprite read
 * from a .spr resource. y is the feet; the box spans x to x + width and y - height to y.
 */
public abstract class Sprite {
	/**
	 * Time each animation frame is shown, in ms.
	 */
	public static final long FRAME_DURATION = 100;

	/**
	 * One picture of a sprite file. images[0] faces right; images[1], when built, is its mirror.
	 * The cell's top is drawn offset pixels above the baseline.
	 */
	public static final class Cell {
		public byte offset;
		public Image[] images;
	}

	/**
	 * What one read of a sprite file gives, shared by the sprites that load it within a level.
	 */
	private static final class SpriteData {
		int width, height;
		Cell[] cells;
		byte[][] frames;
		byte[] frameCounts;
	}

	/**
	 * Sprite files read since the last init(), by path and palette.
	 */
	private static Hashtable loaded = new Hashtable();

	public Level level;
	public int x, y, depth;
	public int spawnX, spawnY, spawnDepth;
	public int width, height;
	public int state;
	public int frame;
	public boolean facingLeft;

	/**
	 * The cells of each state's animation, and each state's frame count.
	 */
	public byte[][] frames;
	public byte[] frameCounts;
	public Cell[] cells;

	/**
	 * When set before loadSprite, these colours take the place of the file's palette.
	 */
	public int[] palette;

	private long frameTime;


	public Sprite(final Level level, final int x, final int y, final int depth) {
		this.level = level;
		this.x = spawnX = x;
		this.y = spawnY = y;
		this.depth = spawnDepth = depth;
	}


	/**
	 * Forgets the sprite files read for an earlier level.
	 */
	public static final void init() {
		loaded = new Hashtable();
	}


	/**
	 * Reads a .spr resource: the box, the palette, the cells and the animations.
	 *
	 * @param path The resource path of the file.
	 * @param mirrored <code>true</code> to build the mirrored cells drawn while facing left.
	 */
	public final void loadSprite(final String path, final boolean mirrored) {
		final String key = palette == null ? path : path + '#' + palette.hashCode();
		SpriteData data = (SpriteData) loaded.get(key);
		if(data == null) {
			try {
				data = read(path, mirrored);
				loaded.put(key, data);
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
		}
		width = data.width;
		height = data.height;
		cells = data.cells;
		frames = data.frames;
		frameCounts = data.frameCounts;
	}


	private final SpriteData read(final String path, final boolean mirrored) throws Exception {
		final DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
		try {
			final SpriteData data = new SpriteData();
			data.width = in.readUnsignedByte();
			data.height = in.readUnsignedByte();

			int[] colours = new int[in.readUnsignedByte()];
			for(int i = 0; i < colours.length; i++) {
				colours[i] = in.readInt();
			}
			if(palette != null) {
				colours = palette;
			}

			data.cells = new Cell[in.readUnsignedByte()];
			for(int i = 0; i < data.cells.length; i++) {
				final int w = in.readUnsignedByte(), h = in.readUnsignedByte();
				final Cell cell = new Cell();
				cell.offset = in.readByte();
				final byte[] pixels = new byte[(w * h + 1) / 2];
				in.readFully(pixels);
				cell.images = new Image[2];
				cell.images[0] = PngEncoder.encode(colours, pixels, w, h, false);
				if(mirrored) {
					cell.images[1] = PngEncoder.encode(colours, pixels, w, h, true);
				}
				data.cells[i] = cell;
			}

			final int animations = in.readUnsignedByte();
			data.frames = new byte[animations][];
			data.frameCounts = new byte[animations];
			for(int i = 0; i < animations; i++) {
				data.frameCounts[i] = (byte) in.readUnsignedByte();
				data.frames[i] = new byte[data.frameCounts[i] & 0xFF];
				in.readFully(data.frames[i]);
			}
			return data;
		} finally {
			in.close();
		}
	}


	/**
	 * Draws the current cell with the feet at map point (x, y + depth).
	 */
	public void paint(final Graphics g, final int cameraX, final int cameraY) {
		if(frames == null || frames.length == 0) {
			return;
		}
		// Platforms keep their direction in state and have a single animation.
		final byte[] animation = frames[state < frames.length ? state : 0];
		final Cell cell = cells[animation[frame < animation.length ? frame : 0] & 0xFF];
		final Image image = facingLeft && cell.images[1] != null ? cell.images[1] : cell.images[0];
		if(image != null) {
			g.drawImage(image, x - cameraX, y + depth - cell.offset - cameraY, Graphics.LEFT | Graphics.TOP);
		}
	}


	/**
	 * Moves the animation on by the elapsed time, looping at its end. The last frame is never
	 * skipped: an update that reaches it stops there.
	 */
	public final void animate(final long elapsed) {
		if(frameCounts == null || state >= frameCounts.length) {
			return;
		}
		final int last = frameCounts[state] - 1;
		frameTime += elapsed;
		while(frameTime >= FRAME_DURATION) {
			frameTime -= FRAME_DURATION;
			if(frame >= last) {
				frame = 0;
			} else if(++frame == last) {
				frameTime = 0;
				return;
			}
		}
	}


	/**
	 * Starts the current animation again from its first frame.
	 */
	public final void restartAnimation() {
		frame = 0;
		frameTime = 0;
	}


	public boolean isActive() {
		return true;
	}

	public boolean isVisible() {
		return true;
	}

	/**
	 * Whether the level draws this object.
	 */
	public boolean isDrawn() {
		return isVisible();
	}

	public boolean canMove() {
		return isActive();
	}


	/**
	 * True when the boxes overlap in x, in the height above the feet and in depth, where each
	 * sprite is width / 2 thick. Touching edges count.
	 */
	public final boolean collidesWith(final Sprite other) {
		return x <= other.x + other.width && other.x <= x + width
			&& y - height <= other.y && other.y - other.height <= y
			&& depth - width / 4 <= other.depth + other.width / 4
			&& other.depth - other.width / 4 <= depth + width / 4;
	}


	/**
	 * The squared distance between the two sprites' positions, in x, y and depth.
	 */
	public final int distanceSquaredTo(final Sprite other) {
		final int dx = other.x - x, dy = other.y - y, dz = other.depth - depth;
		return dx * dx + dy * dy + dz * dz;
	}


	public abstract void update(long elapsed);

	public abstract void reset();
}
