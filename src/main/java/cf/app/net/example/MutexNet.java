package cf.app.net.example;

import cf.api.CyberNode;
import cf.app.net.framework.History;
import cf.app.net.framework.Marking;
import cf.app.net.framework.NetApp;
import cf.app.net.framework.Place;
import cf.app.net.framework.Transition;

class MutexNet extends NetApp {

	Place R = new Place(this,"R");
	Place C = new Place(this,"C");
	Place O = new Place(this,"O");

	Transition IR = new TransferTransition(this,"IR");
	Transition RC = new TransferTransition(this,"RC");
	Transition CO = new TransferTransition(this,"CO");

	public MutexNet(CyberNode node) {
		super(node);
		// Each step gets its own delay bounds; the R-to-C step has the smallest upper bound, 2.0.
		this.IR.setDelayBounds(0.0,10.0);
		this.RC.setDelayBounds(0.0,2.0);
		this.CO.setDelayBounds(0.0,10.0);

		IR.addInput(I);
		IR.addOutput(R);
		RC.addInput(R);
		RC.addOutput(C);
		CO.addInput(C);
		CO.addOutput(O);
	}

	public Marking initialMarking() {
		Marking m = new Marking();
		MutexToken tk = new MutexToken(this,this.I,0,this.time());		
		tk.history = new History();
		m.add(tk);
		return m;
	}

	public boolean violation() {
		if(this.marking.count(C)>1)
			return true;
		else
			return false;
	}
}
