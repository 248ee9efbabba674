/*
 * Shows a JFreeChart time-series chart in its own window, with one TimeSeries for each device, all
 * held in a single dataset that the chart draws. A subclass registers devices through addSeries()
 * and then calls init(), which builds the chart panel and shows the window. Values reach the chart
 * through addToSeries(), which queues each point onto the Swing event thread. The map from device
 * to series is the shared state: addSeries fills it, addToSeries reads it, and the close listener
 * walks it to call delChart() for each device.
 */
package JAuto.ui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

//====================================================================================================================================
abstract class chartT extends frameT
//====================================================================================================================================
{
	/**
	 * Time-series chart window with one series a device. The devices feed it through
	 * addToSeries() while it is open; closing it unregisters it from them.
	 */
	TimeSeriesCollection dataset = new TimeSeriesCollection();
	/**
	 * Keyed by the device object passed to addSeries(). addToSeries() looks a device up and casts
	 * the result directly, so a device must be added here before any value for it arrives.
	 */
	HashMap series = new HashMap();						// device -> its TimeSeries

	// ------------------------------------------------------------------------------------------------------------------------------------
	chartT(String title)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		super(title);

		addWindowListener
		(
			new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					// Runs after the window is disposed and hands delChart() each registered
					// device once. delChart must not add to or remove from series while this
					// iterator walks the map, or the HashMap iterator throws
					// ConcurrentModificationException.
					Iterator itr = series.keySet().iterator();

					while (itr.hasNext())
						delChart(itr.next());
				}
			}
		);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	void addSeries(Object dev, String name)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The name becomes the series key, shown in the chart legend and used by
		// dataset.getSeries(name), which is how the chart test finds its series.
		TimeSeries s = new TimeSeries(name);

		series.put(dev, s);
		dataset.addSeries(s);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	abstract void delChart(Object dev);
	// ------------------------------------------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void init()
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// The chart takes its title from the window title and listens to the dataset, so series
		// added or points updated later show up without rebuilding the panel.
		m_contentPane.add(new ChartPanel(ChartFactory.createTimeSeriesChart(getTitle(), "Time", "Value", dataset)),
						  BorderLayout.CENTER);
		pack();
		xcenter();
		setVisible(true);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------
	public void addToSeries(final Object dev, final int value)
	// ------------------------------------------------------------------------------------------------------------------------------------
	{
		// Called from the message thread; the chart is changed on the event thread.
		SwingUtilities.invokeLater
		(
			new Runnable()
			{
				// new Second() stamps the value with the current second at the time this runs on
				// the event thread. addOrUpdate replaces an earlier value in the same second, so
				// each device keeps at most one point per second.
				public void run()
				{
					((TimeSeries)series.get(dev)).addOrUpdate(new Second(), value);
				}
			}
		);
	}

}	// class chartT
