/*
 * Draws a filled main circle centred in the view and a smaller touch circle that follows the
 * finger, joined by curved "branch" and "mound" shapes when the two circles are close. onTouch
 * stores the finger position and calls invalidate. Each onDraw first builds the geometry on the
 * first frame, then moves the touch circle and refreshes both circles' merge data, draws the
 * shapes, and finally decides whether to post redrawRunnable for another frame. That frame loop
 * drives two animations: a return glide toward the main centre after the finger lifts, and a demo
 * walk along tutorialPath. Both circles, userTouchPoint, the timestamps and the flags are shared
 * by these steps.
 */
package fi.elrinix.view.BubbleView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import fi.elrinix.R;
import fi.elrinix.util.TutorialUtil;

import java.util.Date;

/**
 *  A custom View for user interactive bubbles
 */
public class BubbleView extends View implements View.OnTouchListener {
    /**
     * Told the main diameter each time the geometry is built; may stay null.
     */
    public BubbleListener bubbleListener;
    /**
     * Radius and centre are set on the first draw; its merge point is recomputed every frame
     * against circleTouch.
     */
    public PocoCircle circleMain;
    /**
     * Radius is one third of the main radius; its centre is copied from userTouchPoint every
     * frame.
     */
    public PocoCircle circleTouch;
    /**
     * Both circles and every connecting shape are filled with this one paint, so overlapping
     * pieces read as a single shape.
     */
    public Paint bubblePaint = new Paint();
    /**
     * Target for the touch circle on the next frame, written by onTouch, the return animation, the
     * demo path or resetPosition.
     */
    public Point userTouchPoint;
    /**
     * Time of the last finger lift or cancel; the first return frame measures its elapsed time
     * from here.
     */
    public long animationStartTime;
    /**
     * Long.MIN_VALUE (any negative value) means no return animation is running; otherwise it is
     * the time of the last scheduled frame.
     */
    public long lastAnimationTime;
    /**
     * Start time of the demo walk; negative means not started yet.
     */
    public long lastAnimationTimeDemo;
    /**
     * Divisor in milliseconds for the return step: step = elapsed / 500 × current centre distance.
     */
    public final int animationTime = 500;
    /**
     * Frames are posted every 1000/60 = 16 ms, because integer division drops the fraction.
     */
    public final int fps = 60;
    /**
     * Main diameter as a fraction of view height, e.g. a 1000 px tall view gives radius
     * (int)(387.3/2) = 193.
     */
    public static final double bubbleHeightAccordingToUiSpecRelatedToApplicationScreenHeight = 0.3873;

    /**
     * True while no accepted finger is down; onTouch sets it false and it becomes true again on
     * lift, cancel or reDraw.
     */
    public boolean userHasLetGo;
    /**
     * Set true in init and not changed in this class; it gates the return animation and lets
     * touches that start outside the main circle be ignored.
     */
    public boolean animateTouchBall;
    /**
     * Only forwarded to TutorialUtil.
     */
    public boolean inDemoAppMode;
    public Handler handler;
    public Path tutorialPath;
    /**
     * Cleared by stopAnimation, by any touch, and when the demo path is used up.
     */
    public boolean runDemoAnimation;

    /**
     * Zero until the first draw; zero triggers geometry setup, and getBubbleDiameter falls back to
     * a resource while it is zero.
     */
    public int viewHeight;
    public int viewWidth;
    // Used if color not supplied in layout xml.
    public int colorId = R.color.primary;

    // Posted to trigger the next animation frame
    public final Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public BubbleView(Context context) {
        super(context);
        init(colorId);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the optional bubble colour attribute, defaulting to the primary colour resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        colorId = ta.getResourceId(R.styleable.BubbleView_bubbleColor, R.color.primary);
        // The TypedArray must be recycled once its values are read.
        ta.recycle();
        init(colorId);
    }

    /**
     * Before the first draw the radius is not set yet, so the diameter comes from a dimension
     * resource.
     */
    public int getBubbleDiameter(){
        if (circleMain != null && viewHeight > 0) {
            return circleMain.getRadius() * 2;
        }else{
            return getResources().getDimensionPixelSize(R.dimen.big_bubble_diameter);
        }
    }

