/*
 * Draws an orange popup menu box with one row per entry of PopupMenuEvent.menus, and can also draw
 * a palette of colored circles on rings around the box. It maps a clicked map point back to a menu
 * name or a color-edit string. Map y grows upward: lt is the top-left corner, and the box reaches
 * down to lt.y - HEIGHT. The constructor moves the box so it stays on screen, then sets the first
 * ring radius and its angular bounds. paint and selectMenu walk the same placement loop, and
 * showPalette must be called before either includes the palette.
 */
package cf.app.brainmap;

import cf.app.brainmap.events.PopupMenuEvent;

import java.util.ArrayList;

public class PopupMenu {
	
	/** 
	 * 화면상에 PopupMenu를 그리는 class.
	 * 
	 * 생성자는 Point2df[]가 아닌 메뉴의 좌상단 Point2df 하나를 받는다.
	 * 
	 * */
	
	public static final String MENU_SEPARATOR = ",";
	public static final int MENU_NUM = PopupMenuEvent.menus.length;
	
	/**
	 * Inset between the box edge and each menu label.
	 */
	public static final int MARGIN = 10;
	
	private final int WIDTH;
	private final int HEIGHT;
	private final int ONE_MENU_HEIGHT;
	
	private final Color color = Color.ORANGE;
	private final Point2df lt;
	private final Point2df center;
	
	/**
	 * COLOR_R is the radius of each palette circle; COLOR_ANGLE_MARGIN is added as degrees between
	 * neighbours on a ring and as extra distance between rings.
	 */
	private final double COLOR_R = 10.0;
	private final double COLOR_ANGLE_MARGIN = 3;
	
	/**
	 * r is the first ring's radius; startAngle and endAngle bound in degrees the arc of that ring
	 * used for colors, and endAngle may be below startAngle when the arc wraps past 0.
	 */
	private double r;
	private double startAngle;
	private double endAngle;
	
	
	private ArrayList<Color> allColors;
	private boolean isPaletteEnabled = false;
	private final Point2df screenLt;
	private int screenWidth;
	private int screenHeight;
	
	
	public PopupMenu (Point2df menu_lt_on_map, Point2df screen_lt_on_map, int width, int height,
			int screenWidth, int screenHeight) {
		this.WIDTH = width;
		this.HEIGHT = height;
		// Integer division, so any remainder of HEIGHT is left as a strip below the last row.
		this.ONE_MENU_HEIGHT = height/MENU_NUM;
		this.lt = menu_lt_on_map;
		this.screenLt = screen_lt_on_map;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		// If the box would pass the screen's right edge it opens left of the click, e.g. click x
		// 900, width 150, screen 0..1000 gives lt.x 750; the passed point is changed in place,
		// since lt refers to it.
		if (lt.x + WIDTH > screen_lt_on_map.x + screenWidth) {
			lt.x = lt.x - WIDTH;
		}
		// Likewise, if the bottom would fall below the screen bottom (screenLt.y - screenHeight),
		// the box is moved up by its height.
		if (lt.y - HEIGHT < screen_lt_on_map.y - screenHeight) {
			lt.y = lt.y + HEIGHT;
		}
		
		// The y term subtracts because y decreases going down the box.
		this.center = new Point2df(WIDTH/2f + lt.x, lt.y - HEIGHT/2f);
		
		initPalette();
	}
	
	public void paint(GuiAdapter gui) {
		gui.drawFilledRect(lt, WIDTH, HEIGHT, color);
		
		// draw Separate lines
		Point2df[] line = new Point2df[2];
		line[0] = new Point2df(lt.x, lt.y - ONE_MENU_HEIGHT);
		line[1] = new Point2df(lt.x + WIDTH, lt.y - ONE_MENU_HEIGHT);
		gui.drawLine(line, 2, Color.WHITE);
		
		// draw Menu String
		for (int i=0; i<MENU_NUM; i++) {
			gui.drawString(PopupMenuEvent.menus[i], 
					ALIGN.LEFT_TOP, 
					new Point2df(MARGIN + lt.x, 
								 lt.y - MARGIN - ONE_MENU_HEIGHT*i), 
					Color.WHITE);
		}

		
		if (isPaletteEnabled) {
			// draw Colors
			double angle;
			double alpha;
			int i = 0;
			int startIndex = 0;
			float x, y;
			
			double r = this.r;
			double start = startAngle;
			double end;
			// When the arc wraps past 0 degrees, end is raised by 360 so angles only grow from
			// start.
			if (startAngle > endAngle) {
				end = endAngle + 360;
			} else {
				end = endAngle;
			}
			
			while (i < allColors.size()) {
				// alpha equals 2·asin(COLOR_R/(2r)) in degrees, so two alphas span one circle's
				// diameter on the ring; with r = 100 alpha is about 5.73. It is recomputed each
				// pass because r grows on outer rings.
				alpha = 180 - ( 2 * Math.acos(COLOR_R / r / 2) * 180 / Math.PI );
				// Each circle takes 2·alpha plus the margin, counted from the first circle placed
				// on the current ring.
				angle = start + (i - startIndex)*(alpha*2 + COLOR_ANGLE_MARGIN);

				// i is not advanced here, so the same color is retried on the next ring.
				if (angle + alpha > end) {
					// move on to the next, wider ring
					startIndex = i;
					r += (COLOR_R*2 + COLOR_ANGLE_MARGIN);
	
					double[] angles = getPaletteAngleBound(r);
					start = angles[0];
					// Bounds are recomputed because a wider ring meets the screen edges at other
					// angles.
					end = (start > angles[1]) ? angles[1] + 360 : angles[1];
					continue;
				}
				
				// Polar to map coordinates around the box center; 0 degrees points right and 90
				// points up.
				x = (float)(r * Math.cos(angle * Math.PI / 180) + this.center.x);
				y = (float)(r * Math.sin(angle * Math.PI / 180) + this.center.y);
				
				gui.drawFilledCircle(new Point2df(x, y), (float)COLOR_R, allColors.get(i));
				i++;
			}
		}
		
		return;
	}
	
