/*
 * Registers a world's models and applications without duplicates, hands out model indices in
 * sequence, and initializes all models before any application.
 */
package api;

import java.util.LinkedList;

public class SimWorld {

	private int freshModelIndex = 0;
	
	public int freshModelIndex(){
		// Post-increment returns the current value and then advances it, so the calls yield 0, 1,
		// 2 and so on.
		return freshModelIndex++;
	}

	private LinkedList<SimModel> allModels = new LinkedList<SimModel>();
	private LinkedList<CyberApplication> allApplications = new LinkedList<CyberApplication>();

	public int totModels(){
		return allModels.size();
	}
	
	public SimModel addModel(SimModel n) {
		// contains makes repeated registration of the same model a no-op, so the model is
		// initialized only once.
		if (!allModels.contains(n))
			allModels.add(n);
		return n;
	}
	
	public CyberApplication addApplication(CyberApplication app) {
		if (!allApplications.contains(app))
			allApplications.add(app);
		return app;
	}
	
	public LinkedList<SimModel> allModels(){
		// Returns the live list, so callers see later additions.
		return allModels;
	}
	
	/**
	 * Initializes all models, then all applications.
	 */
	public void initialize(){
		for(SimModel n : allModels)
			n.initialize();
		for(CyberApplication app : allApplications)
			app.initialize();
	}
}
