/*
 * Process-wide static settings shared by every PADO app; readParam overwrites most of them from
 * the param file, while SHARING, LS, INIT_DELAY, CONT_PADO, PRINT and DRAW_TSP keep these defaults
 * unless other code sets them.
 */
package pado.api;

public class PADOParam {
	public static int NUM_THREADS = 1;
	public static String NEIGHBOR_FACILITATOR = ""; // none
	public static boolean SHARING = true;
	public static boolean LS = false;
	
	public static double INIT_DELAY = 3.0;
	public static boolean CONT_PADO = true;

	public static int PRINT = 1;
	public static boolean DRAW_TSP = true;
	
	public static int TIME_LIMIT = 3600;
	public static int GENERATION_LIMIT = 30000;
	public static double CONVERGE_RATE_LIMIT = 0.99;
	public static int CONTD_CONV_GEN_LIMIT = 100;
	public static int SHARING_PERIOD = 20;
	public static int ALPHA = 100;
	public static int MU = 20;
	public static int LAMDA = 20;
	public static double MUTATION_RATE = 0.05;
	/**
	 * A value of 0.0 disables posting of individuals, since random.nextDouble() never returns less
	 * than zero.
	 */
	public static double SHARING_PRBOBABILITY = 0.0;
	public static int CONV_KNOWLEDGE_EXPIRE_TIME = 30;
	public static int SINGLE_STATE_ITERATION = 30;
	public static int M = 0;
	public static int ARCHIVE_SIZE = 0;
	
	public static boolean GUI = true;
	public static int SNAPSHOT_PERIOD = 600;
}
