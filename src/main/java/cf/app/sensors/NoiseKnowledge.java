package cf.app.sensors;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

/**
 * Reports noise within area, with no robot attached.
 */
class NoiseKnowledge extends ApplicationKnowledge {

	Area area;
	
	NoiseKnowledge(CyberApplication creator_) {
		super(creator_);
	}
	
}
