/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.redox;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

/**
 * A product model: its entities and the typed relations between them. A relation has a left end
 * and a right end (for example a storey contains a space: the storey is the left end).
 */
public class Model
{
    private final List<Object> entities = new ArrayList<>();
    private final List<Object[]> relations = new ArrayList<>();

    /** Adds an entity to the model. */
    public void add(final Object entity)
    {
        entities.add(entity);
    }

    /** Adds a relation of the given type from left to right. */
    public void relate(final Class<?> relation, final Object left, final Object right)
    {
        relations.add(new Object[] {relation, left, right});
    }

    /**
     * The other ends of the relations of the given type at the entity: with left true the right
     * ends of the relations whose left end it is, else the left ends of those whose right end it is.
     */
    public List<Object> getRelated(final Object entity, final Class<?> relation, final boolean left)
    {
        final List<Object> result = new ArrayList<>();
        for (final Object[] r : relations)
        {
            if (r[0] == relation && r[left ? 1 : 2] == entity)
            {
                result.add(r[left ? 2 : 1]);
            }
        }
        return result;
    }

    /** The entities of the given type, in an array of that runtime type. */
    public Object[] findAll(final Class type)
    {
        final List<Object> found = Collections.list(getEntities(type));
        return found.toArray((Object[]) Array.newInstance(type, found.size()));
    }

    /** Adds the entities of the given type to the set, and this model when it is of that type. */
    public void findAll(final Class type, final Set set)
    {
        if (type.isInstance(this))
        {
            set.add(this);
        }
        set.addAll(Collections.list(getEntities(type)));
    }

    /** The entities of the given type. */
    public Enumeration getEntities(final Class type)
    {
        final List<Object> found = new ArrayList<>();
        for (final Object entity : entities)
        {
            if (type.isInstance(entity))
            {
                found.add(entity);
            }
        }
        return Collections.enumeration(found);
    }
}
