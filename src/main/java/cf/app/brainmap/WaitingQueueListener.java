/*
 * Callbacks from WaitingQueue for a matched pair and for an id that was already matched before.
 */
package cf.app.brainmap;

interface WaitingQueueListener
{
	void onMet(Waitable w1,Waitable w2);
	void onHistory(Waitable w);

}
