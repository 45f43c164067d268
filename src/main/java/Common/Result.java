/*
 * Holds the outcome of one disk I/O command: a DiskResult status inherited from
 * DiskResultWithData, a sense buffer parsed into an ATA status descriptor, an optional data
 * buffer, and one typed value. The value is text, a number, bytes, blocks or nothing. Each
 * Set*Result method stores the value and switches __Type. The typed getters check __Type and
 * return an empty or sentinel default when it doesn't match. Elapsed time is kept in nanoseconds
 * and converted to other units by dividing by a factor from GetUnitDivisor.
 */
package Common;

import Common.Enums.DiskResult;
import Common.Enums.ResultType;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Результат выполнения команды ввода/вывода по диску
 */
public class Result extends DiskResultWithData {
    /**
     * Raw sense bytes; InitializeFields builds __Descriptor from this same array.
     */
    protected byte[] __SenseBuffer;
    protected ATAStatusReturnDescriptor __Descriptor;
    protected ByteBuffer __DataBuffer;
    protected int __DataBufferSize;
    protected Block[] __Blocks;
    protected Object __Value;
    protected ResultType __Type;
    /**
     * Always nanoseconds; Time() returns it unconverted, while ElapsedTime divides it into the
     * requested unit.
     */
    protected long __ElapsedTime = 0l; // нс
    /**
     * Built through Result(true) and Result(false): Ok or Error status, a 32-byte sense buffer and
     * no data buffer.
     */
    public static final Result OK = new Result(true);
    public static final Result Error = new Result(false);

    /**
     * Конструктор
     *
     * @param diskResult
     */
    public Result(final DiskResult diskResult, final byte[] senseBuffer, final ByteBuffer dataBuffer, final int dataBufferSize) {
        super(diskResult, 0);

        if (senseBuffer == null) {
            throw new IllegalArgumentException("senseBuffer");
        }

        if (diskResult == null) {
            throw new IllegalArgumentException("diskResult");
        }

        InitializeFields(senseBuffer, dataBuffer, dataBufferSize);
    }

    /**
     * Конструктор
     *
     * @param diskResult
     */
    public Result(final DiskResultWithData diskResult) {
        this(diskResult, null, 0);
    }

    /**
     * Конструктор
     *
     * @param diskResult
     */
    public Result(final DiskResultWithData diskResult, final ByteBuffer dataBuffer, final int dataBufferSize) {
        // Copies the status, bytes processed, long result and integer subresult from the given
        // result, and gives this object a fresh 32-byte sense buffer.
        super(diskResult.DiskResult(), diskResult.BytesProcessed(), diskResult.LongResult(),
                diskResult.IntegerSubresult());

        InitializeFields(new byte[32], dataBuffer, dataBufferSize);
    }

    /**
     * Конструктор
     *
     * @param diskResult
     */
    public Result(DiskResult diskResult) {
        this(diskResult, new byte[32], null, 0);
    }

    /**
     * Конструктор
     *
     * @param result
     */
    public Result(boolean result) {
        this(result ? DiskResult.Ok : DiskResult.Error);
    }

    /**
     * Получение делителя с учетом меры времени
     *
     * @param timeUnit
     * @return
     */
    private long GetUnitDivisor(final TimeUnit timeUnit) {
        // По умолчанию нс
        long result = 1l;

        // Gives the number of nanoseconds in one unit; a null or unlisted unit falls back to 1.
        // Example: SECONDS yields 1000000000, so ElapsedTime turns 2500000000 ns into 2.
        if (TimeUnit.NANOSECONDS == timeUnit) {
            // нс

            result = 1l;
        } else if (TimeUnit.MICROSECONDS == timeUnit) {
            // мкс

            result = 1000l;
        } else if (TimeUnit.MILLISECONDS == timeUnit) {
            // мс

            result = 1000000l;
        } else if (TimeUnit.SECONDS == timeUnit) {
            // сек

            result = 1000000l * 1000;
        } else if (TimeUnit.MINUTES == timeUnit) {
            // минуты
            result = 1000000l * 1000 * 60;
        } else if (TimeUnit.HOURS == timeUnit) {
            // часы

            result = 1000000l * 1000 * 60 * 60;
        } else if (TimeUnit.DAYS == timeUnit) {
            // сутки

            result = 1000000l * 1000 * 60 * 60 * 24;
        }

        return result;
    }

    /**
     * Инициализация полей
     *
     * @param senseBuffer
     * @param dataBuffer
     * @param dataBufferSize
     */
    private void InitializeFields(final byte[] senseBuffer, final ByteBuffer dataBuffer, final int dataBufferSize) {
        __SenseBuffer = senseBuffer;
        __DataBuffer = dataBuffer;
        __DataBufferSize = dataBufferSize;

        // Starts as type Nothing with no blocks, so every typed getter returns its default until a
        // Set*Result call.
        __Blocks = new Block[0];
        __Type = ResultType.Nothing;
        // Clears the cached byte array so that Bytes() rebuilds it from the data buffer.
        __ByteData = null;

        __Descriptor = new ATAStatusReturnDescriptor(senseBuffer);
    }

    /**
     * Установка текстового значения результата
     *
     * @param value
     */
    public void SetTextResult(final String value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        __Value = value;

        __Type = ResultType.Text;
    }

    /**
     * Установка числового значения результата
     *
     * @param value
     */
    public void SetNumberResult(final Long value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }

        __Value = value;

