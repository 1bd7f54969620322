package com.renlerex.saf.plugins.measurementplugin.core.space;

import java.awt.Color;

/**
 * Default implementation of Tenant.
 * 
 */
public class DefaultTenant implements Tenant
{
    private static final long serialVersionUID = 1L;

    private final String name;
    private final Color color;

    /**
     * Creates a new DefaultTenant.
     * 
     * @param name  The name of the tenant.
     * @param color The color used for representing spaces of this tenant.
     */
    public DefaultTenant(final String name, final Color color)
    {
        this.name = name;
        this.color = color;
    }

    /**
     * Compares this object with the specified object for order by name.
     * Returns -1 if the specified object is not a DefaultTenant.
     * 
     * @param o The Object to be compared.
     * @return  A negative integer, zero, or a positive integer as this
     *          object is less than, equal to, or greater than the specified
     *          object.
     */
    public int compareTo(final Object o)
    {
        int result = -1;
        if (o instanceof DefaultTenant) {
            result = name.compareTo(((Tenant) o).getName());
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof Tenant
                && name.equals(((Tenant) o).getName());
    }

    @Override
    public String toString()
    {
        return name;
    }

    public Color getColor()
    {
        return color;
    }

    public String getName()
    {
        return name;
    }
}
