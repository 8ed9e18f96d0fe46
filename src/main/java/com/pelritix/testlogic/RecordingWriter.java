/*
 * Runs on the recording thread and copies audio from the owner's AudioRecord into the file at
 * owner.outputPath until the owner's recording flag is cleared. The path is read once at start, so
 * startRecording2 must set outputPath before it starts this thread.
 */
package com.pelritix.testlogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class RecordingWriter implements Runnable {
     final NoiseCancellationTest owner;
    RecordingWriter(NoiseCancellationTest nc){
    	owner =nc;
    }
		@Override
		public void run()
		{
			File outputFile = new File(owner.outputPath);
			ByteBuffer buffer = ByteBuffer.allocateDirect(NoiseCancellationTest.BUFFER_SIZE);

			try
			{
				FileOutputStream outputStream = new FileOutputStream(outputFile);
				while (owner.recording.get())
				{
					if (owner.audioRecord != null
							&& owner.audioRecord.read(buffer, NoiseCancellationTest.BUFFER_SIZE) >= 0)
					{
						outputStream.getChannel().write(buffer);
					}
					((Buffer) buffer).clear();
				}

			} catch (IOException e)
			{
				throw new RuntimeException("Writing of recorded audio failed", e);
			}
		}

	}
