package com.renlerex.saf.plugins.measurementplugin;

import static com.renlerex.saf.plugins.measurementplugin.TestHost.get;
import static com.renlerex.saf.plugins.measurementplugin.TestHost.m2;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculator;

import org.junit.jupiter.api.Test;

class RentableAreaTest
{
    @Test
    void wallBetweenTwoRoomsIsSharedAtItsCentreLine() throws Exception
    {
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
        plugin.setSpaceCategory(a, plugin.getSpaceCategories()[0]);
        RentableAreaCalculator calculator = plugin.getRentableAreaCalculator();
        assertEquals(20.8, m2(calculator.getRentableArea(a)), 1e-6);
        assertEquals(19.2, m2(calculator.getRentableArea((SSpace) get("C"))), 1e-6);
    }
}
