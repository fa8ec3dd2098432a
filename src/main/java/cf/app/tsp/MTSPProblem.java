/*
 * Scores and repairs solutions to a multi-robot city-visiting problem encoded as a bit string. The
 * first part holds one Gray-coded group of bits per visiting position, naming the city at that
 * position. The second part holds one bit per robot and position, saying whether that robot serves
 * the city there. getOrder decodes the first part, and eval and getTotoalDistance walk each robot
 * from its start point through its cities in that order to its end point. repair rewrites the bits
 * so the order is a permutation and each position has exactly one robot.
 */
package cf.app.tsp;

import cf.app.tsp.neatograph.NeatoEdge;
import cf.app.tsp.neatograph.NeatoEdgeList;
import cf.app.tsp.neatograph.NeatoGraphGen;
import cf.app.tsp.neatograph.NeatoNode;
import cf.app.tsp.neatograph.NeatoNodeList;

import jalravo.qea.Solution;
import jalravo.qea.problem_specific;

import java.math.BigInteger;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Random;

class MTSPProblem implements problem_specific {
	CityList cities;
	int QBIT_STRING_LENGTH;
	int num_city;
	int num_robot;
	int num_bit_for_single_city;
	/**
	 * Start coordinates per robot; final_x and final_y hold each robot's end point.
	 */
	double[] init_x, init_y;
	double[] final_x, final_y;
	
	MTSPProblem(int num_robot, double[] init_x, double[] init_y, 
			double[] final_x, double[] final_y,			
			CityList cities){
		this.cities = cities;
		num_city = cities.size();
		// Bits needed to index a city, ceil(log2 num_city); 5 cities give 3 bits, so with 2 robots
		// QBIT_STRING_LENGTH is 3*5 + 2*5 = 25.
		num_bit_for_single_city = (int) Math.ceil(	
					Math.log(num_city)/Math.log(2) );
		this.num_robot = num_robot;
		// visiting order bits followed by one bit per robot and city
		QBIT_STRING_LENGTH = num_bit_for_single_city * num_city 
							 + num_robot*num_city;
		this.init_x = init_x;
		this.init_y = init_y;
		this.final_x = final_x;
		this.final_y = final_y;
	}
	
	Random rand = new Random();
	

    /**
     * Binary to Gray code: 5 (101) becomes 101 ^ 010 = 111, i.e. 7.
     */
    public int btg(int n){
        return (n>>1)^n;
    } //btg

    /**
     * Inverse of btg, folding in every right shift of n: 7 gives 7^3 = 4, then 4^1 = 5.
     */
    public int gtb(int n){
        for(int i=(n>>1); i!=0; i >>= 1){
        	n^=i;
        }
        return n;
    }	//gtb
    
    /**
     * Draws a node per city and a start node S<i> per robot, then chains edges from each start
     * node through that robot's cities in visit order; no end point is drawn.
     */
    void makeNeatoGraph(Solution s, String output_name){
    	NeatoNodeList nl = new NeatoNodeList();
    	NeatoEdgeList el = new NeatoEdgeList();

    	for (City c: cities){
    		nl.add( new NeatoNode( c.name+"", c.x, c.y) );
    	}
    	int order_bit_len = num_city * num_bit_for_single_city;
    	int[] visit_order = getOrder(s);
    	for (int i=0;i<num_robot;i++){
    		NeatoNode start = new NeatoNode("S"+i, init_x[i], init_y[i]);
    		nl.add( start );
    		String prev = "S"+i;
    		for (int j=0;j<num_city;j++){
    			if (s.get_val(order_bit_len + i*num_city + j)){
    				String next = cities.get(visit_order[j]).name+"";
    				el.add(new NeatoEdge(prev,next));
    				prev = next;
    			}
    		}
    	}
    	NeatoGraphGen ng = new NeatoGraphGen(nl,el, output_name);
    	ng.gen();
    }
    
	double getDistance(City a, City b) {
		double diff_x = a.x - b.x;
		double diff_y = a.y - b.y;
		return Math.sqrt(diff_x*diff_x + diff_y*diff_y);
	}

