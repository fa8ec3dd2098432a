package cf.app.brainmap;

import cf.api.ApplicationEvent;
import cf.api.ApplicationKnowledge;
import cf.api.CyberApp;
import cf.api.CyberNode;
import cf.app.brainmap.events.RestoreEvent;
import cf.real.KnowledgeReceiver;
import cf.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * implements content dissemination protocol.
 * If a knowledge is not larger than the block size, it is disseminated as is.
 * Otherwise, it generates BlockKnowledges from the original knowledge 
 * and disseminates them.
 * The receiver restores the original knowledge from all of its blocks
 * and posts it in a RestoreEvent.
 */

public class CDApp extends CyberApp {
	private static final int DEFAULT_TABLE_CAPACITY = 15;

	private Hashtable<String, ArrayList<BlockKnowledge>> blocktable;

	private AppKnowledgeBase appKB;

	public CDApp(CyberNode n) {
		super(n);
		blocktable = new Hashtable<String, ArrayList<BlockKnowledge>>(
				DEFAULT_TABLE_CAPACITY);
		initAppKB();
	}

	private void initAppKB() {
		// define new app KB, which handles BlockKnowledge
		appKB = new AppKnowledgeBase() {
			public void handleKnowledge(ApplicationKnowledge k) {
				if (k instanceof BlockKnowledge) {
					CDApp.this.handleBlockKnowledge((BlockKnowledge) k);
				}
			}
		};
	}

	public String name() {
		return new StringBuilder(String.valueOf(super.name())).append("::CDApp").toString();
	}

	/**
	 * handle dissemination requests.
	 * 
	 * @param e
	 */
	public void handleEvent(ApplicationEvent e) {
		if (e instanceof CDRequestEvent) {
			disseminate(((CDRequestEvent) e).k, ((CDRequestEvent) e).id,
					((CDRequestEvent) e).blockSize);
		}
	}

	/**
	 * handle application knowledge and block knowledge.
	 * 
	 * @param k
	 */
	public void handleKnowledge(ApplicationKnowledge k) {
		if (k instanceof BlockKnowledge) {
			appKB.updateKnowledge(k);
		}
	}

	/**
	 * invoked when the application disseminates knowledge, splitting
	 * large data into blocks
	 * 
	 * @param k
	 * @param id
	 * @param blocksize
	 */
	public void disseminate(ApplicationKnowledge k, String id, int blocksize) {
		id = new StringBuilder(String.valueOf(k.getClass().getName())).append(id).toString(); // compute the message id

		int size = knowledgeSize(k);

		if (-1 == size) {
			Log.stderr
					.println("CDApp::disseminate:Failed to calculate Knowledge size..");
			return;
		}

		if (size > blocksize) {
			// generate BlockKnowledges from the original Knowledge
			ArrayList<BlockKnowledge> bks = BlockKnowledge
					.blockKnowledgeFactory(k, id, blocksize);
			Collections.shuffle(bks);

			for (int index = 0; index < bks.size(); index++) {
				postKnowledge(bks.get(index));
			}
			return;
		} else {
			postKnowledge(k);
		}
	}

	/**
	 * If a BlockKnowledge is received, this function is called.
	 * 
	 * @param cdk
	 */
	private void handleBlockKnowledge(BlockKnowledge cdk) {
		ApplicationKnowledge k;

		ArrayList<BlockKnowledge> blocks = addBlockKnowledgeToTable(cdk);

		if (blocks == null) {
			return; // received and waiting for more blocks from other hosts
		}

		k = restore(blocks, cdk.totalNum);

		blocks = null;
		removeFromTables(cdk.id);

		if (k == null) {
			Log.stderr
					.println("CDisseminationApp::handleBlockKnowledge:Failed to restore the knowledge");
		} else {
			postEvent(new RestoreEvent(k));
		}
	}

