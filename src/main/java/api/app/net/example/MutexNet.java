package api.app.net.example;

import api.CyberNode;
import api.app.net.framework.History;
import api.app.net.framework.Marking;
import api.app.net.framework.NetApp;
import api.app.net.framework.Place;
import api.app.net.framework.Transition;

class MutexNet extends NetApp
{

	Place R=new Place(this,"R");
	Place C=new Place(this,"C");
	Place O=new Place(this,"O");

	Transition IR=new TransferTransition(this,"IR");
	Transition RC=new TransferTransition(this,"RC");
	Transition CO=new TransferTransition(this,"CO");

	public MutexNet(CyberNode node)
	{
		super(node);
		IR.setDelayBounds(0.0,10.0);
		RC.setDelayBounds(0.0,2.0);
		CO.setDelayBounds(0.0,10.0);
		IR.addInput(I);
		IR.addOutput(R);
		RC.addInput(R);
		RC.addOutput(C);
		CO.addInput(C);
		CO.addOutput(O);
	}

	public Marking initialMarking()
	{
		Marking m=new Marking();
		// Round 0, with the current time as the universe value.
		MutexToken tk=new MutexToken(this,I,0,time());
		tk.history=new History();
		m.add(tk);
		return m;
	}

	public boolean violation()
	{
		if (marking.count(C)>1) return true;
		return false;
	}

}
