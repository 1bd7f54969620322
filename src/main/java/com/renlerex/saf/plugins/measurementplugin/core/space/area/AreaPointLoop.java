/*
 * Models one closed outline of an entity as a circular, doubly linked ring of AreaPoints, so the
 * rentable-area calculation can match it against nearby outlines. createSplitPoints finds
 * near-parallel segments of nearby loops and records on each segment where their endpoints
 * project. doSplits hands those records to AreaPoint.split. doMove, cleanCrossings, doClean and
 * doHoles then reshape the rings through the points' related lists. Those lists link points across
 * loops, so work on one loop also edits its neighbours' rings. getPolygon and getArea export the
 * final ring.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.GeomUtils2D;
import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.ui.GraphicsPanel2D;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Class to define a polygon geometry, that supports defining split and merge relations between points.
 */
class AreaPointLoop
{
    /**
     * Threshold for the near-parallel test in getRelevantPoints. The test takes the absolute dot
     * product, so segments running in opposite directions also pass. Only segments within 45
     * degrees of each other qualify.
     */
    private static final double COS_45 = Math.cos( Math.PI / 4.0 );

    /**
     * 40000 is 200 squared. Outside spaces, movePoint only moves across a neighbour segment longer
     * than 200 units.
     */
    private static final double MIN_DOMINANT_LENGTH_SQR = 40000.0;

    final boolean isHole;

    /**
     * Entry point of the ring, where iteration starts. doHoles can move it to another point.
     */
    AreaPoint start;

    private final SEntity entity;
    private final RentableAreaCalculator calculator;

    /**
     * The polygon must have at least one point. A closing point equal to the first is dropped; for
     * example, five points with the last equal to the first give four AreaPoints. The modulo
     * arithmetic closes the ring: with four points, index 0 gets previous 3 and next 1.
     */
    AreaPointLoop(RentableAreaCalculator calculator, SEntity entity, Point[] polygon, boolean isHole)
    {
        this.calculator = calculator;
        this.entity = entity;
        this.isHole = isHole;

        int nPoints = polygon.length - ( polygon[0].equals( polygon[polygon.length - 1] ) ? 1 : 0 );
        AreaPoint[] areaPoints = new AreaPoint[nPoints];
        for( int i = 0; i < areaPoints.length; ++i )
        {
            areaPoints[i] = new AreaPoint( this, polygon[i] );
        }
        for( int i = 0; i < areaPoints.length; ++i )
        {
            int prev = ( areaPoints.length + i - 1 ) % areaPoints.length;
            int next = ( areaPoints.length + i + 1 ) % areaPoints.length;
            areaPoints[i].previous = areaPoints[prev];
            areaPoints[i].next = areaPoints[next];
        }
        start = areaPoints[0];
    }

    private LoopIterator iterator()
    {
        return new LoopIterator( this );
    }

    /**
     * For each segment p to p.next, both endpoints of every close, near-parallel segment are tried
     * as projections onto it. A split point is kept only if the line from it to its source point
     * clears every candidate segment. The two lists are reused and cleared per segment.
     * projectionSelf lets segments of this same loop act as projection sources.
     */
    void createSplitPoints(AreaPointLoop[] nearLoops, boolean projectionSelf)
    {
        ArrayList intersectionCandidates = new ArrayList();
        ArrayList projectionPoints = new ArrayList();

        // Get relevant points for each line segment
        LoopIterator iter1 = iterator();
        while( iter1.hasNext() ) // i-th line segment
        {
            AreaPoint p = iter1.next();

            getRelevantPoints( p, nearLoops, intersectionCandidates, projectionPoints, projectionSelf );

            // For each line segment, find split points.
            Iterator iter2 = projectionPoints.iterator();
            while( iter2.hasNext() )
            {
                AreaPoint projection = (AreaPoint)iter2.next();

                SplitPoint sp1 = getProjectionSplitPoint( p, projection );
                if( ( sp1 != null ) && !intersects( sp1, intersectionCandidates ) )
                {
                    p.addSplitPoint( sp1 );
                }
                SplitPoint sp2 = getProjectionSplitPoint( p, projection.next );
                if( ( sp2 != null ) && !intersects( sp2, intersectionCandidates ) )
                {
                    p.addSplitPoint( sp2 );
                }
            }
            intersectionCandidates.clear();
            projectionPoints.clear();
        }
    }

