/*
 * Drives the measurement view that the host-loaded plug-in registers, on ui-zone.model. It works
 * through the view's tool bar buttons, tree tables and dialogs, and reads the output that the
 * visualization prints. The view's parts are found once and kept in static fields. Before each
 * test the hierarchy tree is reselected, area visualization is switched off, the selection is
 * cleared and the model is opened again; after each test the visualization thread is awaited. All
 * Swing work goes through edt and read, which run it on the event thread and rethrow its failures
 * in the test thread.
 */
package com.renlerex.saf.plugins.measurementplugin;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.ui.AbstractToggleAction;
import com.renlerex.sae.ui.IObjectTreeTable;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.measurementplugin.ui.CustomizationDialog;
import com.renlerex.saf.plugins.measurementplugin.ui.MeasurementTreePanel;
import com.renlerex.saf.plugins.measurementplugin.ui.MeasurementView;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;
import com.renlerex.sai.pmi.IObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;

import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The view's jobs through the plug-in as the host loads it, on ui-zone.model. */
class MeasurementViewTest
{
    private static DefaultMeasurementPlugin plugin;
    private static MeasurementView view;
    private static MeasurementTreePanel panel;
    /**
     * The three tree tables in the tree panel's component order, which matches the order of the
     * tree toggles.
     */
    private static final IObjectTreeTable[] tables = new IObjectTreeTable[3];
    private static AbstractToggleAction[] toggles;
    /**
     * The toggle state taken before any test clicks, checked by the tree test.
     */
    private static String startState;

    /**
     * Spaces R1 to R3 and the space group Z of ui-zone.model, looked up again after each
     * reopening.
     */
    private SSpace r1, r2, r3, z;

    private interface Step
    {
        void run() throws Exception;
    }

    @BeforeAll
    static void findTheView() throws Exception
    {
        plugin = TestHost.plugin();
        // The view is the plug-in's first registered view, and the tree panel sits in the centre
        // of its border layout.
        view = (MeasurementView) plugin.getViews().get(0);
        panel = (MeasurementTreePanel) ((BorderLayout) view.getLayout())
            .getLayoutComponent(BorderLayout.CENTER);
        for (int i = 0; i < tables.length; i++)
        {
            // Each of the panel's first three children is a scroll pane wrapping one tree table.
            tables[i] = (IObjectTreeTable) ((JScrollPane) panel.getComponent(i)).getViewport()
                .getView();
        }
        toggles = panel.getShowTreeToggleActions();
        startState = state();
    }

    @BeforeEach
    void openModel() throws Exception
    {
        edt(() -> {
            // Clicking the first toggle returns to the hierarchy tree whatever an earlier test
            // left shown.
            click(toggles[0]);
            // The area toggle is clicked only when it is on, since a click flips it.
            if (panel.getAreaVisualizationToggleAction().isSelected())
            {
                click(panel.getAreaVisualizationToggleAction());
            }
            SelectionPlugin.getInstance().getSelection().clear();
        });
        // Opened after the reset, so the spaces looked up below come from the fresh model.
        TestHost.open("ui-zone.model");
        r1 = TestHost.get("R1");
        r2 = TestHost.get("R2");
        r3 = TestHost.get("R3");
        z = TestHost.get("Z");
    }

    @AfterEach
    void waitForVisualization() throws Exception
    {
        // Waits for visualization started by the test, so its output cannot spill into the next
        // test's capture.
        settle();
    }

    @Test
    void stringsAndIconsResolveAndASecondInstanceIsRefused()
    {
        for (String key : new String[] {"MeasurementView.NAME",
            "DefaultMeasurementPlugin.NO_TENANT",
            "ShowModelHierarchyTreeToggleAction.SHORT_DESCRIPTION",
            "ShowCategoryTreeToggleAction.SHORT_DESCRIPTION",
            "ShowModelTenantTreeToggleAction.SHORT_DESCRIPTION",
            "AreaVisualizationToggleAction.SHORT_DESCRIPTION.ENABLED",
            "AreaVisualizationToggleAction.SHORT_DESCRIPTION.DISABLED",
            "ShowCustomizationDialogAction.NAME", "ShowCustomizationDialogAction.SHORT_DESCRIPTION",
            "ShowCustomizationDialogAction.SELECT_AT_LEAST_ONE", "CustomizationDialog.TITLE",
            "CustomizationDialog.SPACES", "CustomizationDialog.VIEW",
            "CustomizationDialog.NEW_CATEGORY"})
        {
            // Each key must resolve without throwing and give text that is not blank.
            assertFalse(assertDoesNotThrow(() -> plugin.getString(key), key).isBlank(), key);
        }
        for (String icon : new String[] {"modelHierarchy", "classHierarchy", "tenantHierarchy",
            "areaVisualization", "customize"})
        {
            assertEquals(16, assertDoesNotThrow(() -> plugin.getIcon(
                "/com/renlerex/saf/plugins/measurementplugin/res/images/" + icon + "_16.gif"), icon)
                .getIconWidth(), icon);
        }
        // The plug-in allows one instance: a second construction throws, and the shared instance
        // stays the host's.
        assertThrows(IllegalStateException.class, DefaultMeasurementPlugin::new);
        assertSame(plugin, MeasurementPlugin.getInstance());
    }

