// Stand-in for com.xuggle.mediatool.ToolFactory of the Xuggler media library (native, not on Maven
// Central). makeWriter gives a writer that stores the video as Motion JPEG: every frame, scaled to the
// size of its video stream, is appended to the file as one JPEG image.
package com.xuggle.mediatool;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class ToolFactory {

	public static IMediaWriter makeWriter(final String url) {
		return new IMediaWriter() {
			private OutputStream out;
			private final Map<Integer, int[]> streams = new HashMap<Integer, int[]>();

			public int addVideoStream(int inputIndex, int streamId, int width, int height) {
				streams.put(inputIndex, new int[] { width, height });
				return inputIndex;
			}

			public void encodeVideo(int streamIndex, BufferedImage image, long timeStamp, TimeUnit timeUnit) {
				int[] size = streams.get(streamIndex);
				if (size == null) throw new IllegalArgumentException("no video stream " + streamIndex);
				BufferedImage frame = image;
				if (image.getWidth() != size[0] || image.getHeight() != size[1]) {
					frame = new BufferedImage(size[0], size[1], BufferedImage.TYPE_3BYTE_BGR);
					Graphics2D g = frame.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g.drawImage(image, 0, 0, size[0], size[1], null);
					g.dispose();
				}
				try {
					if (out == null) out = new BufferedOutputStream(new FileOutputStream(url));
					ImageIO.write(frame, "jpeg", out);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}

			public void close() {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
}
