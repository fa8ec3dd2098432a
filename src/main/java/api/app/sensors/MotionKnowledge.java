package api.app.sensors;

import api.ApplicationKnowledge;
import api.Area;
import api.CyberApplication;

	/**
	 * A motion event within an area, with no robot attached.
	 */
	class MotionKnowledge extends ApplicationKnowledge {
	
		Area area;
		
		MotionKnowledge(CyberApplication creator) { super(creator); }
	}
