/*
 * Single-method callback type receiving one ApproxKnowledge item.
 */
package cf.app.approximation;

interface ApproxKnowledgeHandler {
	public void handleApproxKnowledge(ApproxKnowledge k);
}
