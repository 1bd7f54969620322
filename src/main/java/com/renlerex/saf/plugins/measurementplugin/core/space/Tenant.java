package com.renlerex.saf.plugins.measurementplugin.core.space;

import java.awt.Color;
import java.io.Serializable;

/**
 * Interface for Tenants. The tenants are defined by the particular
 * measurement plug-ins.
 * 
 */
public interface Tenant extends Serializable, Comparable
{
    /**
     * Get the name of the tenant.
     * 
     * @return  The name.
     */
    public String getName();

    /**
     * Get the color used for representing spaces of this tenant.
     * 
     * @return  The color.
     */
    public Color getColor();
}
