/*
 * Wraps a Content as editable knowledge keyed by the id of the content's URI. That id is passed to
 * the superclass and also stored in this class's own id field, which id() returns.
 */
package cf.app.brainmap;

import cf.api.CyberApplication;

class ContentKnowledge extends EditableKnowledge implements Waitable{
    private static final long serialVersionUID = 1L;
    /**
     * The wrapped content; toString reads both its id() and its string form.
     */
    public Content c;
    public String id;

    public ContentKnowledge(Content c, CyberApplication app) {
        super(c.uri.id(), app);     // We should use the ID of URI
        this.c = c;
        this.id = c.uri.id();
    }
    public String toString(){
        return "ContentKnowledge-"+c.id()+" ("+c+")";
    }
    @Override
    public String id(){
        return this.id;
    }
}
