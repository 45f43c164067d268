package Common.Buffers;

/**
 * Состояние буфера
 */
public enum CopyBufferState {
	Free,
	/**
	 * Stays set until Free is called once for each user counted by Allocate.
	 */
	Allocated
}
