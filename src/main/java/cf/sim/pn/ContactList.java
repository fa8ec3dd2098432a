package cf.sim.pn;

import java.util.LinkedList;

// ContactList is a bag of Contacts
class ContactList extends LinkedList<Contact> {

	// print routine
	public void print() {
		for (Contact c:this)
			c.print();
	}
}
