package com.renlerex.saf.plugins.measurementplugin;

import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.PlugInExitException;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.layoutplugin.ImmutableArea;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.Tenant;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculator;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculatorSupport;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * 
 * API for the Measurement Plugin.
 * 
 */
public abstract class MeasurementPlugin
extends DefaultPlugIn
implements RentableAreaCalculatorSupport
{
    /** Instance variable for the singleton */
    private static MeasurementPlugin instance = null;

    /** Default calculator for rentable areas */
    private final RentableAreaCalculator rentableAreaCalculator = new RentableAreaCalculator(this);

    /**
     * Creates a new MeasurementPlugin instance.
     * <p>
     * An implementation of MeasurementPlugin is a singleton.
     * 
     * @throws IllegalStateException if any instance has already been created
     */
    protected MeasurementPlugin()
    {
        // Instance cannot be created directly but only using this constructor
        if (instance != null) {
            // A second construction fails here, but the first instance stays registered. The
            // calculator field of the rejected object has already been built by this point.
            throw new IllegalStateException("MeasurementPlugin is a singleton");
        }
        // Singleton approach: only one measurement plugin.
        instance = this;
    }

    /**
     * Returns the implementation of MeasurementPlugin.
     * 
     * @return  implementation of MeasurementPlugin
     */
    public static MeasurementPlugin getInstance()
    {
        // This is null until a subclass constructor has run.
        return instance;
    }

    public RentableAreaCalculator getRentableAreaCalculator()
    {
        // There is one calculator per plugin, so update() clearing its caches affects every caller
        // holding this reference.
        return rentableAreaCalculator;
    }

    /**
     * Initialize any internal resources after the properties and parameters
     * are loaded.
     * 
     * @param currentLocale The current locale of the system
     * @return The ResourceBundle
     */
    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        String resourceString =
            "com.renlerex.saf.plugins" +
            ".measurementplugin.res.MeasurementPlugin";

        return ResourceBundle.getBundle(resourceString);
    }

    /**
     * A callback method for plug-In exit. Nothing needs to be cleaned up
     * here.
     */
    @Override
    public void exit()
        throws PlugInExitException
    {
        // Empty method body
    }

    /**
     * Called when a PluginStateChangedEvent is initiated. Clears the area
     * caches when the current model is modified or closed.
     * 
     * @param event the PluginStateChangedEvent
     */
    @Override
    public void update(PluginStateChangedEvent event)
    {
        // The plugin is compared by identity, so events from any other model handling plugin leave
        // the caches untouched.
        if (event instanceof ModelHandlingPluginStateChangedEvent &&
            event.getPlugin() == ProductModelHandlingPlugin.getInstance())
        {
            ModelHandlingPluginStateChangedEvent modelEvent =
                    (ModelHandlingPluginStateChangedEvent) event;

            // Only modification and closing clear the caches. Every other event type keeps cached
            // areas.
            if (modelEvent.getType() == ModelHandlingPluginStateEventTypes.MODEL_MODIFIED)
            {
                // Broad solution to actualise the areas when the model is
                // modified.
                // The actualisation may be better than clearing all: SSpace-specific 
                // one would only be needed.
                getRentableAreaCalculator().clearAreaCaches();
            }

            else if (modelEvent.getType() == ModelHandlingPluginStateEventTypes.MODEL_CLOSED)
            {
                getRentableAreaCalculator().clearAreaCaches();
            }
        }
    }

    /**
     * Sets the space category for a space.
     * 
     * @param space the space
     * @param spaceCategory the space category
     */
    public abstract void setSpaceCategory(SSpace space, SpaceCategory spaceCategory);

    /**
     * Returns the space category defined for a space.
     * 
     * @param space the space whose category should be returned
     * @return the space category of the space
     */
    public abstract SpaceCategory getSpaceCategory(SSpace space);

    /**
     * Returns the priority of the given object.
     * 
     * @param entity The object whose priority should be returned.
     */
    private int getPriority(SEntity entity)
    {
        // A space with no category keeps 0, the strongest priority, since smaller values win.
        int result = 0;

        if (entity instanceof SSpace) {
            final SSpace space = (SSpace) entity;
            final SpaceCategory spaceCategory = getSpaceCategory(space);
            if (spaceCategory != null) {
                result = spaceCategory.getPriority();
            }
        } else {
            // Every non-space entity, such as a wall, gets 1000. It therefore loses against any
            // space whose category priority is below 1000.
            result = 1000;
        }

        return result;
    }

    /**
     * Determine the rentable area ratio of two objects, which have a
     * connection. The ratio is defined to be the part of the object1, which 
     * belongs to the rentable area. The method returns values in the range [0, 1].
     * 
     * Returns 0.5:
     * <li> if the priorities of the entities are equal.
     * Returns 0:
     * <li> if the first object has lower priority than the second object. 
     * Returns 1:
     * <li> if the first object has higher priority than the second object.
     * <p> Currently does not check that there really is a restrictive connection
     * between the objects.
     * 
     * @param entity1   the object for which the rentable area ratio is sought for,
     * @param entity2   the object making reduction of the rentable area.
     * @return The rentable area ratio for object1, which is reduced by object2. 
     * In the range [0, 1].
     */
    public double getRentableAreaRatio(final SEntity entity1, final SEntity entity2)
    {
        // Example: a space of priority 2 against a wall (1000) gives 2 < 1000, so the ratio is 1.0
        // and the space keeps the contact. With the arguments swapped the ratio is 0.0.
        final int p1 = getPriority(entity1);
        final int p2 = getPriority(entity2);

        // Equal priorities share the contact half each. This includes two non-spaces, or two
        // spaces without a category.
        if (p1 == p2) {
            return 0.5;
        }

        return p1 > p2 ? 0.0 : 1.0;
    }

    /**
     * Returns the tenant defined for object.
     * 
     * @param entity the object whose tenant should be returned
     * @return the tenant of the object
     */
    public abstract Tenant getTenant(SSpace entity);

    /**
     * Returns the Renlerex models with construction of interest for the current measurement plug-in. 
     * @return the relevant models, if any. If none, an empty set (not null).
     */
    public Set<SModel> getModelsWithRelevantConstruction()
    {
        // getCurrentModel's result is cast to Model, so it must be a Model or null.
        final Model model = (Model) ProductModelHandlingPlugin.getInstance().getCurrentModel();
        if (model != null) {
            Set<SModel> set = new HashSet<SModel>();
            // Every SModel in the current model is collected. The same set comes back from
            // getModelsWithRelevantSpaces.
            model.findAll(SModel.class, set);
            return set;
        }
        // The empty result is immutable, while the non-empty one is a new HashSet per call.
        // Callers must not add to the returned set.
        return Collections.emptySet();
    }

    /**
     * Returns the Renlerex models with spaces of interest for the current measurement plug-in. 
     * @return the relevant space models, if any. If none, an empty set (not null).
     */
    public Set<SModel> getModelsWithRelevantSpaces()
    {
        final Model model = (Model) ProductModelHandlingPlugin.getInstance().getCurrentModel();
        if (model != null) {
            Set<SModel> set = new HashSet<SModel>();
            model.findAll(SModel.class, set);
            return set;
        }
        return Collections.emptySet();
    }

    /**
     * Returns the area for the space, as given by LayoutPlugin.getArea().
     * 
     * @param space The space which area is sought for    
     * @return The area.
     */
    public ImmutableArea createSpaceArea(SSpace space)
    {
        // AreaUtils takes getAreaCopy wherever it mutates an area. This returns getArea's result
        // as is.
        return LayoutPlugin.getArea(space);
    }
}
