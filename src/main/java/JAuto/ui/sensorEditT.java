/*
 * Edits one sensor on the B3001 board, with a name and a channel from 1 to 8 as its only inputs.
 * OK builds a new sensorT on the server's b3001 board and posts it, with the old sensor (null when
 * adding), as an edit-sensor message. The window itself changes neither the old sensor nor the
 * table.
 */
package JAuto.ui;

import JAuto.srv.sensorT;
import JAuto.srv.srvT;
import JAuto.util.sysMsgT;

import javax.swing.JComboBox;
import javax.swing.JTextField;

//====================================================================================================================================
public class sensorEditT extends editFrameT
//====================================================================================================================================
{
	/**
	 * Adds a sensor on the B3001, or edits one when sensor is not null.
	 */
	sensorT sensor;

	JTextField fldName   = new JTextField(12);
	/**
	 * Filled with 1..8 in the constructor, so the selected index is the channel minus one.
	 */
	JComboBox  cbChannel = new JComboBox();

	// ------------------------------------------------------------------------------------------------------------------------------------
	public sensorEditT(sensorT sensor)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super((sensor == null) ? "Add Sensor" : "Edit Sensor");
		this.sensor = sensor;

		for (int ch = 1; ch <= 8; ch++)
			cbChannel.addItem(ch + "");

		if (sensor != null)
		{
			fldName.setText(sensor.getName());
			// Channel 3, for example, selects index 2.
			cbChannel.setSelectedIndex(sensor.getChannel() - 1);
		}

		addFld("Name", fldName);
		addFld("B3001 channel", cbChannel);
		display(fldPnl);
	}

	// --------------------------------------------------------------------------------
	void okButtonAction()
	// --------------------------------------------------------------------------------
	{
		// The board is fixed to the server's b3001, which is why the form offers no board choice.
		// The channel is the selected index plus one.
		sensorT newSensor = new sensorT(fldName.getText(), srvT.getInstance().b3001, cbChannel.getSelectedIndex() + 1);

		sysMsgT.postMsg(sysMsgT.MSG_EDIT_SENSOR, newSensor, sensor);
	}

}	// class sensorEditT
