/*
 * Keeps, per node, a table of known robots and their 0/1 proposals, learned from robot and
 * proposal knowledge, and pushes the group away from a tied vote. A newly seen robot gets proposal
 * -1 and schedules an initial-proposal event. That event picks a random value for every robot
 * still at -1. Every received proposal schedules a check event that counts votes and, on a tie,
 * posts a changed proposal for one random robot. Two flags record which kinds of event are
 * pending.
 */
package api.app.fractionated;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

import java.util.Arrays;

class FractionatedApp extends CyberApp {

    static double MaxWaitingTime = 10.0;
    /**
     * Count of live entries in robot and proposal; slots at or beyond it are unused.
     */
    int numrobots = 0;
    /**
     * These are parallel arrays indexed 0..numrobots-1; -1 marks a robot with no proposal yet, and
     * the votes treat 0 and 1 as the two choices. They start with room for 100 robots and double
     * when a new robot finds them full.
     */
    String[] robot = new String[100];
    int[] proposal = new int[100];

    boolean scheduledInitialProposalEvent = false;
    boolean scheduledCheckProposalEvent = false;

    FractionatedApp(CyberNode node){ super(node); }

    /**
     * Linear scan over the live entries with equals, so its cost grows with numrobots.
     */
    public boolean known( String r ) {
        for( int i=0; i<numrobots; i++) if ( robot[i].equals(r) ) return true;
        return false;
    }

    public String logRepLong() {
        String res = super.logRepLong();
        res += " Representing Robots: ";
        for( int i=0; i<numrobots; i++) {
            res += " "+robot[i]+"["+proposal[i]+"]";
        }
        return res;
    }

    public void initialize() {
        log( "initialization" );
    }

    /**
     * The two flags are not exclusive. When both are set the initial event runs first and the
     * check flag stays set; a later event serves it, since each handler that sets a flag also
     * posts its own event.
     */
    public void handleEvent() {
        if ( scheduledInitialProposalEvent ) handleInitialProposalEvent();
        else if ( scheduledCheckProposalEvent ) handleCheckProposalEvent();
    }

    void handleInitialProposalEvent() {
        scheduledInitialProposalEvent = false;
        log( "initial proposal event" );
        for( int i=0; i<numrobots; i++ ) {
            log( "processing robot "+robot[i] );
            // Robots that already hold a proposal, received or from an earlier event, are left
            // unchanged.
            if ( proposal[i] < 0 ) {
                int newproposal = Dist.dist.sampleUniform( 0, 2 );
                log( "initial proposal = "+newproposal+" for "+robot[i] );
                postProposal( robot[i], newproposal ); 
            }
        }
    }

    void handleCheckProposalEvent() {
        scheduledCheckProposalEvent = false;
        log( "check proposal event" );
        int votes0 = 0; int votes1 = 0;
        for( int i=0; i<numrobots; i++ ) {
            log( "processing robot "+robot[i]+" proposal = "+proposal[i] );
            // Entries still at -1 cast no vote; a 0 adds one to votes0 and a 1 adds one to votes1,
            // so proposals 0, 1 and 1 give 1/2.
            if ( proposal[i] >= 0 ) { 
                votes0 += 1 - proposal[i]; 
                votes1 += proposal[i]; 
            }
        }
        log( "votes = "+votes0+"/"+votes1 );
        // A tie, including 0/0 when nobody has voted, flips one randomly chosen robot. With
        // proposals 0 and 1 the count is 1/1; if robot 1 is chosen its new proposal is 1 - 1 = 0.
        // A robot still at -1 gets a random value instead. numrobots is at least one here, because
        // this event is only scheduled by handleProposal, which has a matching robot in the table.
        if ( votes0 == votes1 ) {
            int j = Dist.dist.sampleUniform( 0, numrobots );
            int newproposal = proposal[j] < 0 ? Dist.dist.sampleUniform( 0, 2 ) : 1 - proposal[j];
            log( "modified proposal = "+newproposal+" for "+robot[j] );
            postProposal( robot[j], newproposal );
        }
    }

    void postProposal( String r, int p ) {
        log( "posting proposal = "+p+" for "+r );
        ProposalKnowledge kproposal = new ProposalKnowledge( this );
        kproposal.robot = r;
        kproposal.proposal = p;
        postKnowledge( kproposal );
    }

    public void handleKnowledge( ApplicationKnowledge knew ) {
        if ( knew instanceof ProposalKnowledge ) {
            handleProposal( (ProposalKnowledge) knew );
        } else if ( knew instanceof RobotKnowledge ) {
            handleRobot( (RobotKnowledge) knew );
        }
    }

    // doubles both tables when a new robot finds them full
    void makeRoom() {
        // Doubling makes appends amortised constant time; new slots hold null or 0, but they lie
        // beyond numrobots and are written before they are read.
        if ( numrobots == robot.length ) {
            robot = Arrays.copyOf( robot, robot.length * 2 );
            proposal = Arrays.copyOf( proposal, proposal.length * 2 );
        }
    }

    void handleRobot( RobotKnowledge knew ) {
        log( "handling robot knowledge from "+knew.creator() );
        // The robot's identity is taken from the creator of the knowledge item, not from a field.
        String r = knew.creator();
        // Repeated robot knowledge for a known robot changes nothing and schedules no event.
        if ( !known( r ) ) {
            log( "detected new robot "+r );
            makeRoom();
            robot[numrobots] = r; proposal[numrobots] = -1;
            numrobots++;
            scheduledInitialProposalEvent = true;
            postEvent( Dist.dist.sampleUniform( 0.0, MaxWaitingTime ) );
        }
    }

    void handleProposal( ProposalKnowledge knew ) {
        log( "handling proposal = "+knew.proposal+" for "+knew.robot+" from "+knew.creator() );
        String r = knew.robot;
        // A known robot has every matching entry overwritten. An unknown robot is appended with
        // the received proposal directly, skipping the -1 stage and the initial-proposal event.
        if ( known( r ) ) {
            for( int i=0; i<numrobots; i++ ) {
                if ( knew.robot.equals( robot[i] ) ) {
                    log( "proposal for known robot" );
                    proposal[i] = knew.proposal;
                }
            }
        } else {
            log( "proposal for new robot" );
            makeRoom();
            robot[numrobots] = knew.robot; proposal[numrobots] = knew.proposal;
            numrobots++;
        }
        // Each handled proposal schedules a fresh count, so a flipped proposal triggers another
        // tie check at each node that handles it.
        scheduledCheckProposalEvent = true;
        postEvent( Dist.dist.sampleUniform( 0.0, MaxWaitingTime ) );
    }

}
