package unnamed;

/**
 * Block collision map. blockWidth and blockHeight are the block size in units, columns is the
 * column count, and depthRows is the depth-row count.
 */
public final class TileMap2 {

    /**
     * Triples (row, firstColumn, lastColumn), each an inclusive floor span.
     */
    private short[] floors;

    /**
     * Triples (column, firstRow, lastRow), each an inclusive wall span that stops sideways
     * movement.
     */
    private short[] walls;

    private int columns;

    private int blockWidth;

    private int blockHeight;

    private int depthRows;

    public TileMap2(final short[] floors, final short[] walls,
                    final int columns, final int rows, final int blockWidth, final int blockHeight,
                    final int depthRows) {
        this.floors = floors;
        this.walls = walls;
        this.columns = columns;
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.depthRows = depthRows;
    }


    /**
     * Returns how far the sprite can move, never more than speed. Actions: 0 free, 1 down, 2
     * right, 3 left, 4 toward depth 0, 5 toward the last depth.
     */
    public final int computeMove(final Sprite sprite, final int action, final int speed) {
        int out = 0;

        int px = sprite.x;
        int py = sprite.y;
        int pz = sprite.depth;
        int pw = sprite.width;

        switch (action) {
        case 0:
            out = speed;
            break;

        // distance down to the ground below
        case 1:
            // Example with blockHeight 8, py 20 and a floor at row 5: up is 2 and dy is 2, so 16 + 3
            // = 19. The bottom lands at 39, the last unit above row 5.
            int leftBlock = px / this.blockWidth;
            int rightBlock = (px + pw) / this.blockWidth;
            int up = py / this.blockHeight;

            int floor1, floor2;
            floor1 = findSpanStart(leftBlock, up);
            floor2 = findSpanStart(rightBlock, up);

            // The nearer floor under either edge column stops the fall.
            floor1 = Math.min(floor1, floor2);
            int dy = floor1 - up - 1;

            if (dy > 0) {
                out = dy * this.blockHeight;
            }
            out += this.blockHeight - py % this.blockHeight - 1;
            break;

        // check if you can walk right without encountering a wall
        case 2:
            int right = (px + pw) / this.blockWidth;
            int blockY = py / this.blockHeight;

            // Space left in the current column, then whole free columns. With blockWidth 8 and right
            // edge 13 this gives 2, then +8 per column.
            out = this.blockWidth - (px + pw) % this.blockWidth - 1;
            int rightCheck = right + 1;
            while (out < speed && rightCheck < this.columns
                   && !isSpanBlocked(rightCheck, blockY)) {
                out += this.blockWidth;
                rightCheck++;
            }
            break;

        // check if you can walk left without encountering a wall
        case 3:
            int left = px / this.blockWidth;
            blockY = py / this.blockHeight;

            // Distance back to the start of the current column.
            out = px % this.blockWidth;
            int leftCheck = left - 1;
            while (out < speed && leftCheck >= 0
                   && !isSpanBlocked(leftCheck, blockY)) {
                out += this.blockWidth;
                leftCheck--;
            }
            break;

        // how far back before depth 0
        case 4:
            if (pz > 0) {
                out = pz;
            }
            break;

        // how far forward before the last depth row
        case 5:
            // Depth runs from 0 to blockHeight * depthRows - 1, for example 79 with 8 and 10.
            if (pz < this.blockHeight * this.depthRows - 1) {
                out = this.blockHeight * this.depthRows - 1 - pz;
            }
            break;
        default:
            break;
        }
        return Math.min(out, speed);
    }


    /**
     * Same sum as action 1 but uncapped, and it includes a zero or negative dy. A positive result
     * means there is a gap under the sprite, and 0 means it rests on a floor.
     */
    public final int snapOffset(final Sprite sprite) {
        int px = sprite.x;
        int pw = sprite.width;

        int py = sprite.y;
        int leftBlock = px / this.blockWidth;
        int rightBlock = (px + pw) / this.blockWidth;
        int up = py / this.blockHeight;

        int floor1, floor2;
        floor1 = findSpanStart(leftBlock, up);
        floor2 = findSpanStart(rightBlock, up);

        floor1 = Math.min(floor1, floor2);
        int dy = floor1 - up - 1;

        int out = dy * this.blockHeight + (this.blockHeight - py % this.blockHeight - 1);
        return out;
    }


    /**
     * Returns the first floor span in array order strictly below row y that covers column x, or
     * Short.MAX_VALUE if none: no floor row lies below it, and the distance down to it cannot
     * overflow. List order decides which one is found.
     */
    private final int findSpanStart(final int x, final int y) {
        final int floorCount = this.floors.length / 3;
        for (int i = 0; i < floorCount; i++) {
            final short floorY = this.floors[(i * 3)];
            final short x1 = this.floors[(i * 3 + 1)];
            final short x2 = this.floors[(i * 3 + 2)];
            if (floorY > y && x >= x1 && x <= x2) {
                return floorY;
            }
        }
        return Short.MAX_VALUE;
    }

    /**
     * True when a wall span sits at column x and covers row y, bounds inclusive.
     */
    private final boolean isSpanBlocked(final int x, final int y) {
        final int wallCount = this.walls.length / 3;
        for (int i = 0; i < wallCount; i++) {
            final short wallX = this.walls[(i * 3)];
            final short y1 = this.walls[i * 3 + 1];
            final short y2 = this.walls[i * 3 + 2];
            if (wallX == x && y >= y1 && y <= y2) {
                return true;
            }
        }
        return false;
    }
}
