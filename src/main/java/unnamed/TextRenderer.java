/*
 * Draws and measures text with a bitmap font whose frames in /font.spr follow the order of
 * _CHARACTERS. Each string method converts to a char array. Drawing advances x by the same
 * charWidth that the measuring methods sum, so a measured width matches the drawn run. Letters
 * match case-insensitively, and characters outside the table draw nothing and add no width, except
 * space.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    /**
     * A character's index here is its frame index in cells, so this order must match the font
     * file.
     */
    private static final String _CHARACTERS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +              // 0 - 25
        "0123456789!\"'(),-./:?*#@";                 // 26 - 49
    private FontSprite font = new FontSprite();

    // sprite whose frames are the glyphs of _CHARACTERS
    private static final class FontSprite extends Sprite {
        FontSprite() {
            // No level is passed, since this sprite is used only for its frames and height.
            super(null, 0, 0, 0);
            loadSprite("/font.spr", false);
        }

        public final boolean isVisible() {
            return true;
        }

        public final void update(long elapsed) { }

        public final void reset() { }

        public final void drawChar(Graphics g, char c, int x, int y) {
            int i;
            // Unknown characters such as '%' are skipped without drawing.
            if ((i = _CHARACTERS.indexOf(Character.toUpperCase(c))) != -1) {
                byte offset = cells[i].offset;
                // The glyph offset lifts it within the line height, measured from the top-left
                // anchor.
                g.drawImage(cells[i].images[0], x, y + height - offset, Graphics.TOP | Graphics.LEFT);
            }
        }

        public final int charWidth(char c) {
            // Space has no glyph, so it draws nothing but advances by the width of '-'.
            if (c == ' ') {
                c = '-';
            }
            int i;
            if ((i = _CHARACTERS.indexOf(Character.toUpperCase(c))) != -1) {
                return cells[i].images[0].getWidth();
            } else {
                return 0;
            }
        }

        public final int getHeight() {
            return height;
        }
    }

    public final void drawText(Graphics g, String s, int x, int y) {
        drawSubstring(g, s, 0, s.length(), x, y);
    }


    public final void drawSubstring(Graphics g, String s, int offset, int len, int x, int y) {
        drawChars(g, s.toCharArray(), offset, len, x, y);
    }

    public final void drawChars(Graphics g, char[] ch, int offset, int len, int x, int y) {
        // offset + len must stay within the array, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = offset; i < offset + len; i++) {
            font.drawChar(g, ch[i], x, y);
            x += font.charWidth(ch[i]);
        }
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String str) {
        return measureSubstring(str, 0, str.length());
    }


    public final int measureSubstring(String str, int offset, int len) {
        return measureChars(str.toCharArray(), offset, len);
    }


    public final int measureChars(char[] characters, int offset, int len) {
        int sum = 0;
        for (int i = offset; i < offset + len; i++) {
            sum += font.charWidth(characters[i]);
        }
        return sum;
    }
}
