/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.renlerex;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sai.pmi.IComponent;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An entity of a building model: a unique id, a name, its model, and its shape as a plan footprint
 * (x right, y up, mm; null for entities without geometry) extruded from a bottom z by a height.
 */
public class SEntity implements IComponent
{
    private static final Comparator<Object> ID_ORDER =
        Comparator.comparingInt(e -> ((SEntity) e).getId());

    private static int nextId = 1;

    private final int id;
    private final String name;
    private final SModel model;
    private final Point[] footprint;
    private final double bottom;
    private final double height;

    protected SEntity(final SModel model, final String name, final Point[] footprint,
        final double bottom, final double height)
    {
        synchronized (SEntity.class)
        {
            this.id = nextId++;
        }
        this.model = model;
        this.name = name;
        this.footprint = footprint;
        this.bottom = bottom;
        this.height = height;
        model.add(this);
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public SModel getModel()
    {
        return model;
    }

    /** The plan footprint, or null. */
    public Point[] getFootprint()
    {
        return footprint;
    }

    public double getBottom()
    {
        return bottom;
    }

    public double getHeight()
    {
        return height;
    }

    /** The other ends of this entity's relations of the given type, of any entity type. */
    public SortedSet getRelated(final Class relation, final boolean left)
    {
        return getRelated(relation, left, SEntity.class);
    }

    /**
     * The other ends of the given type: with left true the right ends of the relations in which
     * this entity is the left end, else their left ends. A new modifiable set ordered by id.
     */
    public SortedSet getRelated(final Class relation, final boolean left, final Class type)
    {
        final SortedSet result = new TreeSet(ID_ORDER);
        getRelated(relation, left, type, 1, result);
        return result;
    }

    /**
     * Adds to the set the other ends of the given type found by following the relation up to
     * depth levels from this entity.
     */
    public void getRelated(final Class relation, final boolean left, final Class type,
        final int depth, final Set set)
    {
        if (depth <= 0)
        {
            return;
        }
        for (final Object other : model.getRelated(this, relation, left))
        {
            if (type.isInstance(other))
            {
                set.add(other);
            }
            ((SEntity) other).getRelated(relation, left, type, depth - 1, set);
        }
    }

    @Override
    public String toString()
    {
        return name;
    }
}
