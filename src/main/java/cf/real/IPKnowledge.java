package cf.real;

import cf.api.ApplicationKnowledge;

public class IPKnowledge extends ApplicationKnowledge{
	private static final long serialVersionUID = 1L;
	IPList ip_list = new IPList();
	int hop;
	IPList ip_list() {return ip_list;}
	IPKnowledge(String creator, double creationTime, double expirationTime) {
		super(creator, creationTime, expirationTime);
	}
	int hop(){return hop;}
	void setHop(int num){hop = num;}
	//check whether it is sent from a neighbor
	boolean sameSubnet;
	boolean sameSubnet(){return sameSubnet;}
	
	CyberEngineIdList aware_engineId = new CyberEngineIdList();//used for cycle detection, to determine whether it has been received by someone before
	CyberEngineIdList aware_engineId(){return aware_engineId;}
	
	@Override
	public String toString(){
		return ip_list.toString() + " engine id: "+engineId+" local subnet: " + sameSubnet + " hops: " +  hop;			
	}
	
	
}
