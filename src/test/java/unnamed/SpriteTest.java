package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
	private static Sprite load(String path) {
		Host.midlet();
		final Sprite sprite = new Sprite(null, 0, 0, 0) {
			public void update(long elapsed) { }
			public void reset() { }
		};
		sprite.loadSprite(path, true);
		return sprite;
	}

	private static int[] pixels(Image image) {
		final int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	@Test
	public void aShippedSpriteHasTheFilesBoxCountsAndCells() {
		final Sprite droid = load("/bdroid.spr");
		assertEquals(20, droid.width);
		assertEquals(36, droid.height);
		assertArrayEquals(new byte[] { 2, 4, 4, 3, 4, 4, 2, 1 }, droid.frameCounts);
		assertEquals(4, droid.frames[1].length);
		assertEquals(4, droid.cells.length);
		final Image cell = droid.cells[0].images[0];
		assertEquals(20, cell.getWidth());
		assertEquals(36, cell.getHeight());
		assertEquals(36, droid.cells[0].offset);

		// Cell 0 is the body colour with a white strip on the side it faces; the mirror has it
		// on the left.
		final int[] right = pixels(cell), left = pixels(droid.cells[0].images[1]);
		assertEquals(0xC0A060, right[0] & 0xFFFFFF);
		assertEquals(0xFFFFFF, right[19] & 0xFFFFFF);
		assertEquals(0xFFFFFF, left[0] & 0xFFFFFF);
		assertEquals(0xC0A060, left[19] & 0xFFFFFF);
	}

	@Test
	public void aPaletteHandedInTakesTheFilesPlace() {
		final Level level = Host.level(4);
		final Droid clone = (Droid) level.objects[1];
		assertTrue(clone instanceof CloneEnemy);
		// Entry 1 of the clone's palette is white, where the file has 0xE0E0F0.
		assertEquals(0xFFFFFF, pixels(clone.cells[0].images[0])[0] & 0xFFFFFF);
	}

	@Test
	public void theFrameReachesAStatesLastFrameAndLoops() {
		final Sprite droid = load("/bdroid.spr");
		droid.state = 1;
		droid.restartAnimation();
		droid.animate(Sprite.FRAME_DURATION);
		assertEquals(1, droid.frame);
		// A long step stops on the last frame instead of passing it.
		droid.animate(10 * Sprite.FRAME_DURATION);
		assertEquals(3, droid.frame);
		droid.animate(Sprite.FRAME_DURATION);
		assertEquals(0, droid.frame);
		droid.restartAnimation();
		assertEquals(0, droid.frame);
	}
}
