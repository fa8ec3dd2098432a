package cf.app.drone;

class ControlLogEntry extends LogEntry {
	public String controlType; 							/* Goal, Go, Landing, Hovering or Takeoff */

	/* For Goal Control types */
	public double x, y;  /* control points of the middle point in a segment */

	/* For Go Control types */
	public double z, theta; /* z-axis point and rotated degree */


	public ControlLogEntry(String[] components) {
		// The first two fields are skipped; the control type is always at index 2.
		int i = 2;
		controlType = components[i++];
		
		// These types carry no data after the type field.
		if (controlType.equals("Takeoff") || controlType.equals("Landing") ||
				controlType.equals("Hovering")) {
			/* Nothing to do */
		} else if (controlType.equals("Go"))	{
			/* Four data points for Go Control type */
			x = Double.parseDouble(components[i++]);
			y = Double.parseDouble(components[i++]);
			// Go needs four numeric fields after the type. Fewer fields make the array index
			// throw.
			z = Double.parseDouble(components[i++]);
			theta = Double.parseDouble(components[i++]);
			
		} else if (controlType.equals("Goal")) {
			// Goal lists y before x.
			y = Double.parseDouble(components[i++]);
			x = Double.parseDouble(components[i++]);
			
		} else {
			throw new IllegalArgumentException(
					"Unrecognized Control Log Entry type: " + controlType);
		}
	}


	@Override
	public String toString() {
		return "ControlLogEntry";
	}
}
