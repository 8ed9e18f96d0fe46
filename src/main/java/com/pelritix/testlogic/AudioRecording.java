package com.pelritix.testlogic;

/**
 * Holds mono samples or stereo split into two channels. Levels always come from the channel judged
 * stronger.
 */
class AudioRecording {
	final NoiseCancellationTest owner;
	/** Audio sample values per channel. */
	private AudioSamples primaryChannel, secondaryChannel;
	/** Whether first channel has stronger signal than second channel. */  
	private boolean firstChannelStronger = true;
	/** Whether the recording was recorded in stereo. */
	private boolean stereo = false;

	/** Constructor
	 * @param samples
	 * @param isStereo
	 */
	AudioRecording(NoiseCancellationTest nc, short[] samples, boolean isStereo) {
		owner=nc;
		stereo = isStereo;
		if (!isStereo) {
			// Mono keeps firstChannelStronger true, so getLevel always uses the primary channel.
			primaryChannel = new AudioSamples (nc,samples.clone());
			secondaryChannel = null;
		} else {
			// Separate input to 2 channels.
			short[] channel1 = new short[samples.length/2];
			short[] channel2 = new short[samples.length/2];
			for (int i = 0; i < (samples.length/2); i++) {
				// Even indexes go to the first channel and odd to the second. An odd trailing
				// sample is dropped.
				channel1[i] = samples[2 * i];   
				channel2[i] = samples[(2 * i) + 1];
			}
			primaryChannel =  new AudioSamples (nc,channel1);
			secondaryChannel =  new AudioSamples (nc, channel2);
			selectChannel();
		}
	}
	/** Select the first channel only if both its peak and average
	 * amplitude are higher than those of the second channel. */
	private void selectChannel() {
		// Which channel is more likely to be the actual audio signal?
		firstChannelStronger = (primaryChannel.peakAmplitude() > 
				secondaryChannel.peakAmplitude()) && (primaryChannel.averageAmplitude() > 
						secondaryChannel.averageAmplitude());
	}   
	/** Compute noise level of the selected channel. Ignores relatively high amplitude and
	 * only uses the low amplitude level.
	 * @param percentage  Whether the noise level should be returned relative
	 * to the peak amplitude instead of as exact value.
	 * @return
	 */
	public double getLevel(boolean percentage) {
		// The first channel is chosen only when both its peak and average are higher. Ties or
		// mixed results pick the second.
		AudioSamples channel = firstChannelStronger ? primaryChannel : secondaryChannel;
		return channel.computeNoiseLevel(percentage);
	}
	/** Check if the contents of the two channels are
	 * identical. Only with stereo recording.
	 * @return Whether channels are identical.
	 */
	public boolean isIdenticalChannels() {
		// Always false for mono.
		if (stereo) {
			return primaryChannel.isSameAs(secondaryChannel);
		}
		return false;
	}
	/** Compare content of two audio recordings. Compares the noise level.
	 * @param target  Audio recording for comparison.
	 * @param scale  Factor applied to the target's level before comparing.
	 * @param percentageTarget   Whether relative noise levels are compared.
	 * @return true if this recording's level is higher than the scaled target level,
	 * otherwise false.
	 */
	public boolean isLouderThan(AudioRecording target, double scale, boolean percentageTarget) {
		// Both levels use the same flag. Example: 0.09 against a target of 0.10 × 0.8 = 0.08 is
		// louder.
		double val = getLevel(percentageTarget);
		double compareVal = target.getLevel(percentageTarget) * scale;
		return val > compareVal;
	}
	/**
	 * Method to check if media is in stereo format
	 */
	public boolean isStereo()
	{
		return stereo;
	}
	/**
	 * Determine whether audio is silent.
	 * @return
	 */
	public boolean isSilent() {
		// Peak ignores negatives, so a channel with no positive sample counts as silent.
		if (stereo) {
			return (primaryChannel.peakAmplitude() == 0) && 
					(secondaryChannel.peakAmplitude() == 0);
		} else {
			return (primaryChannel.peakAmplitude() == 0);
		}
	}
	/**
	 * Determine whether audio is partly silent. One channel is silent
	 * @return
	 */
	public boolean isPartlySilent() {
		// Both alternatives check stereo first, because mono recordings leave secondaryChannel
		// null.
		return (stereo && (primaryChannel.peakAmplitude() == 0) && 
				(secondaryChannel.peakAmplitude() > 0)) ||
				(stereo && (secondaryChannel.peakAmplitude() == 0) && 
						(primaryChannel.peakAmplitude() > 0));
	}
}
