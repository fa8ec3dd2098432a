/*
 * Carries one solver's multi-robot schedule with its fitness and defines how instances compare.
 * Any two instances are related, a better solution for the same seq replaces a worse one, and only
 * an identical copy subsumes.
 */
package cf.app.stage.mtsp;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

class SolutionForRobotsKnowledge extends ApplicationKnowledge {

  int seq;
  int[][] best_visit_order; // robot index ~ index of last city ~ visiting cities
  int num_robot;
  int num_city;
  CityList target_cities = new CityList();
  double fitness;

  SolutionForRobotsKnowledge(CyberApplication creator) {
    super(creator);
  }
  SolutionForRobotsKnowledge(CyberApplication creator, double timeToExpire) {
    super(creator,timeToExpire);
  }
  public boolean related(ApplicationKnowledge k) {
    if (this.getClass() == k.getClass())
      return true;
    else
      return false;
  }
  /**
   * Only equal seq can replace. Lower fitness wins, e.g. 120 replaces 130; on a fitness tie the
   * earlier creation time wins, then the smaller creator.
   */
  public boolean replaces(ApplicationKnowledge k) {
    SolutionForRobotsKnowledge s = (SolutionForRobotsKnowledge)k;
    if ((fitness < s.fitness && seq == s.seq )||
        (fitness == s.fitness && 
         seq == s.seq && 
         creationTime() < s.creationTime()) ||
        (fitness == s.fitness  && 
         seq == s.seq &&
         creationTime() == s.creationTime() && 
         creator().compareTo(s.creator()) < 0)) {
      return true;
    }
    else
      return false;
  }
  /**
   * True only for an identical copy: same fitness, seq, creator and creation time.
   */
  public boolean subsumes(ApplicationKnowledge k) {
    SolutionForRobotsKnowledge s = (SolutionForRobotsKnowledge)k;
    if (fitness ==s.fitness &&
        seq == s.seq &&
        creator().equals(s.creator()) && 
        s.creationTime() == creationTime())
      return true;
    else
      return false;
  }
  public String toString() { return logRepLong(); }
}
