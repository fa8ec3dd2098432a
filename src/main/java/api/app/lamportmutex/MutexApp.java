/*
 * Runs one participant of a two-variable mutex over shared knowledge. A node writes its name to x;
 * if it then sees y empty, it writes its name to y and passes through two acquire checks before
 * entering the critical section. Five flags form a state machine in which at most one is set while
 * an event is pending. handleEvent runs the handler for the first set flag. Any conflict returns
 * to the first request step after 100 time units; release clears y and schedules nothing further.
 */
package api.app.lamportmutex;

import api.ApplicationKnowledge;
import api.CyberApp;
import api.CyberNode;
import api.Dist;

class MutexApp extends CyberApp {

    /**
     * With RequestDelay at 0 the y check runs right after x is written; AcquireDelay is the wait
     * before the second acquire step re-reads y.
     */
    static double RequestDelay = 0.0;
    static double AcquireDelay = 200.0;

    boolean requesting1 = false;
    boolean requesting2 = false;
    boolean acquiring1 = false;
    boolean acquiring2 = false;
    boolean critical = false;

    String x = null;
    String y = null;

    MutexApp(CyberNode node){ super(node); }

    public void initialize() {
        requesting1 = true;
        postEvent( 100.0 + Dist.dist.sampleUniform( 0.0, 10.0 ) );
    }

    public void handleEvent() {
        log( "handing event" );

        if ( requesting1 ) handleRequest1Event();
        else if ( requesting2 ) handleRequest2Event();
        else if ( acquiring1 ) handleAcquire1Event();
        else if ( acquiring2 ) handleAcquire2Event();
        else if ( critical ) handleReleaseEvent();
    }

    void handleRequest1Event() {
        log( "requesting resource - step 1" );
        // Each attempt rewrites x with this node's name and posts it before y is examined.
        x = name(); postX();
        requesting1 = false; requesting2 = true;
        postEvent( RequestDelay );
    }

    void handleRequest2Event() {
        log( "requesting resource - step 2" );

        // Any non-null y, whoever wrote it, sends this node back to step one.
        if ( y == null ) {
            log( "no interference detected - acquiring" );
            requesting2 = false; acquiring1 = true;
            y = name(); postY();
            // The zero delay runs the first acquire step immediately after y is written and
            // posted.
            postEvent( 0.0 );
        } else {
            log( "interference detected - backoff" );
            requesting2 = false; requesting1 = true;
            postEvent( 100.0 );
        }
    }

    void handleAcquire1Event() {
        log( "acquiring resource - step 1" );

        if ( ( x != null ) && ( x.equals( name() ) ) ) {
            log( "potential interference detected - waiting" );
            acquiring1 = false; acquiring2 = true;
            postEvent( AcquireDelay );
        } else {
            log( "no interference detected - critical" );
            acquiring1 = false;
            critical = true;
            postEvent( 150.0 );
        }
    }

    void handleAcquire2Event() {
        log( "acquiring resource - step 2" );

        // After the wait the node enters only if y still holds its own name; a later y write by
        // another node sends it back to step one.
        if ( ( y != null ) && ( y.equals( name() ) ) ) {
            log( "no interference detected - critical" );
            acquiring2 = false;
            critical = true;
            postEvent( 150.0 );
        } else {
            log( "interference detected - backoff" );
            acquiring2 = false; requesting1 = true;
            postEvent( 100.0 );
        }
    }

    /**
     * Only y is cleared; x keeps the last name written until a later request step overwrites it.
     */
    void handleReleaseEvent() {
        log( "resource release" );
        critical = false;
        y = null; postY();
    }

    void postX() {
        log( "posting X = "+x );
        KnowledgeX kx = new KnowledgeX( this );
        kx.name = x;
        postKnowledge( kx );
    }

    void postY() {
        log( "posting Y = "+y );
        KnowledgeY ky = new KnowledgeY( this );
        ky.name = y;
        postKnowledge( ky );
    }

    public void handleKnowledge( ApplicationKnowledge k ) {
        // Two separate ifs, but KnowledgeX and KnowledgeY are unrelated classes, so at most one
        // handler runs per item.
        if ( k instanceof KnowledgeX ) handleX( (KnowledgeX) k );
        if ( k instanceof KnowledgeY ) handleY( (KnowledgeY) k );
    }

    /**
     * Received writes overwrite the local copies unconditionally, whatever state this node is in.
     */
    void handleX( KnowledgeX kx ) {
        log( "handling X = "+kx.name );
        x = kx.name;
    }

    void handleY( KnowledgeY ky ) {
        log( "handling Y = "+ky.name );
        y = ky.name;
    }


}