	/**
	 * select Menu.
	 * 
	 * When User Clicks the right button,
	 * 	then popup the menu on the map.
	 * User can select a item in the menu.
	 * 
	 * When User selects a menu item, its name is returned.
	 * When User selects a color in the palette,
	 * 	"Edit Color" + MENU_SEPARATOR + color is returned.
	 *
	 * If the selected item wasn't existed, it returns null. 
	 * 
	 * */
	public String selectMenu(Point2df point_on_map) {
		// Strict bounds with lt cut to int, so a click exactly on the box edge counts as outside.
		if ( (int)lt.x < point_on_map.x && point_on_map.x < (int)lt.x + WIDTH &&
			 (int)lt.y > point_on_map.y && point_on_map.y > (int)lt.y - HEIGHT ) {
			
			for (int i=0; i<MENU_NUM; i++) {
				// Inside the box the first test always holds for i ≥ 0, so the first row whose
				// bottom is below the click wins; e.g. lt.y 100, row height 20, click y 65 gives
				// menus[1].
				if ( (int)lt.y > point_on_map.y - ONE_MENU_HEIGHT*i &&
						point_on_map.y > (int)lt.y - (ONE_MENU_HEIGHT*(i + 1))) {
					return PopupMenuEvent.menus[i];
				}
			}
			
			// A click in the leftover strip under the last row hits no row.
			return null;
		} 
		
		if (isPaletteEnabled) {
			int i = 0;
			double angle;
			double alpha;
			int startIndex = 0;
			double x, y;			// point
			
			double r = this.r;
			double start;
			double end;
			if (startAngle > endAngle) {
				end = endAngle + 360;
			} else {
				end = endAngle;
			}
			
			// For the same r and center these equal the bounds set in initPalette, so hits line up
			// with the drawn circles.
			double[] angles = getPaletteAngleBound(r);
			startAngle = angles[0];
			endAngle = angles[1];
			start = startAngle;
			
			while (i < allColors.size()) {
				alpha = 180 - ( 2 * Math.acos(COLOR_R / r / 2) * 180 / Math.PI );
				angle = start + (i - startIndex)*(alpha*2 + COLOR_ANGLE_MARGIN);
				
				if (angle + alpha > end) {
					startIndex = i;
					
					r += (COLOR_R*2 + COLOR_ANGLE_MARGIN);
					angles = getPaletteAngleBound(r);
					start = angles[0];
					end = (start > angles[1]) ? angles[1] + 360 : angles[1];
					continue;
				}
				
				x = r * Math.cos( (angle * Math.PI) / 180 ) + this.center.x;
				y = r * Math.sin( (angle * Math.PI) / 180 ) + this.center.y;
				
				double dx_sq = Math.pow(point_on_map.x - x, 2);
				double dy_sq = Math.pow(point_on_map.y - y, 2);
				double r_sq = Math.pow(COLOR_R, 2);
				
				// Inside or on the circle counts; the first match in list order wins.
				if (dx_sq + dy_sq <= r_sq) {
					return "Edit Color" + MENU_SEPARATOR + allColors.get(i).toString();
				}
				
				i++;
			}
		} 
		
		return null;
	}
	
	/**
	 * Nothing in this class turns the palette back off.
	 */
	public void showPalette() {
		isPaletteEnabled = true;
	}
	
