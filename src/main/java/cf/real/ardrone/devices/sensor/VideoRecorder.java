package cf.real.ardrone.devices.sensor;

import com.codeminders.ardrone.DroneVideoListener;
import com.xuggle.mediatool.IMediaWriter;
import com.xuggle.mediatool.ToolFactory;

import java.awt.image.BufferedImage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Video Recorder saves the frames receiving from the ARDrone to video. The
 * VideoRecorder implements the DroneVideoListener interface
 */

public class VideoRecorder implements DroneVideoListener {

	private volatile boolean isRecording = false;
	private Thread recordThread;
	/**
	 * Unbounded queue. Frames wait here until the record thread encodes them.
	 */
	private LinkedBlockingQueue<BufferedImage> frameQueue = new LinkedBlockingQueue<BufferedImage>();

	public volatile BufferedImage latestImage;

	public final static int VIDEO_HEIGHT = 240;
	public final static int VIDEO_WIDTH = 320;

	/**
	 * Actually starts as new Thread for writing a video from live images
	 *
	 * @param path where the video should be placed.
	 */
	public void StartRecord(final String path) {
		if (!isRecording) {
			frameQueue.clear();
			isRecording = true;

			recordThread = new Thread(new Runnable() {

				@Override
				public void run() {
					int frames = 0;

					// create a media writer
					IMediaWriter writer;
					try {
						writer = ToolFactory.makeWriter(path);
						writer.addVideoStream(0, 0, VIDEO_WIDTH, VIDEO_HEIGHT);
					} catch (RuntimeException e) {
						e.printStackTrace();
						isRecording = false;
						frameQueue.clear();
						return;
					}

					long startTime = System.nanoTime();

					// Keeps going after StopRecord until every queued frame is written, so
					// stopping loses none of them.
					while (isRecording || !frameQueue.isEmpty()) {
						// Image-Stream of the camera image of the MAV

						try {

							// poll does not block; an empty queue just loops again.
							BufferedImage screen = frameQueue.poll();
							if (screen == null) {
								continue;
							}

							// Convert the image to a RGB-Type that can for sure
							// be written to a mp4-file
							BufferedImage bgrScreen = convert(screen);

							// The timestamp is the time since the writer was created, taken at
							// encoding rather than at capture. A frame whose conversion or
							// encoding throws is dropped.
							writer.encodeVideo(0, bgrScreen, System.nanoTime() - startTime, TimeUnit.NANOSECONDS);
							frames++;
						} catch (Exception e) {
						}
					}

					System.out.println("Recorded " + frames + " frames of video.");
					writer.close();
					frameQueue.clear();

				}
			});

			recordThread.start();

		}
	}

	/**
	 * gives the time to write all image to video and after this stops the
	 * record.
	 */
	public void StopRecord() {
		// join returns only after the queue is drained and the writer closed.
		if (isRecording) {
			isRecording = false;
			try {
				recordThread.join();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds a new Bufferdimage (frame) of a video to the encoding list.
	 *
	 * @param frame BufferdImage frome live-image.
	 */
	public void addFrame(BufferedImage frame) {
		// Frames that arrive outside a recording are dropped.
		if (isRecording) {
			frameQueue.add(frame);
		}
	}

	/**
	 * Convert a {@link BufferedImage} of any type, to a {@link BufferedImage}
	 * of type {@link BufferedImage#TYPE_3BYTE_BGR}.
	 *
	 * @param source the {@link BufferedImage} to be converted.
	 * @return the converted {@link BufferedImage}.
	 */
	private static BufferedImage convert(BufferedImage source) {
		BufferedImage result;
		// An image that is already BGR is returned as is, not copied.
		if (source.getType() == BufferedImage.TYPE_3BYTE_BGR) {
			result = source;
		} else {
			result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
			result.getGraphics().drawImage(source, 0, 0, null);
		}
		return result;
	}

	/**
	 * checks if a video is recording or not.
	 *
	 * @return true if recorded else false.
	 */
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * returns the latest image
	 *
	 * @return latest image.
	 */
	public BufferedImage latestImage() {
		return latestImage;
	}

	@Override
	public void frameReceived(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
		// Each frame gets a new image, so frames already queued are never overwritten by later
		// ones.
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		im.setRGB(startX, startY, w, h, rgbArray, offset, scansize);

		// store a reference to the current image
		this.latestImage = im;

		// if recording has started, add the current frame to the video
		if (this.isRecording()) {
			this.addFrame(im);
		}
	}

}
