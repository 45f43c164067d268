package Common;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Вспомогательные функции
 */
public class Helper {
    /**
     * Копирование байтов из буфера с индекса 0, позиция буфера не меняется
     *
     * @param buffer
     * @param bytes
     */
    public static void GetBytesFromByteBuffer(final ByteBuffer buffer, final byte[] bytes) {
        // The absolute get(i) leaves the position alone. It throws IndexOutOfBoundsException if
        // the limit is below bytes.length.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer.get(i);
        }
    }

    /**
     * Шестнадцатеричный вид байтов, по 16 байтов в строке
     *
     * @param bytes
     * @return
     */
    public static String BytesToHexView(final byte[] bytes) {
        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            if (i % 16 == 0) {
                // Each 16-byte row starts with its offset as 8 hex digits, e.g. 00000010:. An
                // empty array gives "".
                result.append(i == 0 ? "" : "\n").append(String.format("%08X:", i));
            }

            result.append(String.format(" %02X", bytes[i]));
        }

        return result.toString();
    }

    /**
     * Число с разделением разрядов пробелами
     *
     * @param value
     * @return
     */
    public static String Fs(final Long value) {
        // Locale.ROOT makes the separator a comma, which is then replaced, so 1234567 becomes "1
        // 234 567".
        return String.format(Locale.ROOT, "%,d", value).replace(',', ' ');
    }

    /**
     * Имя класса и хэш объекта, без вызова его toString()
     *
     * @param value
     * @return
     */
    public static String ToString(final Object value) {
        // identityHashCode ignores any overridden hashCode, so the result is "Result@" plus hex.
        return value.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(value));
    }
}
