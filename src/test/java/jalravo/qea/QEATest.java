/*
 * Runs QEA on a bit-count objective over 16 bits and checks both ways a run ends: reaching the
 * all-zero minimum, or being stopped by a generation limit of 5.
 */
package jalravo.qea;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class QEATest {

	/** Counts the 1 bits; smaller is better, so the optimum is all zeros. */
	static class Ones implements problem_specific {
		/**
		 * Counts the set bits through get_len and get_val, so 0000000000000001 scores 1 and only
		 * all zeros scores 0.
		 */
		public BigInteger eval(Solution s) {
			int c = 0;
			for (int i = 0; i < s.get_len(); i++)
				if (s.get_val(i)) c++;
			return BigInteger.valueOf(c);
		}
		public void repair(Solution s) {}
		public void get_solution(Solution s) {}
		public void print_solution() {}
		public void print_solution(Solution s) {}
	}

	@Test
	public void convergesToTheMinimum() {
		// Only the fourth argument differs from stopsAtMaxGeneration; at 100000 the run finds the
		// optimum first and ends with type 1.
		QEA q = new QEA(16, 10, 1, 100000, 300, false, new Ones());
		QEA_Result r = q.qea_run(0, 100000);
		assertEquals(1, r.end_type());
		assertEquals(BigInteger.ZERO, r.val());
		assertEquals("0000000000000000", r.solution().toString());
		assertEquals(16, r.q_string().len());
	}

	@Test
	public void stopsAtMaxGeneration() {
		QEA q = new QEA(16, 10, 1, 5, 300, false, new Ones());
		QEA_Result r = q.qea_run(0, 100);
		assertEquals(2, r.end_type());
		assertEquals(5, r.cur_generation());
	}
}
