package api.app.net.framework;

/**
 * A named element of a net (place or transition); its index is given by the net it is added to.
 */
public abstract class NetElement {

	protected Net net;
	protected String name;
	protected int index;

	protected NetElement(Net net, String name) {
		this.net = net;
		this.name = name;
		this.index = net.addElement(this);
	}

	public String name() {
		return name;
	}

	public Net net() {
		return net;
	}
}