    /**
     * Group i starts at bit i*num_bit_for_single_city, least significant bit first, and is
     * Gray-decoded: bits 1,1,1 give 7, then city 5. Results can exceed num_city - 1 until repair
     * runs.
     */
    public int[] getOrder(Solution s){
    	int[] order = new int[num_city];
    	int temp=0, bit=1;
    	for (int i=0;i<num_city;i++){
    		temp = 0;
    		for (int j=0;j<num_bit_for_single_city;j++){
    			if (s.get_val(j+i*num_bit_for_single_city)){
    				temp |= (bit << j);
    			}
    		}
    		order[i] = gtb(temp);
    	}
    	return order;
    }
    
    /**
     * Inverse of getOrder: overwrites every order bit with the Gray code of visit_order[i],
     * leaving the robot bits untouched.
     */
    void order2sol(int[] visit_order, Solution s){
		int bit = 1;
    	for (int i=0;i<num_city;i++){
    		int temp = btg(visit_order[i]);
    		for (int j=0;j<num_bit_for_single_city;j++){
    			if ((temp & bit << j) != 0){ 
    				s.set_val( j+i*num_bit_for_single_city, true);
    			}else{
    				s.set_val( j+i*num_bit_for_single_city, false);
    			}
    		}
    	}
    }

	/**
	 * Row i holds robot i's city count at index 0 followed by the names of its cities in visit
	 * order, so each row needs num_city + 1 slots.
	 */
	public int[][] getOrderForEachRobot(Solution s) {
		int visit_order[] = getOrder(s);
		int[][] r = new int[num_robot][num_city+1];
		int order_bit_len = num_city * num_bit_for_single_city;
		for (int i = 0; i < num_robot; i++) {
			int c = 0;
			for (int j = 0; j < num_city; j++) {
				if (s.get_val(order_bit_len + j + i * num_city) ) {
					c++;
					r[i][c] = cities.get(visit_order[j]).name;
				}
			}
			r[i][0] = c;
		}
		return r;
	}


    /**
     * Fitness is the sum of all path lengths plus their population standard deviation, both
     * weighted 1.0, rounded to an integer; paths of 10 and 20 give mean 15, variance 25, deviation
     * 5, fitness 35.
     */
    @Override
    public BigInteger eval(Solution s){
    	int visit_order[] = getOrder(s);
    	double[] distance = new double[num_robot];
    	for (int k=0;k<num_robot;k++){
    		distance[k] = 0;
    		// getDistance reads only coordinates, so the names given to start and end points do
    		// not affect the result.
    		City prev = new City(0,init_x[k], init_y[k]);
        	for (int m=0;m<num_city;m++){
    	    	if (s.get_val(num_city*num_bit_for_single_city+num_city*k+m)){
    	    		City next = cities.get(visit_order[m]);
    	    		distance[k] += getDistance(prev,next);
            		prev = next;
    	    	}
        	}
    		City next = new City(num_city+1, final_x[k], final_y[k]);
    		distance[k] += getDistance(prev, next); // adding the final edge
    	}

    	//calculate the objective
    	double sum = 0;
    	double sum_sq = 0;
    	for(int i=0;i<num_robot;i++)
    		sum+=distance[i];
    	double mean = sum/num_robot;
    	for(int i=0;i<num_robot;i++)
    		sum_sq += (distance[i]-mean)*(distance[i]-mean);
    	double std_d = Math.sqrt(sum_sq/num_robot);
    	double k1=1.0;
    	double k2=1.0;
    	double fitness = k1*sum+k2*std_d;
    	
    	return BigInteger.valueOf(Math.round(fitness)); // return the fitness rounded to an integer
    }    

    /**
     * just like an eval except will return the total length
     * instead
     */
    public double getTotoalDistance(Solution s){
    	int visit_order[] = getOrder(s);
    	double[] distance = new double[num_robot];
    	for (int k=0;k<num_robot;k++){
    		distance[k] = 0;
    		City prev = new City(0,init_x[k], init_y[k]);
        	for (int m=0;m<num_city;m++){
    	    	if (s.get_val(num_city*num_bit_for_single_city+num_city*k+m)){
    	    		City next = cities.get(visit_order[m]);
    	    		distance[k] += getDistance(prev,next);
            		prev = next;
    	    	}
        	}
    		City next = new City(num_city+1, final_x[k], final_y[k]);
    		distance[k] += getDistance(prev, next); // adding the final edge
    	}

    	//calculate the objective
    	double sum = 0;
    	for(int i=0;i<num_robot;i++)
    		sum+=distance[i];

    	return sum; 
    }   
    
