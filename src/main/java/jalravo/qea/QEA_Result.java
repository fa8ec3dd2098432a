package jalravo.qea;

import java.math.BigInteger;

/**
 * What qea_run hands back: the best solution, the Q-string that produced it, its value, why the
 * run ended (end_type) and the generation reached.
 */
public class QEA_Result {
	private Solution solution;
	private Q_string q_string;
	private BigInteger val;
	private int end_type;
	private int cur_generation;
	
	public QEA_Result(Solution solution, Q_string q_string, BigInteger val, int end_type, int cur_generation){
		this.solution = solution;
		this.q_string = q_string;
		this.val = val;
		this.end_type = end_type;
		this.cur_generation = cur_generation;
	}
	
	public Solution solution(){
		return solution;
	}
	
	public Q_string q_string(){
		return q_string;
	}
	
	public BigInteger val(){
		return val;
	}
	
	public int end_type(){
		return end_type;
	}
	
	public int cur_generation(){
		return cur_generation;
	}
}
