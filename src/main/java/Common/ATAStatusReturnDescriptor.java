package Common;

/**
 * Дескриптор статуса выполнения АТА команды (ATA Status Return, код 09h)
 * в буфере статуса формата дескрипторов, с байта 8
 */
public class ATAStatusReturnDescriptor {
    private final byte[] __SenseBuffer;

    /**
     * Конструктор
     *
     * @param senseBuffer Буфер статуса, читается при каждом обращении
     */
    public ATAStatusReturnDescriptor(final byte[] senseBuffer) {
        // The caller's array is kept, not copied, so every getter sees later writes to it.
        __SenseBuffer = senseBuffer;
    }

    public int Error() {
        return __SenseBuffer[11] & 0xFF;
    }

    public int SectorCount() {
        // Big-endian: bytes 0x12 and 0x34 give 0x1234.
        return (__SenseBuffer[12] & 0xFF) << 8 | (__SenseBuffer[13] & 0xFF);
    }

    public long LBA() {
        // For this 48-bit LBA, odd offsets hold bits 0-23 and even offsets bits 24-47. 0xFFL keeps
        // shifts past 31 in long.
        return (__SenseBuffer[15] & 0xFFL)
                | (__SenseBuffer[17] & 0xFFL) << 8
                | (__SenseBuffer[19] & 0xFFL) << 16
                | (__SenseBuffer[14] & 0xFFL) << 24
                | (__SenseBuffer[16] & 0xFFL) << 32
                | (__SenseBuffer[18] & 0xFFL) << 40;
    }

    public int Device() {
        return __SenseBuffer[20] & 0xFF;
    }

    public int Status() {
        return __SenseBuffer[21] & 0xFF;
    }
}
