package cf.sim.stage;

/**
 * Configuration returned by WifiInterface.GetConfig for one robot, held in public fields.
 */
public class WifiConfig {
	/** Construct the Config Class */
	WifiConfig(){
	}
	/** The simulated essid of the Wifi Interface */
	public String essid; 
	/** The simulated mac address */
	public String mac;
	/** The simulated ip address */
	public String ip_in;
	/** The simulated netmask */
	public String netmask_in;
	/** The simulated link range */
	public double range;
	/** The Type of the Wifi Interface */
	public String wifi_model_type;
	/** The simulated link success rate */
	public int link_success_rate; 
}
