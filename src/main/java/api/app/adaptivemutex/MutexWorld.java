package api.app.adaptivemutex;

import api.SimNode;
import api.SimWorld;

public class MutexWorld extends SimWorld{

	/**
	 * This defines a SimWorld with globally reliable broadcast,
	 * while not having to change the API or global coordination methods.
	 * 3 nodes are instantiated, each running one MutexApp.
	 */
	
	public MutexWorld(){
		for(int i = 0; i < 3; i++){
			new MutexApp(new SimNode(this,"node"+i));
		}
	}
}
