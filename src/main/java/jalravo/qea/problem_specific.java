/*
 * Problem hooks that QEA calls: repair after sampling, eval for the compared fitness.
 */
package jalravo.qea;

import java.math.BigInteger;

public interface problem_specific {

	BigInteger eval(Solution s);

	void repair(Solution s);

	void get_solution(Solution s);

	void print_solution();
	
	void print_solution(Solution s);
}
