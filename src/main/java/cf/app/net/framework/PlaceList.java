/*
 * A linked list typed to places, adding no behaviour of its own.
 */
package cf.app.net.framework;

import java.util.LinkedList;

public class PlaceList extends LinkedList<Place> {
}
