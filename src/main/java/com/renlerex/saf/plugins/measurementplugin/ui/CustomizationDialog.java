/*
 * Shows a dialog that applies one chosen category value to a group of spaces. The spaces come from
 * either the selection-set collection or the tree collection. The constructor stores both
 * collections, the candidate values and the view, then preselects which collection to use before
 * calling the inherited initialize(). Panels and radio buttons are built lazily by getters on
 * first use and reused afterwards. When OK is pressed, okPressed reads the chosen value button and
 * filters the chosen collection down to individual SSpace objects. It passes them to setValues,
 * which writes the category through MeasurementPlugin and marks the model modified, and then hides
 * the dialog.
 */
package com.renlerex.saf.plugins.measurementplugin.ui;

import com.renlerex.sae.renlerex.construction.SSpace;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.plugins.measurementplugin.MeasurementPlugin;
import com.renlerex.saf.plugins.measurementplugin.core.space.SpaceCategory;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog for changing the space category values of selected spaces.
 * 
 */
public class CustomizationDialog
    extends OkCancelDialog
{
    /**
     * Candidate categories, one radio button per element in array order; setValues casts the
     * chosen element to SpaceCategory, so elements of any other type fail when OK is pressed.
     */
    private final Object[] values;

    /**
     * May hold objects that are not SSpace, and space groups; okPressed drops both before applying
     * a value.
     */
    private final Collection selectionSetSpaces;
    private final Collection treeSpaces;

    /**
     * Supplies the name and icon shown beside the tree-selection radio button.
     */
    private final IView view;

    private JPanel contentPanel = null;
    private JPanel selectionPanel = null;
    private JPanel valuePanel = null;
    private JRadioButton selectionSetRadioButton = null;
    private JRadioButton treeSelectionRadioButton = null;
    /**
     * Built once by getCategoryButtons, index for index with values.
     */
    private ValueRadioButton[] categoryButtons = null;
    
    private static final long serialVersionUID = 1L;
    
    public CustomizationDialog(IView view, Collection selectionSetSpaces,
        Collection treeSpaces, Object[] values)
    {
        super(Application.getApplication().getFrame(),
            MeasurementPlugin.getInstance().getString("CustomizationDialog.TITLE"));
        this.view = view;
        this.selectionSetSpaces = selectionSetSpaces;
        this.treeSpaces = treeSpaces;
        this.values = values;

        // If there are selected spaces in the selection tree set as
        // default, otherwise set the selection set as default
        if (!treeSpaces.isEmpty())
        {
            getTreeSelectionRadioButton().setSelected(true);
        }
        else
        {
            getSelectionSetRadioButton().setSelected(true);
        }
        // Runs after every field is assigned, because the panel builders read the collections, the
        // view and the values.
        initialize();
    }

    protected JComponent getCustomComponent()
    {
        // Built once and reused; the selection panel sits in row 0 and the value panel in row 1,
        // so the spaces choice appears above the categories even though it is added second. The
        // 10-pixel top inset separates the two panels.
        if (contentPanel == null)
        {
            // Value panel below the selection panel
            GridBagConstraints valuePanelConstraints = new GridBagConstraints();
            valuePanelConstraints.gridx = 0;
            valuePanelConstraints.gridy = 1;
            valuePanelConstraints.fill = GridBagConstraints.BOTH;
            valuePanelConstraints.anchor = GridBagConstraints.NORTHWEST;
            valuePanelConstraints.weightx = 1.0;
            valuePanelConstraints.weighty = 1.0;
            valuePanelConstraints.insets = new Insets(10, 0, 0, 0);
    
            GridBagConstraints selectionPanelConstraints = new GridBagConstraints();
            selectionPanelConstraints.gridx = 0;
            selectionPanelConstraints.gridy = 0;
            selectionPanelConstraints.fill = GridBagConstraints.BOTH;
            selectionPanelConstraints.anchor = GridBagConstraints.NORTHWEST;
            selectionPanelConstraints.weightx = 1.0;
            selectionPanelConstraints.weighty = 1.0;
            selectionPanelConstraints.insets = new Insets(0, 0, 0, 0);
    
            contentPanel = new JPanel();
            contentPanel.setLayout(new GridBagLayout());
            contentPanel.add(getValuePanel(), valuePanelConstraints);
            contentPanel.add(getSelectionPanel(), selectionPanelConstraints);
        }
        return contentPanel;
    }
    

    /**
     * Every element must be an SSpace and value a SpaceCategory, or the casts throw. An empty
     * collection writes nothing and leaves the model's modified flag untouched.
     */
    protected void setValues(Collection spaces, Object value)
    {
        if (!spaces.isEmpty())
        {
            Iterator iterator = spaces.iterator();
            while (iterator.hasNext())
            {
                SSpace space = (SSpace)iterator.next();
                MeasurementPlugin.getInstance().setSpaceCategory(space, (SpaceCategory)value);
            }
            ProductModelHandlingPlugin.getInstance().setModelModified(true);
        }
    }


    protected void okPressed()
    {
        // Stays null only when no button is selected, for example when values is empty; that null
        // is then passed on as the category.
        Object value = null;
        ValueRadioButton[] buttons = getCategoryButtons();
        for (int i = 0; i < buttons.length; i++)
        {
            if (buttons[i].isSelected())
            {
                value = buttons[i].value;
                break;
            }
        }

        // Select the right selection
        Collection selection =
            getTreeSelectionRadioButton().isSelected() ? treeSpaces : selectionSetSpaces;

        // Collects only SSpace elements that are not space groups. For example, a tree selection
        // holding two spaces, one group and one non-space object yields a list of two.
        ArrayList spaces = new ArrayList();
        Iterator iter = selection.iterator();
        while (iter.hasNext())
        {
            Object selected = iter.next();
            if (selected instanceof SSpace)
            {
                SSpace space = (SSpace)selected;
                if (!space.isSpaceGroup())
                {
                    spaces.add(space);
                }
            }
        }

        setValues(spaces, value);
        // Hidden only after the values are written, so every chosen space is updated before the
        // dialog closes.
        setVisible(false);
    }

    /**
     * The first button starts selected, so whenever values is non-empty okPressed finds a selected
     * button even if the user never clicks one. That state is set before the buttons join their
     * ButtonGroup in getValuePanel.
     */
    public ValueRadioButton[] getCategoryButtons()
    {
        if (categoryButtons == null)
        {
            categoryButtons = new ValueRadioButton[values.length];
            for (int i = 0; i < values.length; i++)
            {
                categoryButtons[i] = new ValueRadioButton(values[i]);
                if (i == 0)
                {
                    categoryButtons[i].setSelected(true);
                }
            }
        }
        return categoryButtons;
    }


    /**
     * The label comes from the category's toString(), but the original object is kept so okPressed
     * can recover it without parsing the label.
     */
    private class ValueRadioButton extends JRadioButton
    {
        private final Object value;
        private static final long serialVersionUID = 1L;
        
        private ValueRadioButton(Object category)
        {
            super(category.toString());
            value = category;
        }
    }

    /**
     * Lays out a 2×2 grid. Row 0 holds the selection-set radio button and its label, and row 1
     * holds the tree radio button and its label. The radio buttons carry no text, so the labels
     * beside them name the view and show the count.
     */
    private JPanel getSelectionPanel()
    {
        if (selectionPanel == null)
        {
            String title = MeasurementPlugin.getInstance().getString("CustomizationDialog.SPACES");
            TitledBorder selectionBorder = BorderFactory.createTitledBorder(title); 
            selectionBorder.setTitle(title);

            GridBagConstraints treeSelectionConstraints = new GridBagConstraints();
            treeSelectionConstraints.gridx = 0;
            treeSelectionConstraints.gridy = 1;
            treeSelectionConstraints.anchor = GridBagConstraints.NORTHWEST;
            treeSelectionConstraints.insets = new Insets(5, 10, 10, 0);
            treeSelectionConstraints.weightx = 1.0;

            GridBagConstraints selectionSetConstraints = new GridBagConstraints();
            selectionSetConstraints.gridx = 0;
            selectionSetConstraints.gridy = 0;
            selectionSetConstraints.anchor = GridBagConstraints.NORTHWEST;
            selectionSetConstraints.insets = new Insets(10, 10, 0, 0);
            selectionSetConstraints.weightx = 1.0;

            GridBagConstraints measurementViewConstraints = new GridBagConstraints();
            measurementViewConstraints.gridx = 1;
            measurementViewConstraints.gridy = 1;
            measurementViewConstraints.anchor = GridBagConstraints.WEST;
            measurementViewConstraints.insets = new Insets(5, 5, 10, 10);
            measurementViewConstraints.weightx = 1.0;

            GridBagConstraints selectionViewConstraints = new GridBagConstraints();
            selectionViewConstraints.gridx = 1;
            selectionViewConstraints.gridy = 0;
            selectionViewConstraints.anchor = GridBagConstraints.WEST;
            selectionViewConstraints.insets = new Insets(10, 5, 0, 10);
            selectionViewConstraints.weightx = 1.0;

            String viewString = MeasurementPlugin.getInstance().getString("CustomizationDialog.VIEW");
            // The count is the raw collection size, including groups and non-space objects. For
            // example, a selection set of two spaces and one group reads "(3 spaces selected)",
            // although only two spaces would be updated.
            String selectionViewTitle =
                SelectionPlugin.getInstance().getSelectionView().getName() + " " +
                    viewString + " (" + selectionSetSpaces.size() + " spaces selected)";
            String measurementViewTitle = view.getName() + " " +
                viewString + " (" + treeSpaces.size() + " spaces selected)";

            JLabel selectionViewLabel = new JLabel(selectionViewTitle,
                SelectionPlugin.getInstance().getSelectionView().getIcon(), SwingConstants.LEFT);
            JLabel bomaViewLabel = new JLabel(measurementViewTitle, view.getIcon(),
                SwingConstants.LEFT);

            selectionPanel = new JPanel();
            selectionPanel.setLayout(new GridBagLayout());
            selectionPanel.setBorder(selectionBorder);
            selectionPanel.add(getTreeSelectionRadioButton(), treeSelectionConstraints);
            selectionPanel.add(getSelectionSetRadioButton(), selectionSetConstraints);
            selectionPanel.add(selectionViewLabel, selectionViewConstraints);
            selectionPanel.add(bomaViewLabel, measurementViewConstraints);

            // Makes the two source buttons mutually exclusive; the constructor has already
            // selected one of them before this group exists.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getSelectionSetRadioButton());
            buttonGroup.add(getTreeSelectionRadioButton());
        }
        return selectionPanel;
    }
   

    private JPanel getValuePanel()
    {
        if (valuePanel == null)
        {
            valuePanel = new JPanel();
            valuePanel.setLayout(new GridBagLayout());

            String title =
                MeasurementPlugin.getInstance().getString("CustomizationDialog.NEW_CATEGORY");
            valuePanel.setBorder(BorderFactory.createTitledBorder(title));

            ValueRadioButton[] buttons = getCategoryButtons();
            ButtonGroup buttonGroup = new ButtonGroup();
            // j is incremented before use, so the buttons fill rows 1 to n and row 0 stays empty;
            // three values occupy rows 1, 2 and 3. Giving every row weighty 1.0 spreads extra
            // height evenly between them.
            int j = 0;
            for (int i = 0; i < buttons.length; i++)
            {
                GridBagConstraints buttonConstraints = new GridBagConstraints();
                buttonConstraints.gridx = 0;
                j++;
                buttonConstraints.gridy = j;
                buttonConstraints.anchor = GridBagConstraints.NORTHWEST;
                buttonConstraints.insets = new Insets(5, 10, 0, 10);
                buttonConstraints.weighty = 1.0;
                buttonConstraints.weightx = 10.0;
                valuePanel.add(buttons[i], buttonConstraints);
                buttonGroup.add(buttons[i]);
            }
        }
        return valuePanel;
    }


    private JRadioButton getSelectionSetRadioButton()
    {
        if (selectionSetRadioButton == null)
        {
            selectionSetRadioButton = new JRadioButton();
            // Disabled when there are no spaces in this collection, so the user cannot switch to
            // an empty source.
            selectionSetRadioButton.setEnabled(selectionSetSpaces.size() > 0);
        }
        return selectionSetRadioButton;
    }


    private JRadioButton getTreeSelectionRadioButton()
    {
        if (treeSelectionRadioButton == null)
        {
            treeSelectionRadioButton = new JRadioButton();
            // Same rule as the selection-set button: usable only when the tree collection has at
            // least one element.
            treeSelectionRadioButton.setEnabled(treeSpaces.size() > 0);
        }
        return treeSelectionRadioButton;
    }
}