	private void initPalette() {
		
		// Half the box diagonal plus 15 keeps the first ring clear of the box corners; a 150×100
		// box gives about 105.1.
		r = Math.sqrt( Math.pow(WIDTH, 2)  +  Math.pow(HEIGHT, 2) ) / 2 + 15;
		allColors = new ArrayList<Color>();
		// This order is the order circles are placed and hit-tested.
		allColors.add(Color.BLACK);
		allColors.add(Color.DARK_GRAY);
		allColors.add(Color.GREEN);
		allColors.add(Color.LIGHT_GRAY);
		allColors.add(Color.MAGENTA);
		allColors.add(Color.ORANGE);
		allColors.add(Color.PINK);
		allColors.add(Color.RED);
		allColors.add(Color.YELLOW);
		allColors.add(Color.BLUE);
		allColors.add(Color.GRAY);
		
		double[] angles = getPaletteAngleBound(r);
		startAngle = angles[0];
		endAngle = angles[1];
	}
	
	/**
	 * Returns [start, end] in degrees for the part of ring r that stays on screen. Each branch
	 * tests whether the ring plus one circle radius passes the left or right edge and the top or
	 * bottom, taking a1 and a2 as the acos angles where it meets them. If no edge is reached, the
	 * arc covers all but 2 degrees around 270, straight down.
	 */
	private double [] getPaletteAngleBound(double r) {
		double startAngle;
		double endAngle;
		
		// 0~359.9
		if ( r + COLOR_R > center.x - screenLt.x ) {
			double a1 = Math.acos( (center.x - screenLt.x)/(r + COLOR_R) ) * 180 / Math.PI;
			
			
			if ( r + COLOR_R > screenLt.y - center.y) {
				double a2 = Math.acos( (screenLt.y - center.y)/(r + COLOR_R) ) * 180 / Math.PI;
				
				startAngle = 180 + a1;
				endAngle = 90 - a2;
			} else if ( r + COLOR_R > center.y - (screenLt.y - screenHeight) ) {
				double a2 = Math.acos( (center.y - (screenLt.y - screenHeight) )/(r + COLOR_R) ) 
								* 180 / Math.PI;
				
				startAngle = 270 + a2;
				endAngle = 180 - a1;
			} else {
				startAngle = 180 + a1;
				endAngle = 180 - a1;
			}
		} else if (r + COLOR_R > screenLt.x + screenWidth - center.x) {
			double a1 = Math.acos( (screenLt.x + screenWidth - center.x)/(r + COLOR_R) ) * 180 / Math.PI;
			
			if ( r + COLOR_R > screenLt.y - center.y) {
				double a2 = Math.acos( (screenLt.y - center.y)/(r + COLOR_R) ) * 180 / Math.PI;
				
				startAngle = 90 + a2;
				endAngle = 360 - a1;
			} else if ( r + COLOR_R > center.y - (screenLt.y - screenHeight) ) {
				double a2 = Math.acos( (center.y - (screenLt.y - screenHeight) )/(r + COLOR_R) ) 
						* 180 / Math.PI;
				
				startAngle = a1;
				endAngle = 270 - a2;
			} else {
				startAngle = a1;
				endAngle = 360 - a1;
			}
		} else if (r + COLOR_R > screenLt.y - center.y) {
			double a2 = Math.acos( (screenLt.y - center.y)/(r + COLOR_R) ) * 180 / Math.PI;
			
			startAngle = 90 + a2;
			endAngle = 90 - a2;
		} else if (r + COLOR_R > center.y - (screenLt.y - screenHeight) ) {
			double a2 = Math.acos( (center.y - (screenLt.y - screenHeight) )/(r + COLOR_R) ) 
							* 180 / Math.PI;
			
			startAngle = 270 + a2;
			endAngle = 270 - a2;
		} else {
			startAngle = 271;
			endAngle = 269;
		}
		
		// Keeps 6 degrees of padding inside each end.
		startAngle += 6;
		endAngle -= 6;
		
		// startAngle ~ endAngle 각도가 색을 모두 표시하기에 충분한 정도인지 파악.
        double angleAmount = (endAngle - startAngle + 360) % 360;
        double alpha = 180 - ( 2 * Math.acos(COLOR_R / r / 2) * 180 / Math.PI );
        // Room for every color: 2·alpha each plus one margin between neighbours.
        double needAngle = 2 * allColors.size() * alpha + COLOR_ANGLE_MARGIN*(allColors.size()-1);

        if (needAngle < angleAmount) {
            // Centers the colors in the arc; alpha is added because angles mark circle centers,
            // not edges.
            startAngle = startAngle + (angleAmount - needAngle)/2 + alpha;
        } else {
            // Otherwise only firstLevelColorNum colors are centered on this ring, and the
            // placement loops move the rest to wider rings.
            int firstLevelColorNum = allColors.size() - 
					                (int)((needAngle - angleAmount)/(2*alpha + COLOR_ANGLE_MARGIN)) - 1;
            
            needAngle = 2 * firstLevelColorNum * alpha + COLOR_ANGLE_MARGIN*(firstLevelColorNum-1);
            
            startAngle = startAngle + (angleAmount - needAngle)/2 + alpha;
        }
		
		// end is not changed by the centering; the placement loops stop at it.
		return (new double[]{startAngle , endAngle});
	}
}