	/**
	 * add disseminated knowledge to blocktable.
	 * 
	 * @param bk
	 * @return all blocks of the knowledge once complete, otherwise null
	 */
	private ArrayList<BlockKnowledge> addBlockKnowledgeToTable(BlockKnowledge bk) {
		ArrayList<BlockKnowledge> blocks;

		blocks = blocktable.get(bk.id);

		if (null == blocks) {
			if (bk.totalNum > 1) {
				blocks = new ArrayList<BlockKnowledge>(bk.totalNum); // create new list
				blocks.add(bk);
				blocktable.put(bk.id, blocks);
				return null; // not completed
			} else if (1 == bk.totalNum) {
				// a single block knowledge
				blocks = new ArrayList<BlockKnowledge>(1);
			} else {
				Log.stderr
						.println("CDApp::handleKnowledge:Invalid Total Number of Blocks");
				return null;
			}
		}

		blocks.add(bk);

		if (bk.totalNum != blocks.size()) {
			return null;
		}
		return blocks;
	}

	/**
	 * remove the blocks of the given knowledge id from the table.
	 * 
	 * @param id
	 */
	private void removeFromTables(String id) {
		blocktable.remove(id);
	}

	/**
	 * It calculates the size of Knowledge with bytes.
	 * 
	 * @param k
	 * @return the size of knowledge, or -1 on failure
	 */
	private int knowledgeSize(ApplicationKnowledge k) {
		int size;
		ByteArrayOutputStream bos;
		ObjectOutputStream os;

		try {
			bos = new ByteArrayOutputStream();
			os = new ObjectOutputStream(bos);
			os.writeObject(k);
			os.flush();

			size = bos.toByteArray().length;

			os.close();
			bos.close();

			return size;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * restore Knowledge if the ArrayList contains all of its blocks.
	 * 
	 * @param bks
	 * @param totalNum
	 * @return restored ApplicationKnowledge
	 */
	private ApplicationKnowledge restore(ArrayList<BlockKnowledge> bks,
			int totalNum) {
		if (bks.size() < 1 || bks.size() != totalNum) {
			return null;
		}

		if (bks.get(0).totalNum != totalNum) {
			return null;
		}

		// ensure all the data is related to each other
		for (int index = 1; index < totalNum; index++) {
			if (!bks.get(0).related(bks.get(index))) {
				return null;
			}
		}

		if (totalNum > 1) {
			Collections.sort(bks); // sort bks elements
		}

		byte[] data = null;

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int index = 0; index < totalNum; index++) {
				bos.write(bks.get(index).block);
			}
			bos.flush();

			data = bos.toByteArray();

			bos.close();
		} catch (Exception e) {
			Log.stderr.println("CDApp::restore:Failed to restore the data.");
			e.printStackTrace();
			return null;
		}

		ApplicationKnowledgeAttributes attr = bks.get(0)
				.getApplicationKnowledgeAttributes();
		try {
			for (int index = 1; index < totalNum; index++) {
				if (!attr.and(bks.get(index))) {
					throw new Exception(
							"Failed to restore ApplicationKnowledge metadata");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.stderr
					.println("CDApp::restore:Failed to restore the meta data.");
			return null;
		}
		return restore((byte[]) data, attr);
	}

	/**
	 * generate ApplicationKnowledge instance from the given data and add
	 * ApplicationKnowledge metadata.
	 * 
	 * @param data
	 * @param attr
	 *            (ApplicationKnowledge metadata)
	 * @return ApplicationKnowledge generated from the given data
	 */
	private ApplicationKnowledge restore(byte[] data,
			ApplicationKnowledgeAttributes attr) {
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream((byte[]) data));
			ois.setObjectInputFilter(KnowledgeReceiver.KNOWLEDGE_CLASSES);

			ApplicationKnowledge k = (ApplicationKnowledge) ois.readObject();

			if (!attr.setMetadataToKnowledge(k)) {
				Log.stderr
						.println("CDApp::restore:Attributes are not matched with data");
				ois.close();
				return null;
			}

			ois.close();
			return k;

		} catch (Exception e) {
			e.printStackTrace();
			Log.stderr
					.println("CDApp::restore:Failed to generate application knowledge from bytes");
			return null;
		}
	}
}
