/*
 * Checks Result: status flags derived from DiskResult, rejection of null buffers, typed values
 * (bytes, number, text, blocks) with their toString forms, elapsed-time conversions that truncate,
 * and reading an ATA descriptor from the sense buffer. Each test builds its own results.
 */
package Common;

import Common.Enums.DiskResult;
import Common.Enums.ResultType;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class ResultTest {
    @Test
    public void StatusFollowsDiskResult() {
        // The shared Error constant is expected to report HangUp, unlike a Timeout result.
        assertTrue(Result.OK.OK());
        assertTrue(Result.Error.HangUp());

        // Timeout counts as an error but not as HangUp, and with no typed value toString gives the
        // status name.
        final Result timeout = new Result(DiskResult.Timeout);
        assertTrue(timeout.Timeout());
        assertTrue(timeout.Error());
        assertFalse(timeout.HangUp());
        assertEquals("Timeout", timeout.toString());

        // All four DiskResultWithData values pass through to the Result getters.
        final Result aborted = new Result(new DiskResultWithData(DiskResult.Aborted, 512, 7l, 3));
        assertTrue(aborted.Aborted());
        assertEquals(512, aborted.BytesProcessed());
        assertEquals(7l, aborted.LongResult());
        assertEquals(3, aborted.IntegerSubresult());
    }

    @Test(expected = IllegalArgumentException.class)
    public void SenseBufferIsRequired() {
        // Null buffers must throw IllegalArgumentException.
        new Result(DiskResult.Ok, null, null, 0);
    }

    @Test
    public void TypedValues() {
        final ByteBuffer data = ByteBuffer.allocate(32);
        data.put(0, (byte) 0xAB).put(1, (byte) 0x01).put(2, (byte) 0x7F);

        // Копируется размер, заданный при создании, а не весь буфер
        final Result bytes = new Result(DiskResultWithData.Create(DiskResult.Ok, 0), data, 2);
        // Until SetBytesResult the byte count is 0 and Bytes() is empty.
        assertEquals(0l, (long) bytes.ByteCount());
        assertEquals(0, bytes.Bytes().length);
        bytes.SetBytesResult();
        assertEquals(ResultType.Bytes, bytes.Type());
        // Hex view as in Helper.BytesToHexView: offset label, then each byte as two hex digits.
        assertEquals("00000000: AB 01", bytes.toString());
        assertEquals(2l, (long) bytes.ByteCount());

        final Result number = new Result(true);
        number.SetNumberResult(1234567l);
        assertEquals(1234567l, (long) number.Number());
        // Grouped with spaces as in Helper.Fs; Text() is "" when the value is a number.
        assertEquals("1 234 567", number.toString());
        assertEquals("", number.Text());

        final Result text = new Result(true);
        text.SetTextResult("");
        // A non-number reads as -1, and empty text prints as class name and identity hash.
        assertEquals(-1l, (long) text.Number());
        assertTrue(text.toString().startsWith("Result@"));

        // Блоки копируются: изменения вызывающего не доходят до результата
        final Block[] blocks = {new Block(100, 8), new Block(2048, 16)};
        final Result result = new Result(true);
        result.SetBlocksResult(blocks);
        blocks[0] = new Block(1, 1);
        assertEquals(2l, (long) result.BlockCount());
        assertEquals(100l, result.Blocks()[0].LBA());
        // Blocks() and Object() return the same array, printed as "lba:count" pairs.
        assertSame(result.Blocks(), result.Object());
        assertEquals("[100:8, 2048:16]", result.toString());
    }

    @Test
    public void Timing() {
        final Result result = new Result(true);
        // 1999999 ns stays exact in Time() but truncates to 1999 µs and to 1 ms.
        result.SetElapsedTimeInNs(1999999l);
        assertEquals(1999999l, (long) result.Time());
        assertEquals(1999l, result.OperationTime());
        assertEquals(1l, result.ElapsedTimeInMs());

        // A zero duration leaves the previous 1999 µs in place.
        result.SetElapsedTime(0, TimeUnit.SECONDS);
        assertEquals(1999l, result.ElapsedTime(TimeUnit.MICROSECONDS));

        // 3 minutes is 180000 ms or 180 s.
        result.SetElapsedTime(3, TimeUnit.MINUTES);
        assertEquals(180000l, result.ElapsedTimeInMs());
        assertEquals(180l, result.ElapsedTime(TimeUnit.SECONDS));

        // 2 hours is 120 minutes.
        result.SetElapsedTime(2, TimeUnit.HOURS);
        assertEquals(120l, result.ElapsedTime(TimeUnit.MINUTES));
    }

    @Test
    public void ATAStatusIsReadFromSharedSenseBuffer() {
        final Result result = new Result(DiskResult.Error);
        final byte[] sense = result.SenseBuffer();
        final byte[] descriptor = {0x09, 0x0C, 0, 0x04, 0x12, 0x34, 0x56, 0x11, 0x01, 0x22, 0x02, 0x33, (byte) 0xE0,
                0x51};
        // Written after SenseBuffer() returned, so the descriptor must see the same array, not a
        // copy.
        System.arraycopy(descriptor, 0, sense, 8, descriptor.length);

        final ATAStatusReturnDescriptor ata = result.ATAStatusDescriptor();
        assertEquals(0x04, ata.Error());
        assertEquals(0x1234, ata.SectorCount());
        // Bytes 15, 17, 19, 14, 16, 18 give 0x11, 0x22, 0x33, 0x56, 0x01, 0x02 from low to high,
        // so the LBA is 0x020156332211.
        assertEquals(0x020156332211l, ata.LBA());
        assertEquals(0xE0, ata.Device());
        assertEquals(0x51, ata.Status());
    }
}
