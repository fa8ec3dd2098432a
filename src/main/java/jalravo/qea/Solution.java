/*
 * Holds a fixed-length bit string that QEA samples from a Q_string, has the problem repair and
 * evaluate, and copies between its best-solution slots.
 */
package jalravo.qea;

import java.io.Serializable;
import java.util.Random;

public class Solution implements Serializable {

	private int len;

	private boolean[] vals;

	public Solution(int l) {
		len = l;
		vals = new boolean[l];
	}

	public void set_val(int i, boolean val) {
		vals[i] = val;
	}

	public boolean get_val(int i) {
		return vals[i];
	}

	public int get_len() {
		return this.len;
	}

	public void flip_val(int i) {
		vals[i] = !vals[i];
	}

	/**
	 * Stores the given array itself and leaves len unchanged, so later edits to either array show
	 * in both.
	 */
	public void set_vals(boolean[] v) {
		this.vals = v;
	}

	public boolean[] get_vals() {
		return this.vals;
	}

	public void print_solution() {

		System.out.println("solution length: " + len);

		for (int i = 0; i < len; i++) {
			if (i % 4 == 0)
				System.out.print(' ');
			if (vals[i])
				System.out.print('1');
			else
				System.out.print('0');

		}
		System.out.println("");
	}

	@Override
	public String toString() {
		String r = "";
		for (int i = 0; i < len; i++) {
			if (vals[i]) {
				r += "1";
			} else {
				r += "0";
			}
		}

		return r;
	}

	// generate a solution in accordance with the probabilities represented
	// in the q string given in the parameter
	public void make_sol_from(Q_string q) {

		// A bit is false when a draw in [0, 100000) falls below a² times 100000, so a² = 0.5 gives
		// false about half the time; a² counts only in steps of 1/100000.
		int max_int = 100000;
		Random rand = new Random();

		for (int i = 0; i < len; i++) {
			int temp = rand.nextInt(max_int);
			if (temp < q.get_qbit(i).get_a_square() * max_int) {
				vals[i] = false;
			} else
				vals[i] = true;
		}
	}

	// copy the vals from the solution in the parameter
	public void copy_from(Solution from) {
		// Copies len values, so the source must be at least as long; the array is reused rather
		// than reallocated.
		for (int i = 0; i < len; i++) {
			vals[i] = from.vals[i];
		}
	}
}
