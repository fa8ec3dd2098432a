/*
 * Defines how facts, written as period-terminated Prolog terms, relate to, subsume and replace
 * other knowledge, typed by FactType and GoalType. related groups facts with interests, identical
 * facts and position facts of the same robot, and treats result and deliver facts as related to
 * everything. replaces lets a result or deliver fact retire goals and facts with the same first
 * three numeric arguments, lets a newer position fact retire an older one, and lets any fact
 * retire an older copy of itself. getNumber reads those arguments, accepting a+b sums.
 */
package lf.app.stage.sensorrobots;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;

import lf.api.Fact;
import lf.api.FactType;
import lf.api.Goal;
import lf.api.GoalType;

class FactKnowledge extends Fact{
	
	public FactKnowledge(CyberApplication app, String tr){
		super(app, tr);
	}
	
	public FactKnowledge(CyberApplication app, String tr, FactType type){
		super(app, tr, type);
	}

	// related knowledge instances
	@Override
	public boolean related(ApplicationKnowledge k)
	{
		if(type()==FactType.Result || type()==FactType.Deliver) return true;
		if(k instanceof Goal)
		{
			Goal g=(Goal) k;
			
			if(g.type()==GoalType.Interest) return true; // all facts related to interests
		}
		else
		if(k instanceof Fact)
		{
			Fact f=(Fact) k;
			
			if(term().equals(f.term())) return true; // identical terms are related
				
			// Position facts of different robots (arg 1) are not related; this returns before the
			// result/deliver rule below.
			if(f.type()==FactType.Position && type()==FactType.Position) 
			{
				Struct st=(Struct) Term.createTerm(f.term().substring(0,f.term().length()-1));
				Struct my_st=(Struct) Term.createTerm(term().substring(0,term().length()-1));
				if(st.getArg(1).equals(my_st.getArg(1))) return true;
				else return false;
			}
			
			if(f.type()==FactType.Result || f.type()==FactType.Deliver) return true;
			
		}
		
		return false;
	}
	
	// subsume same knowledge instance
	@Override
	public boolean subsumes(ApplicationKnowledge k)
	{
		if(k instanceof Fact)
		{
			Fact f=(Fact) k;
			if(term().equals(f.term())) return true;
		}
		return false;	
	}
	
	
	@Override
	public boolean replaces(ApplicationKnowledge k)
	{
		if(k instanceof Goal)
		{
			Goal g=(Goal) k;
			
			// A goal is replaced only by a result or deliver fact, never when it is a Trigger or
			// Adjacent goal, and only when its first three arguments equal this fact's
			// numerically, e.g. goal args 10, 12+3, 2 match fact args 10, 15, 2.
			if(type()!=FactType.Result &&type()!=FactType.Deliver) return false;
			
			if(g.type()==GoalType.Trigger ||g.type()==GoalType.Adjacent) return false;
			
			Struct st=(Struct) Term.createTerm(g.lf().substring(0,g.lf().length()-1));
			Struct my_st=(Struct) Term.createTerm(term().substring(0,term().length()-1));
			
			double ti=getNumber(st.getArg(0));
			double my_ti=getNumber(my_st.getArg(0));
			if(Double.isNaN(ti)||Double.isNaN(my_ti)) return false;
			
			double tt=getNumber(st.getArg(1));
			double my_tt=getNumber(my_st.getArg(1));
			if(Double.isNaN(tt)||Double.isNaN(my_tt)) return false;
			
			double nd=getNumber(st.getArg(2));
			double my_nd=getNumber(my_st.getArg(2));
			if(Double.isNaN(nd)||Double.isNaN(my_nd)) return false;
			
			if(ti==my_ti && tt==my_tt && nd==my_nd) return true;
		}
		else
		if(k instanceof Fact)
		{
			Fact f=(Fact) k;
			
			if(f.type()==FactType.Position && type()==FactType.Position) 
			{
				Struct st=(Struct) Term.createTerm(f.term().substring(0,f.term().length()-1));
				Struct my_st=(Struct) Term.createTerm(term().substring(0,term().length()-1));
				
				// Position facts compare only their time, arg 0: this fact replaces the other when
				// the other is strictly older.
				double tp=getNumber(st.getArg(0));
				double my_tp=getNumber(my_st.getArg(0));
				if(Double.isNaN(tp)||Double.isNaN(my_tp)) return false;
				else if(tp<my_tp) return true;
				else return false;
			}
			
			if(type()==FactType.Result || type()==FactType.Deliver) 
			{
				if(f.type()==FactType.Trigger ||f.type()==FactType.Adjacent) return false;
				
				// Between two result/deliver facts only an older identical copy is replaced; other
				// fact types fall through to the three-argument comparison.
				if(f.type()==FactType.Result || f.type()==FactType.Deliver)
				{
					if(term().equals(f.term()) && f.creationTime()<creationTime()) return true;
					return false;
				}
				
				Struct st=(Struct) Term.createTerm(f.term().substring(0,f.term().length()-1));
				Struct my_st=(Struct) Term.createTerm(term().substring(0,term().length()-1));
			
				double ti=getNumber(st.getArg(0));
				double my_ti=getNumber(my_st.getArg(0));
				if(Double.isNaN(ti)||Double.isNaN(my_ti)) return false;
			
				double tt=getNumber(st.getArg(1));
				double my_tt=getNumber(my_st.getArg(1));
				if(Double.isNaN(tt)||Double.isNaN(my_tt)) return false;
			
				double nd=getNumber(st.getArg(2));
				double my_nd=getNumber(my_st.getArg(2));
				if(Double.isNaN(nd)||Double.isNaN(my_nd)) return false;
			
				if(ti==my_ti && tt==my_tt && nd==my_nd) return true;
			}
			
			if(term().equals(f.term()) && f.creationTime()<creationTime()) return true; // all others replacable by themself with older creationTime
			
		}
		return false;	
	}
			
	double getNumber(Term arg)
	{
		// A non-numeric argument yields NaN, and every caller returns false on NaN before
		// comparing.
		if(arg.isNumber()) return ((alice.tuprolog.Number) arg).doubleValue();
		else if (arg instanceof Struct)
		{
			Struct ast=(Struct)arg;
			if(ast.getName().equals("+") && ast.getArity()==2)
			{
				Term at1=ast.getArg(0);
				Term at2=ast.getArg(1);
				if(at1.isNumber()&&at2.isNumber())
					return ((alice.tuprolog.Number) at1).doubleValue()+((alice.tuprolog.Number) at2).doubleValue();
			}	
		}
		return Double.NaN;
		
	}
	
	
}
