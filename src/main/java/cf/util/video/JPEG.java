package cf.util.video;

import cf.api.devices.Area;
import cf.api.devices.Image;

import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * Class wrapping an image capture returned by a Video device.
 * 
 */
public class JPEG implements Serializable {

	// Capture time
	double time = 0;
	// Area of the capture
	Area area = null;
	// Image
	public BufferedImage data;

	// Create a JPEG wrapping a BufferedImage, typically when the area/time is
	// not annotated.
	public JPEG(BufferedImage data) {
		// The time stays 0 and the area stays null, so getImage() then returns an Image built from
		// those defaults.
		this.data = data;
	}

	public JPEG(double time, Area area, BufferedImage data) {
		this.time = time;
		this.area = area;
		this.data = data;
	}

	/**
	 * Long string representing the image
	 *
	 * @return string with the time of the capture and the width and height of
	 *         this image.
	 */
	public String logRepLong() {
		// data must be non-null, since width and height are read from the wrapped image.
		return "Picture(" + this.time + ", " + "width:" + this.data.getWidth() + ", height:" + this.data.getHeight()
				+ ")" + " ";
	}

	public Image getImage() {

		// Only time and area are passed on; the pixel data is not.
		return new Image(time, area);
	}

}