    @Test
    void treesListSpacesByStoreyCategoryAndTenantAndTogglesSwitchThem() throws Exception
    {
        assertEquals("toggle 0, shown 0, active 0", startState);
        // All spaces start unclassified; the hierarchy tree nests building B, storeys S1 and S2,
        // then categories, and the tenant tree puts R1 under space group Z and the others under no
        // tenant.
        assertEquals("B{S1{Unclassified{R1,R2}},S2{Unclassified{R3}}}", tree(0));
        assertEquals("Unclassified{R1,R2,R3}", tree(1));
        assertEquals("No tenant{S1{Unclassified{R2}},S2{Unclassified{R3}}},"
            + "Z{S1{Unclassified{R1}}}", tree(2));

        plugin.setSpaceCategory(r1, plugin.getSpaceCategories()[0]);
        plugin.setSpaceCategory(r3, plugin.getSpaceCategories()[1]);
        // Setting categories alone does not rebuild the trees; a modified event from the
        // model-handling plug-in does, through the plug-in's update.
        edt(() -> ProductModelHandlingPlugin.getInstance().setModelModified(true));
        assertEquals("B{S1{Usable area{R1},Unclassified{R2}},S2{Common area{R3}}}", tree(0));
        assertEquals("Common area{R3},Usable area{R1},Unclassified{R2}", tree(1));
        assertEquals("No tenant{S1{Unclassified{R2}},S2{Common area{R3}}},"
            + "Z{S1{Usable area{R1}}}", tree(2));

        // Each toggle, clicked in turn, must be the only one selected and make its own table shown
        // and active.
        for (int i : new int[] {2, 1, 0})
        {
            edt(() -> click(toggles[i]));
            assertEquals("toggle " + i + ", shown " + i + ", active " + i, state());
        }
    }

    @Test
    void selectionActionsApplyTheSpacesUnderTheSelectedRows() throws Exception
    {
        Action[] actions = panel.getSelectionActions();
        Set<Object> selection = SelectionPlugin.getInstance().getSelection();
        edt(() -> selection.add(r3));
        // With no rows selected every selection action is disabled.
        assertEquals("[false, false, false]", enabled(actions));
        select("S1");
        assertEquals("[true, true, true]", enabled(actions));
        // Action 0 adds S1's spaces R1 and R2, action 1 removes them again leaving R3, and action
        // 2 replaces the selection with them.
        edt(() -> click(actions[0]));
        assertEquals(Set.of(r1, r2, r3), new HashSet<>(selection));
        edt(() -> click(actions[1]));
        assertEquals(Set.of(r3), new HashSet<>(selection));
        edt(() -> click(actions[2]));
        assertEquals(Set.of(r1, r2), new HashSet<>(selection));
        // Clearing the row selection disables the actions again.
        select();
        assertEquals("[false, false, false]", enabled(actions));
    }

    @Test
    void selectedRowsAreVisualisedInCategoryColoursAndWithTheirRentableArea() throws Exception
    {
        plugin.setSpaceCategory(r1, plugin.getSpaceCategories()[0]);
        // With the area toggle off only each space's own area is drawn, in its category's colour;
        // no storey-level area appears.
        String out = printed(() -> select("S1", "S2"));
        assertTrue(out.contains("Component viewer: S1"), out);
        assertTrue(out.contains(area("R1", 20, 0) + colour(r1)), out);
        assertTrue(out.contains(area("R2", 19.2, 0) + colour(r2)), out);
        assertTrue(out.contains(area("R3", 24, 3000) + colour(r3)), out);
        assertFalse(out.contains("area of S"), out);

        // R1 and R2 with the wall between them; R3 alone.
        out = printed(() -> edt(() -> click(panel.getAreaVisualizationToggleAction())));
        // The storey sums: 20 + 19.2 + 0.8 of wall make 40 m2 for S1 at elevation 0, and R3's 24
        // m2 stand for S2 at 3000, while the areas of single spaces are still drawn.
        assertTrue(out.contains(area("S1", 40, 0)), out);
        assertTrue(out.contains(area("S2", 24, 3000)), out);
        assertTrue(out.contains(area("R1", 20, 0) + colour(r1)), out);
    }

