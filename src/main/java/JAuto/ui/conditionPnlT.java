/*
 * Panel that edits a list of conditions inside a relayEditT. It has Add, Edit and Delete buttons
 * beside a scrollable conditionTblT, and a label underneath. It fills the table from the
 * conditions it is given, and the buttons open a condEditT or delete the selected row. Edits go to
 * the table's own rows, which the owner reads back through iterator.
 */
package JAuto.ui;

import JAuto.srv.condT;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

//====================================================================================================================================
public class conditionPnlT extends panelT
//====================================================================================================================================
{
	/**
	 * Kept from the constructor argument; this class does not use it otherwise.
	 */
	relayEditT relayEdit;

	JButton addButton = new JButton("Add");
	JButton edtButton = new JButton("Edit");
	JButton delButton = new JButton("Delete");

	/**
	 * The panel owns its own table and model, so each panel keeps a separate list of conditions.
	 */
	conditionTblT condTbl = new conditionTblT(new conditionTblModelT());
	JScrollPane listScrollPane = new JScrollPane(condTbl);

	// ------------------------------------------------------------------------------------------------------------------------------------
	public conditionPnlT(relayEditT relayEditFrame, LinkedList conditions, String toolTip)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		relayEdit = relayEditFrame;
		
		// --- add all the conditions to the table ---
		if (conditions != null)
		{
			Iterator itr = conditions.iterator();

			while (itr.hasNext())
				add(new condT((condT)itr.next()));
		}

		// --- set up scroll pane for the conditions table ---
		listScrollPane.setMaximumSize(new Dimension(32767, 32767));
		listScrollPane.setPreferredSize(new Dimension(240, 120));

		// --- add an action listener to the add button ---
		addButton.setAlignmentX(0.5f);

		addButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					buttonAction('A');
				}
			}
		);

		// --- add an action listener to the edit button ---
		edtButton.setAlignmentX(0.5f);

		edtButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					buttonAction('E');
				}
			}
		);

		// --- add an action listener to the delete button ---
		delButton.setAlignmentX(0.5f);

		delButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					buttonAction('D');
				}
			}
		);

		// --- add buttons and list to center of panel ---
		JPanel pnlZ = new JPanel();
		// The buttons sit on the left and the list on the right in one horizontal row.
		pnlZ.setLayout(new BoxLayout(pnlZ, BoxLayout.X_AXIS));

		JPanel pnl = new JPanel();
		pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
		// Both halves align to the top, so the buttons line up with the top of the list.
		pnl.setAlignmentY(0.0f);
		pnl.add(addButton);
		pnl.add(Box.createVerticalStrut(4));
		pnl.add(edtButton);
		pnl.add(Box.createVerticalStrut(4));
		pnl.add(delButton);
		pnl.setBorder(new EmptyBorder(6, 6, 6, 6));
		pnlZ.add(pnl);

		pnl = new JPanel();
		pnl.setAlignmentY(0.0f);
		pnl.add(listScrollPane);
		pnlZ.add(pnl);

		add(pnlZ, BorderLayout.CENTER);

		// --- add label to bottom of panel ---
		pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// The text passed in as toolTip is shown as a visible label, not set as a tooltip.
		JLabel lbl = new JLabel(toolTip);
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		lbl.setAlignmentX(0.5f);
		pnl.add(lbl);

		add(pnl, BorderLayout.SOUTH);

	}	// constructor()

	// ------------------------------------------------------------------------------------------------------------------------------------
	Iterator iterator()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Returns the table's own condT rows, including the changes made in this panel.
		return condTbl.iterator();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	void buttonAction(char action)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		switch(action)
		{
			case 'A':	new condEditT(condTbl, null); 				break;

			// With no row selected getEntry gives null, and the model's delete ignores null, so
			// the button does nothing.
			case 'D':	condTbl.delete(condTbl.getEntry(-1));		break;

			// Edit also does nothing when no row is selected.
			case 'E':	condT c = condTbl.getEntry(-1);
						if (c != null)
							new condEditT(condTbl, c);
						break;
		}
	}	// buttonAction()

	// ------------------------------------------------------------------------------------------------------------------------------------
	void add(condT cond)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		condTbl.add(cond);
	}
	
}	// class conditionPnlT
