/*
 * Base for stages that write 16-bit PCM to some output. doProcess first runs the samples through
 * the wrapped Processable, if there is one, then turns them into little-endian bytes and hands
 * them to the subclass's write. Subclasses supply prepare, close and write.
 */
package com.gallaren.media.audio;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class PCMOutput implements Processable {

	protected Processable processable;

    protected PCMOutput(Processable processable) {
        this.processable = processable;
    }

    @Override
	public short[] doProcess(short[] samples) {
        try {
            // On IOException the exception is printed and the input array reference is returned,
            // because this assignment never happens.
            samples = writePCM(samples, 0,samples.length);
        } catch (IOException e){
            e.printStackTrace();
        }
        return samples;
    }

	public abstract void prepare() throws IOException;
	
	public abstract void close() throws IOException;

	protected abstract void write(byte[] bytes, int offset,int length) throws IOException;
	
	// 将16位PCM样本按小端序转换为字节
	protected byte[] shorts2bytes(short[] samples) {
        // Two bytes per sample, low byte first: 0x1234 becomes 0x34 then 0x12, and -1 becomes
        // 0xFF, 0xFF.
        ByteBuffer buffer = ByteBuffer.allocate(2 * samples.length);
        for (int i = 0; i < samples.length; i++) {
            byte[] sampleBytes = new byte[2];
            sampleBytes[0] = ((byte)(samples[i] & 0xFF));
            sampleBytes[1] = ((byte)(0xFF & samples[i] >> 8));
            buffer.put(sampleBytes);
        }
        ((Buffer) buffer).rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
	
	public short[] writePCM(short[] samples, int offset,int length) throws IOException {
        if (processable != null){
            // The upstream stage may return a different array, and that result is what gets
            // written and returned.
            samples = processable.doProcess(samples);
        }
        byte[] bytes = shorts2bytes(samples);
        write(bytes, 0, bytes.length);
        return samples;
    }
}
