package cf.common;

public class Param {

	/**
	 * These final constants are inlined into the classes that read them, so changing one requires
	 * recompiling those classes.
	 */
	public static final boolean SILENT=false;
	public static final String LoggingDirectory="logging";
	public static final boolean OverwriteLog = false;

	//RUN
	public static boolean RealMode=true; //true=realtime, false=sim
	public static boolean EnableMason=false;
	public static int Rounds=1; //number of simulation rounds to be run
	public static boolean ShowRounds=true;
	public static double MaxTime=100000000;
	public static long SimulationSeed=1;
	
	public static boolean GUI=false;
	public static int Verbosity=3;
	public static boolean LogAwareness=false;
	public static int Report=0;
	public static boolean RealTime = true;
	public static int MaxSleepTime = 100; //in msecs
	public static boolean UseComputerTime=false; //if true, logical time = computer time
	public static int SpeedUp=1; //the speed at which logical time advances with respect to (computer) real time
	public static boolean LogicalTimeSync = true; //the engine paces in series with logical and real time
	public static double MaxTimeError = 0; //the max number of milliseconds of error that we allow in the engine
	
	/**
	 * Selects the threaded branch of Node.postKnowledge. That branch locks the knowledge base
	 * during the update check and never consults UseSimBroadcast.
	 */
	public static boolean CyberThread=true;
	public static boolean MultiQ=true;
	public static int ThreadPoolSize=10;
	
	public static boolean UseRealNetwork=true;
	public static int SharedPort=7777;	//shared port for multicasting
	public static int LocalPortMin = 7000; 
	public static int LocalPortMax = 7010;
	public static int HelloBroadcastDelay=1; //scan for neighbor nodes every 1s
	public static int NeighborExpirationTime=5; //a neighbor's slot is freed after 5s
	public static int MultiHopDiscovery=2; //discover up to 2 hops away
	public static boolean EnableBroadcast=true;
	public static boolean EnableUnrestrictedBroadcast=false; //allow local node to use broadcast addr 255.255.255.255
	public static boolean BroadcastKnowledge=true; //use broadcasting for knowledge dissemination
	public static String[] UserDefinedNeighbors = {""}; //have to be inserted in the form IP:PORT
	public static boolean Loopback=false; //every named neighbor is this machine (127.0.0.1) and broadcast is off
	
	//if UseSimNetwork is false
	public static boolean UseSimBroadcast=false;
	public static double AvgDelay=1.0;
	/**
	 * Checked before UniformDelay, so if both are true the delay is exponential. With both false
	 * every recipient waits exactly AvgDelay.
	 */
	public static boolean ExpDelay=true; //true for exponentially distributed delay
	/**
	 * With AvgDelay=1.0 the delay is drawn from [0, 2.0], keeping the mean equal to AvgDelay.
	 */
	public static boolean UniformDelay=false; //true for uniform delay in [0, 2*AvgDelay]
	/**
	 * When true, and neither a simulated broadcast nor a shared knowledge base applies,
	 * postKnowledge posts no events to other nodes.
	 */
	public static boolean UseSimNetwork=true;
	
	//NODE HARDWARE
	
	public static int MaxNodes=300; //for initializing data structures
	public static int MaxBundles=10000;

	//LINK HARDWARE
	
	public static double LinkCost = 0;
	public static double LinkBandwidth = 2000000; //bandwidth, not throughput
	public static double LinkLatency = 1.0;
	public static double LinkErrorRate = 0.0;
	
	public static boolean DynamicLinks = false; //true=we have up/down transitions
	public static double AvgLinkUpTimeMin = 1;
	public static double AvgLinkUpTimeMax = 50;
	public static double AvgLinkDownTimeMin = 1;
	public static double AvgLinkDownTimeMax = 50;
	public static boolean DeterministicLinks = false; 
	public static boolean LinkSensing=true; //whether a node is able to detect link status transitions 
	public static double LinkUpSenseDelay=0.0; //an extra detection delay
	public static double LinkDownSenseDelay=0.0; //an extra detection delay
	
	/**
	 * Integer.MAX_VALUE bytes leaves the queue practically unbounded.
	 */
	public static int LinkQueueLength = Integer.MAX_VALUE; //in bytes, in case of drop-tail policy

