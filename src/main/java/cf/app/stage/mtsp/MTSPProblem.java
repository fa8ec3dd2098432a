/*
 * Encodes a multi-robot tour problem as a bit string for an evolutionary solver. The first block
 * of bits holds one Gray-coded city index per visiting position. After it comes one row of
 * num_city bits per robot, marking the positions that robot visits. repair makes the indices a
 * permutation and gives each position exactly one robot. eval then scores the total route length
 * plus its spread across robots.
 */
package cf.app.stage.mtsp;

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
    double [] init_y;
    double [] init_x;
    double [] final_x;
    double [] final_y;
    
    MTSPProblem(int num_robot, double[] init_x, double[] init_y, double[] final_x, double[] final_y, CityList cities) {
	this.cities = cities;
	this.num_city = cities.size();
	// Bits per index are ceil(log2 n), so 5 cities need ceil(2.32) = 3 bits. A single city needs 0
	// bits.
	this.num_bit_for_single_city = (int) Math.ceil(Math.log(num_city)/Math.log(2));
	this.num_robot = num_robot;
	// Example: 5 cities and 2 robots give 5*3 + 2*5 = 25 bits.
	this.QBIT_STRING_LENGTH = num_bit_for_single_city * num_city + num_robot * num_city; 
	
	this.init_x = init_x;
	this.init_y = init_y;
	this.final_x = final_x;
	this.final_y = final_y;
    }
    
    Random rand = new Random();

    // binary to Gray code
    public int btg(int n) {
	// Example: 3 (011) becomes 3 ^ 1 = 2 (010).
	return n ^ (n >> 1) ;
    }

    // Gray code to binary
    public int gtb(int n) {
	// XORs in every right shift of n, which undoes btg. Example: 2 gives 2 ^ 1 = 3.
	for(int i = n>>1; i != 0; i >>=1) { 
	    n ^= i;
	}
	return n;
    }


    /**
     * Draws every city at its coordinates, plus one start node "S<i>" per robot. Edges chain from
     * each start through that robot's cities in position order; no edge reaches the final point.
     */
    void makeNeatoGraph(Solution s, String output_name) {
	NeatoNodeList nl = new NeatoNodeList();
	NeatoEdgeList el = new NeatoEdgeList();
	for (City c : cities) {
	    nl.add(new NeatoNode(c.name+"", c.x, c.y));
	}

	int order_bit_len = num_city * num_bit_for_single_city;

	int[] visit_order = getOrder(s); 

	for (int i = 0; i < num_robot; i++) {
	    NeatoNode start = new NeatoNode("S"+i, init_x[i], init_y[i]);
	    nl.add(start);
	    String prev = "S" + i;
	    for (int j = 0; j < num_city; j++) {
		if(s.get_val(order_bit_len + i*num_city+j)) {
		    String next = (cities.get(visit_order[j])).name +"";
		    el.add(new NeatoEdge(prev, next));
		    prev = next;
		}
	    }
	}

	NeatoGraphGen ng = new NeatoGraphGen(nl, el, output_name);
	ng.gen();
    }

    double getDistance(City a, City b){
	double diff_x = a.x - b.x;
	double diff_y = a.y - b.y;
	return Math.sqrt(diff_x*diff_x + diff_y*diff_y);
    }
    
    public int[] getOrder(Solution s) {	
	// Each field is read least significant bit first and then decoded from Gray code. Example:
	// with 3 bits set as 1, 1, 0 the field is 3, which decodes to 2. Before repair, values can
	// repeat or reach 2^bits - 1.
	int[] order = new int [num_city];
	int temp = 0;
	int bit = 1;
	    for(int i  =0; i < num_city; i++) {
		    temp = 0;
		    for(int j =0; j < num_bit_for_single_city; j++) {
			if(s.get_val(j+i*num_bit_for_single_city)) {
			    temp = temp | (bit << j) ;
			}
		    }
		    order[i] = gtb(temp);
            }       
	    return order;
    }	

    /**
     * The inverse of getOrder. It overwrites every order bit, so stale bits never survive.
     */
    void order2sol(int[] visit_order, Solution s) {
	int bit = 1;
	for(int i  = 0; i < num_city; i++) {
	    int temp = btg(visit_order[i]);
	    for(int j =0; j < num_bit_for_single_city; j++) {
		if ((bit << j & temp) != 0) {
		    s.set_val(j+i*num_bit_for_single_city, true);
		} else {
		    s.set_val(j+i*num_bit_for_single_city, false);		    
		}
	    }	    
	}
    }
    
    public int[][] getOrderForEachRobot(Solution s) {
	int[] visit_order = getOrder(s); 	
	
	// In each row, index 0 is unused and index 1 holds c, which is 1 plus that robot's city count.
	// Indices 2 to c hold city names in position order; a robot with 2 cities gets c = 3. The
	// width num_city + 2 fits one robot taking every city.
	int[][] r = new int[num_robot][num_city+2];
	int order_bit_len = num_city * num_bit_for_single_city;

	for (int i = 0; i < num_robot; i++) {
	    int c = 1;
	    for (int j = 0; j < num_city; j++) {
		if( s.get_val(order_bit_len + j + i*num_city) ) {
		    c += 1;
		    r[i][c] = (cities.get(visit_order[j])).name;
		}
	    }
	    r[i][1] = c;
	}
	
	return r;
    }
    
    @Override
    public BigInteger eval(Solution s) {
	int[] visit_order = getOrder(s); 
	
	double[] distance = new double[num_robot];
	double tour_length;
	City prev;
	City next;
	for (int k = 0; k<num_robot; k++) {	    
	    
	    tour_length = 0;
	    // The names given to the start and end cities are never read by getDistance.
	    prev = new City(0, init_x[k], init_y[k]);
	    for (int m = 0; m < num_city; m++) {
		if (s.get_val(num_city*num_bit_for_single_city + num_city*k + m)) {
		    next = cities.get(visit_order[m]);
		    tour_length += getDistance(prev, next);
		    prev = next;
		}
	    }

	    next = new City(num_city+1, final_x[k], final_y[k]);
	    distance[k] = tour_length + getDistance(prev, next);
	}

	double sum = 0;
	double sum_sq = 0;
	for (int i = 0; i < num_robot; i++) {
	    sum += distance[i];
	}
	
	double mean = sum/num_robot;
	for (int i = 0; i < num_robot; i++) {
	    sum_sq += (distance[i]-mean)*(distance[i]-mean);
	}
	double std_d = Math.sqrt(sum_sq/num_robot);

	double k1 = 1;
	double k2 = 1;
	double fitness = k1*sum+k2*std_d;
	return BigInteger.valueOf(Math.round(fitness));
    }

    /**
     * Walks the tours exactly as eval does, but returns the raw total with no spread term and no
     * rounding.
     */
    public double getTotoalDistance(Solution s) {
	int[] visit_order = getOrder(s); 
	
	double[] distance = new double[num_robot];
	double tour_length;
	City prev;
	City next;
	for (int k = 0; k<num_robot; k++) {	    
	    
	    tour_length = 0;
	    prev = new City(0, init_x[k], init_y[k]);
	    for (int m = 0; m < num_city; m++) {
		if (s.get_val(num_city*num_bit_for_single_city + num_city*k + m)) {
		    next = cities.get(visit_order[m]);
		    tour_length += getDistance(prev, next);
		    prev = next;
		}
	    }

	    next = new City(num_city+1, final_x[k], final_y[k]);
	    distance[k] = tour_length + getDistance(prev, next);
	}

	double sum = 0;
	for (int i = 0; i < num_robot; i++) {
	    sum += distance[i];
	}
	
	return sum;
    }

    
    @Override
    public void repair(Solution s) {
	int[] visit_order = getOrder(s); 
	for(int m = 0; m < num_city; m++) {
	    // Indices can exceed the range when num_city is not a power of two; 5 cities with 3 bits
	    // allow 5 to 7.
	    if(visit_order[m] >= num_city) {
		visit_order[m] = rand.nextInt(num_city);
	    }
	}
	
	order2sol(visit_order, s);

	boolean[] visited = new boolean[num_city];
	LinkedList<Integer> missing_cities = new LinkedList<Integer>();
	LinkedList<Integer> rearrange_target_index = new LinkedList<Integer>();

	// The first occurrence of a city keeps its place. The positions of later repeats are queued
	// for refilling.
	for(int i = 0; i < num_city; i++) {
	    int city = visit_order[i];
	    if (!visited[city]) {
		visited[city] = true;
	    } else {
		rearrange_target_index.add(i);
	    }
	}

	for(int i = 0; i < num_city; i++) {
	    if(!visited[i]) {
		missing_cities.add(i);
	    }
	}

	// The counts always match, because n positions hold n values, so each repeat frees exactly one
	// slot for one missing city. The shuffle randomizes which slot each missing city lands in.
	Collections.shuffle(missing_cities);
	
	for(int i =0; i < missing_cities.size(); i++) {
	    visit_order[rearrange_target_index.get(i)] = missing_cities.get(i);
	}

	order2sol(visit_order, s);

	// every city must be assigned to exactly one robot
	int order_bit_len = num_city * num_bit_for_single_city;
	LinkedList<Integer> index_visited_city = new LinkedList<Integer>();
	// When several robots claim a position, one of them is kept at random. When none claims it, a
	// random robot is assigned.
	for (int i = 0; i < num_city; i++) {
	    index_visited_city.clear();
	    for (int j = 0; j < num_robot; j++) {
		if( s.get_val(order_bit_len + j*num_city + i)) {
		    index_visited_city.add(order_bit_len + j*num_city + i);
		}	
	    }
	    if(index_visited_city.size() > 1) {
		int select = rand.nextInt(index_visited_city.size());
		for(int j = 0; j < index_visited_city.size(); j++) {
		    if(j == select) {
			s.set_val(index_visited_city.get(j), true);
		    } else {
			s.set_val(index_visited_city.get(j), false);
		    }
		}
	    } else if (index_visited_city.size() == 0) {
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
    
    @Override
    public void print_solution(Solution s) {
	// Prints the raw bits, the decoded visiting order, each robot's assignment row and the eval
	// fitness.
	System.out.println(">>>Solution Representaion");
	System.out.println("the binary represention:");
	s.print_solution();
	
	int[] visit_order = getOrder(s);
	System.out.println("the visiting plan base:");
	for (int i = 0; i < num_city; i++) {
	    System.out.print(visit_order[i] +"\t");
	}
	System.out.println();
	System.out.println("the plan for each robot:");

	int order_bit_len = num_city * num_bit_for_single_city;
	for (int i = 0; i < num_robot; i++) {
	    for (int j = 0; j < num_city; j++) {
		System.out.print((s.get_val(order_bit_len + j + i*num_city)? 1 : 0 ) + "\t");
	    }
	    System.out.println();
	}

	System.out.println("---------------------------------------------------");
	System.out.println("Finess: " + eval(s));
	System.out.println("<<<<");
    }
}
