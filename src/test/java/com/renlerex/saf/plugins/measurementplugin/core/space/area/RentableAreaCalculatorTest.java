package com.renlerex.saf.plugins.measurementplugin.core.space.area;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        spaces.remove(TestHost.get("G-Zone-South"));
        RentableAreaCalculator calculator = new RentableAreaCalculator();

        calculator.calculateAllRentableAreas();
        assertEquals(12, spaces.size());
        assertEquals(spaces, calculator.spaceRentableAreaMap.keySet());

        calculator.clearAreaCaches();
        assertTrue(calculator.spaceRentableAreaMap.isEmpty());

        calculator.getRentableArea((SSpace) TestHost.get("F-Office-1"));
        SwingUtilities.invokeAndWait(ProductModelHandlingPlugin.getInstance()::closeModel);
        calculator.calculateAllRentableAreas();
        assertTrue(calculator.spaceRentableAreaMap.isEmpty());
    }
}
