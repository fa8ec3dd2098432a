/*
 * A knowledge item holding a node index and two city lists, one for visited and one for scheduled
 * cities, both starting empty. The second constructor also passes an expiry time to the base
 * class.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class MTSPInformationKnowledge extends ApplicationKnowledge {
    CityList visited_cities = new CityList();
    CityList scheduled_cities = new CityList();
    int node_index;

    MTSPInformationKnowledge(CyberApplication creator) {
	super(creator);
    }

    MTSPInformationKnowledge(CyberApplication creator, double timeToExpire) {
	super(creator, timeToExpire);
    }

    @Override public String toString() {
        return logRepLong();
    }
}
