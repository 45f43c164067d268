package Common.Buffers;

import Common.AtolaLogger;
import Common.DiskResultWithData;
import Common.Enums.AtolaLogType;
import Common.Enums.DiskResult;
import Common.Helper;
import Common.Native;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;

/**
 * Буфер для чтения/записи с диска.
 * 
 * Буфер может находится только в состояниях Free (свободен), Allocated (выделен).
 * 
 * Сразу после создания буфер находиться в состоянии Free.
 */
public class CopyBuffer {
	private DiskResultWithData __DiskResultWithData;
	private ByteBuffer __Buffer;
	private int __Size;
	private Thread __ThreadAllocator;
	private CopyBufferState __State =CopyBufferState.Free;
	
	private boolean __IsByteBufferCompressed =false;

	private Object __Owner;
	private Object __LastOwner;
	/**
	 * Count of outstanding users; each Free() takes one off, and the buffer returns to Free only
	 * when it reaches zero or below.
	 */
	private volatile int __AllocationCount;

	private String __AliasName = "";
	
	private int __ExternalIndex =-1;
	
	public CopyBuffer(int copyBufferSize) {
		if(copyBufferSize <=0){
			throw new IllegalArgumentException("copyBufferSize <= 0");
		}

		this.__Buffer = ByteBuffer.allocateDirect(copyBufferSize);
		
		__DiskResultWithData =null;
		
		__Size =copyBufferSize;
	}

	public CopyBuffer(final int copyBufferSize, final String aliasName) {
		this(copyBufferSize);

		if(aliasName==null){
			throw new IllegalArgumentException("aliasName");
		}
		
		__AliasName =aliasName;
	}

	/**
	 * A buffer built from a result alone has no byte buffer, so the methods that use __Buffer
	 * throw NullPointerException on it.
	 */
	public CopyBuffer(final DiskResultWithData data) {
		if(data==null){
			throw new IllegalArgumentException("result");
		}
		
		__Buffer =null;
		
		__DiskResultWithData =data;
	}

	public CopyBuffer(final DiskResult diskResult) {
		this(DiskResultWithData.Create(diskResult,0));
	}
	
	/**
	 * Конструктор.
	 * 
	 * Для буфера под команды через нативную часть 
	 */
	public CopyBuffer(final ByteBuffer copyBuffer,final int externalIndex) {
		this(DiskResult.Ok);
		
		Preconditions.checkArgument(externalIndex >=0);
		Preconditions.checkNotNull(copyBuffer);

		__AliasName ="N"+ externalIndex;
		__ExternalIndex =externalIndex;
		
		__Buffer =copyBuffer;
		__Size = __Buffer.capacity();
	}

	/**
	 * Освобождение
	 */
	void Free(){
		__AllocationCount--;
		
		// Extra Free() calls push the count below zero, and the state just stays Free.
		if(__AllocationCount <=0){
			__State =CopyBufferState.Free;
		
			// Only the current owner is cleared; LastOwner keeps the most recent allocator for the
			// log lines.
			__Owner =null;
			
			AtolaLogger.Write(AtolaLogType.Buffers,"[FRE] %s",this);
		}
		else{
			AtolaLogger.Write(AtolaLogType.Buffers, "[FR-] %s", this);
		}
	}
	
	/**
	 * Получение байтового буфера
	 * @return
	 */
	public ByteBuffer Buffer() {
		return __Buffer;
	}

	/**
	 * Размер буфера
	 * @return
	 */
	public int Size() {
		return __Size;
	}
	
	public String AliasName(){
		return __AliasName;
	}

	/**
	 * Состояния буфера
	 * @return
	 */
	public final CopyBufferState State() {
		return __State;
	}

	/**
	 * Получение результата операции воода-вывода
	 * @return
	 */
	public final DiskResultWithData Result() {
		return __DiskResultWithData;
	}

	/**
	 * Выделение буфера
	 * 
	 * @param allocationCount Количество раз, когда буфер используется
	 * @param owner Хозяин буфера
	 */
	public void Allocate(final int allocationCount,final Object owner) {
		if(owner==null){
			throw new IllegalArgumentException("owner");
		}
		
		if(allocationCount <=0){
			throw new IllegalArgumentException("allocationCount <= 0");
		}
		
		__AllocationCount =allocationCount;
		__State =CopyBufferState.Allocated;
		__ThreadAllocator =Thread.currentThread();
		__Owner =owner;
		__LastOwner =owner;
		
		// Resets the limit shrunk by SetSize so a new owner can use the full capacity; the
		// position is left unchanged.
		if(__Buffer.limit()!=__Buffer.capacity()) {
			__Buffer.limit(__Buffer.capacity());
		}

		AtolaLogger.Write(AtolaLogType.Buffers,"[ALL] %s",this);
	}

