/*
 * Lets a robot's camera answer takesnapshot goals: position facts about the camera's own robot
 * keep area set to its latest coordinates, and a snapshot goal is served only when it is in time
 * and its target matches that area. A served goal triggers camera.takeImage and posts a snapshot
 * fact holding the goal's first three values, the current time, the target and a
 * rawImage(time,(x,y)) term.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class CameraApp extends CyberApp
						 implements CameraApplication{
	
	Camera camera;
	/**
	 * Null until the first matching position fact; a snapshot goal that gets past the time checks
	 * before then is ignored.
	 */
	Area area;
	
	public CameraApp(CyberNode node, Camera camera){
		super(node);
	
		this.camera=camera;
		this.camera.addApplication(this);
		
	}

	// callback from CF
	public void handleKnowledge(ApplicationKnowledge k){
		if(k instanceof Goal)
		{
			Goal g=(Goal) k;
			if(g.type()==GoalType.Takesnapshot)
			{
				handleCameraKnowledge((Goal)k);
			}
		}
		else if(k instanceof Fact) 
		{
			Fact f=(Fact) k;
			// Only position facts tagged with this camera's robot update area; args 2 and 3 become
			// its x and y.
			if(f.type()==FactType.Position && f.robot().equals(camera.parentname())) 
			{
				Struct st=(Struct) Term.createTerm(f.term().substring(0,f.term().length()-1));
				
				Term arg2=st.getArg(2);
				Term arg3=st.getArg(3);
		
				if(arg2.isNumber()&&arg3.isNumber()) 
					area=new Area("",((alice.tuprolog.Number) arg2).doubleValue(),((alice.tuprolog.Number) arg3).doubleValue());
				else log(name()+" - error position(arg2/arg3) - "+arg2+"/"+arg3);
			}
		}
	}
	
	public void handleCameraKnowledge(Goal g){
		
		if(g.type()==GoalType.Takesnapshot)
		{
			double itime=-1;
			double stime=-1;
			double nd=-1;
			
			double deadline=-1;
			
			// Reads takesnapshot(itime,stime,nd,deadline,x,y); the deadline may be a number or
			// a+b, and anything else leaves -1, which is logged.
			Term t=Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st=(Struct) t;
			Term arg0=st.getArg(0);
			Term arg1=st.getArg(1);
			Term arg2=st.getArg(2);
			
			if(arg0.isNumber()&&arg1.isNumber()&&arg2.isNumber()) 
			{
				itime=((alice.tuprolog.Number) arg0).doubleValue();
				stime=((alice.tuprolog.Number) arg1).doubleValue();
				nd=((alice.tuprolog.Number) arg2).doubleValue();
			}
			else log(name()+" - error takesnapshot(arg0/arg1/arg2) - "+arg0+"/"+arg1+"/"+arg2);
			
			Term arg3=st.getArg(3);
			if (arg3 instanceof Struct)
			{
				Struct ast=(Struct)arg3;
				if(ast.getName().equals("+") && ast.getArity()==2)
				{
					Term at1=ast.getArg(0);
					Term at2=ast.getArg(1);
					if(at1.isNumber()&&at2.isNumber())
						deadline=((alice.tuprolog.Number) at1).doubleValue()+((alice.tuprolog.Number) at2).doubleValue();
				}
				else log(name()+" - Unknown operator in Args - "+arg3);
			}
			else if(arg3.isNumber()) deadline=((alice.tuprolog.Number) arg3).doubleValue();
			if(deadline<0) 
			{
				log(name()+" - error takesnapshot(arg3) - "+arg3);
			}
			
			Term arg4=st.getArg(4);
			Term arg5=st.getArg(5);
			double x=0;
			double y=0;
			if(arg4.isNumber()&&arg5.isNumber()) 
			{
				x=((alice.tuprolog.Number) arg4).doubleValue();
				y=((alice.tuprolog.Number) arg5).doubleValue();
			}
			else log(name()+" - error takesnapshot(x/y) - "+arg4+"/"+arg5);
			
			// Skips goals past their deadline or not yet started, and requires the rounded area
			// position to equal the target exactly, e.g. posx 3.4 rounds to 3 and matches x=3.0,
			// but x=3.5 can never match.
			if(deadline<time()) return;
			if(stime>time()) return;
			if(area==null || !(Math.round(area.posx())==x && Math.round(area.posy())==y)) return;
			
			camera.takeImage(area);
				
				Term time=new Struct(Double.toString(time()));
				String where="("+x+","+y+")";
				Term area_tr=new Struct(where);
				Term image1=new Struct("rawImage",time,area_tr);
				
				Fact f=new FactKnowledge(this,"snapshot("+itime+","+stime+","+nd+","+time()+","+x+","+y+","+image1.toString()+").", FactType.Snapshot);
				postKnowledge(f);
		}
	}

	
}
