package cf.api.devices;

/**
 * Text output device that applications attach to.
 */
public interface Text {

	public String name();
	public String parentname();

	public void addApplication(TextApplication app);
	
	public void showText(String str);
	
}
