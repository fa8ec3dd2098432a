// Stand-in for com.xuggle.mediatool.IMediaWriter of the Xuggler media library (native, not on Maven
// Central): a writer the video frames are encoded into.
package com.xuggle.mediatool;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

public interface IMediaWriter {
	public int addVideoStream(int inputIndex, int streamId, int width, int height);

	public void encodeVideo(int streamIndex, BufferedImage image, long timeStamp, TimeUnit timeUnit);

	public void close();
}
