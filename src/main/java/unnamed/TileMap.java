package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a row-major byte grid of tile indices from a tile sheet read left to right, top to bottom.
 */
public final class TileMap {
	private byte[] tileData;
	private int rowLength;
	private Image tileSheet;
	private int tileWidth, tileHeight;
	private int tilesPerRow;
	private int scrollX, scrollY;
	
	public TileMap(byte[] data, String tileSheetPath, int rowLength, int columnLength, int tileWidth, int tileHeight, int scrollX, int scrollY) {
		this.tileData = data;
		
		try {
			this.tileSheet = Image.createImage(new StringBuffer().append('/').append(tileSheetPath).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Columns of the sheet; tile n sits at column n % tilesPerRow, row n / tilesPerRow.
		this.tilesPerRow = this.tileSheet.getWidth() / tileWidth;
		this.tileSheet.getHeight();
		this.rowLength = rowLength;
		
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}
	
	/**
	 * Sets this map's scroll position
	 * 
	 * @param scrollX the scroll position on the x axis
	 * @param scrollY the scroll position on the y axis
	 */
	public final void setScroll(int scrollX, int scrollY) {
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}
	
	/**
	 * Draws the map to a graphics context
	 * 
	 * @param g the graphics context to output to
	 * @param x the x position the map sprite starts at
	 * @param y the y position the map sprite starts at
	 * @param width the width of the map sprite
	 * @param height the height of the map sprite
	 */
	public final void draw(Graphics g, int x, int y, int width, int height) {
		// The caller's clip is saved and restored so drawing stays inside the given rectangle.
		int clipy = g.getClipY(), clipx = g.getClipX();
		int clipw = g.getClipWidth(), cliph = g.getClipHeight();
		g.clipRect(x, y, width, height);
		
		// Inclusive bounds plus one draw spare rows and columns for partial tiles: height 64,
		// tileHeight 16, scrollY 8 gives rows 0 to 5, starting 8 pixels above y.
		int ystart = scrollY / tileHeight;
		int yfinish = scrollY / tileHeight + (height / tileHeight + 1);
		int xstart = scrollX / tileWidth;
		int xfinish = scrollX / tileWidth + (width / tileWidth + 1);

		int x0 = scrollX % tileWidth;
		int y0 = scrollY % tileHeight;

		for (int i = ystart; i <= yfinish; ++i) {
			
			for (int j = xstart; j <= xfinish; ++j) {
				
				drawTile(tileAt(j, i), g, x + (j - xstart) * tileWidth - x0, y + (i - ystart) * tileHeight - y0);
				
			}
			
		}
		
		g.setClip(clipx, clipy, clipw, cliph);
	}
	
	/**
	 * Gets the index of the tile at the specified coordinates, or 0 outside the map data
	 */
	private final short tileAt(int x, int y) {
		short tileIndex;
		try {
			// An index past either end of the data reads as tile 0.
			tileIndex = tileData[x + y * rowLength];
		} catch (ArrayIndexOutOfBoundsException e) {
			tileIndex = 0;
		}
		// Bytes are unsigned tile numbers: -1 becomes 255, so indices run 0 to 255.
		if (tileIndex < 0) {
			tileIndex += 256;
		}
		return tileIndex;
	}
	
	/**
	 * Draws a tile with the specified index at the specified coordinate
	 * 
	 * @param tileIndex the index of the tile to draw
	 * @param g the graphics context to draw to
	 * @param x the x coordinate to draw at
	 * @param y the y coordinate to draw at
	 */
	private final void drawTile(short tileIndex, Graphics g, int x, int y) {
		int clipY = g.getClipY(), clipX = g.getClipX();
		int clipW = g.getClipWidth(), clipH = g.getClipHeight();
		
		// gets the tile offsets
		int xOffset = tileIndex % tilesPerRow;
		int yOffset = tileIndex / tilesPerRow;

		// Clipping to the cell lets the whole sheet be drawn offset so only this tile shows; index
		// 10 with 8 per row draws column 2, row 1.
		g.clipRect(x, y, tileWidth, tileHeight);
		
		// draws the tile and fixes offset
		g.drawImage(tileSheet, x - (xOffset * tileWidth), y - (yOffset * tileHeight), Graphics.TOP | Graphics.LEFT);
		
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
