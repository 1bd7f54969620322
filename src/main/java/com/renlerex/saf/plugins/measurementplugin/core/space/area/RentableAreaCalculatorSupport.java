package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.layoutplugin.ImmutableArea;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;

import java.util.Set;

/**
 * The category's priority orders spaces before their areas are unioned.
 * getModelsWithRelevantSpaces filters which spaces are collected.
 * getModelsWithRelevantConstruction filters openings and curtain walls when dominant areas are
 * enabled.
 */
public interface RentableAreaCalculatorSupport
{
    /**
     * Gets the space category which the given space belongs to.
     * 
     * @param space The space whose category is searched.
     * @return The given space's category.
     */
    SpaceCategory getSpaceCategory(SSpace space);

    /**
     * Gets the ratio of the area of the second entity's presentation area which is inside the first
     * entity's presentation area to the first entity's area. In other words, if the function is
     * denoted as f(businessSpace, appearance), then the function returns the ratio between the area
     * of appearance's presentation area inside businessSpace and businessSpace's area.
     * <p>
     * The appearance is assumed to be inside businessSpace and its presentation area clipped to
     * businessSpace's presentation area.
     * 
     * @param businessSpace The first entity inside which the second entity's presentation area is
     *        sought.
     * @param appearance The second entity whose presentation area will be clipped with businessSpace
     *        's presentation area.
     * @return The ratio of the area of the second entity's presentation area within the first
     *         entity's presentation area to the first entity's presentation area.
     */
    double getRentableAreaRatio(SEntity businessSpace, SEntity appearance);

    /**
     * @return All the models from which business spaces should be included.
     */
    Set<SModel> getModelsWithRelevantSpaces();

    /**
     * @return All the models from which construction components should be included.
     */
    Set<SModel> getModelsWithRelevantConstruction();

    ImmutableArea createSpaceArea(SSpace space);
}
