/*
 * Closes a gap between the ends of several Connections, each a left/right pair of AreaPoints in a
 * loop's doubly linked point list. Callers add connections in order around the gap and then call
 * solve. The connection array and the polygon are built on first use and cached, so connections
 * added later are not seen. solve intersects the edge ending at each connection's right point with
 * the edge starting at the next connection's left point, then derives a centroid. It then replaces
 * the points between neighbouring connections, using the intersections in the three-connection
 * case and the centroid otherwise.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.GeomUtils2D;

import java.util.ArrayList;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

class LoopHole
{
    private final ArrayList connectionList;
    private Connection[] connections;
    private AreaPoint[] polygon;
    /**
     * Number of neighbouring connection pairs whose edges met validly; holeCentroid first sums
     * those intersections and is later turned into their mean.
     */
    private int nIntersections;
    private final Point3d holeCentroid;

    LoopHole()
    {
        this.connectionList = new ArrayList();
        this.connections = null;
        this.polygon = null;
        this.nIntersections = 0;
        this.holeCentroid = new Point3d();
    }

    void addConnection( AreaPoint p1, AreaPoint p2 )
    {
        this.connectionList.add( new Connection( p1, p2 ) );
    }

    /**
     * Cached on first call; connections added afterwards are not in the array.
     */
    private Connection[] getConnections()
    {
        if ( connections == null )
        {
            connections =
            (Connection[]) this.connectionList.toArray( new Connection[this.connectionList.size()] );
        }
        return connections;
    }

    /**
     * For each connection, walks from its right point along next up to, but not including, the
     * next connection's left point; e.g. with A(l1,r1) and B(l2,r2) the polygon is r1…before l2,
     * then r2…before l1.
     */
    private AreaPoint[] getPolygon()
    {
        if ( polygon == null )
        {
            ArrayList points = new ArrayList();
            Connection[] conns = getConnections();

            for ( int i = 0; i < conns.length; i++ )
            {
                final int j = (i + 1) % conns.length;
                points.add( conns[i].right );
                for ( AreaPoint p = conns[i].right.next; p != conns[j].left; p = p.next )
                {
                    points.add( p );
                }
            }
            polygon = (AreaPoint[]) points.toArray( new AreaPoint[points.size()] );
        }
        return polygon;
    }

    int getConnectionCount()
    {
        return this.connectionList.size();
    }

    /**
     * @return true if solved
     */
    boolean solve()
    {
        int i, j;
        boolean result = false;
        final int nConnections = getConnectionCount();

        if ( nConnections > 1 )
        {
            Connection[] conns = getConnections();
            final Point3d tmp = new Point3d();
            for ( i = 0; i < conns.length; i++ )
            {
                j = ( i + 1 ) % conns.length;
                if ( getValidIntersection( conns[i], conns[j], tmp ) )
                {
                    Point3d intersection = new Point3d( tmp );
                    conns[i].rightIntersection = intersection;
                    conns[j].leftIntersection = intersection;
                    this.nIntersections++;
                    this.holeCentroid.add( intersection );
                }
            }
            // The centroid comes from at least two intersections as their mean, from one as the
            // area centroid of the gap polygon, and from none as the mean of the connections'
            // right points.
            if ( this.nIntersections > 1 )
            {
                this.holeCentroid.scale( 1.0 / this.nIntersections );
            }
            else if ( this.nIntersections == 1 )
            {
                polygonCentroid( getPolygon(), this.holeCentroid );
            }
            else
            {
                this.holeCentroid.set( 0, 0, 0 );
                for ( i = 0; i < conns.length; i++ )
                {
                    this.holeCentroid.add( conns[i].right );
                }
                this.holeCentroid.scale( 1.0 / conns.length );
            }

            // Three connections with two intersections means exactly one neighbouring pair failed;
            // solveSpecial32 bridges that pair with two points instead of using a centroid.
            if ( ( nConnections == 3 ) && ( this.nIntersections == 2 ) )
            {
                solveSpecial32();
            }
            else
            {
                solveUsingCentroid();
            }
            result = true;
        }
        return result;
    }

    /**
     * E.g. if pairs (0,1) and (1,2) met but (2,0) did not, i=2 inserts conns[2].leftIntersection
     * (from pair 1,2) then conns[0].rightIntersection (from pair 0,1).
     */
    private void solveSpecial32()
    {
        Connection[] conns = getConnections();
        for ( int i = 0; i < conns.length; i++ )
        {
            final int j = ( i + 1 ) % conns.length;
            if ( conns[i].rightIntersection != null )
            {
                conns[i].connect( conns[j], conns[i].rightIntersection );
            }
            else
            {
                conns[i].connect( conns[j], conns[i].leftIntersection, conns[j].rightIntersection );
            }
        }
    }

    /**
     * Shoelace formula; a last point within 0.001 of the first is treated as a closing duplicate
     * and skipped, and fewer than three points give 0.
     */
    private static double signedPolygonArea( Tuple3d[] polygon )
    {
        double sum = 0;
        final int n = polygon.length;
        if ( n > 2 )
        {
            int n2 = n;
            if ( polygon[0].epsilonEquals( polygon[n - 1], 0.001 ) )
            {
                n2--;
            }
            int j = 0;
            for ( int i = 0; i < n2; i++ )
            {
                j = ( i + 1 ) % n2;
                sum += ( polygon[i].x * polygon[j].y - polygon[j].x * polygon[i].y );
            }
            sum *= 0.5;
        }
        return sum;
    }

    /**
     * Area-weighted centroid Σ(xi+xj)·cross/(6A); e.g. the unit square gives A = 1 and Σ = 3, so x
     * = 0.5. Zero area falls back to the vertex mean, and two points or none leave centroid
     * untouched.
     */
    private static void polygonCentroid( Tuple3d[] polygon, Tuple3d centroid )
    {
        final int n = polygon.length;
        if ( n > 2 )
        {
            int n2 = n;
            if ( polygon[0].epsilonEquals( polygon[n - 1], 0.001 ) )
            {
                n2--;
            }
            centroid.set( 0, 0, 0 );
            int j = 0;
            for ( int i = 0; i < n2; i++ )
            {
                j = ( i + 1 ) % n2;
                centroid.x += ( polygon[i].x + polygon[j].x ) * ( polygon[i].x * polygon[j].y - polygon[j].x * polygon[i].y );
                centroid.y += ( polygon[i].y + polygon[j].y ) * ( polygon[i].x * polygon[j].y - polygon[j].x * polygon[i].y );
            }
            double area = signedPolygonArea( polygon );
            if ( area != 0 )
            {
                centroid.scale( 1.0 / ( 6 * area ) );
            }
            else
            {
                centroid.set( 0, 0, 0 );
                for ( int i = 0; i < n2; i++ )
                {
                    centroid.add( polygon[i] );
                }
                centroid.scale( 1.0 / n2 );
            }
        }
        else if ( n == 1 )
        {
            centroid.set( polygon[0] );
        }
    }

    /**
     * Every neighbouring pair is bridged through the same single centroid point.
     */
    private void solveUsingCentroid()
    {
        Connection[] conns = getConnections();
        for ( int i = 0; i < conns.length; i++ )
        {
            final int j = ( i + 1 ) % conns.length;
            conns[i].connect( conns[j], this.holeCentroid );
        }
    }

    /**
     * Valid when both edges are nearly collinear (each within squared distance 1 of the other's
     * line), giving the midpoint of the two ends, or when the line intersection lies inside the
     * gap polygon or within squared distance 1 of one of its edges.
     */
    private boolean getValidIntersection( Connection c1, Connection c2, Point3d intersection )
    {
        AreaPoint[] points;
        final Point3d a1 = c1.right;
        final Point3d a2 = c1.right.previous;
        final Point3d b1 = c2.left;
        final Point3d b2 = c2.left.next;
        // test for really close lines
        if ( ( GeomUtils2D.pointLineDistanceSqr( a1, a2, b1 ) < 1.0 ) &&
             ( GeomUtils2D.pointLineDistanceSqr( b1, b2, a1 ) < 1.0 ) )
        {
            intersection.interpolate( c1.right, c2.left, 0.5 );
            return true;
        }
        else if ( GeomUtils2D.lineLineIntersection( a1, a2, b1, b2, intersection ) )
        {
            points = getPolygon();
            if ( GeomUtils2D.pointInPolygon( intersection, points ) )
            {
                return true;
            }
            else
            {
                for ( int i = 0; i < points.length; i++ )
                {
                    final int j = ( i + 1 ) % points.length;
                    // ATTENTION using a circle with radius 1.0 !
                    if ( GeomUtils2D.pointSegmentDistanceSqr( points[i], points[j], intersection ) < 1.0 )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds one gap end; left and right are the points on either side, and the intersections are
     * filled in by solve.
     */
    private static class Connection
    {
        private final AreaPoint left;
        private final AreaPoint right;
        private Point3d leftIntersection;
        private Point3d rightIntersection;

        private Connection( AreaPoint p1, AreaPoint p2 )
        {
            this.leftIntersection = null;
            this.rightIntersection = null;

            this.left = p1;
            this.right = p2;
        }

        /**
         * Calls removePointsBetween on this right and the other left point, inserts point there
         * unless it is null, then unrelates both connections' left/right pairs.
         */
        private void connect( Connection other, Tuple3d point )
        {
            AreaPoint.removePointsBetween( this.right, other.left );
            if ( point != null )
            {
                final AreaPoint newP = new AreaPoint( this.right.loop, point );
                AreaPoint.addPoint( this.right, other.left, newP );
            }
            this.left.unrelate( this.right );
            other.left.unrelate( other.right );
        }

        private void connect( Connection other, Tuple3d point1, Tuple3d point2 )
        {
            AreaPoint.removePointsBetween( this.right, other.left );
            // If either intersection is null, the points between are still removed but nothing is
            // inserted; newP2 is added after newP1, before other.left.
            if ( ( point1 != null ) && ( point2 != null ) )
            {
                final AreaPoint newP1 = new AreaPoint( this.right.loop, point1 );
                final AreaPoint newP2 = new AreaPoint( this.right.loop, point2 );
                AreaPoint.addPoint( this.right, other.left, newP1 );
                AreaPoint.addPoint( newP1, other.left, newP2 );
            }
            this.left.unrelate( this.right );
            other.left.unrelate( other.right );
        }
    }
}
