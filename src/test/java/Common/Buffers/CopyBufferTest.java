/*
 * Checks CopyBuffer: owner-counted allocation and its log lines, data fill, shift and bounded
 * reads, copies at source or target offsets, result and timing setters, and wrapping a direct
 * buffer as a native one. Each test builds its own buffers. Only the first one adds a handler to a
 * shared logger, and it removes it again in finally.
 */
package Common.Buffers;

import Common.DiskResultWithData;
import Common.Enums.DiskResult;
import Common.Result;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

public class CopyBufferTest {
	/**
	 * Same logger that AtolaLogger.Write resolves for AtolaLogType.Buffers, so the handler sees
	 * those records.
	 */
	private final Logger __Log = Logger.getLogger("Buffers");

	/**
	 * Values run 1..count, so any 0 read back marks a byte that was never written.
	 */
	private static byte[] Bytes(final int count) {
		final byte[] bytes = new byte[count];
		for(int i=0;i < count;++i) {
			bytes[i] = (byte) (i + 1);
		}
		return bytes;
	}

	@Test
	public void AllocationCountsUsers() {
		final List<String> lines = new ArrayList<>();
		final Handler handler = new Handler() {
			@Override public void publish(final LogRecord record) { lines.add(record.getMessage()); }
			@Override public void flush() { }
			@Override public void close() { }
		};
		__Log.addHandler(handler);

		final CopyBuffer buffer = new CopyBuffer(16, "A");
		final Object owner = new Object();
		assertTrue(buffer.IsFree());
		try {
			// Although Size was set to 4, Allocate is expected to reset the limit to the full
			// capacity of 16.
			buffer.SetSize(4);
			buffer.Allocate(2, owner);
			assertEquals(CopyBufferState.Allocated, buffer.State());
			assertEquals(16, buffer.Buffer().limit());

			// Allocate(2, ...) counts two users, so the first Free only decrements and the owner
			// stays set.
			buffer.Free();
			assertFalse(buffer.IsFree());
			assertSame(owner, buffer.Owner());

			// The second Free releases the buffer and clears Owner, while LastOwner still keeps
			// the old owner.
			buffer.Free();
			assertTrue(buffer.IsFree());
			assertNull(buffer.Owner());
			assertSame(owner, buffer.LastOwner());
		} finally {
			__Log.removeHandler(handler);
		}

		// Each log line starts with the user count left after its call: 2, 1, then 0.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).startsWith("[ALL] A [-1]: null | 2 - "));
		assertTrue(lines.get(1).startsWith("[FR-] A [-1]: null | 1 - "));
		assertTrue(lines.get(2).startsWith("[FRE] A [-1]: null | 0 - "));
	}

	@Test(expected = IllegalArgumentException.class)
	public void AllocateNeedsOwner() {
		// A null owner is rejected.
		new CopyBuffer(8).Allocate(1, null);
	}

	@Test
	public void DataOperations() {
		final CopyBuffer buffer = new CopyBuffer(16);
		buffer.FillBuffer(Bytes(16));
		// Zeroes bytes 12..15.
		buffer.Fill(12, 4, (byte) 0);
		assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 0 0 0 0 ", buffer.DataString());
		// Dump addresses count from the given offset, so bytes 2..3 are labelled 00000000.
		assertEquals("00000000: 03 04", buffer.DumpBytes(2, 2));

		// Afterwards the data from index 4 (5, 6, 7, 8) starts at index 0.
		buffer.ShiftData(4, 8);
		final byte[] read = new byte[4];
		buffer.Get(read, 0);
		assertArrayEquals(new byte[] {5, 6, 7, 8}, read);

		buffer.SetSize(10);
		assertEquals(10, buffer.Size());
		assertEquals(10, buffer.Buffer().limit());
		try {
			// A 4-byte read at offset 7 needs indices 7..10, one past Size 10.
			buffer.Get(read, 7);
			fail("чтение за Size()");
		} catch (IllegalArgumentException e) {
			// ожидаемо
		}

		// Position goes back to 0 and the limit to the capacity of 16, undoing SetSize.
		buffer.EnsurePositionLimit();
		assertEquals(0, buffer.Buffer().position());
		assertEquals(16, buffer.Buffer().limit());
	}

