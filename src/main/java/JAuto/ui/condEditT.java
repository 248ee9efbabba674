/*
 * Dialog for adding or editing one condition on a device. A device combo box chooses between two
 * sets of inputs. A relay shows a fixed "==" label and an ON/OFF choice, while any other device
 * shows an operator combo box and a text value. On OK it builds a new condT and adds it to the
 * table, or updates the one being edited and tells the table to redraw it, then closes. Cancel
 * only closes.
 */
package JAuto.ui;

import JAuto.srv.condT;
import JAuto.srv.deviceT;
import JAuto.srv.relayT;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

// ============================================================================================================================================
public class condEditT extends frameT
// ============================================================================================================================================
{
	conditionTblT condTbl;
	/**
	 * Null when the dialog adds a new condition; otherwise it is the condition being edited, which
	 * okButtonAction changes in place.
	 */
	condT         cond;

	/**
	 * cbOp and fldVal are used for non-relay devices, and cbVal and lblEQ for relays; setFlds
	 * makes exactly one of the two sets visible.
	 */
	JComboBox cbDev = new JComboBox();
	JComboBox cbOp  = new JComboBox();
	JComboBox cbVal = new JComboBox();
	JTextField fldVal = new JTextField(6);
	JLabel lblEQ    = new JLabel("==");

	JButton okButton     = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");

	//	------------------------------------------------------------------------------------------------------------------------------------
	public condEditT(conditionTblT condTbl, condT cond)
	//	------------------------------------------------------------------------------------------------------------------------------------
	{
		super("Edit Condition");
		this.condTbl = condTbl;
		this.cond    = cond;

		// The operator list offered in the combo box; for an edit, cond.getOpString must return
		// one of these strings for the existing operator to be shown as selected.
		cbOp.addItem("==");
		cbOp.addItem("!=");
		cbOp.addItem("<");
		cbOp.addItem("<=");
		cbOp.addItem(">=");
		cbOp.addItem(">");

		// Index 0 is ON and index 1 is OFF, which the edit branch below relies on.
		cbVal.addItem("ON");
		cbVal.addItem("OFF");
		// Everything starts hidden, and setFlds then shows the set that fits the selected device.
		cbVal.setVisible(false);
		fldVal.setVisible(false);
		lblEQ.setVisible(false);

		deviceT.loadNamesComboBox(cbDev);

		if (cond == null)						// if adding new condition
		{
			// A new condition starts on the first device in the list, so the list must not be
			// empty or this call throws.
			cbDev.setSelectedIndex(0);
			setFlds();
		}
		else
		{
			cbDev.setSelectedItem(cond.getDevice());
			deviceT dev = setFlds();
			
			// For a relay a stored value of 1 selects ON (index 0), and any other value selects
			// OFF.
			if (dev instanceof relayT)
				cbVal.setSelectedIndex((cond.getVal() == 1) ? 0 : 1);
			else
			{
				// For a non-relay device the stored operator and value are shown, for example
				// operator ">=" and value 25.
				cbOp.setSelectedItem(cond.getOpString());
				fldVal.setText(cond.getVal() + "");
			}	// else
		}	// else


		// The listener is added only after the first selection is made, so that setup does not
		// trigger it and setFlds runs once, called directly above.
		cbDev.addItemListener
		(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					setFlds();
				}
			}	// anonymous class
		);	// cbDev.addItemListener()

		// --- add an action listener to the OK button ---
		okButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					okButtonAction();
				}
			}
		);

		// --- add an action listener to the Cancel button ---
		cancelButton.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cancelButtonAction();
				}
			}
		);

		// --- add fields to center of panel ---
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.CENTER));
		pnl.setBorder(new EmptyBorder(10, 30, 10, 30));

		pnl.add(cbDev);
		pnl.add(cbOp);
		pnl.add(lblEQ);
		pnl.add(fldVal);
		pnl.add(cbVal);

		m_contentPane.add(pnl, BorderLayout.CENTER);

		// --- add buttons to bottom of panel ---
		pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.RIGHT));

		pnl.add(okButton);
		pnl.add(cancelButton);

		m_contentPane.add(pnl, BorderLayout.SOUTH);

		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);

		pack();
		xcenter();
		setVisible(true);
	}

	// --------------------------------------------------------------------------------
	void okButtonAction()
	// --------------------------------------------------------------------------------
	{
		// The visibility of the operator box shows which set setFlds chose, and so decides which
		// inputs are read.
		if (cbOp.isVisible())
		{
			if (cond == null)
			{
				// The value goes to condT as raw text from the field, with no parsing done here.
				cond = new condT((String)cbDev.getSelectedItem(), (String)cbOp.getSelectedItem(), fldVal.getText());
				condTbl.add(cond);
			}
			else
			{
				cond.setDevice((String)cbDev.getSelectedItem());
				cond.setOp((String)cbOp.getSelectedItem());
				cond.setVal(fldVal.getText());
				condTbl.upd(cond);
			}
		}	// if
		else
		{
			if (cond == null)
			{
				// Relay conditions always use "==" with the chosen "ON" or "OFF" as the value.
				cond = new condT((String)cbDev.getSelectedItem(), "==", (String)cbVal.getSelectedItem());
				condTbl.add(cond);
			}
			else
			{
				cond.setDevice((String)cbDev.getSelectedItem());
				cond.setOp("==");
				cond.setVal((String)cbVal.getSelectedItem());
				condTbl.upd(cond);
			}
		}

		dispose();						// bye bye..
	}	// okButtonAction()


	// --------------------------------------------------------------------------------
	void cancelButtonAction()
	// --------------------------------------------------------------------------------
	{
		dispose();						// bye bye
	}	// cancelButtonAction()

	// --------------------------------------------------------------------------------
	private deviceT setFlds()
	// --------------------------------------------------------------------------------
	{
		String name = (String)cbDev.getSelectedItem();
		// A name that matches no device gives null, which is not a relayT, so the operator and
		// value inputs are shown.
		deviceT dev = deviceT.fnd(name);

		if (dev instanceof relayT)
		{
			cbOp.setVisible(false);
			lblEQ.setVisible(true);
			fldVal.setVisible(false);
			cbVal.setVisible(true);
			// pack resizes the window after the visible inputs change, since the two sets differ
			// in width.
			pack();
		}
		else
		{
			cbOp.setVisible(true);
			lblEQ.setVisible(false);
			fldVal.setVisible(true);
			cbVal.setVisible(false);
			pack();
		}
		
		return dev;
	}	// setFlds()


}	// class condEditT
