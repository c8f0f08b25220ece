/*
 * Declares the operations an output sink must offer: single values, char ranges, byte arrays, UTF
 * and line strings, a mask test and flush.
 */
package unnamed;

public interface DataWriter {
	public void writeInt(int value);
	public void writeByte(int value);
	public boolean isSet(int mask);
	public void writeShort(int value);
	public void writeChars(int offset, char[] chars, int length);
	public void writeBytes(byte[] data);
	public void flush();
	public void writeUTF(String string);
	public void writeLine(String line);
}
