package eu.wellevex.sdklite.video.contract.dto.domain;

import lombok.Value;

/**
 * Represents the four corners of the selected Document.
 * The server return up to four of this attributes (p1, p2, p3, p4), of them null in case a corner is not found.
 */
@Value
public class Quad {
	public Point p1;
	public Point p2;
	public Point p3;
	public Point p4;

	/**
	 * With p1 at (10,20) and p3 at (110,70), width is 100 and height is 50.
	 */
	public int getWidth() {
		return p3.getX() - p1.getX();
	}

	public int getHeight() {
		return p3.getY() - p1.getY();
	}

	/**
	 * A width of 640 with p1.x 10 and p2.x 110 gives p1/p4 x 530 and p2/p3 x 630.
	 */
	public void mirror(int width) {
		final int newP1X = width - p2.getX();
		final int newP2X = width - p1.getX();
		p1.setX(newP1X);
		p2.setX(newP2X);
		p3.setX(newP2X);
		p4.setX(newP1X);

	}
}
