package cf.app.brainmap;

/**
 * Colours of the shapes. The last three are special and are not given to an engine: WHITE (menu
 * text), RED (the stroke being drawn and the selected shape) and NONE (no fill).
 */
public enum Color {
	BLACK, CYAN, YELLOW, BLUE, GRAY, DARK_GRAY, GREEN, LIGHT_GRAY, MAGENTA, ORANGE, PINK, WHITE, RED, NONE
}
