/*
 * Reacts to motion or noise knowledge about the area this camera watches by taking an image of
 * that area and posting it as image knowledge. handleKnowledge dispatches on the knowledge type,
 * both handlers run the same name check and the same capture-and-post steps, and every other
 * knowledge type is ignored.
 */
package api.app.sensors;

import api.ApplicationKnowledge;
import api.Area;
import api.Camera;
import api.CameraApplication;
import api.CyberApp;
import api.CyberNode;
import api.Image;

	class CameraApp extends CyberApp implements CameraApplication {
	
		Camera camera;
		Area area;
		
		/**
		 * The watched area is built from the camera's parentname(), and the app then registers
		 * itself with the camera as one of its applications.
		 */
		CameraApp(CyberNode node, Camera camera) { super(node); this.camera = camera; area = new Area(camera.parentname()); camera.addApplication(this);}
	
		// handle application knowledge (local or remote).
	
		public void handleKnowledge(ApplicationKnowledge knew) {
	
			if (knew instanceof MotionKnowledge) {
				handleMotionKnowledge((MotionKnowledge) knew);
			}
			else if (knew instanceof NoiseKnowledge) {
				handleNoiseKnowledge((NoiseKnowledge) knew);
			}
		}
	
		void handleMotionKnowledge(MotionKnowledge kmotion) {
	
			log("handling motion knowledge");
			// Areas are compared by name: the camera watches the area named after its robot.
			if (kmotion.area.name().equals(area.name())) {
				// Knowledge about any other area falls through and takes no image.
				Image image = camera.takeImage(area);
				ImageKnowledge kimage = new ImageKnowledge(this);
				kimage.area = area;
				kimage.image = image;
				postKnowledge(kimage);
			}
		}
		
		void handleNoiseKnowledge(NoiseKnowledge knoise) {
			
			log("handling noise knowledge");
			if (knoise.area.name().equals(area.name())) {
				Image image = camera.takeImage(area);
				ImageKnowledge kimage = new ImageKnowledge(this);
				kimage.area = area;
				kimage.image = image;
				postKnowledge(kimage);
			}
		}
	}
