/*
 * Goal type that lets the knowledge base test a goal against other goals and facts for relation,
 * subsumption and replacement. Logic strings are parsed as Prolog terms after their final
 * character is dropped. Interest goals act as broad collectors: they relate to everything and
 * replace older knowledge by comparing the first argument.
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

class GoalKnowledge extends Goal{
	public GoalKnowledge(CyberApplication app,String logic){
		super(app,logic);
	}
	public GoalKnowledge(CyberApplication app,String logic,GoalType type){
		super(app,logic, type);
	}
	public boolean related(ApplicationKnowledge k) {
		if (type() == GoalType.Interest)
			return true;
		if(k instanceof Goal){
			Goal g = (Goal)k;
			if(g.type() == GoalType.Interest)
				return true;
			//place holder(_) goal은 관련이 없다.
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Term my_t = Term.createTerm(lf().substring(0,lf().length()-1));
			if(t.equals(my_t))
				return true;
			// Unifiable goals count as related only if their variables sit in the same argument
			// slots. So take(1,X) and take(1,Y) relate, while take(1,2) and take(1,X) do not.
			if(t.match(my_t)){
				Struct st = (Struct)t;
				Struct my_st = (Struct)my_t;
				int arity = st.getArity();
				for (int i = 0; i < arity; i++) {
					Term arg1 = st.getArg(i);
					Term arg2 = my_st.getArg(i);
					if (!arg1.isVar() && arg2.isVar())
						return false;
					if (arg1.isVar() && !arg2.isVar())
						return false;
				}
				return true;
			}
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			// A fact relates to a non-Interest goal only if it is a Result or Deliver fact.
			if(f.type() == FactType.Result || f.type() == FactType.Deliver)
				return true;
			else
				return false;
		}
		return false;
	}
	
	public boolean subsumes(ApplicationKnowledge k) {
		if(k instanceof Goal){
			Goal g = (Goal)k;
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Term my_t = Term.createTerm(lf().substring(0,lf().length()-1));
			// Subsumption needs the parsed terms to be equal.
			if(my_t.equals(t))
				return true;
			return false;
		}
		//fact은 subsume할 수 없다.
		return false;
	}
	
	public boolean replaces(ApplicationKnowledge k) {
		if(k instanceof Goal){
			Goal g = (Goal)k;
			if(type() == GoalType.Interest){
			}else{
				Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
				Term my_t = Term.createTerm(lf().substring(0,lf().length()-1));
				// A non-Interest goal replaces any goal created earlier whose term unifies with
				// its own.
				if(t.match(my_t) && g.creationTime() < creationTime())
					return true;
				return false;
			}
			//interest trigger 는 replace 가 불가능
			//trigger, interest관계가 아닌경우 대체하지 않음
			if(g.type() == GoalType.Trigger || 
					g.type() == GoalType.Adjacent){
				return false;
			}
			Term t = Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct st = (Struct)t;
			Term my_t = Term.createTerm(lf().substring(0,lf().length()-1));
			Struct my_st = (Struct)my_t;
			
			double ti = getNumber(st.getArg(0));
			double my_ti = getNumber(my_st.getArg(0));
			if(Double.isNaN(ti) || Double.isNaN(my_ti))
				return false;
			
			// An Interest goal replaces a non-Trigger, non-Adjacent goal that has a smaller first
			// argument, e.g. 5.0 replaces 2.0; an unreadable argument gives NaN and returns false.
			if(ti < my_ti){
				return true;
			}
			return false;
		}else if(k instanceof Fact){
			Fact f = (Fact)k;
			if(type() == GoalType.Interest){
			}else{
				return false;
			}
			//interest trigger 는 replace 가 불가능
			//trigger, interest관계가 아닌경우 대체하지 않음
			if(f.type() == FactType.Trigger || 
					f.type() == FactType.Adjacent){
				return false;
			}
			
			Struct st = (Struct)Term.createTerm(f.term().substring(0,f.term().length()-1));
			Struct my_st = (Struct)Term.createTerm(lf().substring(0,lf().length()-1));
			
			double ti = getNumber(st.getArg(0));
			double my_ti = getNumber(my_st.getArg(0));
			if(Double.isNaN(ti) || Double.isNaN(my_ti))
				return false;

			// Facts are replaced only by Interest goals, under the same first-argument rule.
			if(ti < my_ti){
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Same parsing as the fact version: a number, the sum of a two-number A+B term, or NaN.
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
