package cf.sim.stage;

/**
 * Message exchanged through the Stage wifi. The index fields identify nodes, and the address
 * fields are simulated.
 */
public class WifiMessageBase {
	/** Default constructor */
	public WifiMessageBase(){
	}
	/** Copy constructor; the node indices are not copied */
	WifiMessageBase(WifiMessageBase toCopy){
		// sender_node_index and recipient_node_index keep their default of 0 in the copy.
		sender_mac = toCopy.sender_mac;
		sender_ip_in = toCopy.sender_ip_in;
		sender_netmask_in = toCopy.sender_netmask_in;
		sender_id = toCopy.sender_id;
		recipient_ip_in = toCopy.recipient_ip_in;
		intended_recipient_ip_in = toCopy.intended_recipient_ip_in;
		recipient_netmask_in = toCopy.recipient_netmask_in;
		recipient_id = toCopy.recipient_id;
		message = toCopy.message;
	}
	
	/** The MAC address of the sender */
	public String sender_mac;

	/** The IP address of the sender */
	public String sender_ip_in;
	
	/** The subnet mask address of the sender */
	public String sender_netmask_in;
	
	/** The Node Id of the sender */
	public long sender_id;
	
	/** Node index of the sender */
	public int sender_node_index;
	
	/** The IP address of the recipient in simulation. This can be broadcast address in the simulation sense */
	public String recipient_ip_in;

	/** The IP address of the intended recipient, this can be a broadcast or unicast IP address */
	public String intended_recipient_ip_in;
	
	/** The subnet mask address of the recipient */
	public String recipient_netmask_in;

	/** The Node ID of the recipient */
	public long recipient_id;
	
	/** Node index of the recipient */
	public int recipient_node_index;
	
	/** The data been passed in */
	public String message;
	
	/**
	 * Always builds a WifiMessageBase, so a WifiMessageCF loses tm, tm_size and tm_cancled. The
	 * clone is then skipped by WifiRcv.
	 */
	public WifiMessageBase Clone(){
		return new WifiMessageBase(this);
	}
}
