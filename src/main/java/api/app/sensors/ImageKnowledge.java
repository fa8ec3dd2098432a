/*
 * Knowledge carrying one image of an area; replaces() returns false for every other knowledge.
 */
package api.app.sensors;

import api.ApplicationKnowledge;
import api.Area;
import api.CyberApplication;
import api.Image;

	class ImageKnowledge extends ApplicationKnowledge {
	
		Area area;
		Image image;
		
		ImageKnowledge(CyberApplication creator) { super(creator); }
		
		public boolean replaces(ApplicationKnowledge k) { return false;}
		
		/**
		 * image must be set before logging, or this throws a NullPointerException.
		 */
		public String logRepLong() { return super.logRepLong() + " Image: " + image.logRepLong(); }
	}
