/*
 * Adds an echo to 16-bit samples: each sample is scaled by decay and added to the sample
 * delaySamples positions later, and a ShortBuffer carries samples between calls.
 */
package com.gallaren.media.audio;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class ReverbEffect  implements Effect{
	private int delayMilliseconds = 200;
	private float decay;
	/**
	 * The delay as a count of samples at 44100 per second, so 200 ms gives 8820.
	 */
	private int delaySamples;
	private ShortBuffer shortBuffer;

	public ReverbEffect(int delayMilliseconds, float decay) {
		this.shortBuffer = ShortBuffer.allocate(115200);
		this.delayMilliseconds = delayMilliseconds;
		// Example for 100 ms: 44100 times 100 over 1000 gives 4410 samples.
		this.delaySamples = (int) ((1.0F * (44100.0F * this.delayMilliseconds)) / 1000.0F);
		this.decay = decay;
	}

	// 将衰减后的样本叠加到延迟位置
	private void reverb(short[] samples) {
		// Works in place from front to back, so a target already raised becomes a source itself
		// when i reaches it, which gives repeated, fading echoes. Arrays no longer than
		// delaySamples are left unchanged. Example with decay 0.5: a value of 1000 at sample 0
		// adds 500 to sample delaySamples.
		for (int i = 0;; i++) {
			if (i >= samples.length - this.delaySamples)
				return;
			int target = i + this.delaySamples;
			samples[target] = ((short) (int) (samples[target] + this.decay
					* samples[i]));
		}
	}

	@Override
	public void clear() {
		((Buffer) this.shortBuffer).rewind();
	}

	@Override
	public short[] doProcess(short[] samples) {
		while (true) {
			this.shortBuffer.put(samples);
			ShortBuffer outBuffer = ShortBuffer.allocate(115200);
			// While no more than delaySamples samples are buffered, a non-empty input is returned
			// unchanged, because the fresh outBuffer is still at position 0.
			if (this.shortBuffer.position() <= this.delaySamples) {
				if (samples.length > outBuffer.position()) {
					return samples;
				}
				short[] outSamples = new short[samples.length];
				((Buffer) outBuffer).rewind();
				outBuffer.get(outSamples);
				continue;
			}
			short[] processed = new short[this.shortBuffer.position()];
			((Buffer) this.shortBuffer).rewind();
			this.shortBuffer.get(processed);
			reverb(processed);
			// The last delaySamples of the echoed block are copied back to the start of the buffer
			// to carry into the next block.
			int i = processed.length - this.delaySamples;
			outBuffer.put(processed, 0, i);
			((Buffer) this.shortBuffer).rewind();
			this.shortBuffer.put(processed, i, this.delaySamples);
		}
	}

	public void setDecay(float decay) {
		this.decay = decay;
	}

	public void setDelayMilliseconds(int delayMilliseconds) {
		this.delayMilliseconds = delayMilliseconds;
		// Uses the same 44.1 samples per millisecond as the constructor, so 200 ms again gives
		// 8820.
		this.delaySamples = ((int) (44.1F * delayMilliseconds));
	}

}
