/*
 * Builds the measurement plug-in's panel: a tool bar that cannot be floated sits over the tree
 * panel. The tool bar holds the tree panel's tree toggles, its area visualization toggle, its
 * selection actions and its customization action. The private TreePanel subclass supplies two
 * things the tree panel leaves to its owner. One is a customization dialog offering the plug-in's
 * space categories. The other is a visualization task that draws the rentable area of the selected
 * rows' spaces storey by storey. updateData passes a rebuild request straight to the tree panel.
 */
package com.renlerex.saf.plugins.measurementplugin.ui;

import com.renlerex.sae.renlerex.SContains;
import com.renlerex.sae.renlerex.construction.SBuildingStorey;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.renlerex.construction.util.QtoUtils;
import com.renlerex.sae.ui.AbstractToggleAction;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.plugins.measurementplugin.DefaultMeasurementPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.area.RentableAreaCalculator;
import com.renlerex.saf.plugins.visualizationplugin.VisualizationInterface;
import com.renlerex.saf.plugins.visualizationplugin.VisualizationTask;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The view of the measurement plug-in: a tool bar with the tree panel's actions above the tree
 * panel.
 */
public class MeasurementView
    extends JPanel
    implements IView
{
    private static final long serialVersionUID = 1L;

    private final DefaultMeasurementPlugin plugin;

    /**
     * Created by the field initializer, which runs before the constructor body assigns plugin; the
     * TreePanel methods shown here read plugin only when they are called, after construction.
     */
    private final MeasurementTreePanel treePanel = new TreePanel();

    public MeasurementView(DefaultMeasurementPlugin plugin)
    {
        super(new BorderLayout());
        this.plugin = plugin;

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        // The tree toggles exclude each other; the hierarchy tree is shown and active at start.
        AbstractToggleAction[] treeActions = treePanel.getShowTreeToggleActions();
        ButtonGroup treeGroup = new ButtonGroup();
        for (int i = 0; i < treeActions.length; i++)
        {
            JToggleButton button = new JToggleButton(treeActions[i]);
            treeGroup.add(button);
            toolBar.add(button);
        }
        // Setting the selected key on the action selects its button, because a JToggleButton
        // follows its action's selected state; this needs the panel to return at least one tree
        // action.
        treeActions[0].putValue(Action.SELECTED_KEY, Boolean.TRUE);

        toolBar.addSeparator();
        toolBar.add(new JToggleButton(treePanel.getAreaVisualizationToggleAction()));
        toolBar.addSeparator();
        Action[] selectionActions = treePanel.getSelectionActions();
        for (int i = 0; i < selectionActions.length; i++)
        {
            toolBar.add(selectionActions[i]);
        }
        toolBar.addSeparator();
        toolBar.add(treePanel.getShowCustomizationDialogAction());

        add(toolBar, BorderLayout.NORTH);
        add(treePanel, BorderLayout.CENTER);
    }

    @Override
    public String getName()
    {
        return plugin.getString("MeasurementView.NAME");
    }

    public Icon getIcon()
    {
        return plugin.getIcon(
            "/com/renlerex/saf/plugins/measurementplugin/res/images/modelHierarchy_16.gif");
    }

    /**
     * Rebuilds the trees from the current model.
     */
    public void updateData()
    {
        treePanel.updateData();
    }

    private class TreePanel
        extends MeasurementTreePanel
    {
        private static final long serialVersionUID = 1L;

        public JDialog getCustomizationDialog(Collection selection, Collection treeSpaces)
        {
            // The dialog gets a copy of the offered categories only, so the unclassified category
            // is never among its choices.
            return new CustomizationDialog(MeasurementView.this, selection, treeSpaces,
                plugin.getSpaceCategories());
        }

        /**
         * Draws the combined rentable area of the rows' spaces on each storey, at the storey's
         * elevation.
         */
        protected VisualizationTask getRowVisualization(int[] rows)
        {
            // Grouped now, when the task is made, so the task draws the rows selected at that
            // moment even if the selection changes before visualize runs.
            final Collection spaceArrays = new ArrayList();
            getSpaceArraysByStorey(getSelectedSpaces(rows), spaceArrays);

            return new VisualizationTask()
            {
                public void visualize(VisualizationInterface v)
                {
                    // Clears earlier drawings so each run shows only the storeys of the current
                    // rows.
                    v.clearVisualizations();
                    RentableAreaCalculator calculator = plugin.getRentableAreaCalculator();
                    for (Iterator iter = spaceArrays.iterator(); iter.hasNext();)
                    {
                        SSpace[] spaces = (SSpace[])iter.next();
                        // Each array holds the spaces of one storey (see getSpaceArraysByStorey).
                        SortedSet storeys =
                            spaces[0].getRelated(SContains.class, false, SBuildingStorey.class);
                        // An array whose first space is in no storey draws nothing.
                        if (!storeys.isEmpty())
                        {
                            SBuildingStorey storey = (SBuildingStorey)storeys.first();
                            // One area per storey, merged from all its spaces; in the view tests
                            // storey S1 with R1 and R2 yields 40 m2 at elevation 0.
                            v.addArea(storey, calculator.getRentableArea(spaces),
                                QtoUtils.getBottomElevation(storey, false));
                        }
                    }
                }
            };
        }
    }
}
