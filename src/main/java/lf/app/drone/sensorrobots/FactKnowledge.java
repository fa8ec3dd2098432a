/*
 * Fact type whose methods tell the knowledge base how a fact relates to, subsumes or replaces
 * other facts and goals. Terms are parsed as Prolog after their final character is dropped.
 * Numeric arguments, either a number or a two-number sum, are read through getNumber. getNumber
 * returns NaN for anything else, so any comparison that involves an unreadable argument returns
 * false.
 */
package lf.app.drone.sensorrobots;

import alice.tuprolog.Number;
import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class FactKnowledge extends Fact{
	public FactKnowledge(CyberApplication app,String tr){
		super(app,tr);
	}
	public FactKnowledge(CyberApplication app,String tr,FactType type){
		super(app,tr,type);
	}
	
	public boolean related(ApplicationKnowledge k) {
		// Result and Deliver facts count as related to any knowledge, goals included.
		if(type() == FactType.Result || type() == FactType.Deliver)
			return true;
		if(k instanceof Goal){
			Goal g = (Goal)k;
			// Among goals, only Interest goals relate to a fact that is neither Result nor
			// Deliver.
			if(g.type() == GoalType.Interest)
				return true;
				return false;
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			if(term().equals(f.term()))
				return true;
			//postion trigger (robot name)
			else if(f.type() == FactType.Position && type() == FactType.Position){
				Struct st = (Struct)Term.createTerm(f.term().substring(0,f.term().length()-1));
				Struct my_st = (Struct)Term.createTerm(term().substring(0,term().length()-1));
				// Two Position facts relate when their argument 1 terms are equal, as for the same
				// robot.
				if(st.getArg(1).equals(my_st.getArg(1)))
					return true;
				return false;
			}else if(f.type() == FactType.Result || f.type() == FactType.Deliver){
				return true;
			}else
				return false;
		}
		return false;
	}
	
	public boolean subsumes(ApplicationKnowledge k) {
		if(k instanceof Fact){
			Fact f = (Fact)k;
			if(term().equals(f.term()))
				return true;

			return false;
		}
		//goal은 subsume할 수 없다.
		return false;
	}
	
	public boolean replaces(ApplicationKnowledge k) {
		if(k instanceof Goal){
			Goal g = (Goal)k;
			// result, deliver 불일치
			if(type() == FactType.Result || type() == FactType.Deliver){
			}else{
				// Only a Result or Deliver fact may replace a goal, and never a Trigger or
				// Adjacent one.
				return false;
			}
			//adjacent trigger 는 결과사실이나 같은 소스로부터 온 것임으로 replace 가 불가능
			if(g.type() == GoalType.Trigger || 
					g.type() == GoalType.Adjacent){
				return false;
			}
			Struct st = (Struct)Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct my_st = (Struct)Term.createTerm(term().substring(0,term().length()-1));
			
			double ti = getNumber(st.getArg(0));
			double my_ti = getNumber(my_st.getArg(0));
			if(Double.isNaN(ti) || Double.isNaN(my_ti))
				return false;
			
			double tt = getNumber(st.getArg(1));
			double my_tt = getNumber(my_st.getArg(1));
			if(Double.isNaN(tt) || Double.isNaN(my_tt))
				return false;
			
			double nd = getNumber(st.getArg(2));
			double my_nd = getNumber(my_st.getArg(2));
			if(Double.isNaN(nd) || Double.isNaN(my_nd))
				return false;
			
			// The goal is replaced when its first three arguments equal this fact's, e.g. both
			// start (1.0,3.0,2.0,...).
			if(ti == my_ti && tt == my_tt && nd == my_nd)
				return true;
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			if(f.type() == FactType.Position && type() == FactType.Position){
				Struct st = (Struct)Term.createTerm(f.term().substring(0,f.term().length()-1));
				Struct my_st = (Struct)Term.createTerm(term().substring(0,term().length()-1));
				
				double tp = getNumber(st.getArg(0));
				double my_tp = getNumber(my_st.getArg(0));
				if(Double.isNaN(tp) || Double.isNaN(my_tp))
					return false;
				
				// A Position fact replaces another Position fact that has a smaller argument 0,
				// e.g. 4.0 replaces 3.5.
				if(tp < my_tp){
					return true;
				}
				return false;
			}

			// result, deliver 불일치
			if(type() == FactType.Result || type() == FactType.Deliver){
			}else if(term().equals(f.term()) && f.creationTime() < creationTime()){
				// A fact that is neither Result nor Deliver replaces only an identical term
				// created earlier. The rest of this branch runs only for Result or Deliver facts.
				return true;
			}else{
				return false;
			}
			//adjacent trigger 는 결과사실이나 같은 소스로부터 온 것임으로 replace 가 불가능
			if(f.type() == FactType.Trigger || 
					f.type() == FactType.Adjacent){
				return false;
			}
			
			if(f.type() == FactType.Result || f.type() == FactType.Deliver){
				if(term().equals(f.term()) && f.creationTime() < creationTime())
					return true;
				return false;
			}
			
			Struct st = (Struct)Term.createTerm(f.term().substring(0,f.term().length()-1));
			Struct my_st = (Struct)Term.createTerm(term().substring(0,term().length()-1));
			double ti = getNumber(st.getArg(0));
			double my_ti = getNumber(my_st.getArg(0));
			if(Double.isNaN(ti) || Double.isNaN(my_ti))
				return false;
			
			double tt = getNumber(st.getArg(1));
			double my_tt = getNumber(my_st.getArg(1));
			if(Double.isNaN(tt) || Double.isNaN(my_tt))
				return false;
			
			double nd = getNumber(st.getArg(2));
			double my_nd = getNumber(my_st.getArg(2));
			if(Double.isNaN(nd) || Double.isNaN(my_nd))
				return false;
			
			// Otherwise all of the first three arguments must be equal, as in the goal branch.
			if(ti == my_ti && tt == my_tt && nd == my_nd)
				return true;
			
			if(term().equals(f.term()) && f.creationTime() < creationTime())
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the argument's value, or the sum for an A+B term such as 2+3, giving 5.0, or NaN for
	 * anything else.
	 */
	double getNumber(Term arg){
		if(arg.isNumber())
			return ((Number)arg).doubleValue();
		else if(arg instanceof Struct){
			Struct ast = (Struct)arg;
			if(ast.getName().equals("+") && ast.getArity() == 2){
				Term at1 = ast.getArg(0);
				Term at2 = ast.getArg(1);
				if(at1.isNumber() && at2.isNumber())
					return ((Number)at1).doubleValue() + ((Number)at2).doubleValue();
			}
		}
		return Double.NaN;
	}
}
