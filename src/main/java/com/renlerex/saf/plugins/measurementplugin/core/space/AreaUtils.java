package com.renlerex.saf.plugins.measurementplugin.core.space;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.redox.Groups;
import com.renlerex.sae.renlerex.SContains;
import com.renlerex.sae.renlerex.construction.SBuildingStorey;
import com.renlerex.sae.renlerex.construction.SColumn;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.renlerex.construction.SWall;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;
import com.renlerex.saf.plugins.modelsearchtreeplugin.ModelSearchTreePlugin;
import com.renlerex.sai.pmi.IComponent;

import java.awt.geom.Area;
import java.util.Iterator;
import java.util.SortedSet;

/**
 * Contains utility methods for computing gross and net areas for a building
 * storey and for spaces on that building storey.
 * 
 */
public final class AreaUtils
{
    
    /**
     * The tolerances are in the same length unit as the z offsets in getNetArea, which the comment
     * there calls mm.
     */
    private static final double WALL_SEARCH_TOLERANCE = 500.0;
    private static final double COLUMN_SEARCH_TOLERANCE = 500.0;

    /**
     * Returns 2D gross area for the Building Storey. This is normally the net
     * area for the space group, connected to the building storey. If there is
     * no space group linked to the storey, gross area is not defined and |
     * Area::getBounds| will return zero rectangle.
     * 
     * @param storey Building storey instance
     * @return The gross area on the storey defined by a space group. If not
     *         present, a zero rectangle is returned
     */
    public static Area getGrossArea(SBuildingStorey storey)
    {
        // Spaces are visited in the sorted set's order.
        SortedSet<?> spaces = storey.getRelated(SContains.class, true, SSpace.class);
        for (Iterator<?> i = spaces.iterator(); i.hasNext();) {
            SSpace space = (SSpace) i.next();
            // Only a space group with no related spaces through Groups is used. The first such
            // group in order wins, and later ones are ignored.
            if (space.isSpaceGroup()) {
                SortedSet<?> spaceGroups = space.getRelated(Groups.class,
                        false /* left is not relevant */, SSpace.class);
                if (spaceGroups.isEmpty()) {
                    // For conceptual space groups having gross area equal to
                    // net area.
                    return LayoutPlugin.getAreaCopy(space);
                }
            }
        }
        // A fresh empty Area has zero bounds, which callers read as no gross area defined.
        return new Area();
    }

    /**
     * Returns an area of the space which is not overlapping with walls or
     * columns. The bounding box of the space is restricted to a band above
     * the floor level, and all areas occupied by walls and columns found
     * near that band are subtracted. The algorithm has a significant
     * presumption on the model, that there is only one space on a space
     * structure and no walls or slabs hanging on the ceiling level from upper
     * space geometries. However, if that is the case, algorithm gives an
     * airier answer without failing.
     * 
     * @param space Space, whose net area is requested 
     * @return The net area of the space managed to collect. The net area 
     * can have many faces, if deemed to be right with respect to the model
     * geometry within the nearby. The same applies if the space instances 
     * related to the space instance refer to geometrically overlapping
     * objects.
     */
    public static Area getNetArea(SSpace space)
    {
        // A copy is taken because Area.subtract below changes the area in place.
        Area result = LayoutPlugin.getAreaCopy(space);

        // Investigate the space dimensions
        Point lower = new Point();
        Point upper = new Point();
        ModelSearchTreePlugin searchTree = ModelSearchTreePlugin.getInstance();
        searchTree.getBounds(space, lower, upper);
        // The band starts 200 above the space's lowest point and is 1250 tall. Example: lower z
        // 3000 gives a band from 3200 to 4450, and the space's own top is discarded.
        lower.z += 200.0;
        upper.z = lower.z + 1250.0;

        // Search for walls and columns within 500 mm limit
        IComponent[] nearWalls = searchTree.search(lower, upper, SWall.class,
                WALL_SEARCH_TOLERANCE, 0.0 /* minimum volume */);
        IComponent[] nearColumns = searchTree.search(lower, upper, SColumn.class,
                COLUMN_SEARCH_TOLERANCE, 0.0 /* minimum volume */);

        // Based on vertical location and the 2D area shape subtract all
        // intersecting objects from the 2D area
        for (int i = 0; i < nearWalls.length; ++i) {
            // The element's whole 2D footprint is subtracted, not only the part inside the band.
            result.subtract(LayoutPlugin.getArea(nearWalls[i]));
        }
        for (int i = 0; i < nearColumns.length; ++i) {
            result.subtract(LayoutPlugin.getArea(nearColumns[i]));
        }

        return result;
    }

}
