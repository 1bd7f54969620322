/*
 * Tests the cache of RentableAreaCalculator over a whole model, and the AreaPoint and LoopIterator
 * helpers. The first test compares the cache keys with the model's spaces, then checks that
 * clearing empties the cache, and that a calculation after the model is closed leaves it empty.
 * The other two tests build points and loops directly, with null owners.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.sae.geometry.Point;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.measurementplugin.TestHost;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class RentableAreaCalculatorTest
{
    @Test
    void allAreasOfEveryStoreyAreCalculatedAndCleared() throws Exception
    {
        SModel model = TestHost.open("../../../../examples/office.model");
        Set<Object> spaces = new HashSet<>(Collections.list(model.getEntities(SSpace.class)));
        // G-Zone-South is expected to get no rentable area, so the expected key set is every other
        // space: 12 of them.
        spaces.remove(TestHost.get("G-Zone-South"));
        RentableAreaCalculator calculator = new RentableAreaCalculator();

        calculator.calculateAllRentableAreas();
        assertEquals(12, spaces.size());
        assertEquals(spaces, calculator.spaceRentableAreaMap.keySet());

        calculator.clearAreaCaches();
        assertTrue(calculator.spaceRentableAreaMap.isEmpty());

        // Caching one space before the model is closed makes the final check meaningful: a
        // calculation with no open model must also drop entries left from before.
        calculator.getRentableArea((SSpace) TestHost.get("F-Office-1"));
        SwingUtilities.invokeAndWait(ProductModelHandlingPlugin.getInstance()::closeModel);
        calculator.calculateAllRentableAreas();
        assertTrue(calculator.spaceRentableAreaMap.isEmpty());
    }

    @Test
    void unrelatingOnePointKeepsAnotherAtTheSameCoordinates()
    {
        // b and c have equal coordinates but are separate objects; unrelating c must remove c only
        // and leave b as the single related point.
        AreaPoint a = new AreaPoint(null, new Point(0, 0, 0));
        AreaPoint b = new AreaPoint(null, new Point(500, 500, 0));
        AreaPoint c = new AreaPoint(null, new Point(500, 500, 0));
        a.relate(b);
        a.relate(c);
        c.unrelate(a);
        assertEquals(1, a.related.size());
        assertSame(b, a.related.get(0));
    }

    @Test
    void removingTheLoopStartGoesOnOverTheOtherPoints()
    {
        // A 4000 by 5000 rectangle with four points: once the first point returned is removed, the
        // iterator must still visit the other three and never the removed one.
        AreaPointLoop loop = new AreaPointLoop(null, null, new Point[] {new Point(0, 0, 0),
            new Point(4000, 0, 0), new Point(4000, 5000, 0), new Point(0, 5000, 0)}, false);
        LoopIterator iter = new LoopIterator(loop);
        AreaPoint removed = iter.next();
        iter.remove();
        int rest = 0;
        while (iter.hasNext())
        {
            assertTrue(iter.next() != removed);
            rest++;
        }
        assertEquals(3, rest);
    }
}
