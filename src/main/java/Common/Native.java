package Common;

import java.nio.ByteBuffer;

/**
 * Операции нативной части, выполняемые в Java
 */
public class Native {
    /**
     * Копирование size байтов с начала исходного буфера в целевой со смещения.
     * Позиции и пределы обоих буферов не меняются.
     *
     * @param source Исходный буфер
     * @param target Целевой буфер
     * @param offset Смещение в целевом буфере
     * @param size   Размер данных
     */
    public static void CopyBuffer(final ByteBuffer source, final ByteBuffer target, final int offset, final int size) {
        // The duplicates share content but have their own position and limit, so the caller's
        // buffers keep theirs.
        final ByteBuffer from = source.duplicate();
        final ByteBuffer to = target.duplicate();

        // clear() ignores the current limits. An out-of-capacity size or offset throws
        // IllegalArgumentException, and offset+size past the target capacity throws
        // BufferOverflowException.
        from.clear();
        from.limit(size);
        to.clear();
        to.position(offset);

        to.put(from);
    }
}
