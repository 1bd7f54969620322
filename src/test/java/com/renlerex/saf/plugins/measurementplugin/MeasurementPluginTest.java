/*
 * Checks the plug-in's core rules on small test models opened through TestHost: how the area
 * between neighbours is split by category priority, which models count as relevant before and
 * after the model is closed, how categories and tenants compare and print, and how a space's
 * tenant is taken from its space group.
 */
package com.renlerex.saf.plugins.measurementplugin;

import static com.renlerex.saf.plugins.measurementplugin.TestHost.get;
import static com.renlerex.saf.plugins.measurementplugin.TestHost.m2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.measurementplugin.core.space.DefaultSpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.DefaultTenant;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.DefaultRentableAreaCalculatorSupport;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculatorSupport;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Color;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MeasurementPluginTest
{
    @Test
    void ratioFollowsThePriorities() throws Exception
    {
        DefaultMeasurementPlugin plugin = TestHost.plugin();
        TestHost.open("tworooms.model");
        SSpace a = get("A");
        SSpace c = get("C");
        SEntity wall = get("W");
        // Index 1 is the common area category, priority 2, given to both rooms so neither outranks
        // the other.
        plugin.setSpaceCategory(a, plugin.getSpaceCategories()[1]);
        plugin.setSpaceCategory(c, plugin.getSpaceCategories()[1]);

        // A space takes all of the area it shares with an element that is not a space, and the
        // element takes none, while two rooms of equal priority get half each.
        assertEquals(1.0, plugin.getRentableAreaRatio(a, wall));
        assertEquals(0.0, plugin.getRentableAreaRatio(wall, a));
        assertEquals(0.5, plugin.getRentableAreaRatio(a, c));

        // Index 2 has priority 3, so A, now holding the lower number, takes the whole shared area
        // and C none.
        plugin.setSpaceCategory(c, plugin.getSpaceCategories()[2]);
        assertEquals(1.0, plugin.getRentableAreaRatio(a, c));
        assertEquals(0.0, plugin.getRentableAreaRatio(c, a));
    }

    @Test
    void relevantModelsAreTheCurrentOne() throws Exception
    {
        RentableAreaCalculatorSupport[] supports =
            {TestHost.plugin(), new DefaultRentableAreaCalculatorSupport()};
        SModel model = TestHost.open("tworooms.model");
        // The plug-in and the plain support must agree: one set holding the open model, and A's
        // own space area of 20 m2 before any wall share.
        for (RentableAreaCalculatorSupport support : supports)
        {
            assertEquals(Set.of(model), support.getModelsWithRelevantSpaces());
            assertEquals(Set.of(model), support.getModelsWithRelevantConstruction());
            assertEquals(20.0, m2(support.createSpaceArea(get("A"))), 1e-6);
        }

        // Closing runs on the EDT and waits, so the empty sets checked next reflect the closed
        // state.
        SwingUtilities.invokeAndWait(ProductModelHandlingPlugin.getInstance()::closeModel);
        for (RentableAreaCalculatorSupport support : supports)
        {
            assertTrue(support.getModelsWithRelevantSpaces().isEmpty());
            assertTrue(support.getModelsWithRelevantConstruction().isEmpty());
        }
    }

    @Test
    void categoriesAndTenantsOrderAndCompareByName() throws Exception
    {
        DefaultSpaceCategory usable = new DefaultSpaceCategory("UA", "Usable area", 1, Color.GREEN);
        DefaultSpaceCategory common = new DefaultSpaceCategory("CA", "Common area", 2, Color.RED);
        assertTrue(common.compareTo(usable) < 0 && usable.compareTo(common) > 0);
        // Equality and hash go by the first argument alone; the name, priority and colour differ
        // here.
        assertEquals(usable, new DefaultSpaceCategory("UA", "Other", 5, Color.BLUE));
        assertEquals(usable.hashCode(), new DefaultSpaceCategory("UA", "", 5, null).hashCode());
        assertNotEquals(usable, common);
        // Comparing with anything that is not a category gives -1.
        assertEquals(-1, usable.compareTo("UA"));
        assertEquals("(UA) Usable area", usable.toString());

        DefaultTenant zone = new DefaultTenant("Zone", Color.BLUE);
        DefaultTenant other = new DefaultTenant("Another", Color.RED);
        assertTrue(other.compareTo(zone) < 0 && zone.compareTo(other) > 0);
        // Tenants are equal by name whatever their colour.
        assertEquals(zone, new DefaultTenant("Zone", Color.RED));
        assertEquals(zone.hashCode(), new DefaultTenant("Zone", null).hashCode());
        assertNotEquals(zone, other);
        assertEquals(-1, zone.compareTo("Zone"));
        assertEquals("Zone", zone.toString());
    }

    @Test
    void tenantIsTheGroupingSpaceGroup() throws Exception
    {
        DefaultMeasurementPlugin plugin = TestHost.plugin();
        TestHost.open("../../../../examples/office.model");
        assertEquals("G-Zone-South", plugin.getTenant(get("G-Office-2")).getName());
        // Spaces in no space group share the single no-tenant object, whose name comes from the
        // plug-in's strings.
        assertEquals(plugin.getTenant(get("G-Corridor")), plugin.getTenant(get("F-Office-1")));
        assertEquals("No tenant", plugin.getTenant(get("G-Corridor")).getName());
    }
}