    public int getBubbleRadius(){
        if (circleMain != null && viewHeight > 0) {
            return circleMain.getRadius();
        }else{
            // Integer division rounds an odd resource diameter down.
            return getResources().getDimensionPixelSize(R.dimen.big_bubble_diameter)/2;
        }
    }

    /**
     * True when the touch circle's centre lies farther from the main centre than the main radius.
     */
    public boolean isTouchBubbleOutsideMainBubble(){
        return BubbleViewMath.distanceFromCircleCenter(circleMain,circleTouch.getCenter()) > this.getBubbleRadius();
    }

    private void init(int colorId) {
        // The no-argument Handler binds to the Looper of the thread running the constructor, so
        // frames run on that thread.
        handler = new Handler();
        // The view handles its own touches, so onTouch below receives every event.
        setOnTouchListener(this);

        animationStartTime = 0;
        lastAnimationTime = Long.MIN_VALUE;
        lastAnimationTimeDemo = Long.MIN_VALUE;
        animateTouchBall = true;
        userHasLetGo = true;
        runDemoAnimation = false;
        this.bubblePaint.setColor(ContextCompat.getColor(getContext(),colorId));
        this.bubblePaint.setAntiAlias(true);
        this.bubblePaint.setStyle(Paint.Style.FILL);

        circleMain = new PocoCircle();
        circleTouch = new PocoCircle();
    }

    public void setIsInDemoAppMode(boolean p_inDemoAppMode)
    {
        this.inDemoAppMode = p_inDemoAppMode;
    }

    /**
     * Resetting the start time makes the walk begin at the path start; invalidate starts the frame
     * loop, which keeps posting while runDemoAnimation is true.
     */
    public void startDemoAnimation() {
        lastAnimationTimeDemo = new Date().getTime();
        runDemoAnimation = true;
        invalidate();
    }

    /**
     * Only clears the flag; the next refreshTimeOfLastAnimation stops posting unless the return
     * animation still applies.
     */
    public void stopAnimation() {
        runDemoAnimation = false;
    }

    /**
     * Called from onDraw while the size is unknown. Example: a 1080×1920 view gives centre
     * (540,960), main radius (int)(743.616/2) = 371 and touch radius 123.
     */
    private void initializeCircleParameters() {
        // Initialize bigger circle
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();

        // Make center of bigger circle appear at center of the current view
        Point centerPoint = new Point();
        centerPoint.x = viewWidth / 2;
        centerPoint.y = viewHeight / 2;

        // Diameter of the big bubble is a fixed fraction of the view height
        circleMain.setRadius((int)((this.viewHeight*bubbleHeightAccordingToUiSpecRelatedToApplicationScreenHeight)/2.0));
        circleMain.setCenter(centerPoint);

            // Initialize smaller circle
        circleTouch.setRadius(circleMain.getRadius()/3);

        // Set the initial touch point at center of biggest circle
        userTouchPoint = new Point(circleMain.getCenter().x, circleMain.getCenter().y);

        // In the example above the listener receives 742.
        if(bubbleListener != null){
            bubbleListener.onBubbleInitialized(circleMain.getRadius()*2);
        }

        // Must run after the main radius and centre are set, because the path is derived from
        // them.
        tutorialPath = getTutorialPath();
    }

    /**
     * Builds a closed outline that starts at the main centre and visits two point pairs from
     * calculateMergePoints, each computed at 1.3 × main radius (482 px for radius 371), in the
     * order B, A, D, C; close() returns it to the centre.
     */
    private Path getTutorialPath(){
        Path circleTutorialPath = new Path();
        double sine = -1.5707963267948966;
        double cosine = 0.7853981633974483;

        Pair<Point,Point> ptAandB = BubbleViewMath.calculateMergePoints(circleMain.getCenter().x, circleMain.getCenter().y,sine, cosine, (int)(circleMain.getRadius()*1.3));

        sine = 1.5707963267948966;
        cosine = 0.7853981633974483;

        Pair<Point,Point> ptCandD = BubbleViewMath.calculateMergePoints(circleMain.getCenter().x, circleMain.getCenter().y,sine, cosine, (int)(circleMain.getRadius()*1.3));

        circleTutorialPath.moveTo(circleMain.getCenter().x,circleMain.getCenter().y);
        // Start from center ...
        // Middle point B
        circleTutorialPath.lineTo(ptAandB.second.x,ptAandB.second.y);
        // then to point A
        circleTutorialPath.lineTo(ptAandB.first.x, ptAandB.first.y);
        // then to point D
        circleTutorialPath.lineTo(ptCandD.second.x,ptCandD.second.y);
        // and then finally back to point C
        circleTutorialPath.lineTo(ptCandD.first.x,ptCandD.first.y);
        circleTutorialPath.close();

        return circleTutorialPath;
    }

