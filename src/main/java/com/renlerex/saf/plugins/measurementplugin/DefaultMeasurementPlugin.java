package com.renlerex.saf.plugins.measurementplugin;

import com.renlerex.sae.redox.Groups;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.measurementplugin.core.space.DefaultSpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.DefaultTenant;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.Tenant;
import com.renlerex.saf.plugins.measurementplugin.ui.MeasurementView;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

/**
 * The measurement plug-in that the host loads: it offers a fixed set of space categories, keeps
 * the category of each space, takes the tenant of a space from the space group that groups it,
 * and shows its view.
 */
public class DefaultMeasurementPlugin
extends MeasurementPlugin
{
    /** The categories offered for spaces. */
    private static final DefaultSpaceCategory[] SPACE_CATEGORIES = {
        new DefaultSpaceCategory("UA", "Usable area", 1, Color.GREEN),
        new DefaultSpaceCategory("CA", "Common area", 2, Color.YELLOW),
        new DefaultSpaceCategory("VP", "Vertical penetration", 3, Color.RED)
    };

    /** The category of every space that has not been given one; not offered. */
    private static final DefaultSpaceCategory UNCLASSIFIED =
        new DefaultSpaceCategory("UC", "Unclassified", 99, Color.GRAY);

    private static final Color TENANT_COLOR = Color.BLUE;

    private final Map<SSpace, SpaceCategory> spaceCategories = new HashMap<SSpace, SpaceCategory>();

    /** The tenant of the spaces that no space group groups. */
    private final Tenant noTenant =
        new DefaultTenant(getString("DefaultMeasurementPlugin.NO_TENANT"), Color.GRAY);

    private final MeasurementView view = new MeasurementView(this);

    public DefaultMeasurementPlugin()
    {
        addView(view);
    }

    /**
     * Returns the space categories that the plug-in offers.
     * 
     * @return the offered categories
     */
    public SpaceCategory[] getSpaceCategories()
    {
        return SPACE_CATEGORIES.clone();
    }

    @Override
    public void setSpaceCategory(SSpace space, SpaceCategory spaceCategory)
    {
        spaceCategories.put(space, spaceCategory);
    }

    @Override
    public SpaceCategory getSpaceCategory(SSpace space)
    {
        SpaceCategory spaceCategory = spaceCategories.get(space);
        return spaceCategory != null ? spaceCategory : UNCLASSIFIED;
    }

    /**
     * The tenant of a space is the space group that groups it, named after the group.
     */
    @Override
    public Tenant getTenant(SSpace entity)
    {
        SortedSet<?> groups = entity.getRelated(Groups.class, false, SSpace.class);
        if (groups.isEmpty()) {
            return noTenant;
        }
        return new DefaultTenant(((SSpace) groups.first()).getName(), TENANT_COLOR);
    }

    /**
     * Clears the area caches as MeasurementPlugin does, then rebuilds the view's trees on each
     * model event.
     */
    @Override
    public void update(PluginStateChangedEvent event)
    {
        super.update(event);
        if (event instanceof ModelHandlingPluginStateChangedEvent &&
            event.getPlugin() == ProductModelHandlingPlugin.getInstance())
        {
            view.updateData();
        }
    }
}
