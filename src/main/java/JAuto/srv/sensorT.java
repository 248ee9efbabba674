/*
 * Holds the latest reading of one input channel and keeps a running average for it in the
 * sensorAvg table. process reads a B3001 channel into sensorDat, updSql folds that reading into
 * the stored average and optionally logs it, and updCharts passes the raw reading to registered
 * charts. loadSensor creates or refreshes a sensor from a msgT, using the same name lookup as
 * relays.
 */
package JAuto.srv;

import JAuto.ui.sensorChartT;
import JAuto.util.msgT;

import java.util.Iterator;
import java.util.LinkedList;

public class sensorT extends deviceT {

public static final int VOLTAGE = 0;
/**
 * Last average computed by clrSql or updSql; getAvg returns it truncated to int.
 */
public double avg = 0;
private int sensorDat;
/**
 * Only stored and returned in this class.
 */
private double multiplier = 1.0d;

private LinkedList charts = new LinkedList();


//---------------------------------------------------------------------------
public sensorT(String name) {
	super(name, TYP_INPUT);
	sensorDat = 0;
}
//---------------------------------------------------------------------------
public sensorT(String name, ioPortT ioBoard, int channel) {
	super(name, TYP_INPUT);
	super.setBoard(ioBoard);
	super.setChannel(channel);
	sensorDat = 0;
}
//---------------------------------------------------------------------------
public void update(sensorT sensor) {
	// Copies name, board and channel only; reading, average and multiplier stay as they were.
	setName(sensor.getName());
	setBoard(sensor.getBoard());
	setChannel(sensor.getChannel());	
}
//---------------------------------------------------------------------------
public int getSensorDat() { return sensorDat; }
//---------------------------------------------------------------------------
public void setSensorDat(int sensorDat) { this.sensorDat = sensorDat; }
//---------------------------------------------------------------------------
public void addChart(sensorChartT chart) {
	charts.add(chart);
}
//---------------------------------------------------------------------------
public void delChart(sensorChartT chart) {
	charts.remove(chart);
}
//---------------------------------------------------------------------------
public void updCharts() {
	Iterator itr = charts.iterator();
	while (itr.hasNext()) {
		sensorChartT chart = (sensorChartT)itr.next();
		chart.addToSeries(this,sensorDat);
	}
}
//---------------------------------------------------------------------------
public void clrSql() {
	// Restarts the average at the current reading with a count of 1.
	avg = sensorDat;
	srv.sql.update("UPDATE sensorAvg SET count='1',value='"+sensorDat+"',"
		    +"ts=NOW() "
			+"WHERE name='"+sqlT.esc(name)+'\''
			);				
}
//---------------------------------------------------------------------------
public void updSql() {
	sqlResultT result = srv.sql.query("SELECT count,value FROM sensorAvg WHERE name='"+sqlT.esc(name)+"'");
	// hasNext also moves onto the first row, which the getters below then read.
	if (!result.hasNext())
		{
		srv.sql.update("INSERT INTO sensorAvg (name,ts,value) VALUES "
						+"('"+sqlT.esc(name)+"',NOW(),"
						+"'"+sensorDat+"')");
		avg = sensorDat;
		}
	else {
		// Running mean: with a stored value of 20.0 and count 3, a reading of 24 gives (60 + 24) /
		// 4 = 21.0 and count 4. If the columns fail to parse, the getters return 0, so the result
		// is just the reading.
		long count = result.getLong(0);
		double val   = result.getDouble(1);
		avg = (val*count)+sensorDat;
		avg /= ++count;
				
		srv.sql.update("UPDATE sensorAvg SET count='"+count+"',"
					+"value='"+avg+"',"
					+"ts=NOW() "
					+"WHERE name='"+sqlT.esc(name)+'\''
					);
		}
		
	if (srv.ini.sqlDetail)
		srv.sql.update("INSERT INTO sensorLog (ts,name,value) values "
					  +"(NOW(),'"+sqlT.esc(name)+"',"
					  +"'"+sensorDat+"')");
}
//---------------------------------------------------------------------------
public void process() {
	// Any other board, or a disabled B3001, leaves sensorDat at its last value.
	if (board instanceof B3001 && srv.b3001.getEnabled()) {
		B3001 b3001 = (B3001)board;
		sensorDat = b3001.readChannel(channel);
	}
}
//---------------------------------------------------------------------------
static public sensorT loadSensor(msgT msg) {
	String name;
	// A non-empty data4 is the lookup name; the sensor is then named msg.device.
	if (msg.data4.length()==0) name = msg.device;
	else                       name = msg.data4;
	
	sensorT sensor = deviceT.fndSensor(name);
	if (sensor==null) {
		sensor = new sensorT(msg.device);
		deviceT.addToList(sensor);
	}
	sensor.setName(msg.device);
	sensor.setBoard(msg.board);
	sensor.setChannel(msg.channel);
	// int1 becomes the starting reading.
	sensor.setSensorDat(msg.int1);
			
	return sensor;
}
	
//---------------------------------------------------------------------------
public double getMultiplier() {
	return multiplier;
}
//---------------------------------------------------------------------------
public void setMultiplier(double multiplier) {
	this.multiplier = multiplier;
}
//---------------------------------------------------------------------------
public int getAvg() {
	// The cast truncates toward zero, so an average of 21.9 is returned as 21.
	return (int)avg;
}
}
