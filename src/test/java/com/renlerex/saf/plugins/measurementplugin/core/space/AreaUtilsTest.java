/*
 * Checks AreaUtils against the office example model: the gross area of two storeys and the net
 * area of two spaces. Each test reopens the model, so get() looks up names in a freshly loaded
 * model.
 */
package com.renlerex.saf.plugins.measurementplugin.core.space;

import static com.renlerex.saf.plugins.measurementplugin.TestHost.get;
import static com.renlerex.saf.plugins.measurementplugin.TestHost.m2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.sae.renlerex.construction.SBuildingStorey;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.saf.plugins.measurementplugin.TestHost;

import java.awt.geom.Area;

import org.junit.jupiter.api.Test;

class AreaUtilsTest
{
    @Test
    void grossAreaIsTheSpaceGroupsArea() throws Exception
    {
        TestHost.open("../../../../examples/office.model");
        assertEquals(80.0, m2(AreaUtils.getGrossArea((SBuildingStorey) get("Ground"))), 1e-6);
        // Empty bounds mean the storey "First" encloses no gross area at all.
        assertTrue(AreaUtils.getGrossArea((SBuildingStorey) get("First")).getBounds().isEmpty());
    }

    @Test
    void netAreaLeavesOutTheColumn() throws Exception
    {
        TestHost.open("../../../../examples/office.model");
        Area net = AreaUtils.getNetArea((SSpace) get("G-Office-2"));
        // G-Office-2 loses 0.16 m2 of its 23.2 m2 to a column, and a point inside the column must
        // fall outside the net area; G-Office-1 keeps its full 24 m2.
        assertEquals(23.2 - 0.16, m2(net), 1e-6);
        assertFalse(net.contains(8200, 1700));
        assertEquals(24.0, m2(AreaUtils.getNetArea((SSpace) get("G-Office-1"))), 1e-6);
    }
}
