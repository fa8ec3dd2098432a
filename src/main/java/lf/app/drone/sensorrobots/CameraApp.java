/*
 * Camera application that tracks where its carrier was last reported and answers takesnapshot
 * goals. A Position fact whose robot matches the camera's parent name stores an Area. A later
 * Takesnapshot goal is parsed and checked against its time window and its distance from that Area.
 * If it passes, the camera takes an image and a Snapshot fact is posted back.
 */
package lf.app.drone.sensorrobots;

import alice.tuprolog.Number;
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

class CameraApp extends CyberApp implements CameraApplication{
	Camera camera;
	/**
	 * Last known position of the camera's parent. It stays null until the first matching Position
	 * fact arrives, and until then every snapshot goal is dropped.
	 */
	Area area;
	public CameraApp(CyberNode node,Camera camera) {
		super(node);
		this.camera = camera;
		camera.addApplication(this);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		if(k instanceof Goal){
			Goal g = (Goal)k;
			if(g.type() == GoalType.Takesnapshot){
				handleCameraKnowledge((Goal)k);
			}
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			if(f.type() == FactType.Position && f.robot().equals(camera.parentname())){
				// The term's trailing terminator character is cut before parsing; arguments 2 and
				// 3 are read as the x and y coordinates.
				Struct st = (Struct)Term.createTerm(f.term().substring(0,f.term().length()-1));
				Term arg2 = st.getArg(2);
				Term arg3 = st.getArg(3);
				if(arg2.isNumber() && arg3.isNumber()){
					area = new Area("",((Number)arg2).doubleValue(), 
											((Number)arg3).doubleValue());
				}else
					log(name()+" - error position(arg2/arg3) - "+arg2+"/"+arg3);
			}
		}
	}
	public void handleCameraKnowledge(Goal g){
		if(g.type() == GoalType.Takesnapshot){
			//takesnapshot(Ti,Tt,Nd,Td,x,y)
			double itime=-1.0,stime=-1.0,nd=-1.0,deadline=-1.0;
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st = (Struct)t;
			Term arg0 = st.getArg(0);
			Term arg1 = st.getArg(1);
			Term arg2 = st.getArg(2);
			// Non-numeric time arguments are only logged; their -1 defaults stay and processing
			// goes on.
			if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()){
				itime = ((Number)arg0).doubleValue();
				stime = ((Number)arg1).doubleValue();
				nd = ((Number)arg2).doubleValue();
			}else{
				log(name()+" - error takesnapshot(arg0/arg1/arg2) - "+arg0+"/"+arg1+"/"+arg2);
			}
			// The deadline may be a plain number or a sum term such as 10+5, which gives 15;
			// anything else leaves it at -1 and logs an error.
			Term arg3 = st.getArg(3);
			if(arg3 instanceof Struct){
				Struct ast = (Struct)arg3;
				if(ast.getName().equals("+") && ast.getArity() == 2){
					Term at1 = ast.getArg(0);
					Term at2 = ast.getArg(1);
					if(at1.isNumber() && at2.isNumber())
						deadline = ((Number)at1).doubleValue() + ((Number)at2).doubleValue();
				}else{
					log(name()+" - Unknown operator in Args - "+arg3);
				}
			}else if(arg3.isNumber()){
				deadline = ((Number)arg3).doubleValue(); 
			} 
			if(deadline<0) log(name()+" - error takesnapshot(arg3) - "+arg3);
			
			double x=0.0,y=0.0;
			Term arg4 = st.getArg(4);
			Term arg5 = st.getArg(5);
			if(arg4.isNumber() && arg5.isNumber()){
				x = ((Number)arg4).doubleValue();
				y = ((Number)arg5).doubleValue();
			}else{
				log(name()+" - error takesnapshot(x/y) - "+arg4+"/"+arg5);
			}
			
			/*in case deadlineTime < current Time*/
			if (deadline < time()) return;
			
			/*in case stime > current Time*/
			if (stime > time())	return;
			
			/*in case no position of the robot is known yet*/
			if (area == null) return;
			
			/*in case distance > 2*/
			if(2 < Math.sqrt((x-area.posx())*(x-area.posx())+(y-area.posy())*(y-area.posy()))) return;
			
			// Reached only when the deadline has not passed, the start time has come, a position
			// is known and the target lies within 2 units. For example, a target at (3,4) with the
			// robot at (0,0) is 5 away and is skipped.
			camera.takeImage(area);
			
			Term time = new Struct(Double.toString(time()));
			String where = new StringBuffer("(").append(x).append(",").append(y).append(")").toString();
			Term area_tr = new Struct(where);
			
			Term image1 = new Struct("rawImage",time,area_tr);
			// Posts snapshot(Ti,Tt,Nd,Now,x,y,rawImage(Now,(x,y))) as a Snapshot fact, carrying
			// the parsed goal values through unchanged.
			Fact f = new FactKnowledge(this,
					new StringBuffer("snapshot(").append(itime).append(",").append(stime).append(",").append(nd).append(",")
					.append(time()).append(",").append(x).append(",").append(y).append(",").append(image1.toString())
					.append(").").toString(), FactType.Snapshot);
			postKnowledge(f);
		}
	}
}
