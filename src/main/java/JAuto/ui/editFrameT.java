/*
 * Serves as the base for the add and edit windows. A subclass fills fldPnl by calling addFld() in
 * its constructor, then calls display() once with the component to place in the centre. display()
 * wires the two buttons, lays out the window, sizes it, centres it and shows it. The only thing a
 * subclass must supply is okButtonAction(), which runs when OK is pressed.
 */
package JAuto.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

//====================================================================================================================================
abstract class editFrameT extends frameT
//====================================================================================================================================
{
	/**
	 * Edit window in the manner of condEditT: labelled fields in the centre, OK and Cancel at the
	 * bottom, OK the default button. OK runs okButtonAction() and closes the window; an exception
	 * there, such as a malformed number, leaves it open.
	 */
	JPanel fldPnl = new JPanel(new GridLayout(0, 2, 6, 4));

	JButton okButton     = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	// ------------------------------------------------------------------------------------------------------------------------------------
	editFrameT(String title)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(title);
		// The padding keeps the labels and fields away from the window edge.
		fldPnl.setBorder(new EmptyBorder(10, 10, 10, 10));
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	void addFld(String label, JComponent fld)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The grid has two columns, so each call fills one row, with the label on the left and the
		// field on the right. An empty label leaves the left cell blank, as controllerEditT does
		// for its check box.
		fldPnl.add(new JLabel(label));
		fldPnl.add(fld);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	void display(JComponent center)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Listeners are added on every call, so display() must run only once per window; a second
		// call would run okButtonAction and dispose twice for each click.
		okButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					okButtonAction();
					dispose();
				}
			}
		);

		cancelButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			}
		);

		// center is either fldPnl itself or a panel that contains it, as relayEditT passes.
		m_contentPane.add(center, BorderLayout.CENTER);

		// --- add buttons to bottom of panel ---
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.RIGHT));

		pnl.add(okButton);
		pnl.add(cancelButton);

		m_contentPane.add(pnl, BorderLayout.SOUTH);

		// Pressing Enter in any field then triggers OK.
		getRootPane().setDefaultButton(okButton);

		// pack() sizes the window to its content before xcenter(), so the window is centred at its
		// final size.
		pack();
		xcenter();
		setVisible(true);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	abstract void okButtonAction();
	// ------------------------------------------------------------------------------------------------------------------------------------

}	// class editFrameT