	@Test
	public void CopiesBetweenBuffers() {
		final CopyBuffer source = new CopyBuffer(8);
		source.FillBuffer(Bytes(8));
		final CopyBuffer target = new CopyBuffer(8);
		final byte[] read = new byte[8];

		// Source bytes 5..7 (6, 7, 8) land at the start of target, and the rest stays 0.
		source.CopyWithThisOffset(target, 5, 3);
		target.Get(read, 0);
		assertArrayEquals(new byte[] {6, 7, 8, 0, 0, 0, 0, 0}, read);
		final CopyBuffer half = new CopyBuffer(4);
		source.CopyWithThisOffset(half, 4, 4);
		assertEquals("00000000: 05 06 07 08", half.DumpBytes(0, 4));

		// Source bytes 0..3 (1..4) land at target indices 4..7, and the earlier 6, 7, 8 are kept.
		source.CopyWithTargetOffset(target, 4, 4);
		target.Get(read, 0);
		assertArrayEquals(new byte[] {6, 7, 8, 0, 1, 2, 3, 4}, read);

		final ByteBuffer external = ByteBuffer.wrap(new byte[] {9, 9, 9});
		external.position(2);
		// Copies from index 0 despite position 2, overwrites only 3 bytes and leaves the source
		// position unchanged.
		target.FillBuffer(external);
		target.Get(read, 0);
		assertArrayEquals(new byte[] {9, 9, 9, 0, 1, 2, 3, 4}, read);
		assertEquals(2, external.position());
	}

	@Test
	public void CommandResult() {
		// Buffers made from a size or a Timeout report an error, while an Aborted result with data
		// does not.
		assertTrue(new CopyBuffer(8).IsErrorDiskResult());
		assertTrue(new CopyBuffer(DiskResult.Timeout).IsErrorDiskResult());
		assertFalse(new CopyBuffer(DiskResultWithData.Create(DiskResult.Aborted, 0)).IsErrorDiskResult());

		final CopyBuffer buffer = new CopyBuffer(16);
		final Result result = new Result(DiskResult.Ok);
		// 5 000 000 ns is expected back as 5000 µs.
		result.SetElapsedTimeInNs(5000000l);
		buffer.SetResultAndSize(result, 8);
		assertSame(result, buffer.Result());
		assertEquals(5000l, buffer.OperationTimeInMicroseconds());
		assertEquals(8, buffer.Buffer().limit());

		// Unlike SetResultAndSize, Setup changes Size to 4 but leaves the limit at 8.
		buffer.Setup(DiskResultWithData.Create(DiskResult.Error, 4), 4);
		assertEquals(DiskResult.Error, buffer.DiskResult());
		assertEquals(4, buffer.Size());
		assertEquals(8, buffer.Buffer().limit());
	}

	@Test
	public void WrapsNativeBuffer() {
		final ByteBuffer external = ByteBuffer.allocateDirect(12);
		// A direct buffer with index 3 is native, is named "N3", is used as is and gets Size 12
		// with an Ok result.
		final CopyBuffer buffer = new CopyBuffer(external, 3);
		assertTrue(buffer.IsNative());
		assertEquals(3, buffer.ExternalIndex());
		assertEquals("N3", buffer.AliasName());
		assertSame(external, buffer.Buffer());
		assertEquals(12, buffer.Size());
		assertEquals(DiskResult.Ok, buffer.DiskResult());
		buffer.SetByteBufferCompressed(true);
		assertTrue(buffer.IsByteBufferCompressed());
		assertFalse(new CopyBuffer(12).IsNative());
	}
}
