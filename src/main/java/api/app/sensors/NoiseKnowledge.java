package api.app.sensors;

import api.ApplicationKnowledge;
import api.Area;
import api.CyberApplication;

	/**
	 * A noise event within an area, with no robot attached.
	 */
	class NoiseKnowledge extends ApplicationKnowledge {
	
		Area area;
		
		NoiseKnowledge(CyberApplication creator) { super(creator); }
	}