	/**
	 * Получение байтов со смещением
	 * @param byteData
	 * @param offset
	 */
	public void Get(final byte[] byteData,final int offset) {
		if(byteData==null) {
			throw new IllegalArgumentException("byteData");
		}
		
		// Checks against the logical Size(), not the capacity, so reading past the last SetSize
		// length is refused.
		if(byteData.length+offset > Size()) {
			throw new IllegalArgumentException("byteData.length + offset > DataSize()");
		}
		
		__Buffer.position(offset);
		__Buffer.get(byteData);
	}

	/**
	 * Установка результата операции
	 * @param result
	 * @param dataSize
	 */
	public void SetResultAndSize(final DiskResultWithData result, final int dataSize) {
		__DiskResultWithData =result;

		SetSize(dataSize);
	}
	
	/**
	 * Настройка выходного результата
	 * 
	 * @param outputResult
	 * @param dataBufferSize
	 */
	public void Setup(final DiskResultWithData outputResult, final int dataBufferSize) {
		// Unlike SetSize, this changes only the recorded size and leaves the ByteBuffer limit as
		// it was.
		Preconditions.checkArgument(dataBufferSize>=0 && dataBufferSize <=__Buffer.capacity());
		
		__DiskResultWithData =outputResult;
		__Size =dataBufferSize;
	}

	/**
	 * Освобожден?
	 * @return
	 */
	public boolean IsFree(){
		return CopyBufferState.Free.equals(__State);
	}
	
	/**
	 * Заполняем байтовый буфер
	 * @param bytes
	 */
	public void FillBuffer(final byte[] bytes){
		if(bytes==null) {
			throw new IllegalArgumentException("bytes");
		}
		
		__Buffer.position(0);
		__Buffer.put(bytes);
	}
	
	/**
	 * Заполняем байтовый буфер
	 * @param srcBuffer
	 */
	public void FillBuffer(final ByteBuffer srcBuffer){
		Preconditions.checkNotNull(srcBuffer);
		// Copies the whole source capacity to offset 0, whatever the source's position and limit
		// are.
		Preconditions.checkArgument(srcBuffer.capacity() <=__Buffer.capacity());

		Native.CopyBuffer(srcBuffer, __Buffer, 0, srcBuffer.capacity());
	}
	
	/**
	 * Заполняем конкретным байтом
	 * @param start
	 * @param size
	 * @param fillByte
	 */
	public void Fill(final int start, final int size, final byte fillByte) {
		// put(index, value) is absolute and doesn't move the position, so the position stays at
		// start afterwards.
		__Buffer.position(start);
		
		for(int i=0;i < size;++i) {
			__Buffer.put(start + i, fillByte);
		}
	}
	
	@Override
	public String toString() {
		return String.format("%s [%d]: %s | %d - %d - %s - %s - %s",
			__AliasName,
			__ExternalIndex,
			__DiskResultWithData == null ? "null" : __DiskResultWithData.DiskResult().name(),
			__AllocationCount,
			hashCode(),
			__ThreadAllocator ==null ? "null" : __ThreadAllocator.getName(),
			__Owner==null ? "null" : __Owner,
			__LastOwner==null  ? "null" : __LastOwner
		);
	}
	
	/**
	 * Строка дынных
	 * @return
	 */
	public String DataString(){
		StringBuilder result =new StringBuilder();
		
		// Reads absolute indexes 0 to 15, so the buffer needs a limit of at least 16.
		for(int i=0;i < 16;++i){
			result.append(__Buffer.get(i)).append(" ");
		}
		
		return result.toString();
	}

	/**
	 * Результат является сжатым
	 * @param value
	 */
	public void SetByteBufferCompressed(final boolean value) {
		__IsByteBufferCompressed = value;
	}

	/**
	 * Получение
	 * @return
	 */
	public boolean IsByteBufferCompressed() {
		return __IsByteBufferCompressed;
	}

	/**
	 * Текущий владелец
	 * @return
	 */
	public Object Owner() {
		return __Owner;
	}

	/**
	 * Последний владелец
	 * @return
	 */
	public Object LastOwner() {
		return __LastOwner;
	}

	public String DumpBytes(final int start,final int count) {
		
		__Buffer.position(start);
		
		final byte[] firstBytes = new byte[count];
		__Buffer.get(firstBytes,0,count);
		
		return Helper.BytesToHexView(firstBytes); 
	}
	

