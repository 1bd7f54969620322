/*
 * Builds a panel that shows the spaces of the current building model in three alternative tree
 * tables: by building and storey, by space category, and by tenant. The three tables sit in a
 * CardLayout, and three toggle actions switch between them. Each tree is built from node classes
 * whose getChildren methods query the model held by ProductModelHandlingPlugin and whose create
 * methods wrap each returned item in a child node. One SelectionListener per table enables the
 * selection actions, shows the first selected component in the component viewer, and starts a
 * worker that collects the SSpace objects under the selected rows and sends visualization tasks
 * colored per space category. Subclasses supply the row visualization and the customization
 * dialog.
 */
package com.renlerex.saf.plugins.measurementplugin.ui;

import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.SContains;
import com.renlerex.sae.renlerex.SEntity;
import com.renlerex.sae.renlerex.construction.SBuilding;
import com.renlerex.sae.renlerex.construction.SBuildingStorey;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.renlerex.construction.ui.ItemTreeCellRenderer;
import com.renlerex.sae.ui.AbstractToggleAction;
import com.renlerex.sae.ui.IObjectTreeTable;
import com.renlerex.sae.ui.IObjectTreeTableLeafNode;
import com.renlerex.sae.ui.IObjectTreeTableModel;
import com.renlerex.sae.ui.IObjectTreeTableNode;
import com.renlerex.sae.ui.SwingWorker;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.plugins.componentviewerplugin.ComponentViewerPlugin;
import com.renlerex.saf.plugins.java3dplugin.Java3dPlugin;
import com.renlerex.saf.plugins.layoutplugin.LayoutPlugin;
import com.renlerex.saf.plugins.measurementplugin.MeasurementPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.core.space.Tenant;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.saf.plugins.modelsearchtreeplugin.ModelSearchTreePlugin;
import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;
import com.renlerex.saf.plugins.selectionplugin.actions.AddToSelectionAction;
import com.renlerex.saf.plugins.selectionplugin.actions.RemoveFromSelectionAction;
import com.renlerex.saf.plugins.selectionplugin.actions.SetToSelectionAction;
import com.renlerex.saf.plugins.visualizationplugin.VisualizationInterface;
import com.renlerex.saf.plugins.visualizationplugin.VisualizationPlugin;
import com.renlerex.saf.plugins.visualizationplugin.VisualizationTask;
import com.renlerex.sai.pmi.IObject;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * Panel which contains the model and category hierarchy tree tables. Handles basic actions for
 * these tables and provides means to override default actions.
 */