        __Type = ResultType.Number;
    }

    /**
     * Установка байтового значения результата
     */
    public void SetBytesResult() {
        // __Value receives whatever __ByteData holds at this moment; the array itself is created
        // lazily by the first Bytes() call after the type becomes Bytes.
        __Value = __ByteData;

        __Type = ResultType.Bytes;
    }

    /**
     * Установка блочного значения результата
     */
    public void SetBlocksResult(final Block[] blocks) {
        if (blocks == null) {
            throw new IllegalArgumentException("blocks");
        }

        // Each Block is copied by LBA and count, so later edits to the caller's array leave this
        // result unchanged.
        __Blocks = new Block[blocks.length];
        for (int i = 0; i < blocks.length; i++) {
            __Blocks[i] = new Block(blocks[i].LBA(), blocks[i].LBCount());
        }

        __Value = __Blocks;

        __Type = ResultType.Blocks;
    }

    /**
     * Установка времени выполнения операции в нс
     *
     * @param elapsedTime Время в нс
     */
    public void SetElapsedTimeInNs(final long elapsedTime) {
        // A value of zero or below leaves __ElapsedTime as it was, but __OperationTime is still
        // set, in microseconds: 1500000 ns gives 1500.
        if (elapsedTime > 0L) {
            __ElapsedTime = elapsedTime;
        }
        
        __OperationTime = (elapsedTime/1000l);
    }

    /**
     * Установка прошедшего времени
     *
     * @param elapsedTime
     * @param timeUnit    Мера
     */
    public void SetElapsedTime(final long elapsedTime, final TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new IllegalArgumentException("timeUnit");
        }

        if (elapsedTime > 0L) {
            final long divisor = GetUnitDivisor(timeUnit);

            // Converts to nanoseconds by multiplying; for example, 3 with MILLISECONDS stores
            // 3000000.
            __ElapsedTime = elapsedTime * divisor;
        }
    }

    /**
     * Получение указателя на буфер данных
     *
     * @return
     */
    public ByteBuffer DataBuffer() {
        return __DataBuffer;
    }

    /**
     * Получение буфера статуса
     *
     * @return
     */
    public byte[] SenseBuffer() {
        return __SenseBuffer;
    }

    /**
     * Объект-результат
     *
     * @return
     */
    public Object Object() {
        return __Value;
    }

    public ResultType Type() {
        return __Type;
    }

    public byte[] Bytes() {
        // On the first call, allocates __DataBufferSize bytes and fills them from the data buffer;
        // later calls return the same cached array. Any type other than Bytes gets a new empty
        // array.
        if (__Type == ResultType.Bytes) {
            if (__ByteData == null) {
                __ByteData = new byte[__DataBufferSize];
                Helper.GetBytesFromByteBuffer(__DataBuffer, __ByteData);
            }

            return __ByteData;
        } else {
            return new byte[0];
        }
    }

    public Long BlockCount() {
        return (long) Blocks().length;
    }

    public Long ByteCount() {
        // Reports the length of the cache, so it stays 0 until Bytes() has filled it.
        if (__ByteData == null) {
            return 0L;
        } else {
            return (long) __ByteData.length;
        }
    }

    public String Text() {
        return __Type == ResultType.Text ? (String) __Value : "";
    }

    public String Dump() {
        return Helper.BytesToHexView(Bytes());
    }

    public Long Number() {
        // -1 is the sentinel for a result whose type is not Number.
        return __Type == ResultType.Number ? (Long) __Value : -1l;
    }

    public Block[] Blocks() {
        return __Type == ResultType.Blocks ? __Blocks : new Block[0];
    }

    public Long Time() {
        return __ElapsedTime;
    }

    public boolean OK() {
        return __DiskResult == DiskResult.Ok;
    }

    public boolean Timeout() {
        return __DiskResult == DiskResult.Timeout;
    }

    public boolean Aborted() {
        return __DiskResult == DiskResult.Aborted;
    }

    /**
     * True for every status other than Ok, including Timeout and Aborted. HangUp below matches
     * only the Error status.
     */
    public boolean Error() {
        return __DiskResult != DiskResult.Ok;
    }

    public boolean HangUp() {
        return __DiskResult == DiskResult.Error;
    }

    @Override
    public String toString() {
        String result;

        if (__Type == ResultType.Nothing) {
            // With no typed value, prints the status name with "scsi" removed; any empty string
            // from these branches falls back to Helper.ToString(this).
            result = __DiskResult.name().replace("scsi", "");
        } else if (__Type == ResultType.Blocks) {
            result = Arrays.toString(__Blocks);
        } else if (__Type == ResultType.Bytes) {
            result = Dump();
        } else if (__Type == ResultType.Number) {
            result = Helper.Fs((Long) __Value);
        } else if (__Type == ResultType.Text) {
            result = __Value.toString();
        } else {
            // Reached only if ResultType has a value not handled above.
            throw new UnsupportedOperationException("");
        }

        if (result.isEmpty()) {
            result = Helper.ToString(this);
        }

        return result;
    }

    /**
     * Получение дескриптора статуса выполнения для АТА шаблона
     *
     * @return
     */
    public ATAStatusReturnDescriptor ATAStatusDescriptor() {
        return __Descriptor;
    }

    /**
     * Затраченное время в мс.
     *
     * @return
     */
    public long ElapsedTimeInMs() {
        return ElapsedTime(TimeUnit.MILLISECONDS);
    }

    /**
     * Затраченное время
     *
     * @param timeUnit Единица измерения
     * @return
     */
    public long ElapsedTime(final TimeUnit timeUnit) {
        if (timeUnit == null) {
            throw new IllegalArgumentException("timeUnit");
        }

        // Integer division truncates: 1999999 ns in MILLISECONDS gives 1.
        final long divisor = GetUnitDivisor(timeUnit);

        // По умолчанию нс
        return __ElapsedTime / divisor;
    }
}
