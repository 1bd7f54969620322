package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.layoutplugin.ImmutableArea;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.DefaultSpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Color;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of {@link RentableAreaCalculatorSupport}.
 * 
 * Extend this class when implementing your own support.
 * 
 */
public class DefaultRentableAreaCalculatorSupport implements RentableAreaCalculatorSupport
{
    @Override
    public ImmutableArea createSpaceArea(SSpace space)
    {
        return LayoutPlugin.getArea( space );
    }

    /**
     * This default support will examine all the SModels that can be located from the currently
     * loaded model, and return all of them.
     */
    @Override
    public Set<SModel> getModelsWithRelevantConstruction()
    {
        Model currentModel = (Model) ProductModelHandlingPlugin.getInstance().getCurrentModel();

        // With no model loaded, an immutable empty set is returned; otherwise a fresh HashSet.
        if( currentModel != null )
        {
            Set<SModel> sModels = new HashSet<SModel>();
            currentModel.findAll( SModel.class, sModels );
            return sModels;
        }

        return Collections.emptySet();
    }

    /**
     * This default support will examine all the SModels that can be located from the currently
     * loaded model, and return all of them.
     */
    @Override
    public Set<SModel> getModelsWithRelevantSpaces()
    {
        // Returns exactly the same models as getModelsWithRelevantConstruction.
        Model currentModel = (Model) ProductModelHandlingPlugin.getInstance().getCurrentModel();

        if( currentModel != null )
        {
            Set<SModel> sModels = new HashSet<SModel>();
            currentModel.findAll( SModel.class, sModels );
            return sModels;
        }

        return Collections.emptySet();
    }

    @Override
    public double getRentableAreaRatio(SEntity entity1, SEntity entity2)
    {
        // The same ratio applies to every pair of entities. AreaPointLoop passes it to interpolate
        // when moving shared boundaries.
        return 0.5;
    }

    /**
     * One shared category is returned for every space.
     */
    private final DefaultSpaceCategory defaultSpaceCategory = new DefaultSpaceCategory( "", "", 1, Color.GRAY );

    @Override
    public SpaceCategory getSpaceCategory(SSpace space)
    {
        return defaultSpaceCategory;
    }
}
