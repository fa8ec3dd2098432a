/*
 * Counts the instances passed to note per runtime class and prints each class with its count to
 * Log.stderr on dump. Both methods lock the class object, so counting and printing never overlap.
 */
package cf.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ObjectRecorder {
	static HashSet<Class> objectClasses = new HashSet<Class>();
	static HashMap<Class, Integer> objectCount = new HashMap<Class, Integer>();

	public static synchronized void note(Object e) {
		Class c = e.getClass();
		objectClasses.add(c);
		Integer n = (Integer) objectCount.get(c);
		objectCount.put(c, n == null ? 1 : n + 1);
	}

	public static synchronized void dump() {
		for (Iterator<Class> it = objectClasses.iterator(); it.hasNext();) {
			Class c = (Class) it.next();
			Log.stderr.println(c + " : " + objectCount.get(c));
		}
	}
}
