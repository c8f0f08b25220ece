/*
 * Builds a complete PNG file in memory from an RGB palette and 4-bit pixel indices packed two per
 * byte, then hands it to Image.createImage. The chunks are written in fixed order: signature,
 * IHDR, PLTE, tRNS, IDAT and IEND. tRNS is written only when the first palette colour is the
 * 0xFF00FF key. IDAT holds a zlib stream with one uncompressed stored block, so no compressor is
 * needed. Every chunk ends with a CRC-32 over its type and data, using a table built on first use.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PngEncoder {
	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
	/**
	 * Chunk type followed by the 13 header bytes; the zero width and height fields are overwritten
	 * on each call.
	 */
	private static final byte[] IHDR_TYPE = { 0x49, 0x48, 0x44, 0x52, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0X08, 0X03, 0X00, 0X00, 0X00 };
	private static final byte[] PLTE_TYPE = { 0X50, 0X4C, 0X54, 0X45 };
	private static final byte[] TRNS_TYPE = { 0X74, 0X52, 0X4E, 0X53 };
	private static final byte[] IDAT_TYPE = { 0X49, 0X44, 0X41, 0X54 };
	private static final byte[] IEND_TYPE = { 0X49, 0X45, 0X4E, 0X44 };
	
	private static int[] crcTable;
	
	public static final Image encode(int[] palette, byte[] image, int width, int height, boolean flipX) {
		try {
			int pltesize = palette.length * 3;
			// One filter byte precedes each row of one-byte indices: a 16x16 image gives 17*16 =
			// 272.
			int datasize = (width + 1) * height;
			boolean transparency = hasColorKey(palette);
			// Signature, then each chunk's type and payload plus 8 for its length and CRC fields;
			// the 11 in IDAT is 2 zlib header bytes, a 5-byte stored-block header and the 4-byte
			// Adler-32.
			int size = PNG_SIGNATURE.length + IHDR_TYPE.length + 8 + PLTE_TYPE.length + pltesize + 8 + IDAT_TYPE.length + 11 + datasize + 8 + IEND_TYPE.length + 8;
			if (transparency) {
				size += TRNS_TYPE.length + 1 + 8;
			}
			//Allocate the bytes
			byte[] data = new byte[size];
			int index = 0;
			
			//Signature
			for (int i = 0; i < PNG_SIGNATURE.length; ++i) {
				data[index++] = PNG_SIGNATURE[i];
			}
			
			//IHDR type
			data[index++] = 0x00;
			data[index++] = 0x00;
			data[index++] = 0x00;
			data[index++] = 0x0D;
			// The CRC covers type and data but not the length, so it starts after the four length
			// bytes.
			int crcOffset = index;
			for (int i = 0; i < IHDR_TYPE.length; ++i) {
				data[index + i] = IHDR_TYPE[i];
			}
			//Width
			data[index + 4 + 0] = (byte) (width >>> 0x18 & 0xFF);
			data[index + 4 + 1] = (byte) (width >>> 0x10 & 0xFF);
			data[index + 4 + 2] = (byte) (width >>> 0x08 & 0xFF);
			data[index + 4 + 3] = (byte) (width & 0xFF);
			//Height
			data[index + 8 + 0] = (byte) (height >>> 0x18 & 0xFF);
			data[index + 8 + 1] = (byte) (height >>> 0x10 & 0xFF);
			data[index + 8 + 2] = (byte) (height >>> 0x08 & 0xFF);
			data[index + 8 + 3] = (byte) (height & 0xFF);
			index += IHDR_TYPE.length;
			//CRC
			int crc32 = crc32(data, crcOffset, index - crcOffset);
			data[index++] = (byte) (crc32 >>> 0x18 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x10 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x08 & 0xFF);
			data[index++] = (byte) (crc32 & 0xFF);
			
			//PLTE type
			data[index++] = (byte) (pltesize >>> 0x18 & 0xFF);
			data[index++] = (byte) (pltesize >>> 0x10 & 0xFF);
			data[index++] = (byte) (pltesize >>> 0x08 & 0xFF);
			data[index++] = (byte) (pltesize & 0xFF);
			crcOffset = index;
			for (int i = 0; i < PLTE_TYPE.length; ++i) {
				data[index + i] = PLTE_TYPE[i];
			}
			//Palette colors
			for (int i = 0; i < palette.length; ++i) {
				// Each palette int is split into red, green and blue bytes; any alpha bits are
				// dropped.
				data[index + i * 3 + PLTE_TYPE.length] = (byte) ((palette[i] & 0xFF0000) >>> 0x10);
				data[index + i * 3 + 1 + PLTE_TYPE.length] = (byte) ((palette[i] & 0x00FF00) >>> 0x08);
				data[index + i * 3 + 2 + PLTE_TYPE.length] = (byte) (palette[i] & 0x0000FF);
			}
			index += PLTE_TYPE.length + pltesize;
			//CRC
			crc32 = crc32(data, crcOffset, index - crcOffset);
			data[index++] = (byte) (crc32 >>> 0x18 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x10 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x08 & 0xFF);
			data[index++] = (byte) (crc32 & 0xFF);
			
			//tRNS type
			if (transparency) {
				//Length of 1
				data[index++] = 0x00;
				data[index++] = 0x00;
				data[index++] = 0x00;
				data[index++] = 0x01;
				crcOffset = index;
				for (int i = 0; i < TRNS_TYPE.length; ++i) {
					data[index++] = TRNS_TYPE[i];
				}
				// A single alpha entry of zero makes palette index 0 fully transparent while the
				// other entries stay opaque.
				data[index++] = 0x00;
				//CRC
				crc32 = crc32(data, crcOffset, index - crcOffset);
				data[index++] = (byte) (crc32 >>> 0x18 & 0xFF);
				data[index++] = (byte) (crc32 >>> 0x10 & 0xFF);
				data[index++] = (byte) (crc32 >>> 0x08 & 0xFF);
				data[index++] = (byte) (crc32 & 0xFF);
			}
			
			//IDAT type
			data[index++] = (byte) ((datasize + 11) >>> 0x18 & 0xFF);
			data[index++] = (byte) ((datasize + 11) >>> 0x10 & 0xFF);
			data[index++] = (byte) ((datasize + 11) >>> 0x8 & 0xFF);
			data[index++] = (byte) ((datasize + 11) & 0xFF);
			crcOffset = index;
			for (int i = 0; i < IDAT_TYPE.length; ++i) {
				data[index++] = IDAT_TYPE[i];
			}
			// Two zlib header bytes, then one final stored-block header, so the scanlines follow
			// as raw bytes.
			data[index++] = 0x28;
			data[index++] = 0x15;
			data[index++] = 0x01;
			// LEN then its complement NLEN, each the low 16 bits little-endian, so the scanlines
			// must total at most 65535 bytes.
			data[index++] = (byte) (datasize & 0xFF);
			data[index++] = (byte) ((datasize >>> 0x8) & 0xFF);
			data[index++] = (byte) ~(byte) (datasize & 0xFF);
			data[index++] = (byte) ~(byte) ((datasize >>> 0x8) & 0xFF);
			int dataOffset = index;
			//Image
			int pindex = 0;
			//Scanline filter byte
			for (int y = 0; y < height; ++y) {
				// A zero filter byte starts each row, so the row's bytes are stored unchanged.
				data[index++] = 0x00;
				int rowStart = pindex;
				if (flipX) {
					// Walks each row right to left to mirror it; rowStart keeps the source index
					// tied to the pixel, not to the write order.
					for (int x = width - 1; x >= 0; --x) {
						// Even pixel indices use the low nibble and odd ones the high nibble:
						// pixel 5 reads image[2] >>> 4. Each index is widened to a whole byte.
						if ((rowStart + x & 0x1) == 0x0) {
							data[index++] = (byte) (image[(rowStart + x) / 2] & 0xF);
						} else {
							data[index++] = (byte) ((image[(rowStart + x) / 2] >>> 0x4) & 0xF);
						}
						++pindex;
					}
				} else {
					for (int x = 0; x < width; ++x) {
						if ((rowStart + x & 0x1) == 0x0) {
							data[index++] = (byte) (image[(rowStart + x) / 2] & 0xF);
						} else {
							data[index++] = (byte) ((image[(rowStart + x) / 2] >>> 0x4) & 0xF);
						}
						++pindex;
						
					}
				}
			}
			//Adler
			int adler32 = adler32(data, dataOffset, index - dataOffset);
			data[index++] = (byte) (adler32 >>> 0x18 & 0xFF);
			data[index++] = (byte) (adler32 >>> 0x10 & 0xFF);
			data[index++] = (byte) (adler32 >>> 0x08 & 0xFF);
			data[index++] = (byte) (adler32 & 0xFF);
			//CRC
			crc32 = crc32(data, crcOffset, index - crcOffset);
			data[index++] = (byte) (crc32 >>> 0x18 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x10 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x08 & 0xFF);
			data[index++] = (byte) (crc32 & 0xFF);
			
			//IEND type
			data[index++] = 0x00;
			data[index++] = 0x00;
			data[index++] = 0x00;
			data[index++] = 0x00;
			crcOffset = index;
			for (int i = 0; i < IEND_TYPE.length; ++i) {
				data[index++] = IEND_TYPE[i];
			}
			//CRC
			crc32 = crc32(data, crcOffset, index - crcOffset);
			data[index++] = (byte) (crc32 >>> 0x18 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x10 & 0xFF);
			data[index++] = (byte) (crc32 >>> 0x08 & 0xFF);
			data[index++] = (byte) (crc32 & 0xFF);
			
			// Any exception while building or decoding is printed, and the method returns null.
			return Image.createImage(data, 0, size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    private static final void buildCrcTable() {
        crcTable = new int[256];
        int c, i, j;

        for (i = 0; i < 256; i++) {
            c = i;
            for (j = 0; j < 8; j++) {
                // Reflected CRC-32 polynomial, processed one bit per inner step.
                if ((c & 1) != 0) c = 0xedb88320 ^ ((c >>> 1));
                else c = c >>> 1;
            }
            crcTable[i] = c;
        }
    }
    
    private static final int updateCrc(int crc, byte[] buf, int offset, int len) {
        int c = crc;
        int n;

        // Builds the table lazily on the first CRC.
        if (crcTable == null) buildCrcTable();
        for (n = offset; n < offset + len; n++) {
            c = crcTable[(c ^ buf[n]) & 0xff] ^ ((c >>> 8));
        }
        return c;
    }
    
    private static final int crc32(byte[] buf, int offset, int len) {
        // Starts from all ones and inverts the result, as CRC-32 specifies.
        return ~updateCrc(0xffffffff, buf, offset, len);
    }
	
	private static final int adler32(byte[] array, int offset, int length) {
		int a = 1, b = 0;
		for (int i = offset; i < offset + length; ++i) {
			// Only scanline bytes from 0 to 15 are summed, so the signed byte adds stay
			// non-negative; 65521 is the Adler-32 modulus.
			a = (a + array[i]) % 65521;
			b = (b + a) % 65521;
		}
		return b << 16 | a;
	}
	
	private static final boolean hasColorKey(int[] palette) {
		// Only the first palette entry is checked for the key colour.
		if (palette[0] == 0xFF00FF) return true;
		return false;
	}
}
