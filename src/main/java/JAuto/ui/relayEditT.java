/*
 * Builds the relay form: name, type, board, channel, on and off times, a master relay and two
 * condition panels, all prefilled from the relay when editing. OK never changes the old relay
 * object. It builds a whole new relayT from the fields and posts it, with the old relay (null when
 * adding), as an edit-relay message. Times travel as h:m:s text, converted in by setTime() and out
 * by timeStr().
 */
package JAuto.ui;

import JAuto.srv.condT;
import JAuto.srv.deviceT;
import JAuto.srv.relayT;
import JAuto.srv.srvT;
import JAuto.util.sysMsgT;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

//====================================================================================================================================
public class relayEditT extends editFrameT
//====================================================================================================================================
{
	/**
	 * Adds a relay, or edits one when relay is not null. The type names are in the order of the
	 * relayT type constants.
	 */
	static final String types[]  = { "clock", "cycle", "slave", "cond" };
	/**
	 * Index 0 selects srv.b2102 and any other index selects srv.pport in okButtonAction, so this
	 * order must be kept.
	 */
	static final String boards[] = { "B2102", "Parallel" };

	srvT   srv = srvT.getInstance();
	relayT relay;

	JTextField fldName   = new JTextField(12);
	JComboBox  cbType    = new JComboBox(types);
	JComboBox  cbBoard   = new JComboBox(boards);
	/**
	 * Filled with 1..16 in the constructor, so a selected index is always the channel minus one.
	 */
	JComboBox  cbChannel = new JComboBox();
	/**
	 * 0:0:0 is the starting text for a new relay and also what timeStr() gives for a null
	 * calendar.
	 */
	JTextField fldOn     = new JTextField("0:0:0", 8);
	JTextField fldOff    = new JTextField("0:0:0", 8);
	/**
	 * Filled by deviceT.loadRelaysComboBox with relay names; the selected name is passed on as the
	 * master.
	 */
	JComboBox  cbMaster  = new JComboBox();

	conditionPnlT onPnl;
	conditionPnlT offPnl;

	// ------------------------------------------------------------------------------------------------------------------------------------
	public relayEditT(relayT relay)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super((relay == null) ? "Add Relay" : "Edit Relay");
		this.relay = relay;

		// These stay null for a new relay and are passed to the condition panels unchanged.
		LinkedList onConditions  = null;
		LinkedList offConditions = null;

		for (int ch = 1; ch <= 16; ch++)
			cbChannel.addItem(ch + "");

		deviceT.loadRelaysComboBox(cbMaster);

		if (relay != null)
		{
			fldName.setText(relay.getName());
			// The relay's type constant is used directly as the combo index; for example, type 2
			// selects slave.
			cbType.setSelectedIndex(relay.getRelayTyp());
			cbBoard.setSelectedItem(relay.getBoardName());
			// Channels 1..16 map to indexes 0..15; for example, channel 3 selects index 2.
			cbChannel.setSelectedIndex(relay.getChannel() - 1);
			fldOn.setText(timeStr(relay.getOnCalendar()));
			fldOff.setText(timeStr(relay.getOffCalendar()));

			// Only a relay with a master selects one here; otherwise cbMaster keeps whatever
			// loadRelaysComboBox left selected.
			if (relay.getSlaveDevice() != null)
				cbMaster.setSelectedItem(relay.getSlaveDevice().getName());

			onConditions  = relay.getOnConditions();
			offConditions = relay.getOffConditions();
		}

		onPnl  = new conditionPnlT(this, onConditions, "On conditions: all true switch it off");
		offPnl = new conditionPnlT(this, offConditions, "Off conditions: all true switch it on");

		addFld("Name", fldName);
		addFld("Type", cbType);
		addFld("Board", cbBoard);
		addFld("Channel", cbChannel);
		addFld("On time / on for (h:m:s)", fldOn);
		addFld("Off time / off for (h:m:s)", fldOff);
		addFld("Master relay (slave)", cbMaster);

		JPanel conds = new JPanel(new GridLayout(1, 2));
		conds.add(onPnl);
		conds.add(offPnl);

		// fldPnl keeps its preferred height at the top, and the two condition panels share the
		// rest of the window side by side.
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.add(fldPnl, BorderLayout.NORTH);
		pnl.add(conds, BorderLayout.CENTER);

		display(pnl);
	}

	// --------------------------------------------------------------------------------
	void okButtonAction()
	// --------------------------------------------------------------------------------
	{
		// The channel is the selected index plus one, so the third entry gives channel 3.
		relayT newRelay = new relayT(fldName.getText(), cbType.getSelectedIndex(),
									 (cbBoard.getSelectedIndex() == 0) ? srv.b2102 : srv.pport,
									 cbChannel.getSelectedIndex() + 1);

		setTime(newRelay, deviceT.ON, fldOn.getText());
		setTime(newRelay, deviceT.OFF, fldOff.getText());

		for (Iterator itr = onPnl.iterator(); itr.hasNext();)
			newRelay.addOnCondition((condT)itr.next());

		for (Iterator itr = offPnl.iterator(); itr.hasNext();)
			newRelay.addOffCondition((condT)itr.next());

		// The master is passed by name, as the text of the selected combo item.
		newRelay.setSlaveDevice((String)cbMaster.getSelectedItem());

		// An edit keeps the relay's on/off state, so it does not switch the output.
		if (relay != null)
			newRelay.setState(relay.getState());

		// Posts the new relay together with the old one, which is null when adding.
		sysMsgT.postMsg(sysMsgT.MSG_EDIT_RELAY, newRelay, relay);
	}

	// --------------------------------------------------------------------------------
	private void setTime(relayT newRelay, int onOff, String txt)
	// --------------------------------------------------------------------------------
	{
		// h:m:s, as relayT.loadRelay reads it.
		StringTokenizer st = new StringTokenizer(txt, ":");

		// The text needs three colon-separated numbers, and spaces around each are trimmed, so "
		// 7: 30 :0" is read as 7, 30, 0. Too few parts throws NoSuchElementException and a
		// non-number throws NumberFormatException; either one leaves the window open. Parts after
		// the third are ignored.
		newRelay.setTime(onOff, Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()),
						 Integer.parseInt(st.nextToken().trim()));
	}

	// --------------------------------------------------------------------------------
	private String timeStr(Calendar cal)
	// --------------------------------------------------------------------------------
	{
		// A null calendar is shown as 0:0:0.
		if (cal == null)
			return "0:0:0";

		// Fields are not zero-padded, so 07:05:00 comes out as 7:5:0, which setTime() reads back
		// to the same values.
		return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
	}

}	// class relayEditT
