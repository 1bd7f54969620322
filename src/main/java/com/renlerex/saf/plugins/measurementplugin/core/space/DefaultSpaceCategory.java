package com.renlerex.saf.plugins.measurementplugin.core.space;

import java.awt.Color;

/**
 * Default implementation of SpaceCategory.
 * 
 */
public class DefaultSpaceCategory implements SpaceCategory
{
    private static final long serialVersionUID = 5377911342373485213L;

    private final String shortName;
    private final String name;
    private final int priority;
    private final Color color;

    /**
     * Creates a new DefaultSpaceCategory.
     * 
     * @param shortName The short name for the space category.
     * @param name      The name of the space category.
     * @param priority  The priority of the space category. Space category
     *                  with smaller value is considered higher in priority.
     * @param color     The color used for representing spaces with this
     *                  category.
     */
    public DefaultSpaceCategory(final String shortName, final String name,
            final int priority, final Color color)
    {
        // Nothing is checked for null. A null shortName makes hashCode, equals and compareTo
        // throw.
        this.shortName = shortName;
        this.name = name;
        this.priority = priority;
        this.color = color;
    }

    /**
     * Compares this object with the specified object for order by short name.
     * Returns -1 if the specified object is not a DefaultSpaceCategory.
     * 
     * @param o The Object to be compared.
     * @return  A negative integer, zero, or a positive integer as this
     *          object is less than, equal to, or greater than the specified
     *          object.
     */
    public int compareTo(final Object o)
    {
        // Only DefaultSpaceCategory instances are ordered by short name. Any other object, even
        // another SpaceCategory, ranks after this one.
        int result = -1;
        if (o instanceof DefaultSpaceCategory) {
            result = shortName.compareTo(((SpaceCategory) o).getShortName());
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hash and equality use only the short name. Two categories sharing it are equal despite
        // different priority or color.
        return shortName.hashCode();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof SpaceCategory
                && shortName.equals(((SpaceCategory) o).getShortName());
    }

    @Override
    public String toString()
    {
        return "(" + shortName + ") " + name;
    }

    public Color getColor()
    {
        return color;
    }

    public String getName()
    {
        return name;
    }

    public int getPriority()
    {
        // A smaller value means higher priority. In getRentableAreaRatio the smaller value gets
        // ratio 1.
        return priority;
    }

    public String getShortName()
    {
        return shortName;
    }
}