    @Test
    void doubleClickPointsTheCameraAtTheSpacesOfTheSelectedRows() throws Exception
    {
        edt(() -> click(toggles[2]));
        // In the tenant tree No tenant covers R2 and R3, so the camera targets two components.
        select("No tenant");
        // A single click must not move the camera; only a double click does.
        assertFalse(printed(() -> mouseClick(1)).contains("Camera"));
        String out = printed(() -> mouseClick(2));
        assertTrue(out.contains("Camera: looks at 2 components, box from (0.0, 0.0, 0.0) to "
            + "(10000.0, 4000.0, 6000.0)"), out);
    }

    @Test
    void customizeAsksForASpaceThenOkSetsTheCategoryOfTheRowSpaces() throws Exception
    {
        // Without a selected row the action shows a message dialog instead of the customization
        // dialog.
        JDialog message = customize(JDialog.class);
        assertEquals(plugin.getString("ShowCustomizationDialogAction.SELECT_AT_LEAST_ONE"),
            find(message, JOptionPane.class).get(0).getMessage());
        edt(message::dispose);

        select("R1");
        CustomizationDialog dialog = customize(CustomizationDialog.class);
        SpaceCategory common = plugin.getSpaceCategories()[1];
        edt(() -> {
            // Category buttons carry the category's toString text, and OK applies it to R1 and
            // closes the dialog.
            button(dialog, common.toString()).doClick(0);
            button(dialog, "OK").doClick(0);
        });
        assertFalse(dialog.isShowing());
        assertEquals(common, plugin.getSpaceCategory(r1));
        assertEquals("B{S1{Common area{R1},Unclassified{R2}},S2{Unclassified{R3}}}", tree(0));
    }

    @Test
    void okWithTheSelectionSetButtonChangesTheSelectedSpacesButNotGroups() throws Exception
    {
        edt(() -> SelectionPlugin.getInstance().getSelection().addAll(List.of(z, r3)));
        select("R1");
        CustomizationDialog dialog = customize(CustomizationDialog.class);
        SpaceCategory vertical = plugin.getSpaceCategories()[2];
        edt(() -> {
            // The radio button on the same grid row as the label starting "Selection " switches
            // the dialog from the row spaces to the current selection.
            JLabel label = find(dialog, JLabel.class).stream()
                .filter(l -> l.getText().startsWith("Selection ")).findFirst().get();
            GridBagLayout grid = (GridBagLayout) label.getParent().getLayout();
            find(label.getParent(), JRadioButton.class).stream()
                .filter(b -> grid.getConstraints(b).gridy == grid.getConstraints(label).gridy)
                .findFirst().get().doClick(0);
            button(dialog, vertical.toString()).doClick(0);
            button(dialog, "OK").doClick(0);
        });
        // Only selected spaces change: R3 takes the category, the space group Z stays unclassified
        // and the row's R1 is untouched.
        assertEquals(vertical, plugin.getSpaceCategory(r3));
        assertEquals("Unclassified", plugin.getSpaceCategory(z).getName());
        assertEquals("Unclassified{R1,R2},Vertical penetration{R3}", tree(1));
    }

    /** Toggles selected, the tree shown and the active tree, by their index. */
    private static String state() throws Exception
    {
        // getActiveTreeTable is not accessible from here, so it is reached by reflection.
        Method active = MeasurementTreePanel.class.getDeclaredMethod("getActiveTreeTable");
        active.setAccessible(true);
        return read(() -> {
            StringBuilder s = new StringBuilder("toggle");
            for (int i = 0; i < toggles.length; i++)
            {
                // Lists every selected toggle's index, so two selected toggles would show as
                // "toggle 0 1".
                s.append(toggles[i].isSelected() ? " " + i : "");
            }
            List<IObjectTreeTable> list = Arrays.asList(tables);
            // indexOf gives -1 when no table is visible or active.
            return s + ", shown " + list.indexOf(shownTable()) + ", active "
                + list.indexOf(active.invoke(panel));
        });
    }

    private static IObjectTreeTable shownTable()
    {
        for (int i = 0; i < tables.length; i++)
        {
            // The first visible child among the three; null if none is visible.
            if (panel.getComponent(i).isVisible())
            {
                return tables[i];
            }
        }
        return null;
    }

    private static String tree(int table) throws Exception
    {
        return read(() -> tree((TreeTableNode) tables[table].getTreeTableModel().getRoot()));
    }

