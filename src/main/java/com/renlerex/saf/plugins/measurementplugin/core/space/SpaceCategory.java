package com.renlerex.saf.plugins.measurementplugin.core.space;

import java.awt.Color;
import java.io.Serializable;

/**
 * Interface for Space Categories. The space categories are defined by the
 * particular measurement plug-ins.
 * 
 */
public interface SpaceCategory extends Serializable, Comparable
{
    /**
     * Get short name for the space category. Short name is unique.
     * 
     * @return  The short name.
     */
    public String getShortName();

    /**
     * Get the name for the space category.
     * 
     * @return  The name.
     */
    public String getName();

    /**
     * Get the priority for the space category. The priority can be used to
     * determine whether one category or another has higher priority. Less is more.
     * 
     * @return  The priority of the space category.
     */
    public int getPriority();

    /**
     * Get the color used for representing spaces with this category.
     * 
     * @return  The color.
     */
    public Color getColor();

}
