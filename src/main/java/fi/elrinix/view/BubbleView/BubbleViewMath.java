/*
 * Plane geometry helpers for bubble drawing that work on android.graphics.Point pixel coordinates
 * and on angles in radians, as Math.sin and Math.cos take them. Distances come out as doubles.
 * Derived points are turned back into ints: calculateMergePoints rounds them, while
 * extendPointAlongLine and pointAtAngle truncate toward zero.
 */
package fi.elrinix.view.BubbleView;

import android.graphics.Point;
import android.util.Pair;

public class BubbleViewMath {

	/**
	 * Returns 0 instead of throwing when either point is null, so a circle with no center measures
	 * as distance 0 from any point.
	 */
	public static double distanceBetweenPointsSafe(Point from, Point to) {
		if (from == null || to == null) {
			return 0;
		}
		return distanceBetweenTwoPoints(from.x, from.y, to.x, to.y);
	}
	
	/**
	 * Euclidean distance: for (0,0) to (3,4) the squares sum to 25 and the result is 5.0.
	 */
	public static double distanceBetweenTwoPoints(double x1, double y1, double x2, double y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	public static double distanceFromCircleCenter(PocoCircle circle, Point point) {
		return distanceBetweenPointsSafe(circle.getCenter(), point);
	}
	
	/**
	 * Finds the two points on the circle of the given radius around (cX, cY) that lie angleInside
	 * radians either side of angle. With center (0,0), radius 10, angle 0 and angleInside π/2 it
	 * returns (0,10) and (0,-10), because the tiny cosine term rounds to 0.
	 */
	public static Pair<Point, Point> calculateMergePoints(int cX, int cY, double angle, double angleInside, int radius) {
		Point mergePoint = new Point();
		mergePoint.y = (int) Math.round(cY + radius * Math.sin(angle + angleInside));
		mergePoint.x = (int) Math.round(cX + radius * Math.cos(angle + angleInside));
    	
		Point mergePointOppositeSide = new Point();
		mergePointOppositeSide.y = (int) Math.round(cY + radius * Math.sin(angle - angleInside));
		mergePointOppositeSide.x = (int) Math.round(cX + radius * Math.cos(angle - angleInside));
		return new Pair<Point, Point>(mergePoint, mergePointOppositeSide);
	}

	/**
	 * Moves padreB by extendPix pixels along the direction from padreB toward padreA. With
	 * A=(10,0), B=(0,0) and extendPix 5, the unit vector is (1,0) and the result is (5,0); a
	 * negative extendPix moves away from A.
	 */
	public static Point extendPointAlongLine(Point padreA, Point padreB, int extendPix) {
		double distX = padreA.x - padreB.x;
		double distY = padreA.y - padreB.y;
		// Coincident points give a zero length, so distX is forced to 1 to avoid dividing by zero;
		// the move then runs along +x.
		if (distX == 0 && distY == 0) {
			distX = 1;
		}
		double distGerman = Math.sqrt((distX*distX) + (distY*distY));
		double extX = extendPix * (distX / distGerman);
		double extY = extendPix * (distY / distGerman);
		return new Point((int) (padreB.x + extX), (int) (padreB.y + extY));
	}

	/**
	 * Offsets padreA by distance pixels at angle radians, measured from +x toward +y.
	 */
	public static Point pointAtAngle(Point padreA, int distance, double angle) {
		return new Point(
				(int) (padreA.x + distance * Math.cos(angle)),
				(int) (padreA.y + distance * Math.sin(angle))
		);
	}
	
}