    /** 
     * repair the duplicates city 
     */
    @Override
	public void repair(Solution s) {
    	// Three passes: out-of-range city indices, then repeated cities, then positions served by
    	// zero or several robots.
    	int[] visit_order = getOrder(s);
    	// first resolve numbers > num_city
    	{
	    	for (int m=0;m<num_city;m++){
	    		// Possible because a bit group can encode more values than there are cities, e.g.
	    		// 5 to 7 with 3 bits for 5 cities.
	    		if (visit_order[m]>=num_city){
	    			visit_order[m] = rand.nextInt(num_city);
	    		}
	    	}
	    	order2sol(visit_order, s);
    	}
    	boolean[] visited = new boolean[num_city];
    	LinkedList<Integer> missing_cities = new LinkedList<Integer>();
    	LinkedList<Integer> rearrange_target_index = new LinkedList<Integer>();
    	// Any position whose city was already seen earlier becomes a slot to overwrite.
    	for (int i=0;i<num_city;i++){
    		int city = visit_order[i];
    		if (!visited[city]){
    			visited[city] = true;
    		}else{
    			rearrange_target_index.add(i);
    		}
    	}
    	for (int i=0;i<num_city;i++){
    		if (!visited[i]){
    			missing_cities.add(i);
    		}
    	}
    	Collections.shuffle(missing_cities);
    	// With num_city positions holding in-range values, the count of repeat positions equals
    	// the count of unseen cities, so each missing city fills one slot in shuffled order.
    	for (int i=0;i<missing_cities.size();i++){
    		visit_order[ rearrange_target_index.get(i) ] = missing_cities.get(i); 
    	}
    	order2sol(visit_order, s);
    	// solve the mutiple robot to visit one city by mutating the robot sections
    	// note that the order of city visiting won't be impacted
    	int order_bit_len = num_city * num_bit_for_single_city;
    	LinkedList<Integer> index_visited_city = new LinkedList<Integer>();
    	// For each position keep exactly one robot: a random one among several, or a random robot
    	// when none serves it.
    	for (int i=0;i<num_city;i++){
    		index_visited_city.clear();
    		for (int j=0;j<num_robot;j++){
    			if (s.get_val(order_bit_len + j*num_city + i)){
    				index_visited_city.add(order_bit_len + j*num_city + i);
    			}
    		}
    		if (index_visited_city.size()>1){
    			int select = rand.nextInt(index_visited_city.size());
    			for (int j=0;j<index_visited_city.size();j++){
    				if (j==select){
    					s.set_val(index_visited_city.get(j), true);
    				}else{
    					s.set_val(index_visited_city.get(j), false);
    				}
    			}
    		}else if (index_visited_city.size()==0){ // missing city for all robots
   				int select = rand.nextInt(num_robot);
   				s.set_val(order_bit_len + select*num_city + i, true);
    		}
    	}
	}

	@Override
	public void get_solution(Solution s) {
		
	}

	@Override
	public void print_solution() {
		
	}
	
    /**
     * Prints the raw bits, the decoded visit order, one 0/1 row per robot across positions, and
     * the fitness from eval.
     */
    @Override
    public void print_solution(Solution s) {		
		System.out.println(">>>Solution Representaion");
    	System.out.println("the binary represention:");	
    	s.print_solution();
		int visit_order[] = getOrder(s);
    	
    	System.out.println("the visiting plan base:");
		for (int i=0;i<num_city;i++){
			System.out.print(visit_order[i]+"\t");
		}
		System.out.println();
		System.out.println("the plan for each robot:");
    	int order_bit_len = num_city * num_bit_for_single_city;
		for (int i=0;i<num_robot;i++){
			for (int j=0;j<num_city;j++){
				System.out.print(((s.get_val(order_bit_len + j + i*num_city))?1:0) + "\t");
			}
			System.out.println();
		}
		
    	System.out.println("---------------------------------------------------");
    	System.out.println("Finess: " + eval(s));
		
    	System.out.println("<<<<");
	}
	
}