    private static String tree(TreeTableNode node)
    {
        StringJoiner s = new StringJoiner(",");
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeTableNode child = node.getChildAt(i);
            // Leaves print their bare name and inner nodes their children in braces, giving
            // strings such as "Unclassified{R1,R2}".
            s.add(name(child) + (child.getChildCount() > 0 ? "{" + tree(child) + "}" : ""));
        }
        return s.toString();
    }

    private static String name(Object node)
    {
        Object o = ((TreeTableNode) node).getUserObject();
        // Model objects and categories are named by getName; anything else, such as a tenant, goes
        // through String.valueOf.
        return o instanceof IObject ? ((IObject) o).getName()
            : o instanceof SpaceCategory ? ((SpaceCategory) o).getName() : String.valueOf(o);
    }

    /** Selects the rows of the shown tree with the names (none: clears the selection). */
    private static void select(String... names) throws Exception
    {
        edt(() -> {
            IObjectTreeTable table = shownTable();
            // Expanding first makes every node a row, so names at any depth can be found.
            table.expandAll();
            table.clearSelection();
            for (String name : names)
            {
                int row = 0;
                while (row < table.getRowCount() && !name.equals(name(table.getValueAt(row, 0))))
                {
                    row++;
                }
                // A name that is not found leaves row at the row count, which JTable rejects with
                // an IllegalArgumentException, failing the test.
                table.addRowSelectionInterval(row, row);
            }
        });
    }

    private static void mouseClick(int count) throws Exception
    {
        edt(() -> {
            IObjectTreeTable table = shownTable();
            Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
            // A MOUSE_CLICKED event at the centre of the first selected row's first cell, with the
            // given click count.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, (int) cell.getCenterX(), (int) cell.getCenterY(),
                count, false, MouseEvent.BUTTON1));
        });
    }

    /** Clicks the tool bar button of the action; on the EDT. */
    private static void click(Action action)
    {
        // Throws NoSuchElementException if the view has no button bound to the action; doClick(0)
        // clicks without the pressed delay.
        find(view, AbstractButton.class).stream().filter(b -> b.getAction() == action)
            .findFirst().get().doClick(0);
    }

    private static AbstractButton button(Container c, String text)
    {
        return find(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText()))
            .findFirst().get();
    }

    private static String enabled(Action[] actions)
    {
        // Gives text such as "[true, false, true]" in action order.
        return Arrays.toString(Arrays.stream(actions).map(Action::isEnabled).toArray());
    }

    /** Clicks the customisation button (it shows a modal dialog) and waits for the window. */
    private static <T extends Window> T customize(Class<T> type) throws Exception
    {
        // invokeLater rather than invokeAndWait, because showing the modal dialog blocks that call
        // until the dialog closes, which would stall the test thread.
        SwingUtilities.invokeLater(() -> click(panel.getShowCustomizationDialogAction()));
        // Polls up to 1000 times every 10 ms, about 10 seconds, for a showing window of the
        // requested type.
        for (int i = 0; i < 1000; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (type.isInstance(w) && w.isShowing())
                {
                    return type.cast(w);
                }
            }
            Thread.sleep(10);
        }
        // fail throws, so nothing is returned here.
        return fail("no " + type.getSimpleName() + " shown");
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type)
    {
        // Searches all descendants depth-first, so a component inside nested panels is found too;
        // parents come before their children.
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static String area(String name, double m2, double elevation)
    {
        // The expected start of a line: the area to two decimals and the elevation as Java prints
        // a double, e.g. "area of R1: 20.00 m2 at elevation 0.0, colour ".
        return "Visualizer: area of " + name + ": " + String.format("%.2f", m2)
            + " m2 at elevation " + elevation + ", colour ";
    }

    private static String colour(SSpace space)
    {
        // Color3f holds the category colour's components scaled to 0..1, the form the assertions
        // expect in the printed output.
        return new Color3f(plugin.getSpaceCategory(space).getColor()).toString();
    }

    /** What the step and the visualization it starts print to System.out. */
    private static String printed(Step step) throws Exception
    {
        // Settles first so output from earlier visualization is not captured.
        settle();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // An autoflushing stream, restored in the finally block even when the step throws.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            step.run();
            // Waits again so the visualization started by the step has printed before the capture
            // ends.
            settle();
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private static void settle() throws InterruptedException
    {
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            // Joins each thread with that name for up to 10 s; if none is running there is no
            // wait.
            if (t.getName().equals("MeasurementVisualization"))
            {
                t.join(10000);
            }
        }
    }

    private static void edt(Step step) throws Exception
    {
        // Reuses read with a null result so failures are rethrown the same way.
        read(() -> {
            step.run();
            return null;
        });
    }

    private static <T> T read(Callable<T> task) throws Exception
    {
        FutureTask<T> future = new FutureTask<>(task);
        // invokeAndWait runs the task on the event thread; the FutureTask holds its outcome
        // instead of letting an exception escape there.
        SwingUtilities.invokeAndWait(future);
        try
        {
            return future.get();
        }
        catch (ExecutionException e)
        {
            // Failed assertions arrive as an Error and are rethrown unchanged; other causes are
            // rethrown as the Exception the task threw.
            if (e.getCause() instanceof Error)
            {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }
}
