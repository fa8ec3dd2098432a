/*
 * Drives a robot's camera from logic knowledge. A position fact about the camera's parent robot
 * records the area the robot is in. A takesnapshot goal is checked against the current time and
 * that area. When the time window is open and the areas agree, the camera takes an image and a
 * snapshot fact is posted back, carrying the goal's timing values, the current time, the area and
 * a rawImage term. Goals and facts are parsed by dropping their final character and reading the
 * resulting Struct's functor and arguments.
 */
package lf.app.pn.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.api.devices.Area;
import cf.api.devices.Camera;
import cf.api.devices.CameraApplication;

import lf.api.Fact;
import lf.api.Goal;

class CameraApp extends CyberApp implements CameraApplication {
	Camera camera;
	/**
	 * Last known area of the parent robot. It stays null until a matching position fact arrives,
	 * and while it is null every snapshot is refused.
	 */
	Area area;
	
	public CameraApp(CyberNode node, Camera camera){
		super(node);
		this.camera = camera;
		camera.addApplication(this);
	}
	
	@Override
	public void handleKnowledge(ApplicationKnowledge k) {
		log("handling knowledge in camera app: "+k.logRepLong());
		if(k instanceof Goal){
			Goal g = (Goal)k;
			// fragile code to extract goal type
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
            
            if ( s.equals("takesnapshot") ) {
            	handleCameraKnowledge((Goal) k);
            }
		}
		else if(k instanceof Fact){
			Fact f = (Fact)k;
			// fragile code to extract fact type
			Term t = Term.createTerm(f.term().substring(0,f.term().length()-1));
            Struct st = (Struct)t;
            String s = st.getName();
            
            // Only position facts about the robot carrying this camera update the area, which is
            // taken from the fact's third argument.
            if ( s.equals("position") && f.robot().equals(camera.parentname())) {
            	area =new Area(st.getArg(2).toString());
            	
            }
		}
	}
		
	public void handleCameraKnowledge(Goal g){
		log(name()+" - camera device solves "+g.lf());
		// fragile code to extract goal type
		Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
        Struct st = (Struct)t;
        String s = st.getName();
        
        if ( s.equals("takesnapshot") ) {
        	double itime = -1;
        	double stime = -1;
        	double nd = -1;
        	double deadline = -1;
            
        	Term arg0 = st.getArg(0);
            Term arg1 = st.getArg(1);
            Term arg2 = st.getArg(2);
                        
        	// If any of the first three arguments is not a number, those values stay at -1 and
        	// only an error is logged; processing continues.
        	if(arg0.isNumber() && arg1.isNumber() && arg2.isNumber()){
        		itime = ((alice.tuprolog.Number)arg0).doubleValue();
        		stime = ((alice.tuprolog.Number)arg1).doubleValue();
        		nd = ((alice.tuprolog.Number)arg2).doubleValue();	
        	}
        	else{
               					
        		log(name()+" - error takesnapshot(arg0/arg1/arg2) - "+arg0+"/"+arg1+"/"+arg2);
        	}
        	Term arg3 = st.getArg(3);
        	
        	// The deadline may be a plain number or an unevaluated sum such as 10+5, which gives
        	// 15. Any other operator, or a sum of non-numbers, leaves the deadline at -1.
        	if(arg3 instanceof Struct){
        	
	        	Struct ast = (Struct)arg3;
	        		
	        		if(ast.getName().equals("+") &&	ast.getArity() == 2){
	        			
	        			Term at1 = ((Struct)ast).getArg(0);
	      				Term at2 = ((Struct)ast).getArg(1);
	        			
	      				if(at1.isNumber() && at2.isNumber()){
	      					deadline = ((alice.tuprolog.Number)at1).doubleValue()+((alice.tuprolog.Number)at2).doubleValue();
	      				}
	        		}
	        		else
	        			log(name()+" - Unknown operator in Args - "+arg3);
	        	}
	        	else if(arg3.isNumber()){
	        		deadline = ((alice.tuprolog.Number)arg3).doubleValue();
	        	}
		
	        	// A deadline still at -1 is only logged here. The later check reports it as too
	        	// late whenever time() is at least zero.
	        	if(deadline < 0){
	        		log(name()+" - error takesnapshot(arg3) - "+arg3);
	        	}
	        
	        		 
	        // read target area
	        Term arg4 = st.getArg(4);
	        // The target area is compared by its printed form against area.name().
	        String where = arg4.toString();  
	        Term arg5 = st.getArg(5);
            
            log("Takesnapshot "+arg0+" "+arg1+" "+arg2+" "+arg3+" "+arg4+" "+arg5);
            log("             "+itime+" "+stime+" "+nd+" "+deadline+" "+where);
            
            // The checks run in order, so a snapshot needs stime <= time() <= deadline, a known
            // area and a matching area name. The first failing check is logged and nothing is
            // posted.
            if(deadline < time())
            	log(name()+" - cannot snapshot - it is too late");
            else if(stime>time())
            	log(name()+" - cannot snapshot - it is too early");
            else if(area == null)
            	log(name()+" - cannot snapshot - my area is unknown");
            else if(!area.name().equals(where))
            	log(name()+" - cannot snapshot - I am at "+area.name()+" != "+where);
            else{
	
            	log("Cyber Takesnapshot - "+name()+" "+where+" at "+time());
            	System.out.println("Cyber Takesnapshot - "+name()+" "+where+" at "+time());
            	camera.takeImage(area);
            	

				// The current time becomes an atom named by its decimal text, for example 12.0,
				// and is placed inside rawImage(time, area).
				Term time = new Struct(Double.toString(time()) );	
				Term area_tr = new Struct(where);
                Term image1 = new Struct("rawImage", time, area_tr);

            	// add knowledge
                Fact f = new FactKnowledge(this, "snapshot("+itime+","+stime+","+nd+","+time()+","+where+","+image1.toString()+").");
            	// itime, stime and nd are written as doubles, for example 3.0, so the text of this
            	// fact can differ from the goal's integer arguments.
            	postKnowledge(f);
            	
           	}
        			 
        }
	}
}