    /**
     * Candidate segments that start or end at the split point's source are skipped. The connecting
     * line touches those at its own endpoint, which would otherwise always count as a hit.
     */
    private static boolean intersects(SplitPoint sp, Collection candidates)
    {
        Iterator iter = candidates.iterator();
        while( iter.hasNext() )
        {
            AreaPoint c = (AreaPoint)iter.next();
            if( ( c != sp.related ) && ( c.next != sp.related ) )
            {
                if( segmentSegmentClearIntersection( sp, sp.related, c, c.next ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Z component of the 2D cross product of the two direction vectors. It is zero when the
     * segments are parallel or collinear.
     */
    private static double perp(Point3d a1, Point3d a2, Point3d b1, Point3d b2)
    {
        return ( a2.x - a1.x ) * ( b2.y - b1.y ) - ( b2.x - b1.x ) * ( a2.y - a1.y );
    }

    /**
     * Counts only crossings more than 1 unit (squared length above 1) away from all four
     * endpoints. Segments that merely touch at or near an endpoint are not reported.
     */
    private static boolean segmentSegmentClearIntersection(Point3d a1, Point3d a2, Point3d b1, Point3d b2)
    {
        Point3d r = new Point();
        return GeomUtils2D.segmentSegmentIntersection( a1, a2, b1, b2, r )
                && ( GeomUtils2D.lengthSquared( a1, r ) > 1.0 )
                && ( GeomUtils2D.lengthSquared( a2, r ) > 1.0 )
                && ( GeomUtils2D.lengthSquared( b1, r ) > 1.0 )
                && ( GeomUtils2D.lengthSquared( b2, r ) > 1.0 );
    }

    /**
     * Skips p's own segment. A segment qualifies if it passes the angle test, crosses the expanded
     * bounding box, and has a true squared distance under SEARCH_DISTANCE_SQR. A zero-length
     * segment gives a NaN angle, which fails the comparison, so it is skipped.
     */
    private static void getRelevantPoints(AreaPoint p, AreaPointLoop[] nearLoops, ArrayList intersectionPoints, ArrayList relationPoints,
                                          boolean projectionSelf)
    {
        double length = GeomUtils2D.length( p, p.next );
        // The search distance is the margin, matching the distance limit below, so the rectangle
        // works as a cheap pre-filter.
        Rectangle2D.Double rectangle =
            getBounds( p, p.next, RentableAreaCalculator.SEARCH_DISTANCE );

        for( int i = 0; i < nearLoops.length; ++i )
        {
            AreaPointLoop nearLoop = nearLoops[i];

            LoopIterator iterator = nearLoop.iterator();
            while( iterator.hasNext() )
            {
                AreaPoint np = iterator.next();

                if( np != p )
                {
                    double nearLength = GeomUtils2D.length( np, np.next );
                    double dot = GeomUtils2D.dot( p, p.next, np, np.next );
                    double angle = Math.abs( dot ) / ( length * nearLength );

                    if( ( angle > COS_45 )
                            && rectangle.intersectsLine( np.x, np.y, np.next.x, np.next.y ) )
                    {
                        double distanceSqr = GeomUtils2D.segmentSegmentDistanceSqr( np, np.next, p, p.next );

                        if( distanceSqr < RentableAreaCalculator.SEARCH_DISTANCE_SQR )
                        {
                            intersectionPoints.add( np );
                            if( projectionSelf || ( nearLoop != p.loop ) )
                            {
                                relationPoints.add( np );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Axis-aligned box around the segment, grown by the tolerance on every side. For example,
     * (0,0) to (100,50) with tolerance 10 gives x -10, y -10, width 120, height 70.
     */
    private static Rectangle2D.Double getBounds(AreaPoint p1, AreaPoint p2, double tolerance)
    {
        double lowerx = Math.min( p1.x, p2.x );
        double lowery = Math.min( p1.y, p2.y );
        double upperx = Math.max( p1.x, p2.x );
        double uppery = Math.max( p1.y, p2.y );

        lowerx -= tolerance;
        lowery -= tolerance;
        upperx += tolerance;
        uppery += tolerance;

        return new Rectangle2D.Double( lowerx, lowery, upperx - lowerx, uppery - lowery );
    }

    /**
     * A projection more than 1 unit off the line must lie on the inner side: right for space-group
     * loops, left otherwise. The parameter tau runs from 0 at p to 1 at p.next. Near either end, a
     * split point is made only if the projection lands exactly on that endpoint. Inside the
     * segment, the source must be within 1000 units. For example, p (0,0), next (100,0) and source
     * (40,30) give tau 0.4 and a split at (40,0). A projection past either end returns null.
     */
    private static SplitPoint getProjectionSplitPoint(AreaPoint p, AreaPoint projection)
    {
        if( GeomUtils2D.pointLineDistanceSqr( p, p.next, projection ) > 1 )
        {
            if( p.loop.isSurrounding() )
            {
                if( GeomUtils2D.isLeftSide( p, p.next, projection ) )
                {
                    return null;
                }
            }
            else
            {
                if( GeomUtils2D.isRightSide( p, p.next, projection ) )
                {
                    return null;
                }
            }
        }
        Point3d projectedPoint = new Point3d();
        double tau = GeomUtils2D.projectPointOnLine( projection, p, p.next, projectedPoint );
        SplitPoint splitPoint = null;
        double tauEpsilon = 1.0e-5;
        if( tau < tauEpsilon )
        {
            if( p.equals( projectedPoint ) )
            {
                splitPoint = new SplitPoint( p, projection, 0 );
            }
        }
        else if( tau > ( 1.0 - tauEpsilon ) )
        {
            if( p.next.equals( projectedPoint ) )
            {
                splitPoint = new SplitPoint( p.next, projection, 1 );
            }
        }
        else
        {
            double distSqr = GeomUtils2D.pointSegmentDistanceSqr( p, p.next, projection );
            if( distSqr < 1000 * 1000 )
            {
                splitPoint = new SplitPoint( projectedPoint, projection, tau );
            }
        }
        return splitPoint;
    }

    void doSplits()
    {
        LoopIterator iter = iterator();
        while( iter.hasNext() )
        {
            AreaPoint p = iter.next();
            p.split();
        }
    }

    /**
     * Only segments whose two endpoints both have relations are candidates for moving.
     */
    void doMove()
    {
        LoopIterator iter = iterator();
        while( iter.hasNext() )
        {
            AreaPoint p = iter.next();

            if( p.hasRelated() && p.next.hasRelated() )
            {
                movePoint( p );
            }
        }
    }

    /**
     * Looks for r1 related to p and r2 related to p.next, skipping relations to coincident points.
     * r1 and r2 must be neighbours on their own ring and the links p-r1 and p.next-r2 must not
     * cross. The search stops at the first such pair, so r1 and r2 keep those values. The ratio
     * comes from the support; the default support returns 0.5 for every pair.
     */
    private boolean movePoint(AreaPoint p)
    {
        AreaPoint r1 = null;
        AreaPoint r2 = null;
        boolean canBeMoved = false;

        Iterator iter1 = p.related.iterator();
        while( iter1.hasNext() && !canBeMoved )
        {
            r1 = (AreaPoint)iter1.next();

            if( r1.equals( p ) )
            {
                continue;
            }
            Iterator iter2 = p.next.related.iterator();
            while( iter2.hasNext() && !canBeMoved )
            {
                r2 = (AreaPoint)iter2.next();

                if( !r2.equals( p.next ) )
                {
                    if( ( r1.next == r2 ) || ( r1.previous == r2 ) )
                    {
                        if( !GeomUtils2D.linesIntersect( p, r1, p.next, r2 ) )
                        {
                            canBeMoved = true;
                        }
                    }
                }
            }
        }
        if( canBeMoved && !( r1.loop.entity instanceof SSpace ) )
        {
            canBeMoved = ( GeomUtils2D.lengthSquared( r1, r2 ) > MIN_DOMINANT_LENGTH_SQR );
        }
        if( canBeMoved )
        {
            double ratio = calculator.getSupport().getRentableAreaRatio( p.loop.entity,
                                                                         r1.loop.entity );

            AreaPoint new1 = new AreaPoint( p.loop, p ); // Interpolated points
            AreaPoint new2 = new AreaPoint( p.loop, p.next );

            new1.interpolate( p, r1, ratio );
            new2.interpolate( p.next, r2, ratio );

            // Copies at the same positions for the other ring, so each new pair can be related
            // point to point.
            AreaPoint new3 = new AreaPoint( r1.loop, new1 );
            AreaPoint new4 = new AreaPoint( r1.loop, new2 );

            // Insert the new points into both loops

            AreaPoint.addPoints( p, p.next, new1, new2 );

            // Inserts into r1's ring in its own direction, whichever way that ring runs relative
            // to this one.
            if( r1.next == r2 )
            {
                AreaPoint.addPoints( r1, r2, new3, new4 );
            }
            else
            {
                AreaPoint.addPoints( r2, r1, new4, new3 );
            }

            // Disconnect others
            p.unrelate( r1 );
            p.next.unrelate( r2 );

            // Create connections
            new1.relate( new3 );
            new2.relate( new4 );
        }
        return false;
    }

    void doClean(double epsilonSqr)
    {
        // Runs until neither pass changes anything. Because of the short-circuit,
        // cleanNeedlessRelations runs only in a round where cleanPoints removed nothing.
        while (cleanPoints( epsilonSqr ) || cleanNeedlessRelations())
        {
            // do until ready
        }
    }

    /**
     * Drops each relation of this loop that clearly crosses any relation of the near loops. The
     * index advances only when a relation is kept, because unrelate is expected to shrink
     * p.related.
     */
    void cleanCrossings(AreaPointLoop[] nearLoops)
    {
        // Look for intersections between relations
        LoopIterator iter1 = iterator();
        while( iter1.hasNext() )
        {
            AreaPoint p = iter1.next();

            if( p.hasRelated() )
            {
                int j = 0;
                while( j < p.related.size() )
                {
                    AreaPoint r = (AreaPoint)p.related.get( j );
                    boolean intersects = false;
                    int i = 0;
                    while( ( i < nearLoops.length ) && !intersects )
                    {
                        intersects = intersectsRelation( p, r, nearLoops[i] );
                        ++i;
                    }
                    if( intersects )
                    {
                        p.unrelate( r );
                    }
                    else
                    {
                        ++j;
                    }
                }
            }
        }
    }

    /**
     * The perp check ignores parallel or collinear relations, including a relation compared with
     * itself when the near loops contain this loop.
     */
    private static boolean intersectsRelation(AreaPoint p1, AreaPoint p2, AreaPointLoop loop)
    {
        boolean intersects = false;

        LoopIterator iter1 = loop.iterator();
        while( !intersects && iter1.hasNext() )
        {
            AreaPoint r1 = iter1.next();

            if( r1.hasRelated() )
            {
                Iterator iter2 = r1.related.iterator();
                while( !intersects && iter2.hasNext() )
                {
                    AreaPoint r2 = (AreaPoint)iter2.next();

                    intersects = ( Math.abs( perp( p1, p2, r1, r2 ) ) > 0.001 )
                            && segmentSegmentClearIntersection( p1, p2, r1, r2 );
                }
            }
        }
        return intersects;
    }

    /**
     * Only points without relations are removed. A point goes if it sits between coinciding
     * neighbours (a spike), coincides with a neighbour, or lies within epsilon of the line through
     * its neighbours. epsilonSqr is a squared distance.
     */
    private boolean cleanPoints(double epsilonSqr)
    {
        boolean cleaned = false;
        LoopIterator iter = iterator();
        while( iter.hasNext() )
        {
            AreaPoint p = iter.next();

            if( !p.hasRelated() )
            {
                if( p.previous.epsilonSqrEquals( p.next, epsilonSqr ) ||
                    p.epsilonSqrEquals( p.previous, epsilonSqr ) ||
                    p.epsilonSqrEquals( p.next, epsilonSqr ) ||
                    GeomUtils2D.pointLineDistanceSqr( p.previous, p.next, p ) < epsilonSqr )
                {
                    cleaned |= iter.remove();
                }
            }
        }
        return cleaned;
    }

    /**
     * A relation is kept only between coincident points of different loops whose neighbours are
     * not the same pair, in the same or reversed order. relSize is decremented and i is not,
     * because unrelate shortens the list that i indexes.
     */
    private boolean cleanNeedlessRelations()
    {
        boolean cleaned = false;

        LoopIterator iter = iterator();
        while( iter.hasNext() )
        {
            AreaPoint p = iter.next();

            int relSize = p.related.size();

            int i = 0;
            while( i < relSize )
            {
                AreaPoint rel = (AreaPoint) p.related.get( i );

                if( p.equals( rel ) && ( p.loop != rel.loop )
                        && ( !p.previous.equals(rel.previous) || !p.next.equals(rel.next) )
                        && ( !p.previous.equals(rel.next) || !p.next.equals(rel.previous) ) )
                {
                    i++;
                }
                else
                {
                    // Relation is not needed, remove it.
                    p.unrelate( rel );
                    --relSize;
                    cleaned = true;
                }
            }
        }

        return cleaned;
    }

    /**
     * Walks the ring, pairing each related point whose state is not MOVED with the next related
     * point. If the two lie within 1000 units, the corner is solved as a hole. The walk stops back
     * at the first related point, or after a full round with none.
     */
    void doHoles()
    {
        AreaPoint first = null;
        AreaPoint last = null;

        AreaPoint p = start;
        // first marks where the walk must end. last is a related point still waiting for its
        // partner.
        while( true )
        {
            if( last == null )
            {
                if( p.hasRelated() && ( p.state != AreaPoint.MOVED ) )
                {
                    last = p;
                    if( first == null )
                    {
                        first = p;
                    }
                }
            }
            else
            {
                // The next related point closes the pair whether or not it is close enough, so
                // points are paired two at a time.
                if( p.hasRelated() )
                {
                    double maxDistSqr = 1000 * 1000;

                    if( GeomUtils2D.lengthSquared( last, p ) < maxDistSqr )
                    {
                        if( !solveHole( last, maxDistSqr ) )
                        {
                            // solver failed, corner not necessarily connected
                        }
                    }
                    // Hole link taken
                    last = null;
                }
            }
            p = p.next;

            if( p == first )
            {
                // Back at the first related point.
                break;
            }
            else if( p == start )
            {
                if( first == null )
                {
                    // No marked points
                    break;
                }
                // An unpaired point is left when the walk wraps past start. Moving start to it
                // lets the walk continue until it reaches first.
                if( last != null )
                {
                    // Point not yet taken
                    start = last;
                }
            }
        }
    }

    /**
     * Starting at the given point, finds the next related point ahead on the ring. It then jumps
     * across that point's first relation, possibly into another loop, and repeats until it returns
     * to the start. A chain that breaks returns false. One that reaches 10 links is rejected
     * without being solved.
     */
    private boolean solveHole(AreaPoint start, double maxDistSqr)
    {
        LoopHole loopHole = new LoopHole();
        AreaPoint p = start;
        do
        {
            AreaPoint next = nextConnection( p, maxDistSqr );
            if( next == null )
            {
                return false;
            }
            p = (AreaPoint)next.related.get( 0 );

            if( loopHole.getConnectionCount() >= 10 )
            {
                // Too many connections, reject.
                break;
            }
            loopHole.addConnection( next, p );
        }
        while( p != start ); // Hole completed when a loop is found.
        int count = loopHole.getConnectionCount();
        if( ( count > 0 ) && ( count < 10 ) )
        {
            return loopHole.solve();
        }
        if( count >= 10 )
        {
            System.out.println( "Rentable Area Calculation: Complex corner not solved" );
        }
        return false;
    }

    /**
     * Scans forward only while points stay within the distance limit of the start. The first point
     * beyond it ends the search with null, even if later points come back closer.
     */
    private AreaPoint nextConnection(AreaPoint start, double maxDistSqr)
    {
        AreaPoint p = start.next;
        while( ( p != start ) && ( start.distanceSquared( p ) < maxDistSqr ) )
        {
            if( p.hasRelated() )
            {
                return p;
            }
            p = p.next;
        }
        return null;
    }

    /**
     * Intersects the line through start.previous and start with the line through end and end.next.
     * If the crossing is within the distance limit of both, a new corner point is inserted there;
     * otherwise start links straight to end. Either way, any points between them drop out of the
     * ring. Example: (0,0)-(100,0) and (200,100)-(200,200) meet at (200,0), squared distance 10000
     * from each.
     */
    private void solveCorner(AreaPoint start, AreaPoint end, double maxDistSqr)
    {
        Point3d intersection = new Point3d();

        if( GeomUtils2D.lineLineIntersection( start.previous, start, end, end.next, intersection ) )
        {
            if( ( GeomUtils2D.lengthSquared( start, intersection ) < maxDistSqr )
                    && ( GeomUtils2D.lengthSquared( end, intersection ) < maxDistSqr ) )
            {
                AreaPoint newP = new AreaPoint( end.loop, intersection );
                newP.previous = start;
                newP.next = end;
                start.next = newP;
                end.previous = newP;
                return;
            }
        }
        start.next = end;
        end.previous = start;
    }

    /**
     * The array holds the ring's AreaPoint objects themselves, in iteration order. The capacity of
     * 32 only sizes the list.
     */
    Point3d[] getPolygon()
    {
        ArrayList points = new ArrayList( 32 );
        LoopIterator iter = iterator();
        while( iter.hasNext() )
        {
            AreaPoint p = iter.next();
            points.add( p );
        }
        return (Point3d[])points.toArray( new Point3d[points.size()] );
    }

    /**
     * Return Areaobject of loop.
     *
     * @return the area of the loop, or an empty area if the loop is invalid
     */
    Area getArea()
    {
        Point3d[] polygon = getPolygon();

        Area area = null;

        try
        {
            area = LayoutPlugin.polygonToArea( polygon );
        }
        catch( Error e )
        {
            // Invalid loop found
            System.err.println( "AreaPointLoop: Invalid loop" );
            area = new Area();
        }
        return area;
    }

    /**
     * Tells whether the loop belongs to a space group.
     *
     * @return true if the entity is a space that is a space group
     */
    boolean isSurrounding()
    {
        if( entity instanceof SSpace )
        {
            SSpace space = (SSpace)entity;
            return space.isSpaceGroup();
        }
        return false;
    }

    void showInGraphicsPanel2D(GraphicsPanel2D gp)
    {
        LoopIterator iter1 = iterator();
        while( iter1.hasNext() )
        {
            AreaPoint p = iter1.next();

            // MOVED points are drawn cyan. A magenta ring marks a relation to a coincident point; a
            // blue arc and ring mark other relations.
            Color loopColor = ( p.state == AreaPoint.MOVED ) ? Color.CYAN : Color.GREEN;
            gp.addLine( p, p.next, loopColor, 1.0 );
            // Rings of radius 50, 40 and 30 are concentric, so a point's own marker and both kinds
            // of relation marker stay distinguishable.
            gp.addEllipse( p, 50, 50, loopColor, 1.0 );

            Iterator iter2 = p.related.iterator();
            while( iter2.hasNext() )
            {
                AreaPoint rel = (AreaPoint)iter2.next();
                if( rel.equals( p ) )
                {
                    gp.addEllipse( p, 40, 40, Color.MAGENTA, 1.0 );
                }
                else
                {
                    showRelationArc( p, rel, gp );
                    gp.addEllipse( p, 30, 30, Color.BLUE, 1.0 );
                }
            }
        }
    }

    /**
     * Draws a bent line through a midpoint offset sideways by 30 percent of the length. For p1
     * (100,0) and p2 (0,0), v is (30,0), and the bend point is (50,-30). Swapping the two points
     * bends the line to (50,30), so links recorded in both directions stay visible.
     */
    private void showRelationArc(Point3d p1, Point3d p2, GraphicsPanel2D gp)
    {
        Vector3d v = new Vector3d();
        v.sub( p1, p2 );
        v.scale( 0.3 );

        Point p = new Point();
        p.interpolate( p1, p2, 0.5 );
        p.x += v.y;
        p.y -= v.x;
        gp.addLine( p1, p, Color.BLUE, 2.0 );
        gp.addLine( p, p2, Color.BLUE, 2.0 );
    }
}
