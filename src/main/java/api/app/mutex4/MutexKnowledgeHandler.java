/*
 * Callback interface for receiving a MutexKnowledge item in this mutex package.
 */
package api.app.mutex4;

interface MutexKnowledgeHandler
{

	public void handleMutexKnowledge(MutexKnowledge knew);

}
