/*
 * Holds a row of Q_bit objects, one per position of a Solution of the same length. rotate nudges
 * each qubit toward false or true using the current best bit, the previous best bit and whether
 * fitness improved. cal_conv reports how strongly the qubits already favour a given solution, as a
 * mean in [0, 1].
 */
package jalravo.qea;

import java.io.Serializable;

public class Q_string implements Serializable {
	
	//len is the length of q_str;
	private int len;
	public int len(){
		return len;
	}
	
	//q_bits
	private Q_bit[] q_str;
	
	//length of q-string
	public Q_string(int l){
		len = l;
		q_str = new Q_bit[l];
		for(int i = 0; i < l; i++){
			q_str[i] = new Q_bit();
		}
	}
	
	@Override
	public String toString(){
		String s = "";
		for(int i = 0; i < len; i++){
			s += q_str[i].toString();
			s += ", ";
		}
		s += "length: "+len;
		return s;
	}
	
	public Q_bit get_qbit(int index){
		return q_str[index];
	}
	
	public void rotate(Solution bt, Solution prev_bt, boolean better){
		// Rotation angles in radians, from small to large: slight, weak, strong; each _to_x and
		// _to_y pair holds the same value.
		double slight = 0.0003141592653589793;
		double weak_to_x = 0.0031415926535897933;
		double weak_to_y = 0.0031415926535897933;
		double strong_to_x = 0.15707963267948966;
		double strong_to_y = 0.15707963267948966;
		
		for(int i = 0; i < len; i++){
			
			double theta = 0;
			// Quadrant of the (a, b) point; a zero amplitude passes two tests and the first match
			// wins, so (0, 0.7) counts as quadrant 1.
			int coordinate_num = 1;
			boolean x = bt.get_val(i);
			boolean b = prev_bt.get_val(i);
			
			{
				if(q_str[i].get_a()>=0&&q_str[i].get_b()>=0) {
					coordinate_num = 1;
				}else if(q_str[i].get_a()<=0&&q_str[i].get_b()>=0) {
					coordinate_num = 2;
				}else if(q_str[i].get_a()<=0&&q_str[i].get_b()<=0) {
					coordinate_num = 3;
				}else if(q_str[i].get_a()>=0&&q_str[i].get_b()<=0) {
					coordinate_num = 4;
				}
			}
			
			// Quadrants 1 and 3 take one sign and quadrants 2 and 4 the opposite, so each case
			// pushes the same way in every quadrant, toward a larger a² (false) or b² (true).
			// Example: in quadrant 1 with x and b false and not better, theta is -slight, so a and
			// a² grow. When better is true and the bits differ, the strong angle moves toward x.
			if(!x&&!b&&!better){
				if(coordinate_num == 1){
					theta = -slight;
				}else if(coordinate_num == 2){
					theta = slight;
				}else if(coordinate_num == 3){
					theta = -slight;
				}else if(coordinate_num == 4){
					theta = slight;
				}
			}else if(!x&&!b&&better){
				if(coordinate_num == 1){
					theta = -weak_to_y;
				}else if(coordinate_num == 2){
					theta = weak_to_y;
				}else if(coordinate_num == 3){
					theta = -weak_to_y;
				}else if(coordinate_num == 4){
					theta = weak_to_y;
				}
			}else if(!x&&b&&!better){
				if(coordinate_num == 1){
					theta = weak_to_x;
				}else if(coordinate_num == 2){
					theta = -weak_to_x;
				}else if(coordinate_num == 3){
					theta = weak_to_x;
				}else if(coordinate_num == 4){
					theta = -weak_to_x;
				}
			}else if(!x&&b&&better){
				if(coordinate_num == 1){
					theta = -strong_to_y;
				}else if(coordinate_num == 2){
					theta = strong_to_y;
				}else if(coordinate_num == 3){
					theta = -strong_to_y;
				}else if(coordinate_num == 4){
					theta = strong_to_y;
				}
			}else if(x&&!b&&!better){
				if(coordinate_num == 1){
					theta = -weak_to_y;
				}else if(coordinate_num == 2){
					theta = weak_to_y;
				}else if(coordinate_num == 3){
					theta = -weak_to_y;
				}else if(coordinate_num == 4){
					theta = weak_to_y;
				}
			}else if(x&&!b&&better){
				if(coordinate_num == 1){
					theta = strong_to_y;
				}else if(coordinate_num == 2){
					theta = -strong_to_y;
				}else if(coordinate_num == 3){
					theta = strong_to_y;
				}else if(coordinate_num == 4){
					theta = -strong_to_y;
				}
			}else if(x&&b&&!better){
				if(coordinate_num == 1){
					theta = slight;
				}else if(coordinate_num == 2){
					theta = -slight;
				}else if(coordinate_num == 3){
					theta = slight;
				}else if(coordinate_num == 4){
					theta = -slight;
				}
			}else if(x&&b&&better){
				if(coordinate_num == 1){
					theta = weak_to_y;
				}else if(coordinate_num == 2){
					theta = -weak_to_y;
				}else if(coordinate_num == 3){
					theta = weak_to_y;
				}else if(coordinate_num == 4){
					theta = -weak_to_y;
				}
			}
			
			q_str[i].rotate(theta);
		}
	}
	
	/**
	 * Sums, per position, the chance of observing s's bit (b² for true, a² for false), then
	 * divides by len. Example: bits true, false with b² 0.9 and a² 0.7 give (0.9 + 0.7) / 2 = 0.8.
	 * With len 0 the division gives NaN.
	 */
	public double cal_conv(Solution s){
		double conv = 0;		
		
		//step1; read the solution from the s;
		for(int i = 0; i < len; i++){
			double q_bit_metric;
			if(s.get_val(i)) 
				q_bit_metric = get_qbit(i).get_b_square();
			else
				q_bit_metric = get_qbit(i).get_a_square();
			conv += q_bit_metric;
		}
		
		//step2: average;
		conv /= len;
		
		for(int i = 0; i < len; i++){
			
		}
		
		return conv;
	}
	
}
