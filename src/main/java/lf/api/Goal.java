package lf.api;

import alice.tuprolog.Struct;
import alice.tuprolog.Term;

import cf.api.ApplicationKnowledge;
import cf.api.CyberApplication;
import cf.sim.SimEngine;

/*
 * class implementing CPS Logic Goal 
*/

public class Goal extends ApplicationKnowledge
{
	private String logicalFormula;
	private Boolean satisfied;
	private GoalType type;

	public String lf()	{return logicalFormula;}
	/**
	 * Every constructor sets satisfied, so the unboxing here never meets null.
	 */
	public boolean satisfied() {return satisfied;}
	public GoalType type()	{return type;}

	/* constructors */

	public Goal(CyberApplication creator, String formula)
	{
		super(creator,Double.POSITIVE_INFINITY);
		this.logicalFormula = formula;
		this.satisfied = false;
		this.type = GoalType.Undefined; //default assignment for goal type
	}

	public Goal(CyberApplication creator, String formula, Double timeToExpire)
	{
		super(creator,timeToExpire);
		this.logicalFormula = formula;
		this.satisfied = false;	
		this.type = GoalType.Undefined; //default assignment for goal type
	}

	public Goal(CyberApplication creator, String formula, boolean s)
	{
		super(creator,Double.POSITIVE_INFINITY);
		this.logicalFormula = formula;
		this.satisfied = s;
		this.type = GoalType.Undefined; //default assignment for goal type
	}

	/* with GoalType argument */

	public Goal(CyberApplication creator, String formula, GoalType type)
	{
		super(creator,Double.POSITIVE_INFINITY);
		this.logicalFormula = formula;
		this.satisfied = false;
		this.type = type; 
	}

	public Goal(CyberApplication creator, String formula, Double timeToExpire, GoalType type)
	{
		super(creator,timeToExpire);
		this.logicalFormula = formula;
		this.satisfied = false;	
		this.type = type;
	}

	public Goal(CyberApplication creator, String formula, boolean s, GoalType type)
	{
		super(creator,Double.POSITIVE_INFINITY);
		this.logicalFormula = formula;
		this.satisfied = s;
		this.type = type;
	}

	// two goals are related if their terms are equal, or if they match with variables in the same argument positions
	// logic applications with multiple goal forms must override this method if uniform handling of goals are required

	@Override
	public boolean related(ApplicationKnowledge k)
	{
		Goal g;
		if (k instanceof Goal) 
		{
			g = (Goal) k;
			// The final character, expected to be the period, is cut off before parsing; an empty
			// formula throws.
			Term t1 = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term t2 = Term.createTerm(lf().substring(0, lf().length()-1));
				
			if (t1.equals(t2))
				return true;

			// Terms that unify are related only if variables occupy the same argument positions:
			// p(X,a) and p(Y,a) are related, p(X,a) and p(b,a) are not.
			if (t1.match(t2))
			{
				Struct st1 = (Struct)t1;
				Struct st2 = (Struct)t2;
				
				// Arity is read from one side only; a successful match guarantees both sides have
				// the same arity.
				int arity = st1.getArity();
			
				for (int i=0; i<arity; i++)
				{
					Term ti1 = st1.getArg(i);
					Term ti2 = st2.getArg(i);
			
					if (!ti1.isVar() && ti2.isVar())
						return false;
					if (ti1.isVar() && !ti2.isVar())
						return false;
				}
				return true;
			}
		}
		return false;
	}

	// a goal subsumes another goal whose term is equal to its own
	// logic applications with multiple goal forms must override this method if uniform handling of goals are required

	@Override
	public boolean subsumes(ApplicationKnowledge k)
	{
		Goal g;
		if (k instanceof Goal) 
		{
			g = (Goal) k;
			Term t1 = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term t2 = Term.createTerm(lf().substring(0, lf().length()-1));
			// Only equal terms count; a goal that merely unifies does not subsume.
			if (t2.equals(t1))
				return true;
			return false;
		}
		return false;
	}
	//logic applications with terms must override this method if uniform handling of goals are required

	@Override
	public boolean replaces(ApplicationKnowledge k)	{

		Goal g;
		if (k instanceof Goal) {
			g = (Goal) k;

			Term t1 = Term.createTerm(g.lf().substring(0, g.lf().length()-1));
			Term t2 = Term.createTerm(lf().substring(0, lf().length()-1));

			// Any older goal whose term merely unifies with this one is replaced, so a newer p(a)
			// replaces an older p(X); AppKnowledgeBase.update removes such entries.
			if (t1.match(t2) && g.creationTime() < creationTime())
				return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return "Goal(" + creationTime() + ", " + creator() + ", LF(" + lf() + ")" + (satisfied()? " satisfied " : " ");
	}

	@Override
	public String logRepLong() {return this.toString();}

        /* write s to log file */
        public void log(String s)
        {
          SimEngine.log.println(s);
        }

}
