/*
 * Mutable data holder for one circle: a radius, a center, two merge points and an inside angle.
 * Each is reachable both as a public field and through a plain getter and setter that do no
 * checking. BubbleViewMath.distanceFromCircleCenter reads the center, and a null center makes that
 * distance 0.
 */
package fi.elrinix.view.BubbleView;

import android.graphics.Point;

public class PocoCircle {

	public int radius;
	public Point center;
	public Point mergePoint;
	public Point mergePointOppositeSide;
	public double angleInside;
	
	public double getAngleInside() {
		return angleInside;
	}
	public Point getCenter() {
		return center;
	}
	public Point getMergePoint() {
		return mergePoint;
	}
	public Point getMergePointOppositeSide() {
		return mergePointOppositeSide;
	}
	public int getRadius() {
		return radius;
	}
	public void setAngleInside(double angleInside) {
		this.angleInside = angleInside;
	}
	public void setCenter(Point center) {
		this.center = center;
	}
	public void setMergePoint(Point mergePoint) {
		this.mergePoint = mergePoint;
	}
	public void setMergePointOppositeSide(Point mergePointOppositeSide) {
		this.mergePointOppositeSide = mergePointOppositeSide;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	
	
}