	//MOBILITY
	
	public static int MobilityTransitionDelay=30;
	
	//BUNDLE HARDWARE
	
	public static boolean KeepBundles = false;
	public static boolean KeepDataBundlesOnly = true; //if false, also status bundles are stored
	/**
	 * Positive infinity places no limit on storage space.
	 */
	public static double BundleResources = Double.POSITIVE_INFINITY; //storage space in bytes
	public static double BundleHeaderSize = 100; //in bytes 

	public static int AvgKnowledgeItemSize = 100; //in bytes 
	
	//QUEUE
	public static int BusyQueueLength = Integer.MAX_VALUE; //in bytes

	//DROPPING POLICY

	public static boolean DiscardExpiredBundles = true; //as soon as a bundle arrives, we check if it expired and we discard it
	public static boolean DiscardIncomingDuplicate = true; //as soon as a bundle arrives, we check if it is a duplicate and we discard it
	
	//BUNDLE P&F
	
	public static double MinBundleWaitingTime = 0.0;
	public static double MaxBundleWaitingTime = 0.0;
	public static int StopAfterHops = Integer.MAX_VALUE; //guard - should not be changed!
	public static double RetransmissionDelay = Double.POSITIVE_INFINITY; // after which period a bundle is considered lost 
	public static double StatusBundleExpiration = Double.POSITIVE_INFINITY; 
	
	//KNOWLEDGE BASE
	
	//application knowledge
	public static boolean MaintainNodeKnowledge = false;
	public static boolean MaintainNodeStatusKnowledge = false;
	public static boolean RefreshNodeStatusKnowledge = false;
	public static double NodeStatusRefreshInterval = 100.0;
	public static boolean MaintainNodeStatisticsKnowledge = false;
	public static boolean RefreshNodeStatisticsKnowledge = false;
	public static double NodeStatisticsRefreshInterval = 1000.0;

	public static boolean MaintainLinkKnowledge = false;
	public static boolean MaintainLinkStatusKnowledge = false;
	public static boolean RefreshLinkStatusKnowledge = false;
	public static double LinkStatusRefreshInterval = 100.0;
	public static boolean MaintainLinkStatisticsKnowledge = false;
	public static boolean RefreshLinkStatisticsKnowledge = false;
	public static double LinkStatisticsRefreshInterval = 1000.0;

	public static double BundleStatusDisseminationIntervalMin = 100.0;
	public static double BundleStatusDisseminationIntervalMax = 100.0;
	
	//KNOWLEDGE DISSEMINATION
	public static double KnowledgeDisseminationIntervalMin = 1.0; 
	public static double KnowledgeDisseminationIntervalMax = 2.0; 
	public static int MaxKnowledgeItemsPerBundle = 1000; 
	public static double ReflectionParameter = 0.6;
	public static enum DisseminationPolicyEnum { FLOOD, PROB_REF, PROB_REF_FINE };
	public static DisseminationPolicyEnum DisseminationPolicy = DisseminationPolicyEnum.PROB_REF;
	/**
	 * When true, postKnowledge passes each item to the other nodes' knowledge managers through
	 * manageKnowledge instead of delivering an update.
	 */
	public static boolean SharedKnowledgeBase = false;

	public static double PingKnowledgeExpireTime=20;
	public static double PingResponseKnowledgeExpireTime=20;
	public static boolean PingUrgentResponse=true;
	
	//radio-less params
	public static boolean EnableStage=false;
	public static boolean UseStageLinks=true;
	public static boolean UseStageTransfer=false;
	
	/**
	 * With zero, the engine id comes from the engine's shared generator. Any other value builds a
	 * dedicated Dist from this seed to draw the id.
	 */
	public static long EngineIdSeed=0; //if !=0, the seed used to generate the engine id
	
	public static boolean TrajectoryPrediction=true;

	/**
	 * 1000 ms, i.e. one second.
	 */
	public static final long GPSDelay=1000; //give n mills for initialising GPS
	public static String GPSDevice="/dev/ttyS0"; //the drone's GPS; another path (e.g. a stand-in's output) is read as plain NMEA lines, without rxtx
	public static String CompassPrograms="/home/ncps"; //folder of the compass programs dcread and calibrate
	
}
