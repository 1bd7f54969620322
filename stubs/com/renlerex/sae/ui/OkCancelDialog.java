/* Stand-in for the host application: not the host's code (see README.md, stubs/). */
package com.renlerex.sae.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog with a custom component above OK and Cancel buttons. */
public abstract class OkCancelDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    public OkCancelDialog(final Frame owner, final String title)
    {
        super(owner, title, true);
    }

    /** The component shown above the buttons. */
    protected abstract JComponent getCustomComponent();

    /** Called when OK is pressed. */
    protected abstract void okPressed();

    /** Lays out the custom component above the OK and Cancel buttons and packs the dialog. */
    protected void initialize()
    {
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> okPressed());
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getCustomComponent(), BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        pack();
    }
}
