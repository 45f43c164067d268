/*
 * Holds the outcome of one disk operation: a status, the number of bytes processed, a long result
 * and an integer subresult. All are set by the constructors and read through same-named getters.
 * The two-argument constructor and Create leave both extra results at 0.
 */
package Common;

import Common.Enums.DiskResult;

/**
 * Результат дисковой операции с данными
 */
public class DiskResultWithData {
    protected DiskResult __DiskResult;
    protected int __BytesProcessed;
    protected long __LongResult;
    protected int __IntegerSubresult;
    protected byte[] __ByteData;
    /**
     * Nothing in this class writes it, so it stays 0 unless a subclass or package code sets it.
     */
    protected long __OperationTime = 0l; // мкс

    /**
     * Конструктор
     *
     * @param diskResult
     * @param bytesProcessed
     */
    public DiskResultWithData(final DiskResult diskResult, final int bytesProcessed) {
        // Delegates with zero extra results, so LongResult() and IntegerSubresult() return 0.
        this(diskResult, bytesProcessed, 0l, 0);
    }

    /**
     * Конструктор
     *
     * @param diskResult
     * @param bytesProcessed
     * @param longResult
     * @param integerSubresult
     */
    public DiskResultWithData(final DiskResult diskResult, final int bytesProcessed, final long longResult,
            final int integerSubresult) {
        // Values are stored as given, without checks, so a null diskResult or negative byte count
        // is kept.
        __DiskResult = diskResult;
        __BytesProcessed = bytesProcessed;
        __LongResult = longResult;
        __IntegerSubresult = integerSubresult;
    }

    /**
     * Создание результата
     *
     * @param diskResult
     * @param bytesProcessed
     * @return
     */
    public static DiskResultWithData Create(final DiskResult diskResult, final int bytesProcessed) {
        // Same as the two-argument constructor; the tests pass 0 bytes processed for results
        // without data.
        return new DiskResultWithData(diskResult, bytesProcessed);
    }

    public DiskResult DiskResult() {
        return __DiskResult;
    }

    public int BytesProcessed() {
        return __BytesProcessed;
    }

    public long LongResult() {
        return __LongResult;
    }

    public int IntegerSubresult() {
        return __IntegerSubresult;
    }

    /**
     * Время операции в мкс
     *
     * @return
     */
    public long OperationTime() {
        return __OperationTime;
    }
}
