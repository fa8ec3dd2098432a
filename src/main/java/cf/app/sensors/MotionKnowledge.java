package cf.app.sensors;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.api.devices.Area;

/**
 * Reports motion within area, with no robot attached.
 */
class MotionKnowledge extends ApplicationKnowledge {

	Area area;
	
	MotionKnowledge(CyberApplication creator_) {
		super(creator_);
	}
	
}
