package JAuto.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

//====================================================================================================================================
public class frameT extends JFrame
//====================================================================================================================================
{
	/**
	 * Base of the program's windows. Closing one disposes of that window alone; uiT ends the
	 * program through its own window listener.
	 */
	JPanel m_contentPane = new JPanel(new BorderLayout());

	// ------------------------------------------------------------------------------------------------------------------------------------
	public frameT(String title)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(title);
		setContentPane(m_contentPane);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void xcenter()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		setLocationRelativeTo(null);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void toolBarAction(ActionEvent evt)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Called by toolBarT for every button. Frames with a toolbar override it.
	}

}	// class frameT