	public DiskResult DiskResult() {
		if(__DiskResultWithData==null){
			return Common.Enums.DiskResult.Error;
		}
		else{
			return __DiskResultWithData.DiskResult();
		}
	}
	
	public int ExternalIndex(){
		return __ExternalIndex;
	}
	
	/**
	 * Копирование из данного буфера в целевой.
	 * Данные берутся из текущего буфера со смещения и пишутся в начало целевого буфера.
	 * @param buffer Целевой буфер
	 * @param offset Смещение в текущем буфере
	 * @param size Размер данных
	 */
	public void CopyWithThisOffset(final CopyBuffer buffer,
			final int offset, final int size) {
			// The bound is checked against the target's size, but the source range offset+size
			// must also lie within this buffer's capacity, or limit() throws.
			Preconditions.checkArgument(offset >=0 && size <= buffer.Size());
			Preconditions.checkNotNull(buffer);
			
			// Both buffers are locked so positions and limits can't change during the bulk put;
			// the order is this buffer first, then the target.
			synchronized (__Buffer) {
				synchronized (buffer.Buffer()) {
					buffer.Buffer().position(0);
					__Buffer.position(offset);
					__Buffer.limit(offset + size);
					
					buffer.Buffer().put(__Buffer);
					
					// Puts the limit back to the logical size, not the capacity; the position is
					// left at offset+size.
					__Buffer.limit(__Size);
				}
			}
		}
	
	/**
	 * Копирование из данного буфера в целевой.
	 * Данные берутся из начала текущего буфера и пишутся в целевой буфер со смещения.
	 * @param buffer Целевой буфер
	 * @param offset Смещение в целевом буфере.
	 * @param size Размер данных
	 */
	public void CopyWithTargetOffset(final CopyBuffer buffer,
			final int offset, final int size) {
			Preconditions.checkArgument(offset >=0 && offset+size <= buffer.Size());
			Preconditions.checkNotNull(buffer);
			
			synchronized (__Buffer) {
				synchronized (buffer.Buffer()) {
					buffer.Buffer().position(offset);
					__Buffer.position(0);
					// Copies bytes 0 to size-1 of this buffer into the target at offset;
					// afterwards the target's position is offset+size.
					__Buffer.limit(size);
					
					buffer.Buffer().put(__Buffer);
					
					__Buffer.limit(__Size);
				}
			}
		}

	/**
	 * Размер полезных данных в буфере
	 * 
	 * @param transferSize
	 */
	public void SetSize(final int transferSize) {
		// Only the limit changes here; the position stays where it is, and if it was past the new
		// limit the ByteBuffer pulls it back to the limit.
		Preconditions.checkArgument(transferSize>=0 && transferSize <=__Buffer.capacity());

		__Size =transferSize;
		
		synchronized (__Buffer) {
			__Buffer.limit(transferSize);
		}
	}

	/**
	 * Возврат к предельным значениям
	 */
	public void EnsurePositionLimit() {
		// The check runs outside the lock, so another thread may still change the values between
		// the check and the reset.
		if(__Buffer.limit()!=__Buffer.capacity() || __Buffer.position()!=0) {
			synchronized (__Buffer) {
				__Buffer.position(0);
				__Buffer.limit(__Buffer.capacity());
			}
		}
	}

	/**
	 * Является ли буфер собственно системным или нативным (из внешней части)?
	 * @return
	 */
	public boolean IsNative() {
		// Only the constructor that wraps an external buffer sets a non-negative index; every
		// other buffer keeps -1.
		return __ExternalIndex>=0;
	}
	
	/**
	 * Смещение
	 * @param shiftOffset
	 * @param transferSize
	 */
	public void ShiftData(final int shiftOffset, final int transferSize) {
		synchronized (__Buffer) {
			__Buffer.position(0);
			__Buffer.limit(__Buffer.capacity());
			
			for(int i=0;i<transferSize;++i) {
				// Copying goes forward, so a positive shift moves data toward the start without
				// clobbering it: with shift 4, byte 4 goes to 0, byte 5 to 1, and so on.
				__Buffer.put(__Buffer.get(i+shiftOffset));
			}
		}
	}

	/**
	 * Время операции в микросекундах
	 * @return
	 */
	public long OperationTimeInMicroseconds() {
		// Throws NullPointerException when no result has been set, which is the case after the
		// size-only constructors.
		return __DiskResultWithData.OperationTime();
	}
	
	public boolean IsErrorDiskResult(){
		final DiskResult diskResult =DiskResult();
		
		// A missing result counts as Error through DiskResult(), so it is treated as an error here
		// too.
		return diskResult==Common.Enums.DiskResult.Error || diskResult == Common.Enums.DiskResult.Timeout;
	}
}
