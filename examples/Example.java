/*
 * Builds a 32-byte sample sector and wraps it in an Ok Result, then prints that result as bytes,
 * as a number and as elapsed time. It then writes an ATA Status Return descriptor into the
 * result's sense buffer and reads it back through ATAStatusReturnDescriptor. Last, the second half
 * of the bytes goes through an allocated CopyBuffer into a direct buffer wrapped as a native
 * CopyBuffer, which is dumped.
 */
import Common.ATAStatusReturnDescriptor;
import Common.Buffers.CopyBuffer;
import Common.DiskResultWithData;
import Common.Enums.DiskResult;
import Common.Result;

import java.nio.ByteBuffer;

/**
 * Пример: результат команды над буфером данных и копирование между буферами
 */
public class Example {
    public static void main(final String[] args) {
        final long start = System.nanoTime();

        // Данные "прочитанного" сектора
        final ByteBuffer data = ByteBuffer.allocate(32);
        // i * 7 peaks at 217 for i = 31, so no byte wraps and sum is 7 * 496 = 3472; & 0xFF keeps
        // bytes of 128 and above (from i = 19) positive.
        long sum = 0;
        for (int i = 0; i < data.capacity(); i++) {
            data.put(i, (byte) (i * 7));
            sum += data.get(i) & 0xFF;
        }

        final Result result = new Result(DiskResultWithData.Create(DiskResult.Ok, data.capacity()), data, data.capacity());
        result.SetBytesResult();
        System.out.println("Bytes:\n" + result.Dump());
        // Taken after SetBytesResult, since ResultTest shows Bytes() is empty before it.
        final byte[] bytes = result.Bytes();

        // Prints "3 472 000", since ResultTest shows numbers grouped with spaces.
        result.SetNumberResult(sum * 1000);
        System.out.println("Number: " + result);

        result.SetElapsedTimeInNs(System.nanoTime() - start);
        System.out.println("Elapsed: " + result.ElapsedTimeInMs() + " ms");

        // Дескриптор ATA Status Return в буфере статуса, с байта 8
        final byte[] sense = result.SenseBuffer();
        // 3472 * 4096 = 0xD90000, so the loop below puts 0xD9 at byte 19 and zeros elsewhere, in
        // the byte layout LBA() reads back.
        final long lba = sum * 4096;
        sense[8] = 0x09;
        sense[9] = 0x0C;
        sense[13] = (byte) data.capacity();
        for (int i = 0; i < 3; i++) {
            sense[15 + 2 * i] = (byte) (lba >>> (8 * i));
            sense[14 + 2 * i] = (byte) (lba >>> (24 + 8 * i));
        }
        sense[20] = 0x40;
        sense[21] = 0x50;
        final ATAStatusReturnDescriptor ata = result.ATAStatusDescriptor();
        System.out.printf("ATA: error %d, sector count %d, LBA %d, device 0x%X, status 0x%X%n",
                ata.Error(), ata.SectorCount(), ata.LBA(), ata.Device(), ata.Status());

        // Буфер копирования и буфер нативной части
        final CopyBuffer buffer = new CopyBuffer(bytes.length, "Example");
        // The owner must be non-null, or Allocate throws.
        buffer.Allocate(1, "example");
        buffer.FillBuffer(bytes);

        // Вторая половина данных в начало нативного буфера
        final CopyBuffer external = new CopyBuffer(ByteBuffer.allocateDirect(bytes.length), 0);
        // Copies bytes 16..31 of this buffer to the start of external.
        buffer.CopyWithThisOffset(external, bytes.length / 2, bytes.length / 2);
        // For external index 0, CopyBufferTest's "N3" case implies the alias "N0".
        System.out.println(external.AliasName() + ":\n" + external.DumpBytes(0, bytes.length / 2));
    }
}