    /**
     * Runs at the end of every onDraw. The return animation continues while the finger is up and
     * the touch centre is more than R − r from the main centre (371 − 123 = 248 in the example).
     * Otherwise the demo may continue. In the last case the sentinel is reset, so the next return
     * starts from animationStartTime.
     */
    private void refreshTimeOfLastAnimation() {
        double distanceBetweenMainCircleCenterAndTouchCircleCenter =
                BubbleViewMath.distanceFromCircleCenter(circleMain, circleTouch.getCenter());
        if (animateTouchBall && userHasLetGo &&  (distanceBetweenMainCircleCenterAndTouchCircleCenter  >  circleMain.getRadius() - circleTouch.getRadius())) {
            // Repaint every 1000ms/fps
            lastAnimationTime = new Date().getTime();
            handler.postDelayed(redrawRunnable, 1000/fps);
        }
        else if(runDemoAnimation){
            handler.postDelayed(redrawRunnable, 1000/fps);
        }
        else {
            lastAnimationTime = Long.MIN_VALUE;
        }
    }

    /**
     * getMergePointOppositeSide is non-null only after refreshCircleParameters has run on
     * circleTouch, so this branch is skipped before the first frame.
     */
    private Point refreshTouchCirclePositionForAnimation() {
        if(!runDemoAnimation && animateTouchBall && userHasLetGo && circleTouch.getMergePointOppositeSide() != null) {
            // If touch circle is still inside the bubble leave and don't do to the
            // bubble so far away animation
            double distanceBetweenTheCircleCenters =
                    BubbleViewMath.distanceBetweenPointsSafe(circleMain.getCenter(), circleTouch.getCenter());
            if (distanceBetweenTheCircleCenters > circleMain.getRadius() - circleTouch.getRadius()) {
                if(lastAnimationTime < 0){  // if animation just started from user moved ball to touch edge
                    // The first return frame measures time from the finger lift.
                    lastAnimationTime = animationStartTime; // Earliest time
                }
                // Angle of the vector from the touch centre to the main centre.
                double angleToUse = Math.atan2(circleMain.getCenter().y - circleTouch.getCenter().y, circleMain.getCenter().x - circleTouch.getCenter().x);
                // Step size grows with both the frame gap and the remaining distance. Example:
                // distance 400 px and 16 ms since the last frame give 16/500 × 400 = 12.8,
                // truncated to 12 px.
                int milliWaitBetweenFrameRounded =  (int)(((new Date().getTime() - lastAnimationTime) / (double) animationTime) * distanceBetweenTheCircleCenters);
                // The minimum of one pixel keeps the circle moving when the frame gap or distance
                // is tiny.
                if(milliWaitBetweenFrameRounded < 1){
                    milliWaitBetweenFrameRounded = 1;
                }
                userTouchPoint = BubbleViewMath.pointAtAngle(circleTouch.getCenter(), milliWaitBetweenFrameRounded, angleToUse);
            }
        }
        else if(runDemoAnimation && animateTouchBall && userHasLetGo){
            userTouchPoint = moveTouchCircleAlongPath(tutorialPath);
        }
        // If no branch applies, the last target is kept, e.g. the finger position while dragging.
        return userTouchPoint;
    }

    /**
     * Updates touch circle location so that it tries to move towards big bubble.
     *
     * Note: This rough animation does not deal with obstacles in an imaginary path
     * between the two circles.
     */
    public void  updateTouchCircle() {
        // The position must be set before the merge data is refreshed, because the refresh reads
        // the new centre.
        Point updatedTouchCirclePoint = refreshTouchCirclePositionForAnimation();
        circleTouch.setCenter(updatedTouchCirclePoint);
        refreshCircleParameters(circleTouch, circleMain);
    }

