package unnamed;

/**
 * Block collision map. xrater and yrater are the block size in units, width is the column count,
 * and height is the depth-row count.
 */
public final class TileMap2 {

    /**
     * Triples (row, firstColumn, lastColumn), each an inclusive floor span.
     */
    private short[] barriers;

    /**
     * Triples (column, firstRow, lastRow), each an inclusive wall span that stops sideways
     * movement.
     */
    private short[] holes;

    private int width;

    private int xrater;

    private int yrater;

    private int height;

    public TileMap2(final short[] sb, final short[] sh,
                    final int w, final int h, final int xr, final int yr,
                    final int wr) {
        this.barriers = sb;
        this.holes = sh;
        this.width = w;
        this.xrater = xr;
        this.yrater = yr;
        this.height = wr;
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
            // Example with yrater 8, py 20 and a barrier at row 5: up is 2 and dy is 2, so 16 + 3
            // = 19. The bottom lands at 39, the last unit above row 5.
            int leftBlock = px / this.xrater;
            int rightBlock = (px + pw) / this.xrater;
            int up = py / this.yrater;

            int barrier1, barrier2;
            barrier1 = findSpanStart(leftBlock, up);
            barrier2 = findSpanStart(rightBlock, up);

            // The nearer barrier under either edge column stops the fall.
            barrier1 = Math.min(barrier1, barrier2);
            int dy = barrier1 - up - 1;

            if (dy > 0) {
                out = dy * this.yrater;
            }
            out += this.yrater - py % this.yrater - 1;
            break;

        // check if you can walk right without encountering a barrier
        case 2:
            int right = (px + pw) / this.xrater;
            int blockY = py / this.yrater;
            int dx = 0;

            // Space left in the current column, then whole free columns. With xrater 8 and right
            // edge 13 this gives 2, then +8 per column.
            out = this.xrater - (px + pw) % this.xrater - 1;
            int rightCheck = right + 1;
            while (out < speed && rightCheck < this.width
                   && !isSpanBlocked(rightCheck, blockY)) {
                out += this.xrater;
                rightCheck++;
            }
            break;

        // check if you can walk left without encountering a barrier
        case 3:
            int left = px / this.xrater;
            blockY = py / this.yrater;
            dx = 0;

            // Distance back to the start of the current column.
            out = px % this.xrater;
            int leftCheck = left - 1;
            while (out < speed && leftCheck >= 0
                   && !isSpanBlocked(leftCheck, blockY)) {
                out += this.xrater;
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
            // Depth runs from 0 to yrater * height - 1, for example 79 with 8 and 10.
            if (pz < this.yrater * this.height - 1) {
                out = this.yrater * this.height - 1 - pz;
            }
            break;
        default:
            break;
        }
        return Math.min(out, speed);
    }


    /**
     * Same sum as action 1 but uncapped, and it includes a zero or negative dy. A positive result
     * means there is a gap under the sprite, and 0 means it rests on a barrier.
     */
    public final int snapOffset(final Sprite sprite) {
        int px = sprite.x;
        int pz = sprite.width;

        int py = sprite.y;
        int leftBlock = px / this.xrater;
        int rightBlock = (px + pz) / this.xrater;
        int up = py / this.yrater;

        int barrier1, barrier2;
        barrier1 = findSpanStart(leftBlock, up);
        barrier2 = findSpanStart(rightBlock, up);

        barrier1 = Math.min(barrier1, barrier2);
        int dy = barrier1 - up - 1;

        int out = dy * this.yrater + (this.yrater - py % this.yrater - 1);
        return out;
    }


    /**
     * Returns the first barrier in array order strictly below row y that covers column x, or
     * Short.MAX_VALUE if none: no barrier row lies below it, and the distance down to it cannot
     * overflow. List order decides which one is found.
     */
    private final int findSpanStart(final int x, final int y) {
        final int barrierCount = this.barriers.length / 3;
        for (int i = 0; i < barrierCount; i++) {
            final short barrierY = this.barriers[(i * 3)];
            final short x1 = this.barriers[(i * 3 + 1)];
            final short x2 = this.barriers[(i * 3 + 2)];
            if (barrierY > y && x >= x1 && x <= x2) {
                return barrierY;
            }
        }
        return Short.MAX_VALUE;
    }

    /**
     * True when a wall span sits at column x and covers row y, bounds inclusive.
     */
    private final boolean isSpanBlocked(final int x, final int y) {
        final int holeCount = this.holes.length / 3;
        for (int i = 0; i < holeCount; i++) {
            final short holeX = this.holes[(i * 3)];
            final short y1 = this.holes[i * 3 + 1];
            final short y2 = this.holes[i * 3 + 2];
            if (holeX == x && y >= y1 && y <= y2) {
                return true;
            }
        }
        return false;
    }
}
