/*
 * Keeps the AreaPointLoop arrays of spaces, openings and curtain walls in one map keyed by entity,
 * and runs one processing step at a time over a collection of entities. doTask turns a task code
 * into a per-entity method, and the caller chooses the order of steps. INIT must run first,
 * because every later step reads back the arrays it stored. Neighbour-based steps gather the
 * stored loops of nearby spaces, and sometimes openings, found by ModelSearchTreePlugin. MAP_AREAS
 * publishes the combined result into the calculator's spaceRentableAreaMap.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.SVoids;
import com.renlerex.sae.renlerex.construction.SCurtainWall;
import com.renlerex.sae.renlerex.construction.SOpening;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.renlerex.construction.SWall;
import com.renlerex.sae.ui.GraphicsPanel2D;
import com.renlerex.saf.plugins.layoutplugin.ImmutableArea;
import com.renlerex.saf.plugins.modelsearchtreeplugin.ModelSearchTreePlugin;
import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;

class LoopContainer
{
    /**
     * Task codes for doTask; they only select a switch case, so a code with no case makes doTask
     * do nothing.
     */
    final static int INIT = 0;
    final static int RELATE = 1;
    final static int SPLIT = 2;
    final static int MOVE = 3;
    final static int CLEAN = 4;
    final static int HOLES = 5;
    final static int MAP_AREAS = 6;
    final static int RELATE_SELF = 7;
    final static int CROSSING = 8;
    final static int CROSSING_SELF = 9;
    final static int CLEAN_AREA = 10;

    /**
     * Passed unchanged to doClean on every loop of an entity during the CLEAN step.
     */
    private final static double CLEAN_EPSILON_SQR = 9.0;

    /**
     * Raw map from entity to AreaPointLoop[]; getNearLoops looks it up with the components
     * returned by the search tree, so those must be the same keys that INIT stored.
     */
    private final HashMap map;
    private final RentableAreaCalculator calculator;

    public LoopContainer( RentableAreaCalculator calculator, int size, double elevation )
    {
        this.calculator = calculator;
        // Initial capacity of 1.5 × size + 1 keeps size entries under the default 0.75 load
        // factor; e.g. size 10 gives 16 buckets with a resize threshold of 12, so no rehash.
        this.map = new HashMap( size * 3 / 2 + 1 ); // reserve additional space
    }

    /**
     * Each element is cast to SEntity, so the collection must hold only entities; the whole
     * collection gets the same task before the caller moves on.
     */
    void doTask( Collection entities, int task )
    {
        Iterator iter = entities.iterator();
        while ( iter.hasNext() )
        {
            SEntity entity = (SEntity) iter.next();
            switch ( task )
            {
                case INIT:
                    createInitialLoops( entity );
                    break;
                case RELATE:
                    createRelations( entity );
                    break;
                case RELATE_SELF:
                    createRelationsSelf( entity );
                    break;
                case SPLIT:
                    createSplitPoints( entity );
                    break;
                case MOVE:
                    movePoints( entity );
                    break;
                case CLEAN:
                    cleanPoints( entity );
                    break;
                case HOLES:
                    moveHolePoints( entity );
                    break;
                case MAP_AREAS:
                    mapRentableArea( entity );
                    break;
                case CROSSING:
                    crossings( entity );
                    break;
                case CROSSING_SELF:
                    crossingsSelf( entity );
                    break;
                case CLEAN_AREA:
                    cleanArea( entity );
                    break;
            }
        }
    }

    /**
     * Rebuilds the loops of a space from the combined area of its current loops.
     */
    private void cleanArea( SEntity entity )
    {
        // Only spaces are rebuilt; other entity types keep the loops they already have.
        if ( entity instanceof SSpace )
        {
            Area area = new Area();
            AreaPointLoop[] loops = getLoops( entity );
            // Merges the current loops into a single Area, with holes subtracted, so overlapping
            // or crossing loops collapse into one outline.
            getArea( loops, area );
            // The new array replaces the old one in the map, so loop objects held from before this
            // step are no longer reachable through the container.
            loops = this.calculator.getLoops( entity, area );
            addLoops( entity, loops );
        }
    }

    /**
     * put overwrites, so a second call for the same entity discards its earlier loops.
     */
    private void addLoops( Object key, AreaPointLoop[] loops )
    {
        this.map.put( key, loops );
    }

    /**
     * Returns null for an entity that never got loops; callers that read .length need INIT to have
     * stored an array for it.
     */
    private AreaPointLoop[] getLoops( Object key )
    {
        return (AreaPointLoop[]) this.map.get( key );
    }

    /**
     * Collects every loop of the spaces within SEARCH_DISTANCE, plus nearby openings' loops when
     * the entity is a space and DO_DOMINANT_AREAS is set; curtain-wall loops are never included,
     * and components with no stored loops are skipped.
     */
    private AreaPointLoop[] getNearLoops( SEntity entity )
    {
        IComponent[] nearSpaces =
            ModelSearchTreePlugin.getInstance().search( entity, SSpace.class,
                    RentableAreaCalculator.SEARCH_DISTANCE, 0 );
        ArrayList result = new ArrayList( nearSpaces.length + 10 );

        for ( int i = 0; i < nearSpaces.length; i++ )
        {
            AreaPointLoop[] loops = getLoops( nearSpaces[i] );
            if ( loops != null )
            {
                for ( int j = 0; j < loops.length; j++ )
                {
                    result.add( loops[j] );
                }
            }
        }

        if ( entity instanceof SSpace && RentableAreaCalculator.DO_DOMINANT_AREAS )
        {
            IComponent[] nearOpenings =
                ModelSearchTreePlugin.getInstance().search( entity, SOpening.class,
                        RentableAreaCalculator.SEARCH_DISTANCE, 0 );
            for ( int i = 0; i < nearOpenings.length; i++ )
            {
                AreaPointLoop[] loops = getLoops( nearOpenings[i] );
                if ( loops != null )
                {
                    for ( int j = 0; j < loops.length; j++ )
                    {
                        result.add( loops[j] );
                    }
                }
            }
        }

        return (AreaPointLoop[]) result.toArray( new AreaPointLoop[result.size()] );
    }

    /**
     * Flattens all stored loops in HashMap iteration order, which is unspecified.
     */
    private AreaPointLoop[] getLoops()
    {
        ArrayList loopList = new ArrayList();
        Iterator iter = map.values().iterator();
        while ( iter.hasNext() )
        {
            AreaPointLoop[] loops = (AreaPointLoop[]) iter.next();
            for ( int i = 0; i < loops.length; i++ )
            {
                loopList.add( loops[i] );
            }
        }
        return (AreaPointLoop[]) loopList.toArray( new AreaPointLoop[loopList.size()] );
    }

    /**
     * Entities of any other type get no loops at all.
     */
    private void createInitialLoops( SEntity entity )
    {
        if ( entity instanceof SSpace )
        {
            createSpaceInitialLoops( (SSpace) entity );
        }
        else if ( entity instanceof SOpening )
        {
            createOpeningInitialLoops( (SOpening) entity );
        }
        else if ( entity instanceof SCurtainWall )
        {
            createCurtainWallInitialLoops( (SCurtainWall) entity );
        }
    }

    private void createOpeningInitialLoops( SOpening opening )
    {
        AreaPointLoop[] loops;
        // Only the first wall of this sorted set is used; an opening with no voided wall, or whose
        // wall has no fill, gets no loops.
        final SortedSet walls = opening.getRelated( SVoids.class, true, SWall.class );

        if ( !walls.isEmpty() )
        {
            SWall wall = (SWall) walls.first();
            SEntity fill = this.calculator.getFill( opening, wall );

            if ( fill != null )
            {
                final Point[] points = this.calculator.getOpeningDominantPoints( opening, fill );
                loops = new AreaPointLoop[] {new AreaPointLoop( this.calculator, opening, points, true )};
                addLoops( opening, loops );
            }
        }
    }

    private void createCurtainWallInitialLoops( SCurtainWall curtainWall )
    {
        Point[] points;
        AreaPointLoop[] loops;

        points = this.calculator.getCurtainWallDominantPoints( curtainWall );
        loops = new AreaPointLoop[] {new AreaPointLoop( this.calculator, curtainWall, points, true )};
        addLoops( curtainWall, loops );
    }

    private void createSpaceInitialLoops( SSpace space )
    {
        ImmutableArea area;
        AreaPointLoop[] loops;

        area = this.calculator.getSupport().createSpaceArea( space );
        loops = this.calculator.getLoops( space, area );
        addLoops( space, loops );
    }

    /**
     * Each loop is checked against itself alone; the one-element array is reused for every loop.
     */
    private void crossingsSelf( SEntity entity )
    {
        if ( entity instanceof SSpace )
        {
            AreaPointLoop[] loops;
            AreaPointLoop[] nearLoops = new AreaPointLoop[1];

            loops = getLoops( entity );

            for ( int i = 0; i < loops.length; i++ )
            {
                nearLoops[0] = loops[i];
                loops[i].cleanCrossings( nearLoops );
            }
        }
    }

    /**
     * Unlike crossingsSelf this runs for any entity type and checks each loop against all
     * neighbouring loops.
     */
    private void crossings( SEntity entity )
    {
        AreaPointLoop[] loops;
        AreaPointLoop[] nearLoops = getNearLoops( entity );
        loops = getLoops( entity );

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].cleanCrossings( nearLoops );
        }
    }

    /**
     * Same neighbour set as crossings, with the flag false; createRelationsSelf passes true when a
     * loop is related to itself.
     */
    private void createRelations( SEntity entity )
    {
        AreaPointLoop[] loops;
        AreaPointLoop[] nearLoops = getNearLoops( entity );
        loops = getLoops( entity );

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].createSplitPoints( nearLoops, false );
        }
    }

    private void createRelationsSelf( SEntity entity )
    {
        if ( entity instanceof SSpace )
        {
            AreaPointLoop[] loops;
            AreaPointLoop[] nearLoops = new AreaPointLoop[1];

            loops = getLoops( entity );

            for ( int i = 0; i < loops.length; i++ )
            {
                nearLoops[0] = loops[i];
                loops[i].createSplitPoints( nearLoops, true );
            }
        }
    }

    /**
     * Runs doSplits on each loop of any entity type, whatever the RELATE steps attached to its
     * points.
     */
    private void createSplitPoints( SEntity entity )
    {
        AreaPointLoop[] loops = getLoops( entity );

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].doSplits();
        }
    }

    /**
     * Only space loops move points; opening and curtain-wall loops stay fixed and act as
     * references.
     */
    private void movePoints( SEntity entity )
    {
        if ( entity instanceof SSpace )
        {
            AreaPointLoop[] loops = getLoops( entity );

            for ( int i = 0; i < loops.length; i++ )
            {
                loops[i].doMove();
            }
        }
    }

    private void cleanPoints( SEntity entity )
    {
        AreaPointLoop[] loops = getLoops( entity );

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].doClean( CLEAN_EPSILON_SQR );
        }
    }

    private void moveHolePoints( SEntity entity )
    {
        AreaPointLoop[] loops = getLoops( entity );

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].doHoles();
        }
    }

    /**
     * Adds and subtracts in array order, so a hole only removes area that was added before it; a
     * hole listed ahead of its outer loop removes nothing.
     */
    static void getArea( AreaPointLoop[] loops, Area result )
    {
        Area loopArea;

        for ( int i = 0; i < loops.length; i++ )
        {
            loopArea = loops[i].getArea();
            if ( loops[i].isHole )
            {
                result.subtract( loopArea );
            }
            else
            {
                result.add( loopArea );
            }
        }
    }

    /**
     * Runs for every entity given, not only spaces, and stores a fresh Area that replaces any
     * earlier entry.
     */
    private void mapRentableArea( SEntity entity )
    {
        Area area = new Area();
        AreaPointLoop[] loops = getLoops( entity );
        getArea( loops, area );
        this.calculator.spaceRentableAreaMap.put( entity, area );
    }

    /**
     * Draws every loop in the container, not just one entity's.
     */
    void showGraphicsPanel2D( GraphicsPanel2D gp )
    {
        AreaPointLoop[] loops = getLoops();

        if ( loops.length == 0 )
        {
            return;
        }

        for ( int i = 0; i < loops.length; i++ )
        {
            loops[i].showInGraphicsPanel2D( gp );
        }
    }
}
