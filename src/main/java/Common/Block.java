package Common;

/**
 * Последовательность блоков
 */
public class Block {
    private final long __LBA;
    private final long __LBCount;

    /**
     * Конструктор
     *
     * @param lba     Начальный блок
     * @param lbCount Количество блоков
     */
    public Block(final long lba, final long lbCount) {
        __LBA = lba;
        __LBCount = lbCount;
    }

    public long LBA() {
        return __LBA;
    }

    public long LBCount() {
        return __LBCount;
    }

    @Override
    public String toString() {
        // Formats as lba:count, e.g. 100:8, which is how blocks appear in result text.
        return __LBA + ":" + __LBCount;
    }
}
