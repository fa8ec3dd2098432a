/*
 * Connects the Stage robot simulator to a SimWorld. A static lifecycle drives the shared world:
 * world_init_pre starts a round, seeds the random sources, forces simulation-only parameters and
 * creates the world. world_init_after initializes the world, builds the wired and wireless links
 * and registers a receive callback for each Stage robot. world_wrapup ends the round. Each
 * instance is one robot controller. setWifiNode adds its node to a static list that initLinks
 * reads, so nodes registered after world_init_after get no wireless links. update_link then polls
 * Stage neighbor data to bring this node's links up or down.
 */
package cf.sim.stage;

import cf.common.KnowledgeManager;
import cf.common.Model;
import cf.common.Param;
import cf.sim.SimEngine;
import cf.sim.SimNode;
import cf.sim.SimWorld;
import cf.sim.dtn.LinkType;
import cf.sim.dtn.SimLink;
import cf.util.Dist;
import cf.util.Log;

import java.util.LinkedList;

public class JavaStageCtrlCyberFramework extends JavaStageCtrl{

	/**
	 * The node whose outgoing wireless links update_link changes; null until setWifiNode is
	 * called.
	 */
	private SimNode wifi_node;
	public JavaStageCtrlCyberFramework(int robot_p, int node_index) {
		super(robot_p, node_index);
	}
	/**
	 * Ends the process when Param.EnableStage is off.
	 */
	public JavaStageCtrlCyberFramework(){
		 if(!Param.EnableStage){
			 Log.stderr.println("Param.EnableStage should be on when using Stage");
			 System.exit(1);
		 }
	}
	
	/**
	 * Shared by all controllers; initLinks gives every ordered pair in this list a wireless link.
	 */
	private static LinkedList<SimNode> allWifiNodes=new LinkedList<SimNode>();
	
	private static SimWorld world; 
	public SimWorld world(){
		return world;
	}

	
	public static void world_init_pre(){		
		try{
			SimEngine.beginRound();
		}catch(Exception e){
			e.printStackTrace();
		}

		// Both random sources get the same clock-based seed, so their streams start alike within a
		// run but differ between runs.
		long seed=System.currentTimeMillis();
		
		SimEngine.dist=new Dist(seed);			
		KnowledgeManager.dist=new Dist(seed);
    	
		if(!Param.EnableStage){
			Log.stderr.println("EnableStage Should Be ON");
			System.exit(1);
		}
		// Without a simulated network, neither Stage link info nor Stage transfers are used.
		if(!Param.UseSimNetwork){
			Param.UseStageLinks=false;
			Param.UseStageTransfer=false;
		}
						
		// Forces a single-threaded, simulated-time setup with no real network and no shared
		// knowledge base.
		Param.UseRealNetwork = false;
		Param.RealTime = false;
		Param.SharedKnowledgeBase = false;
		Param.CyberThread = false;
		
		world=new SimWorld();
		SimEngine.log.println(1, "CyberFramework World created, " +
		"World SIze: "+world.totModels());
	}
	
	public void init(){
	
	}
	
	/**
	 * Needs world_init_pre to have created the world, and all wifi nodes to be registered first.
	 */
	public static void world_init_after(){
		 world.initialize();			
		 SimEngine.log.println(1, "World Size: "+world.totModels());
		 initLinks();
		 addRcvMsgFn();
	}
	
	private static void addRcvMsgFn(){
		// One WifiRcv callback is registered per robot pointer; only the first num_robot_p entries
		// of the returned vector are read.
		int num_robot_p = SimulationInterface.GetNumRobotP();
		int[] robot_p_v = SimulationInterface.GetRobotPVector();
		for (int i=0;i<num_robot_p;i++){
			WifiInterface._add_rcv_msg_fn(new WifiRcv(),robot_p_v[i]);
		}
	}
	
	private static void initLinks(){
		 //initialize wired links
		 for(Model model:world.allModels()){
			 if(model instanceof SimNode){
				 Model p=model.parent();
				 if(p!=null){//nodes without a parent get no wired link
					 SimLink l=world.addSymmetricLink((SimNode)p, (SimNode)model, 
								LinkType.ParentChild, Param.LinkCost, Param.LinkLatency, 
								Param.LinkBandwidth, Param.LinkErrorRate);
					 // Wired parent-child links are brought up as soon as they are created.
					 world.handleLinkChange(true, l);
				 }
			 }
		 }
		 
		 //initialize wireless link
		 for(SimNode me:allWifiNodes){
			 // Loops over ordered pairs, so 3 wifi nodes yield 6 one-way links, two per pair.
			 for(SimNode you:allWifiNodes){
				 if(me.index()!=you.index()){
					 if(!Param.UseStageLinks && Param.EnableStage && Param.UseSimNetwork){
						 //without Stage link info, wireless links are brought up right away
						 SimLink l=world.addLink(me, you, LinkType.Wireless, 
								 Param.LinkCost, Param.LinkLatency, 
								 Param.LinkBandwidth, Param.LinkErrorRate);
						 world.handleLinkChange(true, l);
					 }
					 else{
						 //link is added without being brought up
						 world.addLink(me, you, LinkType.Wireless, 
								 Param.LinkCost, Param.LinkLatency, 
								 Param.LinkBandwidth, Param.LinkErrorRate);
					 }
				 }
			 }
		 }
	}
 
	public static void world_wrapup(){
		try{
			SimEngine.endRound();
		}catch(Exception e){
			e.printStackTrace();
		}
		SimEngine.rep.println("Final World State");
		SimNode.printAll(world);
	}
	
	public void setWifiNode(SimNode n){
		wifi_node = n;
		allWifiNodes.add(n);
	}
	
	/**
	 * Does nothing unless Stage links, Stage and the simulated network are all enabled and a wifi
	 * node is set.
	 */
	public void update_link(){
		//Update the links based on whether the nodes are in the neighbor link list or not
		if(Param.UseStageLinks && Param.EnableStage && Param.UseSimNetwork){
			if(wifi_node!= null){
				SimNode me = wifi_node;
				WifiNeighbor[] wn = WifiInterface._GetLinkInfo(this.GetRobotP());
				// A null neighbor list takes down every outgoing link from this node to any
				// registered wifi node.
				if(wn==null){
					//all the link down
					for(SimNode you:allWifiNodes){
						for(SimLink l:me.outgoingLinks()){
							if(l.receiver().index() == you.index()){
								world.handleLinkChange(false,l);
							}
						}
					}
					return;
				}
				for(SimNode you:allWifiNodes){
					if(me.index()!=you.index()){
						// Links are matched by receiver index: up when the other node appears in
						// the Stage neighbor list, down otherwise.
						if(is_NodeInNeighbor(you,wn)){
							//link up
							for(SimLink l:me.outgoingLinks()){
								if(l.receiver().index() == you.index()){
									world.handleLinkChange(true,l);
								}
							}
						}else{
							//link down
							for(SimLink l:me.outgoingLinks()){
								if(l.receiver().index() == you.index()){
									world.handleLinkChange(false,l);
								}
							}
						}
				 	}
				}
			}
		}
	}
	/**
	 * Compares the neighbor's Stage node index with the node's controller index, not with the
	 * SimNode index.
	 */
	private boolean is_NodeInNeighbor(SimNode node, WifiNeighbor[] wn){
		if(wn == null){
			return false;
		}
		for(WifiNeighbor n:wn){
			if(n.node_index == node.ctrl().GetNodeIndex()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes a time marker line at log level 1.
	 */
	public static void log(){
		SimEngine.log.println(1,"--- SimEngine Time "+
		Log.tf.format(SimEngine.time())+" ---");
	}
}
