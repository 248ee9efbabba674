/*
 * Keeps a list of toolbar entries grouped by a one-character tool-set id and rebuilds the visible
 * bar from that list. The add methods only record entries; nothing appears until setActive or upd
 * runs, which clears the bar and then adds, in insertion order, the displayable entries of the
 * active set. Icon and text buttons forward their clicks to the owning frame's toolBarAction.
 * Lookups by numeric id change the tooltip, command, enabled state or display flag of the first
 * matching entry.
 */
package JAuto.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * General toolbar
 */
public class toolBarT extends JToolBar {

    frameT msgFrame;		/** Handles message from components 		    */
    char curToolBarID;		/** Manages which tool set should be diplayed 	    */
    /**
     * All entries of every tool set, in the order they were added; upd lays them out in this
     * order.
     */
    ArrayList items;

    public toolBarT (frameT msgFrame) {
	super();
	this.msgFrame = msgFrame;
	items = new ArrayList();
	setFloatable(false);
    }

    /**
     * Loads the icon from the classpath and returns null without adding anything when the resource
     * is missing. The action string serves both as the tooltip and as the initial action command.
     */
    public toolBarItemT addIcon(char toolBarId, int id, String action, String pth) {
	URL url = getClass().getResource(pth);

	if (url == null)
	    return null;

	ImageIcon icon = new ImageIcon(url);

	if (icon == null)
	    return null;

	toolBarItemT itm = new toolBarItemT(this, toolBarId, id, icon);
	JButton btn = (JButton) itm.comp;
	btn.setToolTipText(action);
	btn.setActionCommand(action);
	// Clicks are passed to the frame rather than handled here, so a later change of the action
	// command changes what the same button does.
	btn.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		msgFrame.toolBarAction(e);
	    }
        });
	items.add(itm);
	return itm;
    }

    public toolBarItemT addButton(char toolBarId, int id, String action, String txt) {
	toolBarItemT itm = new toolBarItemT(this, toolBarId, id, txt);
	JButton btn = (JButton) itm.comp;
	btn.setToolTipText(txt);
	btn.setActionCommand(action);
	btn.addActionListener( new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		msgFrame.toolBarAction(e);
	    }
        });
	items.add(itm);
	return itm;
    }

    /**
     * The component is stored as given and gets no listener here, so it must handle its own
     * events.
     */
    public toolBarItemT addComponent(char toolBarId, int id, JComponent comp) {
	toolBarItemT itm = new toolBarItemT(this, toolBarId, id, comp);
	items.add(itm);
	return itm;
    }

    public toolBarItemT addSep(char toolBarId) {
	toolBarItemT itm = new toolBarItemT(this, toolBarId);
	items.add(itm);
	return itm;
    }

    /**
     * Clears the tool bar
     */
    public void clear() {
	// Removes only the Swing children; the item list is kept, so upd can rebuild from it.
	removeAll();
    }

    /**
     * Linear search that returns the first entry with the id, or null. Separators all carry -1, so
     * a search for -1 can return a separator.
     */
    public toolBarItemT fnd(int id ) {
	Iterator itr = items.iterator();
	while (itr.hasNext()) {
	    toolBarItemT itm = (toolBarItemT) itr.next();

	    if ( itm.id == id)
		return itm;
	}
	return null;
    }

    public void enable(int id, boolean state) {
	toolBarItemT itm = fnd(id);

	if ( itm != null) {
	    itm.enabled = state;
	    itm.comp.setEnabled(state);
	}
    }

    /**
     * Only sets the flag; the bar changes on the next upd or setActive call.
     */
    public void display(int id, boolean state) {
	toolBarItemT itm = fnd(id);

	if ( itm != null) {
	    itm.dspFlg = state;
	}
    }

    public void setToolTip(int id, String txt) {
	toolBarItemT itm = fnd(id);

	if ( itm != null) {
	    itm.comp.setToolTipText(txt);
	}
    }

    /**
     * Has no effect on entries whose component is not a JButton.
     */
    public void setActionCommand(int id, String txt) {
	toolBarItemT itm = fnd(id);

	if ( itm != null && (itm.comp instanceof JButton)) {
	    JButton btn = (JButton) itm.comp;
	    btn.setActionCommand(txt);
	}
    }

    /**
     * Switches the active tool set and rebuilds the bar at once.
     */
    public void setActive(char id) {
	curToolBarID = id;
	upd();
    }

    /**
     * Rebuilds the tool bar from the displayable items of the active tool set
     */
    public void upd() {
	Iterator itr = items.iterator();
	// Clearing first makes each call rebuild from scratch instead of appending entries a second
	// time.
	this.clear();

	while (itr.hasNext()) {
	    toolBarItemT itm = (toolBarItemT) itr.next();

	    if ( itm.toolBarId == curToolBarID) {
		if ( itm.dspFlg) {
		    if (itm.typ == toolBarItemT.SEPARATOR)
			addSeparator();
		    else {
			this.add(itm.comp);
		    }
		}
	    }
        }
	// Children were removed and added, so the bar is laid out and painted again to show the new
	// set.
	this.revalidate();
	this.repaint();
    }

}
