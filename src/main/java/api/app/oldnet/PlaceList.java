/*
 * LinkedList of Place with no members of its own; a named type for place lists.
 */
package api.app.oldnet;

import java.util.LinkedList;

class PlaceList extends LinkedList<Place> {
}
