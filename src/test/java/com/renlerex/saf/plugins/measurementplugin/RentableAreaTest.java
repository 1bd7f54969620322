/*
 * Checks RentableAreaCalculator on test models. It covers how the wall between two rooms is
 * divided and how category priority changes that division. It covers how areas merge and lose
 * narrow holes, and how tall openings in external walls extend a room when the dominant-area
 * switch is on. It also covers which model events clear the plug-in's area caches.
 */
package com.renlerex.saf.plugins.measurementplugin;

import static com.renlerex.saf.plugins.measurementplugin.TestHost.get;
import static com.renlerex.saf.plugins.measurementplugin.TestHost.m2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculator;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RentableAreaTest
{
    @Test
    void wallBetweenTwoRoomsIsSharedAtItsCentreLine() throws Exception
    {
        // A calculator made directly, without the plug-in's categories, splits the 0.8 m2 wall at
        // its centre line: A's 20 m2 plus 0.4 gives 20.4, and C's 19.2 plus 0.4 gives 19.6.
        TestHost.open("tworooms.model");
        RentableAreaCalculator calculator = new RentableAreaCalculator();
        assertEquals(20.4, m2(calculator.getRentableArea((SSpace) get("A"))), 1e-6);
        assertEquals(19.6, m2(calculator.getRentableArea((SSpace) get("C"))), 1e-6);
    }

    @Test
    void higherCategoryPriorityTakesTheWholeWall() throws Exception
    {
        DefaultMeasurementPlugin plugin = TestHost.plugin();
        TestHost.open("tworooms.model");
        SSpace a = get("A");
        // Usable area has priority 1 against C's unclassified 99, so A gets all 0.8 m2 of wall,
        // making 20.8, and C keeps its bare 19.2.
        plugin.setSpaceCategory(a, plugin.getSpaceCategories()[0]);
        RentableAreaCalculator calculator = plugin.getRentableAreaCalculator();
        assertEquals(20.8, m2(calculator.getRentableArea(a)), 1e-6);
        assertEquals(19.2, m2(calculator.getRentableArea((SSpace) get("C"))), 1e-6);
    }

    @Test
    void combinedAreaOfTwoRoomsIsOneProfile() throws Exception
    {
        TestHost.open("tworooms.model");
        // 20 + 19.2 + 0.8 of wall make 40 m2, and isSingular means the result is one closed
        // outline with no gap where the wall was.
        Area area = new RentableAreaCalculator().getRentableArea(
            new SSpace[] {get("C"), get("A")});
        assertEquals(40.0, m2(area), 1e-6);
        assertTrue(area.isSingular());
    }

    @Test
    void cleanAreaFillsNarrowHolesAndKeepsWideOnes()
    {
        RentableAreaCalculator calculator = new RentableAreaCalculator();
        // Coordinates are in millimetres: 20000 by 10000 is 200 m2; the 10000 by 200 slot (2 m2)
        // is narrow enough to be filled, while the 2000 by 2000 square (4 m2) stays a hole.
        Area area = new Area(new Rectangle(0, 0, 20000, 10000));
        area.subtract(new Area(new Rectangle(1000, 1000, 10000, 200)));
        area.subtract(new Area(new Rectangle(1000, 5000, 2000, 2000)));
        calculator.cleanArea(area, 1.0);
        assertEquals(200.0 - 4.0, m2(area), 1e-6);
    }

    @Test
    void tallWindowOpeningsInExternalWallsAreDominant() throws Exception
    {
        DefaultMeasurementPlugin plugin = TestHost.plugin();
        TestHost.open("openings.model");
        RentableAreaCalculator calculator = plugin.getRentableAreaCalculator();
        String[] rooms = {"A", "L", "I"};
        double[] plain = {16.4, 16.8, 16.4};
        try
        {
            for (boolean dominant : new boolean[] {false, true})
            {
                // The switch is static and shared by all calculators; the caches are cleared after
                // each change so areas from the other setting are not reused.
                RentableAreaCalculator.setDoDominantAreas(dominant);
                calculator.clearAreaCaches();
                for (int i = 0; i < rooms.length; i++)
                {
                    Area area = calculator.getRentableArea((SSpace) get(rooms[i]));
                    // Only the room behind the tall opening of the external wall reaches out to
                    // the window, over the opening's 2000 mm width.
                    boolean reaches = dominant && i == 0;
                    assertEquals(plain[i] + (reaches ? 0.4 : 0.0), m2(area), 1e-6, rooms[i]);
                    assertEquals(reaches, area.contains(2000, -150), rooms[i]);
                    assertFalse(area.contains(500, -150), rooms[i]);
                }
            }
        }
        finally
        {
            // Restores the default even when an assertion fails, so later tests see the switch
            // off.
            RentableAreaCalculator.setDoDominantAreas(false);
        }
    }

    @Test
    void modelModifiedOrClosedClearsTheCaches() throws Exception
    {
        DefaultMeasurementPlugin plugin = TestHost.plugin();
        TestHost.open("tworooms.model");
        SSpace a = get("A");
        RentableAreaCalculator calculator = plugin.getRentableAreaCalculator();
        ProductModelHandlingPlugin host = ProductModelHandlingPlugin.getInstance();

        Area cached = calculator.getRentableArea(a);
        SwingUtilities.invokeAndWait(() -> {
            // Neither an opening event from the host nor a modified event from another source
            // clears the cache, so the same Area object comes back.
            plugin.update(new ModelHandlingPluginStateChangedEvent(host,
                ModelHandlingPluginStateEventTypes.MODEL_OPENED));
            plugin.update(new ModelHandlingPluginStateChangedEvent(new Object(),
                ModelHandlingPluginStateEventTypes.MODEL_MODIFIED));
        });
        assertSame(cached, calculator.getRentableArea(a));

        // A modification reported by the host itself empties the caches, so the area is computed
        // again as a new object; closing the model does the same.
        SwingUtilities.invokeAndWait(() -> host.setModelModified(true));
        Area recalculated = calculator.getRentableArea(a);
        assertNotSame(cached, recalculated);

        SwingUtilities.invokeAndWait(host::closeModel);
        assertNotSame(recalculated, calculator.getRentableArea(a));
    }
}
