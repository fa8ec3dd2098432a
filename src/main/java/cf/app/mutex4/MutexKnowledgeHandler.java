/*
 * A callback for classes that are handed MutexKnowledge to act on.
 */
package cf.app.mutex4;

interface MutexKnowledgeHandler {
	public void handleMutexKnowledge(MutexKnowledge k);
}