    /**
     * The whole path takes 4000 ms whatever its length: distance = elapsed/4000 × length, e.g.
     * 1000 ms on a 2000 px path gives 500 px. A new PathMeasure is built each frame.
     */
    public Point moveTouchCircleAlongPath(Path path){
        PathMeasure pm = new PathMeasure(path, false);
        if(lastAnimationTimeDemo < 0){  // if demo animation has no start time yet
            lastAnimationTimeDemo = new Date().getTime(); // Earliest time
        }
        float millisElapsed = new Date().getTime() - lastAnimationTimeDemo;
        float speed = 4000;
        float distance = (millisElapsed / speed) * pm.getLength();
        final float[] coords = new float[2];

        if(distance < pm.getLength()){
            // Only the position is needed, so the tangent output is null.
            pm.getPosTan(distance, coords, null); // calculate the coordinate

            Point ret = new Point((int)coords[0], (int)coords[1]);
            return(ret);
        }
        else {
            runDemoAnimation = false;   // Animation over when pm.getLength and distance collides
            // When the walk is over the touch circle stays at its previous target.
            return userTouchPoint;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The size is unknown at construction, so setup is deferred to the first draw; while the
        // view reports a zero size, setup repeats on every frame.
        if (viewHeight == 0 || viewWidth == 0) {
            initializeCircleParameters();
        }
        updateTouchCircle();
        // Refreshed after the touch circle moves, so both circles' merge data face each other's
        // current centres before any shape is drawn.
        refreshCircleParameters(circleMain, circleTouch);

        canvas.drawCircle(this.circleMain.getCenter().x, this.circleMain.getCenter().y, this.circleMain.getRadius(), this.bubblePaint);

        canvas.drawCircle(this.circleTouch.getCenter().x, this.circleTouch.getCenter().y, this.circleTouch.getRadius(), this.bubblePaint);

        // Small circle distance from big bubble in pixels
        double dist = getTouchCircleDistanceFromMainCircle();

        // Small circle distance modifier from big bubble
        double modifier = getDistanceModifier(dist);

        // Three point pairs from calculateMergePoints: one around the main centre at its radius,
        // and two around the touch centre at its radius, the last with a spread that grows with
        // modifier.
        Pair<Point,Point> ptMainCircleAandB = BubbleViewMath.calculateMergePoints(circleMain.getCenter().x, circleMain.getCenter().y,circleMain.getAngleInside(), 0.483321946706122, circleMain.getRadius());
        Pair<Point,Point> ptTouchCircleCandD = BubbleViewMath.calculateMergePoints(circleTouch.getCenter().x, circleTouch.getCenter().y,circleTouch.getAngleInside(), 0.8726646259971648, circleTouch.getRadius());
        Pair<Point,Point> ptTouchCircleE_and_F = BubbleViewMath.calculateMergePoints(circleTouch.getCenter().x, circleTouch.getCenter().y,circleTouch.getAngleInside(), 1.2566370614359172+1.4*modifier, circleTouch.getRadius());

        // MAX_VALUE marks a touch circle more than 3 r away; then only the two circles are drawn.
        if(modifier != Double.MAX_VALUE) {
                drawConnectingBranchIfNeeded(dist, modifier, ptTouchCircleE_and_F.first, ptTouchCircleE_and_F.second, canvas);
                drawMoundsGravitatingTowardsOtherCircle(dist, modifier, ptTouchCircleCandD.first, ptTouchCircleCandD.second, ptMainCircleAandB.second, ptMainCircleAandB.first, canvas);
        }

        // Decides on the next frame only after this frame's positions are final.
        refreshTimeOfLastAnimation();
    }

    /**
     * Mounds are drawn only while the signed merge-point distance lies strictly between −r and r;
     * the modifier is passed negated.
     */
    private void drawMoundsGravitatingTowardsOtherCircle(double distance,  double modifier, Point pt1A,  Point pt1B, Point pt2A, Point pt2B, Canvas canvas) {
        if (distance > -this.circleTouch.getRadius() && distance < this.circleTouch.getRadius()) {
            drawGravityPathForTouchCircle(pt1A, pt1B, canvas, -modifier, this.circleTouch.getAngleInside());
            drawGravityPathForMainCircle(pt2A, pt2B, canvas, -modifier, this.circleMain.getAngleInside());
        }
    }

    private void drawGravityPathForMainCircle(Point p1, Point p2, Canvas canvas, double modifier, double main_circle_touching_point_angle_inside)
    {
        // Places two guide points with extendPointAlongLine from the touch centre through the main
        // centre. Lengths are in touch radii and shrink as modifier grows; e.g. R 371, r 123,
        // modifier 0.37 give g1 = (int)(371 + 381.3 − 318.57) = 433 and g2 = (int)(371 + 227.55 −
        // 209.35) = 389.
        modifier = limitDistanceModifierForMainCircleGravityPath(modifier);
        Point g1_point = BubbleViewMath.extendPointAlongLine(
                this.circleTouch.getCenter(), this.circleMain.getCenter(),
                (int)(this.circleMain.getRadius() + 3.1*this.circleTouch.getRadius() - modifier*7*this.circleTouch.getRadius()));

        Point g2_point = BubbleViewMath.extendPointAlongLine(
                this.circleTouch.getCenter(), this.circleMain.getCenter(),
                (int)(this.circleMain.getRadius() + 1.85*this.circleTouch.getRadius() - modifier*4.6*this.circleTouch.getRadius()));
        // Narrows the mound as g1 leaves the main circle.
        double another_modifier = limitDistanceFromCenterPointForMainCircle(g1_point);

        Pair<Point,Point> ptD_and_E = BubbleViewMath.calculateMergePoints(g2_point.x, g2_point.y, main_circle_touching_point_angle_inside, -1.5707963267948966, (int)(0.2*this.circleTouch.getRadius()+another_modifier*this.circleTouch.getRadius()));
        Pair<Point,Point> ptF_and_G = BubbleViewMath.calculateMergePoints(g1_point.x, g1_point.y, main_circle_touching_point_angle_inside, -1.5707963267948966, (int)(0.7*this.circleTouch.getRadius() * another_modifier));

        // The mound runs from p1 out to g1 and back to p2.
        Path gravityMoundPath = constructMoundPath(p1, p2, ptD_and_E.first, ptD_and_E.second, ptF_and_G.first, ptF_and_G.second, g1_point);
        canvas.drawPath(gravityMoundPath, this.bubblePaint);
    }

    /**
     * Mirror of the main-circle mound, measured from the touch circle. Example with r 123 and
     * modifier 0.35: g1 = (int)(123 + 356.7 − 301.35) = 178.
     */
    private void drawGravityPathForTouchCircle(Point p1, Point p2, Canvas canvas, double modifier, double other_circle_touching_point_angle_inside) {
        modifier = limitDistanceModifierForTouchCircleGravityPath(modifier);
        Point g1_point = BubbleViewMath.extendPointAlongLine(
                this.circleMain.getCenter(), this.circleTouch.getCenter(),
                (int)(this.circleTouch.getRadius()+ 2.9*this.circleTouch.getRadius() - modifier*7*this.circleTouch.getRadius()));

        Point g2_point = BubbleViewMath.extendPointAlongLine(
                this.circleMain.getCenter(), this.circleTouch.getCenter(),
                (int)(this.circleTouch.getRadius() + 1.6*this.circleTouch.getRadius() - modifier*4.4*this.circleTouch.getRadius()));
        double another_modifier = limitDistanceFromCenterPointForTouchCircle(g1_point);

        Pair<Point,Point> ptD_and_E = BubbleViewMath.calculateMergePoints(g2_point.x, g2_point.y, other_circle_touching_point_angle_inside, 1.5707963267948966, (int)((this.circleTouch.getRadius()/1.5)*another_modifier));
        Pair<Point,Point> ptF_and_G = BubbleViewMath.calculateMergePoints(g1_point.x, g1_point.y, other_circle_touching_point_angle_inside, 1.5707963267948966, (int)((this.circleTouch.getRadius()/2.3)*another_modifier));

        Path gravityMoundPath = constructMoundPath(p1, p2, ptD_and_E.first, ptD_and_E.second, ptF_and_G.first, ptF_and_G.second, g1_point);
        canvas.drawPath(gravityMoundPath, this.bubblePaint);
}

    /**
     * Two cubic curves, pt1 → via_pt using gc1, gc3 and via_pt → pt2 using gc4, gc2. The path is
     * left open, and the FILL style closes it with a straight edge when drawn.
     */
    private Path constructMoundPath(Point pt1, Point pt2, Point gc1, Point gc2, Point gc3, Point gc4, Point via_pt) {
        Path gravityMoundPath = new Path();
        gravityMoundPath.moveTo(pt1.x,pt1.y);
        gravityMoundPath.cubicTo(gc1.x, gc1.y, gc3.x, gc3.y, via_pt.x, via_pt.y);
        gravityMoundPath.cubicTo(gc4.x, gc4.y, gc2.x, gc2.y, pt2.x, pt2.y);
        return gravityMoundPath;
    }

    private void drawConnectingBranchIfNeeded(double distance, double modifier, Point pt1, Point pt2, Canvas canvas) {
        // Example with r 123: the branch shows for distances between −247.23 and 92.25 px.
        boolean distanceLessThanGivenParameter = distance > - 2.01*this.circleTouch.getRadius() && distance < 0.75*this.circleTouch.getRadius();
        if (distanceLessThanGivenParameter) {
            drawConnectingBranch(pt1, pt2, canvas, modifier);
        }
    }

    /**
     * Negative distance (overlap) gives a positive modifier: with r 123, distance −123 gives 0.5
     * and 61.5 gives −0.25; beyond 369 px the MAX_VALUE sentinel is returned.
     */
    private double getDistanceModifier(double distance) {
        if (distance > 3*this.circleTouch.getRadius()) {
            return Double.MAX_VALUE;
        }
        else {
            return -distance / (2*this.circleTouch.getRadius());
        }
    }

    private void drawConnectingBranch(Point pt1_L, Point pt2_A, Canvas canvas, double modifier) {
        // Limit modifier values to one within two numbers
        // so that shape does not 'fall over' in the case that touch circle is
        // held by user exactly in center of the big bubble
        double limitedModifier = modifier + 0.074;
        if(limitedModifier > 0.46)
        {
            limitedModifier = 0.46;
        }
        // The spread of this pair narrows as limitedModifier grows, up to its 0.46 cap.
        Pair<Point,Point> ptMainCircleAandB = BubbleViewMath.calculateMergePoints(circleMain.getCenter().x, circleMain.getCenter().y,circleMain.getAngleInside(), -0.3739991254273563-0.8*limitedModifier,circleMain.getRadius());
        Pair<Point,Point> ptMainCircleFandG = BubbleViewMath.calculateMergePoints(circleMain.getCenter().x, circleMain.getCenter().y,circleMain.getAngleInside(), -0.5927533308659987, circleMain.getRadius());


        // point F
        Point ptTouchCircleCenter = BubbleViewMath.pointAtAngle(circleTouch.getMergePoint(), -this.circleTouch.getRadius()/3, circleTouch.getAngleInside()+Math.PI);
        // point E
        Point ptOnBigCircle_E = BubbleViewMath.pointAtAngle(circleTouch.getMergePoint(), (int)(-this.circleTouch.getRadius()*0.45-this.circleTouch.getRadius()*modifier*1.2), circleMain.getAngleInside()-Math.PI);

        // point G
        Point ptOnBigCircle_G = BubbleViewMath.pointAtAngle(ptTouchCircleCenter, (int)(-this.circleTouch.getRadius()*0.4-this.circleTouch.getRadius()*modifier*0.9), circleMain.getAngleInside()-Math.PI);

        double modifierForI = modifier;
        if(modifierForI > 0.158) {
            modifierForI = 0.158;
        }
        double modifierForJ = modifier;
        if(modifierForJ > 0.44) {
            modifierForJ = 0.44;
        }

        Pair<Point,Point> ptTouchCircleOnBigCircleH;
        // Above −0.074 the H endpoints are the main-circle pair, swapped so that first and second
        // match the other sides; otherwise they are computed around point F.
        if(modifier > -0.074) {
            ptTouchCircleOnBigCircleH = new Pair<>(ptMainCircleAandB.second,ptMainCircleAandB.first);
        }
        else
        {
            ptTouchCircleOnBigCircleH = BubbleViewMath.calculateMergePoints(ptTouchCircleCenter.x, ptTouchCircleCenter.y,circleMain.getAngleInside(), Math.PI/2, (int)(circleTouch.getRadius()*1.29+this.circleTouch.getRadius()*modifier*3.0));
        }

        Pair<Point,Point> ptTouchJOnBigCircle;
        // Past 0.512 the J controls switch to the fixed main-circle pair.
        if(modifier > 0.512) {
            ptTouchJOnBigCircle = new Pair<>(ptMainCircleFandG.second, ptMainCircleFandG.first);
        }
        else
        {
            ptTouchJOnBigCircle = BubbleViewMath.calculateMergePoints(ptOnBigCircle_G.x, ptOnBigCircle_G.y,circleMain.getAngleInside(), Math.PI/2, (int)(circleTouch.getRadius()*0.8+this.circleTouch.getRadius()*modifierForJ*2.0));
        }

        Pair<Point,Point> ptTouchIOnBigCircle = BubbleViewMath.calculateMergePoints(ptOnBigCircle_E.x, ptOnBigCircle_E.y,circleMain.getAngleInside(), Math.PI/2, (int)(circleTouch.getRadius()*0.85+this.circleTouch.getRadius()*modifierForI*1.1));

        Path pathBranch = new Path();
        pathBranch.moveTo(ptTouchCircleOnBigCircleH.second.x,ptTouchCircleOnBigCircleH.second.y);
        pathBranch.cubicTo(ptTouchJOnBigCircle.second.x, ptTouchJOnBigCircle.second.y, ptTouchIOnBigCircle.second.x, ptTouchIOnBigCircle.second.y, pt1_L.x, pt1_L.y);

        pathBranch.lineTo(pt2_A.x, pt2_A.y);
        pathBranch.cubicTo(ptTouchIOnBigCircle.first.x, ptTouchIOnBigCircle.first.y, ptTouchJOnBigCircle.first.x, ptTouchJOnBigCircle.first.y, ptTouchCircleOnBigCircleH.first.x, ptTouchCircleOnBigCircleH.first.y);


        pathBranch.lineTo(ptTouchCircleOnBigCircleH.second.x,ptTouchCircleOnBigCircleH.second.y);
        canvas.drawPath(pathBranch, this.bubblePaint);
    }

    /**
     * Maps modifiers below −0.51 to their magnitude minus 0.16 (−0.6 → 0.44) and raises the rest
     * to at least 0.37 (−0.4 → 0.37; 0.5 stays 0.5).
     */
    private double limitDistanceModifierForMainCircleGravityPath(double modifier) {
        if (modifier < -0.51) {
            modifier = -modifier - 0.16;
        }
        else if (modifier < 0.37) {
            modifier = 0.37;
        }
        return modifier;
    }

    /**
     * Same mapping with a floor of 0.35.
     */
    private double limitDistanceModifierForTouchCircleGravityPath(double modifier) {
        if (modifier < -0.51) {
            modifier = -modifier - 0.16;
        }
        else if (modifier < 0.35) {
            modifier = 0.35;
        }
        return modifier;
    }

    /**
     * Returns 1 on or inside the main circle and falls linearly outside it, reaching 0 at 0.7 r
     * beyond the edge. Example: R 371, r 123, a point at 414 px gives 1 − 43/86.1 ≈ 0.50; it turns
     * negative farther out.
     */
    private double limitDistanceFromCenterPointForMainCircle(Point p1)
    {
        // Calculate the distance from main circle center
        double dist_from_circle = BubbleViewMath.distanceFromCircleCenter(this.circleMain, p1);

        // If point is on main circle set modifier to 1, if outside circle
        // set modifier as relation of distance to this.circleTouch.getRadius()
        double modifier = 1;
        if(dist_from_circle >this.circleMain.getRadius()) {
            modifier = 1 - (dist_from_circle - this.circleMain.getRadius()) / (this.circleTouch.getRadius() * 0.7);
        }
        return modifier;
    }

    /**
     * Same falloff measured against the touch circle's own radius.
     */
    private double limitDistanceFromCenterPointForTouchCircle(Point p1)
    {
        // Calculate the distance from touch circle center
        double dist_from_circle = BubbleViewMath.distanceFromCircleCenter(this.circleTouch, p1);

        // If point is on touch circle set modifier to 1, if outside circle
        // set modifier as relation of distance to this.circleTouch.getRadius()
        double modifier = 1;
        if(dist_from_circle >this.circleTouch.getRadius()) {
            modifier = 1 - (dist_from_circle - this.circleTouch.getRadius()) / (this.circleTouch.getRadius() * 0.7);
        }
        return modifier;
    }

    /**
     * Distance between the two circles' merge points, made negative when the touch merge point
     * lies within the main circle or on its edge.
     */
    private double getTouchCircleDistanceFromMainCircle() {
        PocoCircle reference = circleMain;
        PocoCircle circle = circleTouch;
        double distance = BubbleViewMath.distanceBetweenPointsSafe(reference.getMergePoint(), circle.getMergePoint());

        double distanceFromReferenceCircleCenter = BubbleViewMath.distanceFromCircleCenter(reference,circle.getMergePoint());


        if(distanceFromReferenceCircleCenter <= reference.getRadius()) {  // If touch circle is inside the main circle
            distance = -distance; // set previous distance as negative
        }
        return distance;
    }

    /**
     * The merge point must be stored before the angle is computed, since atan2 reads it; the
     * opposite-side point lies 2 × radius from the merge point in the reversed direction.
     */
    private void refreshCircleParameters(PocoCircle circle, PocoCircle reference) {

        Point referencePoint = reference.getCenter();
        circle.setMergePoint(BubbleViewMath.extendPointAlongLine(referencePoint, circle.getCenter(), circle.getRadius()));
        circle.setAngleInside(Math.atan2(circle.getMergePoint().y - circle.getCenter().y, circle.getMergePoint().x - circle.getCenter().x));
        Point limitLinesPoint = BubbleViewMath.pointAtAngle(circle.getMergePoint(),  circle.getRadius()*2, circle.getAngleInside()+Math.PI);
        circle.setMergePointOppositeSide(limitLinesPoint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches can arrive before the first draw has created the point.
        if(userTouchPoint == null) {
            userTouchPoint = new Point();
        }

        // Any touch ends the demo walk.
        runDemoAnimation = false;

        //Get touch point from motion event
        Point touchPointFromMotionEvent = new Point((int) event.getX(), (int) event.getY());
        double distanceFromMainCircle = BubbleViewMath.distanceFromCircleCenter(circleMain, touchPointFromMotionEvent);

        if (!animateTouchBall || distanceFromMainCircle < circleMain.getRadius() || !userHasLetGo) {
            // Only update the touch circle position if the user has touched inside the main circle
            userTouchPoint.x = (int) event.getX();
            userTouchPoint.y = (int) event.getY();
            userHasLetGo = false;
        }

        if(TutorialUtil.getNextUnseenTutorial(v.getContext(), inDemoAppMode) != null){
            //tutorial is seen outside of main screen bubble
            if(distanceFromMainCircle > circleMain.getRadius() * 1.1){
                TutorialUtil.tutorialSeen(v.getContext(), "TUTORIAL_BUBBLE_SWIPE");
            }
        }
        // User lifted the finger or the gesture was cancelled: let the touch circle animate back
        if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
            userHasLetGo = true;
            // Gives the first return frame its elapsed time.
            animationStartTime = new Date().getTime();
        }

        invalidate();
        return true;
    }

    /**
     * Force a redraw of this view with additional animation set.
     */
    public void reDraw() {
        // Marking the finger as lifted lets the return animation run on the redraw.
        userHasLetGo = true;
        invalidate();
    }

    public void resetPosition(){
        // Before the first draw the main centre may be unset, so nothing is moved.
        if(circleMain != null && circleMain.getCenter() != null){
            Point centerPoint = new Point();
            centerPoint.x = circleMain.getCenter().x;
            centerPoint.y = circleMain.getCenter().y;
            // Separate copies, so moving the touch circle never shifts the main centre.
            userTouchPoint = new Point(circleMain.getCenter().x,circleMain.getCenter().y);
            circleTouch.setCenter(centerPoint);
            reDraw();
        }
    }

    public void setBubbleListener(BubbleListener p_listener)
    {
        this.bubbleListener    = p_listener;
    }

    /**
     * Implemented by callers that need the main diameter once the view has sized its geometry.
     */
    public interface BubbleListener
    {
        void onBubbleInitialized(int bubbleDiameter);
    }
}
