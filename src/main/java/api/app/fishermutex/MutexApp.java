/*
 * Runs one participant of a timing-based mutex over shared knowledge. A node writes its own name
 * as owner when it sees none, waits a fixed delay, and enters the critical section only if the
 * owner it sees still equals its name. A conflict in either check backs off 100 time units and
 * retries from the request step. Release clears the owner and schedules nothing further.
 */
package api.app.fishermutex;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

class MutexApp extends CyberApp {

    /**
     * Window between claiming ownership and re-checking it; an owner write from another node
     * handled within it overwrites owner and sends this node back.
     */
    static double Delay = 1.0;

    boolean requesting = false;
    boolean acquiring = false;
    boolean critical = false;

    String owner = null;

    MutexApp(CyberNode node){ super(node); }

    public void initialize() {
        requesting = true;
        postEvent( 100.0 + Dist.dist.sampleUniform( 0.0, 10.0 ) );
    }

    /**
     * At most one flag is set while an event is pending, because each handler clears its own flag
     * before setting the next.
     */
    public void handleEvent() {
        log( "handing event" );

        if ( requesting ) handleRequestEvent();
        else if ( acquiring ) handleAcquireEvent();
        else if ( critical ) handleReleaseEvent();
    }

    void handleRequestEvent() {
        log( "requesting resource" );

        if ( owner == null ) {
            log( "no interference detected - acquiring" );
            owner = name();
            postOwner();
            requesting = false; acquiring = true;
            postEvent( Delay );
        } else {
            log( "interference detected - backoff" );
            postEvent( 100.0 );
        }
    }

    void handleAcquireEvent() {
        log( "acquiring resource" );

        // The null check comes first because a received release may have set owner to null.
        if ( ( owner != null ) && ( owner.equals( name() ) ) ) {
            log( "no interference detected - critical" );
            acquiring = false;
            critical = true;
            postEvent( 150.0 );
        } else {
            log( "interference detected - backoff" );
            acquiring = false; requesting = true;
            postEvent( 100.0 );
        }
    }

    void handleReleaseEvent() {
        log( "resource release" );
        critical = false;
        // Posting the null owner lets other nodes see the resource free; no further event is
        // posted, so the node stops requesting.
        owner = null; postOwner();
    }

    void postOwner() {
        log( "posting Owner = "+owner );
        KnowledgeOwner kowner = new KnowledgeOwner( this );
        kowner.name = owner;
        postKnowledge( kowner );
    }

    public void handleKnowledge( ApplicationKnowledge k ) {
        if ( k instanceof KnowledgeOwner ) handleOwner( (KnowledgeOwner) k );
    }

    /**
     * Any received owner overwrites the local copy, whatever state this node is in.
     */
    void handleOwner( KnowledgeOwner kowner ) {
        log( "handling Owner = "+kowner.name );
        owner = kowner.name;
    }


}
