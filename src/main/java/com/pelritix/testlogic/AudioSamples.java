package com.pelritix.testlogic;

class AudioSamples {
	final NoiseCancellationTest owner;
	/** PCM audio */
	private short[] samples;
	public int length;
	AudioSamples (NoiseCancellationTest nc, short[] s){
		owner=nc;
		samples = s;
		length = s.length;
	}
	/** Check if the content is the same as given content. Tests
	 * the exact sample content equality.
	 * @param samples
	 * @return True if given input array content is equal to the
	 * stored content, false otherwise.
	 */
	public boolean isSameAs(AudioSamples samples) {
		if (this.samples.length != samples.length) {
			return false;
		}
		for (int i = 0; i < this.samples.length; i++) {
			if (this.samples[i] != samples.sampleAt(i)) {
				return false;
			}
		}
		return true;
	}
	/** Get sample at given index.
	 * @param index  Sample array index.
	 * @return  Sample value at given index.
	 */
	public short sampleAt(int index) {
		return samples[index];
	}
	/** Compute average amplitude of the given audio samples.
	 * @return  Double value of averaged output.
	 */
	public double averageAmplitude() {
		// A float sum loses integer precision above 16,777,216. Math.abs on the promoted int maps
		// -32768 to 32768.
		float sum = 0;
		for (short value : samples) {
			sum = sum + Math.abs(value);
		}
		// An empty array gives 0 / 0, which is NaN.
		return (double) sum / (double) samples.length;
	}
	/** Returns peak amplitude sample value.
	 * @return sample with the highest value.
	 */
	public short peakAmplitude() {
		// Starts at 0, so negative samples never count. An all-negative channel has peak 0.
		short max = 0;
		for (short f : samples) {
			if (f > max) {
				max = f;
			}
		}
		return max;      
	}
	/** Computes noise level. Ignores relatively high amplitude and
	 * only uses the low amplitude level.
	 * @param noNoise Whether the noise level should be returned relative
	 * to the peak amplitude instead of as exact value.
	 * @return Noise level as double value, -1 if no sample is below average.
	 */
	public double computeNoiseLevel(boolean noNoise) {
	    double avg = averageAmplitude();
		short max = peakAmplitude();
		float sum = 0;
		int elements = 0;
		for (short f : samples) {
			// Example: samples {0, 10, -10, 100} average 30. The values below it {0, 10, 10} give
			// a level of 6.67, or 0.0667 relative to a peak of 100.
			if (Math.abs(f) < avg) {
				sum = sum + Math.abs(f);
				elements++;
			}
		}
		double noiseLevel = elements > 0 ? (double) sum / elements : -1;
		if (noNoise)
			noiseLevel /= max;
		return noiseLevel;
	}
}
