package unnamed;

/**
 * The interface implemented by objects saved to the device's
 * record store.
 */
public interface Saveable {
	/**
	 * Loads the object from a byte array.
	 *
	 * @param data A properly formatted byte array, which holds the object's state.
	 * @throws Exception if an error occurs during object serialization.
	 */
	public void fromBytes(byte[] data) throws Exception;


	/**
	 * Saves the object as a byte array.
	 *
	 * @return A properly formatted byte array, which holds the object's state.
	 */
	public byte[] toBytes();
}
