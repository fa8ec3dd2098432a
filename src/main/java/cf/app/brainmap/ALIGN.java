package cf.app.brainmap;

/**
 * Where a string is drawn relative to its point.
 */
public enum ALIGN {
	CENTER, CENTER_BOTTOM, LEFT_TOP, RIGHT_TOP
}
