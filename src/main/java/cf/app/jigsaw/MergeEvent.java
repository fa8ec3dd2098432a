package cf.app.jigsaw;

import cf.api.ApplicationEvent;
import cf.api.CyberApplication;

/**
 * Two or more assemblies were merged in the puzzle window; the result is to be posted.
 */
public class MergeEvent extends ApplicationEvent {
	public AssemblyKnowledge assembly;

	public MergeEvent(CyberApplication app, AssemblyKnowledge assembly) {
		super(app, 0);
		this.assembly = assembly;
	}
}
