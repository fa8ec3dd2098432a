/*
 * Holds one qubit as amplitudes a and b, caching their squares, which are the chances of observing
 * false (a²) or true (b²). rotate turns the pair by an angle, which keeps a² + b² at its starting
 * value of 1.
 */
package jalravo.qea;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Q_bit implements Serializable {
	//q_bit represents the state of each dimension;
	private double a;
	private double b;
	
	private double a_square;
	private double b_square;
	
	//Initialize all q-bits to have equal probability of observing 0 or 1;
	private final double val_sqrt1_2 = Math.sqrt(0.5);
	
	public Q_bit(){
		a = val_sqrt1_2;
		b = val_sqrt1_2;
		
		a_square = 0.5;
		b_square = 0.5;
	}
	private void set_a(double val){
		a = val;
		a_square = val*val;
	}
	private void set_b(double val){
		b = val;
		b_square = val*val;
	}
	public double get_a(){return a;}
	public double get_b(){return b;}
	public double get_a_square(){return a_square;}
	public double get_b_square(){return b_square;}
	
	//Rotate the q-bit by theta
	public void rotate(double theta){
		// Both new values come from the old a and b before either setter runs; setting a first
		// would feed the rotated a into new_b.
		double new_a = Math.cos(theta)*a - Math.sin(theta)*b;
		double new_b = Math.sin(theta)*a + Math.cos(theta)*b;
		set_a(new_a);
		set_b(new_b);
	}
	
	@Override
	public String toString(){
		DecimalFormat df=new DecimalFormat("0.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
		
		return "[" + df.format(a_square)+ ", " + df.format(b_square) + "]";
	}
}
