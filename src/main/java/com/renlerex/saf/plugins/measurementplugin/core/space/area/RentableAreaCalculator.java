/*
 * Computes rentable floor outlines per space as java.awt.geom.Area objects and caches them in
 * spaceRentableAreaMap. Asking for one uncached space computes its whole storey. getEntities
 * gathers the storey's spaces, plus tall external window openings and curtain walls when
 * DO_DOMINANT_AREAS is set. A LoopContainer then runs a fixed sequence of passes over them,
 * starting from the storey's bottom elevation. The combined query unions cached space areas in
 * SpaceOrderComparator order, then drops small profiles and holes and cleans the outline;
 * package-visible helpers turn Areas into AreaPointLoops and derive rectangles and fills for
 * openings.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.GeomUtils;
import com.renlerex.sae.geometry.GeomUtils2D;
import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.geometry.RotatingCalipers;
import com.renlerex.sae.geometry.TriangleIterator;
import com.renlerex.sae.renlerex.SContains;
import com.renlerex.sae.renlerex.SDecomposes;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.SFills;
import com.renlerex.sae.renlerex.SVoids;
import com.renlerex.sae.renlerex.construction.SBeam;
import com.renlerex.sae.renlerex.construction.SBuildingStorey;
import com.renlerex.sae.renlerex.construction.SCurtainWall;
import com.renlerex.sae.renlerex.construction.SElement;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SOpening;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.renlerex.construction.SWall;
import com.renlerex.sae.renlerex.construction.SWindow;
import com.renlerex.sae.renlerex.construction.structure.SMember;
import com.renlerex.sae.renlerex.construction.util.QtoUtils;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.saf.plugins.modelsearchtreeplugin.ModelSearchTreePlugin;
import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class RentableAreaCalculator
{
    /**
     * Squared distance below which SplitPoint.equals treats two points as the same, so points
     * closer than one unit match.
     */
    static final double EPSILON_SQR = 1.0;
    static final double SEARCH_DISTANCE = 900.0;
    static final double SEARCH_DISTANCE_SQR = SEARCH_DISTANCE * SEARCH_DISTANCE;

    // Hole loops smaller than these are ignored.
    private static final double MIN_HOLE_LOOP_AREA_MM2 = 1000000.0;
    /**
     * Divisor in the getLoops compactness test: a hole's area divided by this width gives the
     * length of a strip of that width with the same area.
     */
    private static final double MIN_HOLE_LOOP_SIZE_MM = 1000.0;
    private static final double MIN_DOMINANT_VERTICAL_RATIO = 0.5;

    // Profiles and holes of the combined rentable area smaller than these are removed.
    private static final double MIN_HOLE_IN_RENTABLE_AREA = 1000000.0;
    private static final double MIN_PROFILE_IN_RENTABLE_AREA = 1000000.0;

    /**
     * Tolerance for the final cleanArea of a combined area; cleanArea squares it before handing it
     * to each loop.
     */
    private static final double RENTABLE_AREA_EPSILON = 1.0;

    /**
     * Static, so setDoGrossAreas and setDoDominantAreas change the behaviour of every calculator
     * instance at once, not only the caller's.
     */
    private static boolean DO_GROSS_AREAS = true;
    public static void setDoDominantAreas(boolean acceptDominantAreas)
    {
        DO_DOMINANT_AREAS = acceptDominantAreas;
    }
    public static void setDoGrossAreas(boolean doGrossAreas)
    {
        DO_GROSS_AREAS = doGrossAreas;
    }
    /**
     * When true, getEntities also returns tall external openings filled by windows and tall
     * external curtain walls alongside the spaces.
     */
    static boolean DO_DOMINANT_AREAS = false;

    /**
     * Cache keyed by space, filled by storey computation and by empty placeholders from
     * getRentableArea, and emptied by clearAreaCaches and calculateAllRentableAreas. Values are
     * returned as they are, so a caller that mutates a returned Area changes the cached one.
     */
    final HashMap<SEntity, Area> spaceRentableAreaMap = new HashMap<>(501);

    private final RentableAreaCalculatorSupport support;

    /**
     * Non-static because it reads space categories through this instance's support.
     */
    private final SpaceOrderComparator SPACE_ORDER_COMPARATOR = new SpaceOrderComparator();

    public RentableAreaCalculator(final RentableAreaCalculatorSupport support)
    {
        this.support = support;
    }

    public RentableAreaCalculator()
    {
        this.support = new DefaultRentableAreaCalculatorSupport();
    }


    public RentableAreaCalculatorSupport getSupport()
    {
        return support;
    }

    /**
     * Without this, getRentableArea keeps returning whatever was cached, even after the model
     * changes.
     */
    public void clearAreaCaches()
    {
        spaceRentableAreaMap.clear();
    }

    /**
     * Looks the space up in the cache and, on a miss, computes the space's whole storey rather
     * than the space alone.
     */
    public Area getRentableArea(final SSpace space)
    {
        Area area = spaceRentableAreaMap.get(space);
        if (area == null)
        {
            calculate(space);
            area = spaceRentableAreaMap.get(space);
        }
        // If the storey computation stored nothing for this space, an empty Area is cached so
        // later calls return it without recomputing.
        if (area == null)
        {
            area = new Area();
            spaceRentableAreaMap.put(space, area);
        }
        return area;
    }


    /**
     * Sorts the caller's array in place, so its order is changed after the call; synchronized only
     * against other calls of this same method.
     */
    public synchronized Area getRentableArea(final SSpace[] spaces)
    {
        final Area result = new Area();

        Arrays.sort(spaces, SPACE_ORDER_COMPARATOR);

        for (int i = 0; i < spaces.length; i++)
        {
            result.add(getRentableArea(spaces[i]));
        }

        // 1,000,000 mm² is one square metre: separate pieces and holes of the union below that
        // size are dropped before cleaning.
        removePolygons(result, MIN_PROFILE_IN_RENTABLE_AREA, MIN_HOLE_IN_RENTABLE_AREA);
        cleanArea(result, RENTABLE_AREA_EPSILON);
        return result;
    }

    /**
     * Rebuilds the area from its own loops after running doClean on each loop with the squared
     * epsilon.
     */
    public void cleanArea(final Area area, final double epsilon)
    {
        final double epsilonSqr = epsilon * epsilon;
        // Loops carry no entity here. Because getLoops filters holes, holes that are small or
        // narrow also disappear from the cleaned area.
        final AreaPointLoop[] loops = getLoops(null, area);
        for (int i = 0; i < loops.length; i++)
        {
            loops[i].doClean(epsilonSqr);
        }
        area.reset();
        LoopContainer.getArea(loops, area);
    }

    /**
     * Clears the whole cache first, then computes every storey of the current model; with no
     * current model the cache simply stays empty.
     */
    public void calculateAllRentableAreas()
    {
        clearAreaCaches();
        final SModel model = (SModel) ProductModelHandlingPlugin.getInstance().getCurrentModel();
        if (model != null)
        {
            final SBuildingStorey[] storeys = (SBuildingStorey[]) model.findAll(SBuildingStorey.class);
            for (int i = 0; i < storeys.length; i++)
            {
                calculate(storeys[i]);
            }
        }
    }


    /**
     * Uses the first storey that contains the space.
     */
    private void calculate(final SSpace space)
    {
        final SortedSet storeys = space.getRelated(SContains.class, false, SBuildingStorey.class);
        if (storeys.isEmpty())
        {
            // A space contained in no storey triggers a full recomputation of all storeys, which
            // also clears every cached area.
            calculateAllRentableAreas();
        }
        else
        {
            calculate((SBuildingStorey) storeys.first());
        }
    }

    /**
     * Does nothing for a storey without entities, so its spaces end up with empty placeholder
     * areas through getRentableArea.
     */
    private void calculate(final SBuildingStorey storey)
    {
        final SortedSet entities = getEntities(storey);
        if (entities.isEmpty())
        {
            return;
        }

        double elevation = QtoUtils.getBottomElevation(storey, false);
        LoopContainer container = new LoopContainer(this, entities.size(), elevation);

        // Run the loop container passes in their fixed order.
        container.doTask(entities, LoopContainer.INIT);
        container.doTask(entities, LoopContainer.CLEAN);
        container.doTask(entities, LoopContainer.RELATE_SELF);
        container.doTask(entities, LoopContainer.SPLIT);
        container.doTask(entities, LoopContainer.CROSSING_SELF);
        container.doTask(entities, LoopContainer.MOVE);
        container.doTask(entities, LoopContainer.CLEAN);
        // CLEAN_AREA separates two rounds: RELATE_SELF and CROSSING_SELF run before it, RELATE and
        // CROSSING after it, each followed by MOVE and CLEAN.
        container.doTask(entities, LoopContainer.CLEAN_AREA);
        container.doTask(entities, LoopContainer.CLEAN);
        container.doTask(entities, LoopContainer.RELATE);
        container.doTask(entities, LoopContainer.SPLIT);
        container.doTask(entities, LoopContainer.CROSSING);
        container.doTask(entities, LoopContainer.MOVE);
        container.doTask(entities, LoopContainer.CLEAN);
        container.doTask(entities, LoopContainer.HOLES);
        container.doTask(entities, LoopContainer.CLEAN);
        container.doTask(entities, LoopContainer.MAP_AREAS);
    }


    /**
     * Collects spaces contained in the storey plus spaces found by a spatial search between the
     * storey's elevations, keeps only those from models the support names, and drops space groups.
     */
    private SortedSet getEntities(final SBuildingStorey storey)
    {
        final SortedSet result =
                storey.getRelated(SContains.class, true, SSpace.class);

        // With the 100 inset at each end, a storey from 0 to 3000 searches 100 to 2900, so
        // storeyHeight is 2800 and openings must be taller than 1400 to count.
        final double bottom = QtoUtils.getBottomElevation(storey, false) + 100;
        final double top = QtoUtils.getTopElevation(storey, false) - 100;
        final double storeyHeight = top - bottom;

        // The search is unbounded in plan and limited only by the storey elevations.
        final double min = -Double.MAX_VALUE;
        final double max = Double.MAX_VALUE;

        Point3d lower = new Point3d(min, min, bottom);
        Point3d upper = new Point3d(max, max, top);
        final Set spaceModels = getSupport().getModelsWithRelevantSpaces();
        final IComponent[] search = ModelSearchTreePlugin.getInstance()
                .search(lower, upper, SSpace.class, 0.0d);
        // Adding to the sorted set merges duplicates between the containment relation and the
        // search.
        result.addAll(Arrays.asList(search));

        for (final Iterator iter = result.iterator(); iter.hasNext();)
        {
            final SSpace s = (SSpace) iter.next();
            if (!spaceModels.contains(s.getModel()))
            {
                iter.remove();
            }
            else if (s.isSpaceGroup())
            {
                if (DO_GROSS_AREAS)
                {
                }
                // Space groups are removed from the result in every case.
                iter.remove();
            }
        }

        if (DO_DOMINANT_AREAS)
        {
            final IComponent[] searchOpenings = ModelSearchTreePlugin.getInstance().search(lower,
                    upper, SOpening.class,
                    0.0);
            // Candidate openings are those found by the search plus those filled by windows
            // contained in the storey; the HashSet removes duplicates.
            final HashSet openings = new HashSet(Arrays.asList(searchOpenings));
            final ArrayList windows =
                    new ArrayList(storey.getRelated(SContains.class, true, SWindow.class));
            for (final Iterator iter = windows.iterator(); iter.hasNext();)
            {
                final SEntity entity = (SEntity) iter.next();
                openings.addAll(entity.getRelated(SFills.class, true, SOpening.class));
            }

            final Set models = getSupport().getModelsWithRelevantConstruction();
            for (final Iterator iter = openings.iterator(); iter.hasNext();)
            {
                final SOpening opening = (SOpening) iter.next();
                // An opening counts only if its model is relevant for construction, it is taller
                // than half the storey height, it voids a wall, a window fills it, and the first
                // of its walls is external.
                if (models.contains(opening.getModel())
                        && opening.height.getDoubleValue() > 0.5 * storeyHeight)
                {
                    final SortedSet walls = opening.getRelated(SVoids.class, true, SWall.class);
                    if (!walls.isEmpty()
                            && !opening.getRelated(SFills.class, false, SWindow.class).isEmpty())
                    {
                        final SWall wall = (SWall) walls.first();
                        if (wall.isExternal.getBooleanValue())
                        {
                            result.add(opening);
                        }
                    }
                }
            }

            final IComponent[] searchCWalls = ModelSearchTreePlugin.getInstance().search(lower,
                    upper,
                    SCurtainWall.class, 0.0d);
            for (int i = 0; i < searchCWalls.length; i++)
            {
                final SCurtainWall curtainWall = (SCurtainWall) searchCWalls[i];
                // Curtain walls need a relevant model, more than half the storey height and the
                // external flag.
                if (models.contains(curtainWall.getModel())
                        && curtainWall.height.getDoubleValue() > 0.5 * storeyHeight
                        && curtainWall.isExternal.getBooleanValue())
                {
                    result.add(curtainWall);
                }
            }
        }
        return result;
    }


    /**
     * Splits the area into outer polygons and holes; every polygon becomes a loop, but a hole is
     * kept only if it is both large and compact enough.
     */
    AreaPointLoop[] getLoops(final SEntity entity, final Area area)
    {
        final ArrayList polygons = new ArrayList();
        final ArrayList holes = new ArrayList();
        LayoutPlugin.areaToPolygons(area, polygons, holes);
        final int nPolygons = polygons.size();
        final int nHoles = holes.size();
        final ArrayList list = new ArrayList(nPolygons + nHoles);
        for (int i = 0; i < nPolygons; i++)
        {
            final Point[] points = (Point[]) polygons.get(i);
            list.add(new AreaPointLoop(this, entity, points, false));
        }
        for (int i = 0; i < nHoles; i++)
        {
            final Point[] points = (Point[]) holes.get(i);
            final double loopArea = GeomUtils2D.polygonArea(points);
            if (loopArea > MIN_HOLE_LOOP_AREA_MM2)
            {
                final double perimeter = GeomUtils2D.prerimeter(points);
                final double numMinSquares = loopArea / MIN_HOLE_LOOP_SIZE_MM;
                // Keeps holes whose half-perimeter minus 1000 is below area/1000. A 2000 by 2000
                // hole has area 4e6 and 4000 - 1000 = 3000 < 4000, so it is kept; a 100 by 20000
                // sliver has area 2e6 and 20100 - 1000 = 19100 > 2000, so it is dropped.
                if (perimeter / 2 - MIN_HOLE_LOOP_SIZE_MM < numMinSquares)
                {
                    list.add(new AreaPointLoop(this, entity, points, true));
                }
            }
        }
        return (AreaPointLoop[]) list.toArray(new AreaPointLoop[list.size()]);
    }

    /**
     * Builds a four-point rectangle around an opening from its footprint's minimum-area box. The
     * midpoints of the two segments from getShortSegmentsFromBoundingBox are pushed both ways
     * along the first segment's direction to the fill's dominant faces. Returns null when that
     * segment is degenerate.
     */
    Point[] getOpeningDominantPoints(final SEntity opening, SEntity fill)
    {
        final Point[] fp = LayoutPlugin.getFootprint(opening);

        final Point[] mbb = GeomUtils.minimumAreaBoundingBox2d(fp);

        final Point[][] shorter = RotatingCalipers.getShortSegmentsFromBoundingBox(mbb);

        final Vector3d direction1 = new Vector3d();
        direction1.sub(shorter[0][0], shorter[0][1]);
        direction1.z = 0.0;
        if (direction1.lengthSquared() < 0.001)
        {
            return null; // degenerate footprint
        }

        direction1.normalize();
        final Vector3d direction2 = new Vector3d(direction1);
        direction2.negate();

        final Point p1 = new Point();
        final Point p2 = new Point();
        final Point center = new Point();
        p1.interpolate(shorter[0][0], shorter[0][1], 0.5);
        p2.interpolate(shorter[1][0], shorter[1][1], 0.5);
        // center lies midway between the two segment midpoints and is the origin for both plane
        // searches.
        center.interpolate(p1, p2, 0.5);

        if (fill instanceof SCurtainWall)
        {
            // get parts of the wall
            SortedSet parts = fill.getRelated(SDecomposes.class, true, SElement.class);
            // For a curtain wall the faces are searched on its first part that is neither an
            // SMember nor an SBeam; if every part is one of those, the curtain wall itself is
            // used.
            for (Iterator iter = parts.iterator(); iter.hasNext();)
            {
                Object part = iter.next();
                if (part instanceof SMember || part instanceof SBeam)
                {
                    continue; // ignore beams and members
                }
                fill = (SEntity) part; // take the first other part
                break;
            }
        }

        final double planeDistance1 = getDominantPlaneDistance(fill, center, direction1);
        final double planeDistance2 = getDominantPlaneDistance(fill, center, direction2);

        // rect[0] and rect[3] are p1 and p2 moved planeDistance1 along direction1, rect[1] and
        // rect[2] are p1 and p2 moved planeDistance2 along direction2, giving corners in outline
        // order.
        final Point[] rect = new Point[] {new Point(), new Point(), new Point(), new Point()};
        rect[0].scaleAdd(planeDistance1, direction1, p1);
        rect[1].scaleAdd(planeDistance2, direction2, p1);
        rect[2].scaleAdd(planeDistance2, direction2, p2);
        rect[3].scaleAdd(planeDistance1, direction1, p2);
        return rect;
    }

    Point[] getCurtainWallDominantPoints(final SCurtainWall curtainWall)
    {
        return getOpeningDominantPoints(curtainWall, curtainWall);
    }

    /**
     * Returns the signed distance from point, along direction, to the plane of the largest
     * triangle of the entity whose normal points against direction and is parallel to it; 0 if no
     * triangle qualifies.
     */
    double getDominantPlaneDistance(final SEntity entity, final Point point, final Vector3d direction)
    {
        // Search for the first maximal triangle in direction.
        final Vector3d a = new Vector3d();
        final Vector3d b = new Vector3d();
        final Vector3d c = new Vector3d();
        final Vector3d t = new Vector3d();
        final Point3d vertex0 = new Point3d();
        final Point3d vertex1 = new Point3d();
        final Point3d vertex2 = new Point3d();
        double maxTriangleAreaSqr = 0;
        double triangleAreaSqr = 0;
        double distance = 0.0;
        final TriangleIterator ite = new TriangleIterator(entity);
        while (ite.hasNext())
        {
            ite.next(vertex0, vertex1, vertex2);
            a.sub(vertex1, vertex0);
            b.sub(vertex2, vertex0);
            c.cross(a, b);
            // The cross product's length is twice the triangle area, so its square is four times
            // the squared area; it is only compared, so the factor does not matter.
            triangleAreaSqr = c.lengthSquared();
            if (triangleAreaSqr > maxTriangleAreaSqr)
            {
                // Accepts only faces whose normal has no upward part (z below 0.001) and points
                // back against direction.
                if (c.z < 0.001 && direction.dot(c) < -0.001)
                {
                    t.cross(c, direction);
                    // The cross product with the unit direction is near zero only when the normal
                    // is parallel to it; the tolerance is absolute, so it gets stricter for larger
                    // triangles.
                    if (t.lengthSquared() < 0.001)
                    {
                        maxTriangleAreaSqr = triangleAreaSqr;
                        t.sub(vertex0, point);
                        // The maximum is raised only here, so a larger but rejected triangle does
                        // not block smaller qualifying ones.
                        distance = t.dot(direction);
                    }
                }
            }
        }
        return distance;
    }

    /**
     * Returns the first entity related as filling the opening; failing that, guesses one from a
     * spatial search around the opening.
     */
    SEntity getFill(final SOpening opening, final Object parent)
    {
        final SortedSet fills = opening.getRelated(SFills.class, false);
        if (fills.isEmpty())
        {
            final ModelSearchTreePlugin mst = ModelSearchTreePlugin.getInstance();
            final IComponent[] noRelationFills = mst.search(opening, -10.0);
            // A guess is tried only with more than two hits; otherwise, or if no hit fits, null is
            // returned.
            if (noRelationFills.length > 2)
            {
                // Try to guess the components without the special relation
                final Point openingMin = new Point();
                final Point openingMax = new Point();

                mst.getBounds(opening, openingMin, openingMax);
                // Grows the opening's bounds by 100 on every axis so fills that slightly overhang
                // the opening still fit.
                openingMin.x -= 100.0;
                openingMin.y -= 100.0;
                openingMin.z -= 100.0;
                openingMax.x += 100.0;
                openingMax.y += 100.0;
                openingMax.z += 100.0;
                final BoundingBox box = new BoundingBox(openingMin, openingMax);

                final Point fillMin = new Point();
                final Point fillMax = new Point();
                for (int i = 0; i < noRelationFills.length; i++)
                {
                    if (noRelationFills[i] != opening && noRelationFills[i] != parent)
                    {
                        mst.getBounds(noRelationFills[i], fillMin, fillMax);
                        // A hit qualifies when both corners of its bounds lie in the grown box;
                        // the first such hit in search order wins, skipping the opening and the
                        // parent.
                        if (box.intersect(fillMin) && box.intersect(fillMax))
                        {
                            return (SEntity) noRelationFills[i];
                        }
                    }
                }
            }
            return null;
        }
        return (SEntity) fills.first();
    }

    /**
     * Rebuilds the area only when at least one profile or hole was removed; a singular area is
     * left unchanged.
     */
    private static final void removePolygons(final Area area, final double minProfileAreaMM2,
            final double minHoleAreaMM2)
    {
        if (!area.isSingular())
        {
            final ArrayList profiles = new ArrayList();
            final ArrayList holes = new ArrayList();
            LayoutPlugin.areaToPolygons(area, profiles, holes);
            boolean removed = LayoutPlugin.removePolygons(profiles, minProfileAreaMM2);
            removed |= LayoutPlugin.removePolygons(holes, minHoleAreaMM2);
            // The rebuild adds all profiles first and subtracts holes afterwards, so a hole cuts
            // every profile it overlaps.
            if (removed)
            {
                area.reset();
                for (int i = 0; i < profiles.size(); i++)
                {
                    area.add(LayoutPlugin.polygonToArea((Point[]) profiles.get(i)));
                }
                for (int i = 0; i < holes.size(); i++)
                {
                    area.subtract(LayoutPlugin.polygonToArea((Point[]) holes.get(i)));
                }
            }
        }
    }

    /**
     * Orders spaces by ascending category priority, then larger area first, then ascending id; a
     * space compared with itself gives 0.
     */
    private class SpaceOrderComparator implements Comparator
    {
        public int compare(final Object o1, final Object o2)
        {
            int result = 0;

            if (o1 != o2)
            {
                final SSpace s1 = (SSpace) o1;
                final SSpace s2 = (SSpace) o2;

                final SpaceCategory spaceCategory1 = getSupport().getSpaceCategory(s1);
                final SpaceCategory spaceCategory2 = getSupport().getSpaceCategory(s2);

                final int p1 = spaceCategory1.getPriority();
                final int p2 = spaceCategory2.getPriority();
                // For example, priorities 1 and 3 give -2, which puts the priority-1 space first.
                result = p1 - p2;

                if (result == 0)
                {
                    final double a1 = s1.area.getDoubleValue();
                    final double a2 = s2.area.getDoubleValue();
                    // Areas are compared in whole hundredths, so areas that round to the same
                    // hundredth fall through to the id order.
                    result = Long.compare(Math.round(100 * a2), Math.round(100 * a1));
                    // Ids decide last, lower id first.
                    if (result == 0)
                    {
                        result = s1.getId() - s2.getId();
                    }
                }
            }
            return result;
        }

    }


}
