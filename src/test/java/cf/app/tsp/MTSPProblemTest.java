package cf.app.tsp;

import static org.junit.Assert.assertEquals;

import jalravo.qea.Solution;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class MTSPProblemTest {

	static MTSPProblem problem(int num_robot, double... xy) {
		CityList cl = new CityList();
		for (int i = 0; i < xy.length / 2; i++)
			cl.add(new City(i, xy[2 * i], xy[2 * i + 1]));
		double[] home = new double[num_robot];
		return new MTSPProblem(num_robot, home, home, home, home, cl);
	}

	@Test
	public void repairMakesEveryCityVisitedOnceByOneRobot() {
		// 5 cities take 3 bits each, so all-ones bits decode to index 5 in every slot (out of range)
		// and every slot is claimed by all robots.
		MTSPProblem m = problem(3, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5);
		Solution s = new Solution(m.QBIT_STRING_LENGTH);
		for (int i = 0; i < s.get_len(); i++)
			s.set_val(i, true);
		m.repair(s);

		int[] order = m.getOrder(s);
		Arrays.sort(order);
		assertEquals("[0, 1, 2, 3, 4]", Arrays.toString(order));
		int[][] plan = m.getOrderForEachRobot(s);
		assertEquals(5, plan[0][0] + plan[1][0] + plan[2][0]);
	}

	@Test
	public void fitnessIsTotalLengthPlusDeviation() {
		// From (0,0) and back: robot 0 visits (5,0), 10 long; robot 1 visits (10,0), 20 long.
		MTSPProblem m = problem(2, 5, 0, 10, 0);
		Solution s = new Solution(m.QBIT_STRING_LENGTH);
		m.order2sol(new int[] { 0, 1 }, s);
		int order_bit_len = m.num_city * m.num_bit_for_single_city;
		s.set_val(order_bit_len + 0, true);
		s.set_val(order_bit_len + m.num_city + 1, true);

		assertEquals(30.0, m.getTotoalDistance(s), 1e-9);
		assertEquals(BigInteger.valueOf(35), m.eval(s));
	}
}