public abstract class MeasurementTreePanel
    extends JPanel
{

    private static final long serialVersionUID = 1L;

    /**
     * Shared by the hierarchy and category trees, so space groups never appear in either of them.
     */
    protected final static SpaceGroupFilter SPACE_GROUP_FILTER = new SpaceGroupFilter();

    /**
     * Predicate that decides whether a space may appear under a tree node; each node that lists
     * spaces or categories holds one.
     */
    protected static interface SpaceFilter
    {
        public boolean accept(SSpace space);
    }

    protected static class SpaceGroupFilter implements SpaceFilter
    {
        /**
         * Returns true only for spaces that are not space groups.
         */
        public boolean accept(SSpace space)
        {
            return !space.isSpaceGroup();
        }
    }

    /**
     * Non-static because it calls the panel's overridable getTenant. It keeps the space-group rule
     * of its parent and also requires the space's tenant to equal the given one.
     */
    protected class TenantSpaceFilter
        extends SpaceGroupFilter
    {

        private final Tenant tenant;

        public TenantSpaceFilter(Tenant tenant)
        {
            this.tenant = tenant;
        }

        @Override
        public boolean accept(SSpace space)
        {
            // equals is called on the stored tenant, so a space whose tenant is null is rejected
            // by the standard equals contract.
            return super.accept(space) && tenant.equals(getTenant(space));
        }
    }

    /**
     * Raw comparator that casts both arguments to Comparable and uses their natural order; an
     * element that is not Comparable raises a ClassCastException. The category root uses it to
     * sort its categories.
     */
    protected static final Comparator COMPARABLE_COMPARATOR = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            return ((Comparable)o1).compareTo(o2);
        }
    };

    /**
     * Field initializers run before any subclass constructor body, so the create*RootNode hooks
     * are called while subclass fields are still unset; overrides must not depend on them.
     */
    private final IObjectTreeTableModel hierarchyTreeTableModel =
        new IObjectTreeTableModel(createHiearchyRootNode());

    private final IObjectTreeTable hierarchyTreeTable =
        new IObjectTreeTable(hierarchyTreeTableModel);

    private final IObjectTreeTableModel categoryTreeTableModel =
        new IObjectTreeTableModel(createCategoryRootNode());

    private final IObjectTreeTable categoryTreeTable =
        new IObjectTreeTable(categoryTreeTableModel);

    private final IObjectTreeTableModel tenantTreeTableModel =
        new IObjectTreeTableModel(createTenantRootNode());

    private final IObjectTreeTable tenantTreeTable = new IObjectTreeTable(tenantTreeTableModel);

    private final ShowCustomizationDialogAction showCustomizationDialogAction =
        new ShowCustomizationDialogAction();

    private final AddToSelectionAction addToSelectionAction = new AddToSelectionTreeAction();

    private final RemoveFromSelectionAction removeFromSelectionAction =
        new RemoveFromSelectionTreeAction();

    private final SetToSelectionAction setToSelectionAction = new SetToSelectionTreeAction();

    private final ShowCategoryTreeToggleAction showCategoryTreeToggleAction =
        new ShowCategoryTreeToggleAction();

    private final ShowModelHierarchyTreeToggleAction showModelHierarchyTreeToggleAction =
        new ShowModelHierarchyTreeToggleAction();

    private final ShowModelTenantTreeToggleAction showModelTenantTreeToggleAction =
        new ShowModelTenantTreeToggleAction();

    private final AreaVisualizationToggleAction areaVisualizationToggleAction =
        new AreaVisualizationToggleAction();

    /**
     * One CardLayout is shared by the three scroll panes. The card names below must match both the
     * add calls in the constructor and the arguments passed to showCard.
     */
    private final CardLayout layout = new CardLayout();

    private static final String HIERARCHY_TREE = "HIERARCHY_TREE";

    private static final String CATEGORY_TREE = "CATEGORY_TREE";

    private static final String TENANT_TREE = "TENANT_TREE";

    public MeasurementTreePanel()
    {
        setLayout(layout);
        // CardLayout initially shows the first card added, so the hierarchy tree is visible until
        // a toggle switches cards.
        add(Ui.createScrollPane(hierarchyTreeTable), HIERARCHY_TREE);
        add(Ui.createScrollPane(categoryTreeTable), CATEGORY_TREE);
        add(Ui.createScrollPane(tenantTreeTable), TENANT_TREE);

        // A single listener is shared by all three tables. It reads the rows of the active table,
        // not those of the event source, which matches the visible card only while a toggle is
        // selected.
        MouseListener mouseListener = new MouseAdapter()
        {
            // (non-Javadoc)
            // @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    // The rows are turned into spaces with getSelectedSpaces, which gives an empty
                    // set for no rows; the camera of the first 3D canvas is then aimed at those
                    // spaces.
                    int[] rows = getActiveTreeTable().getSelectedRows();
                    Collection spaces = getSelectedSpaces(rows);

                    // Zoom to selection.
                    Java3dPlugin.getInstance().getSceneModel().getCanvases()[0].getCamera()
                        .lookAtComponents(spaces);
                }

                super.mouseClicked(e);
            }
        };

        // All three tables get the same selection mode, renderer and header setting, and each gets
        // its own SelectionListener.
        initTable(hierarchyTreeTable, mouseListener);
        initTable(categoryTreeTable, mouseListener);
        initTable(tenantTreeTable, mouseListener);

        // The selection actions stay disabled until a SelectionListener sees a non-empty
        // selection.
        addToSelectionAction.setEnabled(false);
        removeFromSelectionAction.setEnabled(false);
        setToSelectionAction.setEnabled(false);
    }

    /**
     * Called from the field initializers to build each tree's root; subclasses may override it to
     * supply a different root node.
     */
    protected IObjectTreeTableNode createHiearchyRootNode()
    {
        return new HiearchyRootNode();
    }

    protected IObjectTreeTableNode createCategoryRootNode()
    {
        return new CategoryRootNode();
    }

    protected IObjectTreeTableNode createTenantRootNode()
    {
        return new TenantRootNode();
    }

    private void showCard(String card)
    {
        layout.show(this, card);
    }

    /**
     * Returns an empty array instead of null when no model is loaded, so callers can iterate the
     * result directly.
     */
    protected SBuilding[] getBuildings()
    {
        Model model = (Model)ProductModelHandlingPlugin.getInstance().getCurrentModel();
        SBuilding[] buildings = new SBuilding[0];
        if (model != null)
        {
            buildings = (SBuilding[])model.findAll(SBuilding.class);
        }
        return buildings;
    }

    private void initTable(IObjectTreeTable treeTable, MouseListener mouseListener)
    {
        treeTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        treeTable.setObjectTreeCellRenderer(new ItemTreeCellRenderer());
        treeTable.setTableHeader(null);
        // A separate listener per table keeps the previous-row memory of each table apart; with
        // one shared listener, switching tables would compare rows from different trees.
        treeTable.getTreeSelectionModel().addTreeSelectionListener(new SelectionListener(treeTable));
        treeTable.addMouseListener(mouseListener);
    }

    /**
     * Re-applies a null filter to each of the three roots, the same call the toggle actions make
     * when a tree is shown, then opens row 0 of the hierarchy table.
     */
    public void updateData()
    {
        ((IObjectTreeTableNode)hierarchyTreeTableModel.getRoot())
            .applyFilter(null, hierarchyTreeTableModel);
        ((IObjectTreeTableNode)categoryTreeTableModel.getRoot())
            .applyFilter(null, categoryTreeTableModel);
        ((IObjectTreeTableNode)tenantTreeTableModel.getRoot())
            .applyFilter(null, tenantTreeTableModel);

        hierarchyTreeTable.expandRow(0);

        // The customization action is enabled only while a current model exists; with no model it
        // is disabled.
        SModel model = (SModel)ProductModelHandlingPlugin.getInstance().getCurrentModel();
        boolean enabled = model != null;
        getShowCustomizationDialogAction().setEnabled(enabled);
    }

    /**
     * Depth-first collector. When a node's user object is an instance of the class, that object is
     * added and the node's children are not visited. Otherwise the children are visited only when
     * recursive is true. For example, starting at a building node with recursive true collects
     * every space leaf below its storeys; with recursive false it collects nothing.
     */
    protected void getUserObjects(IObjectTreeTableNode node, Class userObjectClass,
        Collection objects,
        boolean recursive)
    {
        Object obj = node.getUserObject();
        if (userObjectClass.isInstance(obj))
        {
            objects.add(obj);
        }
        else if (recursive)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                getUserObjects((IObjectTreeTableNode)node.getChildAt(i), userObjectClass, objects,
                    recursive);
            }
        }
    }

    /**
     * Nothing is collected when there are no rows or no current model. For each row, the node in
     * column 0 of the active table is searched for SSpace user objects. A Set argument merges
     * spaces reached from several rows, while a List keeps one entry per hit.
     */
    protected void getUserObjects(int[] rows, Class userObjectClass,
        Collection objects,
        boolean recursive)
    {
        if (rows.length > 0 && ProductModelHandlingPlugin.getInstance().getCurrentModel() != null)
        {

            for (int i = 0; i < rows.length; i++)
            {
                IObjectTreeTableNode node =
                    (IObjectTreeTableNode)getActiveTreeTable().getValueAt(rows[i], 0);
                getUserObjects(node, SSpace.class, objects, recursive);
            }
        }
    }

    /**
     * Same traversal as getUserObjects, but it collects the matching tree nodes instead of their
     * user objects. Matching stops the descent at that node.
     */
    protected void getChildNodes(IObjectTreeTableNode node, Class userObjectClass,
        Collection nodes,
        boolean recursive)
    {
        Object obj = node.getUserObject();
        if (userObjectClass.isInstance(obj))
        {
            nodes.add(node);
        }
        else if (recursive)
        {
            for (int i = 0; i < node.getChildCount(); i++)
            {
                getChildNodes((IObjectTreeTableNode)node.getChildAt(i), userObjectClass, nodes,
                    recursive);
            }
        }
    }

    /**
     * Walks upward from the node to the root. It adds the node itself or the nearest ancestor
     * whose user object matches the class, then stops; with recursive false only the node itself
     * is tested.
     */
    protected void getParentNodes(IObjectTreeTableNode node, Class userObjectClass,
        Collection nodes,
        boolean recursive)
    {
        Object obj = node.getUserObject();
        if (userObjectClass.isInstance(obj))
        {
            nodes.add(node);
        }
        else if (recursive)
        {
            IObjectTreeTableNode parent = (IObjectTreeTableNode)node.getParent();
            if (parent != null)
            {
                getParentNodes(parent, userObjectClass, nodes, recursive);
            }
        }
    }

    /**
     * A new array is returned on each call, in the order hierarchy, category, tenant.
     */
    public AbstractToggleAction[] getShowTreeToggleActions()
    {
        return new AbstractToggleAction[]
        { showModelHierarchyTreeToggleAction, showCategoryTreeToggleAction,
            showModelTenantTreeToggleAction };
    }

    public Action[] getSelectionActions()
    {
        return new Action[]
        { addToSelectionAction, removeFromSelectionAction, setToSelectionAction };
    }

    private class ShowModelHierarchyTreeToggleAction
        extends AbstractToggleAction
    {

        private static final long serialVersionUID = 1L;

        private ShowModelHierarchyTreeToggleAction()
        {
            super(MeasurementPlugin
                .getInstance().getIcon(
                    "/com/renlerex/saf/plugins/measurementplugin/res/images/modelHierarchy_16.gif"),
                MeasurementPlugin.getInstance().getString(
                    "ShowModelHierarchyTreeToggleAction.SHORT_DESCRIPTION"));
            setEnabled(true);
        }

        /**
         * Only selection is handled; deselection does nothing here, because the card only changes
         * when another toggle becomes selected.
         */
        public void buttonSelectedStateChanged(boolean selected)
        {
            if (selected)
            {
                showCard(HIERARCHY_TREE);

                IObjectTreeTableNode root =
                    (IObjectTreeTableNode)hierarchyTreeTableModel.getRoot();

                // Re-applies a null filter to the root each time the card is shown, so the tree
                // reflects the current model.
                root.applyFilter(null, hierarchyTreeTableModel);
            }
        }
    }

    private class ShowCategoryTreeToggleAction
        extends AbstractToggleAction
    {

        private static final long serialVersionUID = 1L;

        private ShowCategoryTreeToggleAction()
        {
            super(MeasurementPlugin
                .getInstance().getIcon(
                    "/com/renlerex/saf/plugins/measurementplugin/res/images/classHierarchy_16.gif"),
                MeasurementPlugin.getInstance().getString(
                    "ShowCategoryTreeToggleAction.SHORT_DESCRIPTION"));
            setEnabled(true);
        }

        public void buttonSelectedStateChanged(boolean selected)
        {
            if (selected)
            {
                showCard(CATEGORY_TREE);

                IObjectTreeTableNode root = (IObjectTreeTableNode)categoryTreeTableModel.getRoot();

                root.applyFilter(null, categoryTreeTableModel);
            }
        }
    }

    private class ShowModelTenantTreeToggleAction
        extends AbstractToggleAction
    {

        private static final long serialVersionUID = 1L;

        private ShowModelTenantTreeToggleAction()
        {
            super(MeasurementPlugin
                .getInstance().getIcon(
                    "/com/renlerex/saf/plugins/measurementplugin/res/images/tenantHierarchy_16.gif"),
                MeasurementPlugin.getInstance().getString(
                    "ShowModelTenantTreeToggleAction.SHORT_DESCRIPTION"));
            setEnabled(true);
        }

        public void buttonSelectedStateChanged(boolean selected)
        {
            if (selected)
            {
                showCard(TENANT_TREE);

                IObjectTreeTableNode root = (IObjectTreeTableNode)tenantTreeTableModel.getRoot();

                root.applyFilter(null, tenantTreeTableModel);
            }
        }
    }

    public AbstractToggleAction getAreaVisualizationToggleAction()
    {
        return areaVisualizationToggleAction;
    }

    public Action getShowCustomizationDialogAction()
    {
        return showCustomizationDialogAction;
    }

    /**
     * The category toggle is checked first, then the hierarchy toggle. If neither is selected,
     * including before any toggle has been set, the tenant table is returned.
     */
    protected IObjectTreeTable getActiveTreeTable()
    {
        if (showCategoryTreeToggleAction.isSelected())
        {
            return categoryTreeTable;
        }
        else if (showModelHierarchyTreeToggleAction.isSelected())
        {
            return hierarchyTreeTable;
        }
        else
        {
            return tenantTreeTable;
        }
    }

    /**
     * Suppresses repeated selection events that leave the same rows selected, so the component
     * viewer and visualization run once per real change.
     */
    private class SelectionListener
        implements TreeSelectionListener
    {
        /**
         * null means no selection has been recorded yet for this table.
         */
        int[] previousRows = null;

        private final IObjectTreeTable treeTable;

        public SelectionListener(IObjectTreeTable treeTable)
        {
            this.treeTable = treeTable;
        }

        /**
         * Compares the new rows with the stored ones position by position. Examples: null then [3]
         * is a change; null then [] is not; [2,5] then [2,5] is not; [2,5] then [2,6] is a change;
         * [2] then [] is a change because the lengths differ. The stored rows are replaced on
         * every call, whatever the result.
         */
        private boolean selectionChanged(int[] rows)
        {
            boolean selectionChanged = false;

            if (previousRows == null && rows != null && rows.length > 0)
            {
                selectionChanged = true;
            }
            else if (previousRows == null || rows == null)
            {
                // An empty selection following no selection is not a change.
                selectionChanged = previousRows != null;
            }
            else
            {
                if (previousRows.length != rows.length)
                {
                    selectionChanged = true;
                }
                else
                {
                    for (int i = 0; i < rows.length; i++)
                    {
                        if (rows[i] != previousRows[i])
                        {
                            selectionChanged = true;
                            break;
                        }
                    }
                }
            }

            previousRows = rows;
            return selectionChanged;
        }

        public void valueChanged(TreeSelectionEvent e)
        {
            // getSelectedRows is read from the table this listener belongs to, not from the active
            // table.
            int[] rows = treeTable.getSelectedRows();

            if (selectionChanged(rows))
            {

                // An empty selection only disables the actions; the component viewer and the
                // current visualization are left as they are.
                boolean selected = rows != null && rows.length > 0;

                addToSelectionAction.setEnabled(selected);
                removeFromSelectionAction.setEnabled(selected);
                setToSelectionAction.setEnabled(selected);

                if (selected)
                {
                    // getSelectedRow gives the lowest selected index, so with several rows
                    // selected the first one is shown in the component viewer. It returns -1 when
                    // nothing is selected.
                    int row = treeTable.getSelectedRow();
                    if (row >= 0)
                    {
                        IObjectTreeTableNode node =
                            (IObjectTreeTableNode)treeTable.getValueAt(row, 0);

                        if (node != null)
                        {
                            Object userObj = node.getUserObject();
                            if (userObj instanceof IObject)
                            {
                                ComponentViewerPlugin.getInstance().viewComponent((IObject)userObj,
                                    false);
                            }
                        }
                    }
                    // Runs for any non-empty selection, including rows whose user object is not an
                    // IObject, such as category nodes.
                    visualize();
                }
            }
        }
    }

    /**
     * This is executed in the current thread, so it need to be handled accordingly
     * 
     * @param rows
     * @return A Set of selection space objects.
     */
    protected Set getSelectedSpaces(int[] rows)
    {
        // With no rows, the immutable shared empty set is returned, so callers must not add to the
        // result.
        Set spaces;

        if (rows != null && rows.length > 0)
        {
            spaces = new HashSet();

            getUserObjects(rows, SSpace.class, spaces, true);
        }
        else
        {
            spaces = Collections.EMPTY_SET;
        }

        return spaces;
    }

    private void visualize()
    {
        // The worker reads the active table's selection when it runs, not when visualize is
        // called, so a selection made in between is the one drawn. Nothing is submitted when there
        // are no rows or no model, which leaves the previous visualization in place.
        SwingWorker worker = new SwingWorker("MeasurementVisualization")
        {
            // Reads the active table rather than the table that raised the event, so it follows
            // whichever tree is currently selected by the toggles.
            public Object construct()
            {
                int[] rows = getActiveTreeTable().getSelectedRows();
                VisualizationTask spaceVisualizationTask;
                VisualizationTask rowVisualizationTask;

                if (rows != null && rows.length > 0
                    && ProductModelHandlingPlugin.getInstance().getCurrentModel() != null)
                {
                    Set spaces = getSelectedSpaces(rows);

                    spaceVisualizationTask = null;
                    rowVisualizationTask = null;

                    // With area visualization on, the spaces are drawn without clearing the scene
                    // and the subclass's row visualization is also requested. With it off, old
                    // visualizations are cleared and only the spaces are drawn.
                    if (areaVisualizationToggleAction.isSelected())
                    {
                        spaceVisualizationTask = new ComponentVisualizationTask(spaces, false);
                        // The subclass may return null, in which case only the space task is sent.
                        rowVisualizationTask = getRowVisualization(rows);
                    }
                    else
                    {
                        spaceVisualizationTask = new ComponentVisualizationTask(spaces, true);
                    }

                    // The row task is sent before the space task, so the space task, which does
                    // not clear the scene in this mode, adds to the row output.
                    if (rowVisualizationTask != null)
                    {
                        VisualizationPlugin.getInstance().getVisualizer()
                            .visualize(rowVisualizationTask);
                    }
                    if (spaceVisualizationTask != null)
                    {
                        VisualizationPlugin.getInstance().getVisualizer()
                            .visualize(spaceVisualizationTask);
                    }
                }

                return null;
            }

        };
        worker.start();
    }

    /**
     * Builds the visualization for the selected rows when area visualization is on. A null result
     * skips it.
     */
    protected abstract VisualizationTask getRowVisualization(int[] rows);

    /**
     * Groups spaces by the first storey, in the SortedSet's order, that is related to each space
     * through SContains with the false flag. All spaces with no such storey share the Integer key
     * 1, because Integer equality compares values. For example, A and B on storey S1 and C with no
     * storey give two arrays, [A,B] and [C]; the order of the arrays follows HashMap iteration and
     * is not fixed.
     */
    protected static void getSpaceArraysByStorey(Collection spaces, Collection spaceArrays)
    {
        HashMap storeySpacesMap = new HashMap();

        for (Iterator iter = spaces.iterator(); iter.hasNext();)
        {
            SSpace space = (SSpace)iter.next();

            SortedSet storeys = space.getRelated(SContains.class, false, SBuildingStorey.class);

            Object key = storeys.isEmpty() ? new Integer(1) : storeys.first();
            ArrayList storeySpaces = (ArrayList)storeySpacesMap.get(key);

            if (storeySpaces == null)
            {
                storeySpaces = new ArrayList();
                storeySpacesMap.put(key, storeySpaces);
            }

            storeySpaces.add(space);
        }

        for (Iterator iter = storeySpacesMap.values().iterator(); iter.hasNext();)
        {
            ArrayList storeySpaces = (ArrayList)iter.next();
            spaceArrays.add(storeySpaces.toArray(new SSpace[storeySpaces.size()]));
        }
    }

    /**
     * Adds every storey related to each space into the caller's collection. Whether duplicates
     * collapse depends on the collection passed in.
     */
    protected static void getSpacesStoreys(Collection spaces, Collection storeys)
    {
        Collection spaceStoreys;
        for (Iterator iter = spaces.iterator(); iter.hasNext();)
        {
            SSpace space = (SSpace)iter.next();
            spaceStoreys = space.getRelated(SContains.class, false, SBuildingStorey.class);
            storeys.addAll(spaceStoreys);
        }
    }

    /**
     * Unlike the int[] overload, this always returns a new mutable HashSet, even for no rows. The
     * three selection actions use it as their increment.
     */
    private Collection getSelectedSpaces()
    {
        Collection spaces = new HashSet();

        int[] rows = getActiveTreeTable().getSelectedRows();

        getUserObjects(rows, SSpace.class, spaces, true);

        return spaces;
    }

    /**
     * selection is the global selection set; treeSpaces holds only the spaces found directly at
     * the selected rows of the active table.
     */
    public abstract JDialog getCustomizationDialog(final Collection selection,
        final Collection treeSpaces);

    /**
     * Delegates to MeasurementPlugin. The tree nodes and the visualization task all call this
     * method, so an override changes grouping, filtering and colors together.
     */
    public SpaceCategory getSpaceCategory(SSpace space)
    {
        return MeasurementPlugin.getInstance().getSpaceCategory(space);
    }

    public Tenant getTenant(SSpace space)
    {
        return MeasurementPlugin.getInstance().getTenant(space);
    }

    /**
     * The add, remove and set actions all use the spaces under the currently selected rows of the
     * active table as their increment.
     */
    private class AddToSelectionTreeAction
        extends AddToSelectionAction
    {

        private static final long serialVersionUID = 1L;

        public Collection getIncrement()
        {
            return getSelectedSpaces();
        }
    }

    private class RemoveFromSelectionTreeAction
        extends RemoveFromSelectionAction
    {

        private static final long serialVersionUID = 1L;

        public Collection getIncrement()
        {
            return getSelectedSpaces();
        }
    }

    private class SetToSelectionTreeAction
        extends SetToSelectionAction
    {

        private static final long serialVersionUID = 1L;

        public Collection getIncrement()
        {
            return getSelectedSpaces();
        }
    }

    private class AreaVisualizationToggleAction
        extends AbstractToggleAction
    {

        private static final long serialVersionUID = 1L;

        public AreaVisualizationToggleAction()
        {
            super(MeasurementPlugin.getInstance()
                .getIcon("/com/renlerex/saf/plugins/measurementplugin/res/images/areaVisualization_16.gif"),
                MeasurementPlugin.getInstance().getString(
                    "AreaVisualizationToggleAction.SHORT_DESCRIPTION.ENABLED"),
                MeasurementPlugin.getInstance().getString(
                    "AreaVisualizationToggleAction.SHORT_DESCRIPTION.DISABLED"));
            setEnabled(true);
        }

        /**
         * Redraws on both selecting and deselecting, because the chosen mode changes what
         * visualize sends.
         */
        public void buttonSelectedStateChanged(boolean selected)
        {
            visualize();
        }
    }

    private class ShowCustomizationDialogAction
        extends AbstractAction
    {

        private static final long serialVersionUID = 1L;

        public ShowCustomizationDialogAction()
        {
            MeasurementPlugin plugin = MeasurementPlugin.getInstance();

            putValue(Action.NAME, plugin.getString("ShowCustomizationDialogAction.NAME"));
            putValue(Action.SHORT_DESCRIPTION,
                plugin.getString("ShowCustomizationDialogAction.SHORT_DESCRIPTION"));
            putValue(Action.SMALL_ICON,
                plugin.getIcon(
                    "/com/renlerex/saf/plugins/measurementplugin/res/images/customize_16.gif"));

            // Starts disabled; updateData enables it once a model exists.
            setEnabled(false);
        }

        /**
         * The dialog opens if the global selection holds a non-group space, or if a selected row
         * is itself a space. Otherwise a message asks the user to select at least one space.
         */
        public void actionPerformed(ActionEvent e)
        {
            Set selection = SelectionPlugin.getInstance().getSelection();

            // Validate selection.
            boolean spaceFound = false;
            for (Iterator iter = selection.iterator(); iter.hasNext();)
            {
                Object selected = iter.next();
                if (selected instanceof SSpace && !((SSpace)selected).isSpaceGroup())
                {
                    spaceFound = true;
                    break;
                }
            }

            ArrayList treeSpaces = new ArrayList();
            {
                int[] rows = getActiveTreeTable().getSelectedRows();
                // recursive is false, so building, storey and category rows contribute nothing;
                // only rows whose own user object is a space do.
                getUserObjects(rows, SSpace.class, treeSpaces, false);
            }

            if (!spaceFound && treeSpaces.isEmpty())
            {
                JOptionPane.showMessageDialog(MeasurementTreePanel.this, MeasurementPlugin
                    .getInstance().getString("ShowCustomizationDialogAction.SELECT_AT_LEAST_ONE"));
            }
            else
            {
                JDialog dialog = getCustomizationDialog(selection, treeSpaces);
                // The dialog is centered on the application frame before it is shown.
                Ui.centerInContainer(dialog, Application.getApplication().getFrame());
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Root labelled "Buildings". Its children are the model's buildings, each wrapped in a
     * ContainerNode with the space-group filter.
     */
    private class HiearchyRootNode
        extends IObjectTreeTableNode
    {

        private static final long serialVersionUID = 1L;

        public HiearchyRootNode()
        {
            super("Buildings");
        }

        protected IObjectTreeTableNode create(Object item)
        {
            return new ContainerNode((SEntity)item, SPACE_GROUP_FILTER);
        }

        protected Collection getChildren()
        {
            // Arrays.asList gives a fixed-size view; copying it into an ArrayList yields a
            // resizable list.
            return new ArrayList(Arrays.asList(getBuildings()));
        }
    }

    /**
     * Used for buildings and storeys. Its children are the storeys that contain at least one
     * space, plus the categories of the accepted spaces contained directly in this entity. Spaces
     * appear only beneath the category nodes.
     */
    private class ContainerNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        private final SpaceFilter spaceFilter;

        /**
         * Storeys are ordered with STOREY_COMPARATOR, other pairs of Comparable items by their
         * natural order, and anything else by DISPLAY_NAME_COMPARATOR.
         */
        private final Comparator COMPARATOR = new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                if (o1 instanceof SBuildingStorey && o2 instanceof SBuildingStorey)
                {
                    return SBuildingStorey.STOREY_COMPARATOR.compare(o1, o2);
                }
                if (o1 instanceof Comparable && o2 instanceof Comparable)
                {
                    return (((Comparable)o1).compareTo(o2));
                }
                return DISPLAY_NAME_COMPARATOR.compare(o1, o2);
            }
        };

        public ContainerNode(SEntity container, SpaceFilter spaceFilter)
        {
            super(container);

            this.spaceFilter = spaceFilter;
        }

        /**
         * A storey becomes a nested ContainerNode with the same filter, and a space becomes a
         * leaf. Any other item is treated as a SpaceCategory and becomes a StoreyCategoryNode
         * scoped to this node's own entity.
         */
        protected IObjectTreeTableNode create(Object item)
        {

            IObjectTreeTableNode node;
            if (item instanceof SBuildingStorey)
            {
                node = new ContainerNode((SEntity)item, spaceFilter);
            }
            else if (item instanceof SSpace)
            {
                node = new IObjectTreeTableLeafNode(item);
            }
            else
            {
                node = new StoreyCategoryNode((SEntity)userObject, (SpaceCategory)item, spaceFilter);
            }

            return node;
        }

        protected Collection getChildren()
        {
            SEntity entity = (SEntity)getUserObject();
            SortedSet storeys = entity.getRelated(SContains.class, true, SBuildingStorey.class);
            HashSet children = new HashSet();
            Set spaces = new HashSet();

            for (Iterator iter1 = storeys.iterator(); iter1.hasNext();)
            {
                SBuildingStorey storey = (SBuildingStorey)iter1.next();

                // The same set is reused for every storey, so it must be cleared before each
                // query.
                spaces.clear();
                // Uses unlimited depth, so any space anywhere under the storey keeps the storey.
                // This test does not apply spaceFilter.
                storey.getRelated(SContains.class, true, SSpace.class, Integer.MAX_VALUE, spaces);

                if (!spaces.isEmpty())
                {
                    children.add(storey);
                }
            }

            // add virtual categories
            spaces.clear();
            // Depth 1 limits this query to spaces contained directly in the entity. Each accepted
            // space adds its category, and the HashSet keeps each category once; spaces with a
            // null category add nothing.
            entity.getRelated(SContains.class, true, SSpace.class, 1, spaces);

            for (Iterator iter = spaces.iterator(); iter.hasNext();)
            {
                SSpace space = (SSpace)iter.next();

                if (spaceFilter.accept(space))
                {
                    SpaceCategory spaceCategory = getSpaceCategory(space);
                    if (spaceCategory != null)
                    {
                        children.add(spaceCategory);
                    }
                }
            }

            return children;
        }

        protected Comparator getComparator()
        {
            return COMPARATOR;
        }
    }

    /**
     * Lists, as leaves, the spaces of one category within one container, restricted by the
     * container's filter.
     */
    private class StoreyCategoryNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        private final SEntity container;

        private final SpaceFilter spaceFilter;

        public StoreyCategoryNode(SEntity container, SpaceCategory category, SpaceFilter spaceFilter)
        {
            super(category);
            this.container = container;

            this.spaceFilter = spaceFilter;
        }

        protected IObjectTreeTableNode create(Object item)
        {
            return new IObjectTreeTableLeafNode(item);
        }

        protected Collection getChildren()
        {
            // Queries the spaces related to the container through SContains with the true flag.
            SortedSet spaces = container.getRelated(SContains.class, true, SSpace.class);

            for (Iterator iter = spaces.iterator(); iter.hasNext();)
            {
                SSpace space = (SSpace)iter.next();
                if (!spaceFilter.accept(space)
                    || !userObject.equals(getSpaceCategory(space)))
                {
                    // Spaces that fail the filter or belong to another category are removed in
                    // place from the set returned by getRelated, and that same set is returned.
                    iter.remove();
                }
            }

            return spaces;
        }
    }

    /**
     * Root labelled "Categories". It scans every space in the model and keeps the distinct
     * non-null categories of non-group spaces. With no model, it returns the immutable empty list.
     */
    private class CategoryRootNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        public CategoryRootNode()
        {
            super("Categories");
        }

        protected IObjectTreeTableNode create(Object item)
        {
            return new CategoryNode((SpaceCategory)item, SPACE_GROUP_FILTER);
        }

        protected Collection getChildren()
        {
            Collection children = Collections.EMPTY_LIST;
            Model model = (Model)ProductModelHandlingPlugin.getInstance().getCurrentModel();
            if (model != null)
            {
                children = new HashSet();
                for (Enumeration entities = model.getEntities(SSpace.class); entities
                    .hasMoreElements();)
                {
                    SSpace space = (SSpace)entities.nextElement();

                    if (SPACE_GROUP_FILTER.accept(space))
                    {
                        SpaceCategory spaceCategory = getSpaceCategory(space);
                        if (spaceCategory != null)
                        {
                            children.add(spaceCategory);
                        }
                    }
                }
            }

            return children;
        }

        protected Comparator getComparator()
        {
            // Each category is cast to Comparable for ordering.
            return COMPARABLE_COMPARATOR;
        }
    }

    /**
     * Root labelled "Tenants". Its children are the distinct tenants of the model's non-group
     * spaces, collected through a HashSet. It does not override getComparator.
     */
    private class TenantRootNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        public TenantRootNode()
        {
            super("Tenants");
        }

        protected IObjectTreeTableNode create(Object item)
        {
            return new TenantNode((Tenant)item);
        }

        protected Collection getChildren()
        {
            Collection children = Collections.EMPTY_LIST;
            Model model = (Model)ProductModelHandlingPlugin.getInstance().getCurrentModel();
            if (model != null)
            {
                children = new HashSet();
                for (Enumeration entities = model.getEntities(SSpace.class); entities
                    .hasMoreElements();)
                {
                    SSpace space = (SSpace)entities.nextElement();
                    if (!space.isSpaceGroup())
                    {
                        children.add(getTenant(space));
                    }
                }
            }

            return children;
        }
    }

    /**
     * Lists, as leaves, every non-group space in the whole model that has this category,
     * regardless of building or storey.
     */
    private class CategoryNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        private final SpaceFilter spaceFilter;

        public CategoryNode(SpaceCategory category, SpaceFilter spaceFilter)
        {
            super(category);

            this.spaceFilter = spaceFilter;
        }

        protected IObjectTreeTableNode create(Object item)
        {
            return new IObjectTreeTableLeafNode(item);
        }

        protected Collection getChildren()
        {
            Collection children = Collections.EMPTY_LIST;
            Model model = (Model)ProductModelHandlingPlugin.getInstance().getCurrentModel();
            if (model != null)
            {
                children = new HashSet();
                for (Enumeration entities = model.getEntities(SSpace.class); entities
                    .hasMoreElements();)
                {
                    SSpace space = (SSpace)entities.nextElement();
                    // userObject is the category passed to the constructor. Calling equals on it
                    // means a space with a null category never matches.
                    if (spaceFilter.accept(space) && userObject.equals(getSpaceCategory(space)))
                    {
                        children.add(space);
                    }
                }
            }
            return children;
        }
    }

    /**
     * Children are the storeys that contain at least one non-group space of this tenant. Each
     * storey becomes a ContainerNode with a TenantSpaceFilter, so the categories and spaces below
     * it are also limited to this tenant: tenant, then storey, then category, then spaces.
     */
    private class TenantNode
        extends IObjectTreeTableNode
    {
        private static final long serialVersionUID = 1L;

        private final SpaceFilter spaceFilter;

        public TenantNode(Tenant tenant)
        {
            super(tenant);

            this.spaceFilter = new TenantSpaceFilter(tenant);
        }

        protected IObjectTreeTableNode create(Object item)
        {
            // getChildren only returns storeys, so each item is cast to SBuildingStorey.
            return new ContainerNode((SBuildingStorey)item, spaceFilter);
        }

        protected Collection getChildren()
        {
            Collection children = Collections.EMPTY_LIST;
            Model model = (Model)ProductModelHandlingPlugin.getInstance().getCurrentModel();
            if (model != null)
            {
                children = new HashSet();
                for (Enumeration entities = model.getEntities(SSpace.class); entities
                    .hasMoreElements();)
                {
                    SSpace space = (SSpace)entities.nextElement();

                    if (spaceFilter.accept(space))
                    {
                        // The HashSet removes a storey that is reached from several spaces of the
                        // tenant.
                        children.addAll(space.getRelated(SContains.class, false,
                            SBuildingStorey.class));
                    }
                }
            }

            return children;
        }
    }

    /**
     * Draws each space's layout area at the height of its lower bound, colored by its category,
     * and can first clear earlier visualizations.
     */
    private class ComponentVisualizationTask
        extends VisualizationTask
    {
        /**
         * Every element is cast to SSpace when drawn, so only spaces may be passed in.
         */
        private final Set componentSet;

        private final boolean clearOld;

        /**
         * Constructor.
         * 
         * @param componentSet
         * @param clearOld
         */
        public ComponentVisualizationTask(Set componentSet, boolean clearOld)
        {
            this.componentSet = componentSet;
            this.clearOld = clearOld;
        }

        /**
         * Visualizes spaces
         */
        private void visualizeSpaces(VisualizationInterface v, Collection spaces, Color color)
        {
            // One Point3d is reused for every space; getBounds fills its lower corner (no upper
            // corner is requested), and that corner's z becomes the elevation.
            Point3d lower = new Point3d();
            ModelSearchTreePlugin mst = ModelSearchTreePlugin.getInstance();

            // The color and full opacity are set once per call and apply to all the areas added in
            // the loop.
            v.setColor(new Color3f(color));
            v.setTransparency(0.0f);

            for (Iterator iter = spaces.iterator(); iter.hasNext();)
            {
                SSpace space = (SSpace)iter.next();

                Area area = LayoutPlugin.getArea(space);

                mst.getBounds(space, lower, null);

                double elevation = lower.z;

                v.addArea(space, area, elevation);
            }
        }

        public void visualize(VisualizationInterface v)
        {
            // With clearOld true, existing visualizations are cleared, everything is hidden, and
            // footprints are shown only for these spaces. With it false, the areas are added on
            // top of what is already drawn, such as the row visualization sent just before.
            if (clearOld)
            {
                v.clearVisualizations();
                v.setVisible(false);
                v.setFootprintsVisible(false);

                if (!componentSet.isEmpty())
                {
                    v.setFootprintsVisible(componentSet, true);
                }
            }

            // organize spaces by categories
            HashMap categoryMap = new HashMap();
            // Groups the spaces by category. For example, A and B in one category and C in another
            // give two lists, so visualizeSpaces runs twice, each time with its category's color.
            for (Iterator iterator = componentSet.iterator(); iterator.hasNext();)
            {
                SSpace space = (SSpace)iterator.next();
                SpaceCategory spaceCategory = getSpaceCategory(space);

                ArrayList spaceList = (ArrayList)categoryMap.get(spaceCategory);

                if (spaceList == null)
                {
                    spaceList = new ArrayList();
                    categoryMap.put(spaceCategory, spaceList);
                }

                spaceList.add(space);
            }

            // visualize per category
            for (Iterator iterator = categoryMap.keySet().iterator(); iterator.hasNext();)
            {
                SpaceCategory spaceCategory = (SpaceCategory)iterator.next();

                ArrayList spaceList = (ArrayList)categoryMap.get(spaceCategory);

                visualizeSpaces(v, spaceList, spaceCategory.getColor());
            }
        }
    }

}
