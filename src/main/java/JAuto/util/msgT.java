/*
 * Holds one device message as public fields: a command code, device and board names, channel,
 * state, two ints and four text fields. bldRelayMsg and bldSensorMsg fill it from a relay or a
 * sensor, and sockT.readMsg fills it from received text. sockT.sendMsg turns the fields into wire
 * text. reset sets every String field to "" and every int to 0, and both the no-argument and the
 * two-argument constructors call it, so later appends with += and length() checks in sockT never
 * meet null. Each builder resets first and returns this, so one instance can be refilled and sent
 * repeatedly.
 */
package JAuto.util;

import JAuto.srv.condT;
import JAuto.srv.relayT;
import JAuto.srv.sensorT;

import java.util.Calendar;
import java.util.Iterator;

//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
public class msgT {
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
    public int cmd;
    public String device;
    public String board;
    public int channel;
    public String slaveOf;
    public int state;
    public int int1;
    public int int2;
    public String data1;    //on and off times
    public String data2;    //on condition array
    public String data3;    //off condition array
    /**
     * Carried on the wire as D4 but left empty by both builders here.
     */
    public String data4;

    public msgT() {reset();}
    public msgT(int cmd,String device){reset(); this.cmd = cmd; this.device = device; }

// ----------------------------------------------------------------------------
    public msgT(msgT msg) {
        cmd     = msg.cmd;
        channel = msg.channel;
        state   = msg.state;
        device  = new String(msg.device);
        board   = new String(msg.board);
        slaveOf = new String(msg.slaveOf);
        int1    = msg.int1;
        int2    = msg.int2;
        data1   = new String(msg.data1);
        data2   = new String(msg.data2);
        data3   = new String(msg.data3);
        data4   = new String(msg.data4);
    }
// ----------------------------------------------------------------------------
    public void reset() {
        cmd     = 0;
        channel = 0;
        state   = 0;
        device  = "";
        board   = "";
        slaveOf = "";
        int1    = 0;
        int2    = 0;
        data1   = "";
        data2   = "";
        data3   = "";
        data4   = "";
    }
// ----------------------------------------------------------------------------
    public msgT bldRelayMsg(relayT relay) {
        reset();
        cmd     = sysMsgT.MSG_EDIT_RELAY;
        device  = relay.getName();
        board   = relay.getBoardName();
        channel = relay.getChannel();
        state   = relay.getState() ? 1 : 0;
        int1    = relay.getRelayTyp();          //relay type
        int2    = relay.isOverRide() ? 1 : 0;   //relay override status

        // slave and cond relays carry no on/off times
        if (relay.getRelayTyp() != relayT.SLAVE
            && relay.getRelayTyp() != relayT.COND) {
                // data1 gets the on time and then the off time as unpadded hour, minute and second
                // fields, each followed by ':'; on at 6:05:00 and off at 18:30:00 give
                // 6:5:0:18:30:0: here.
                Calendar cal = relay.getOnCalendar();
                data1 = cal.get(Calendar.HOUR_OF_DAY) + ":"
                      + cal.get(Calendar.MINUTE) + ":"
                      + cal.get(Calendar.SECOND) + ":";

                cal = relay.getOffCalendar();
                data1 += cal.get(Calendar.HOUR_OF_DAY) + ":"
                       + cal.get(Calendar.MINUTE) + ":"
                       + cal.get(Calendar.SECOND) + ":";
        }

        // slave relays only report the device they follow
        if (relay.getRelayTyp() == relayT.SLAVE){
            // The early return leaves data2 and data3 empty, so a slave relay sends no conditions,
            // only the name it follows.
            slaveOf = relay.getSlaveDevice().getName();
            return this;
        }

        Iterator< condT > itr;
        condT cond;
        
        // Each on-condition appends device:"op":value| to data2; a device temp with operator > and
        // value 20 adds temp:">":20|. The quotes let sockT.readTok keep a ';' or '=' inside an
        // operator such as <= instead of ending the token there.
        itr = relay.getOnConditions().iterator();
        while (itr.hasNext()) {
            cond  = itr.next();
            data2 += cond.getDevice() + ":\"" + cond.getOpString() + "\":" + cond.getVal() + "|";
        }
                                
        // Off-conditions use the same format in data3; with no conditions the field stays "" and
        // sockT.sendMsg leaves it out.
        itr = relay.getOffConditions().iterator();
        while (itr.hasNext()) {
            cond  = itr.next();
            data3 += cond.getDevice() + ":\"" + cond.getOpString() + "\":" + cond.getVal() + "|";
        }

        return this;
    }
 // ----------------------------------------------------------------------------
    public msgT bldSensorMsg(sensorT sens) {
        // Only name, board, channel and int1 are set, and the rest keep their reset values, so
        // sockT.sendMsg sends no L or D fields for a sensor.
        reset();
        cmd     = sysMsgT.MSG_EDIT_SENSOR;
        device  = sens.getName();
        board   = sens.getBoardName();
        channel = sens.getChannel();
        int1    = sens.getSensorDat();
        return this;
    }
 // ----------------------------------------------------------------------------
    public String toString() { 
        // Multi-line debug text used by dump and by sockT.readMsg's capture file; it is not the
        // wire format.
        return "cmd="   + cmd + " dev=" + device
             + " brd="   + board
             + " chnl="  + channel
             + " state=" + state
             + " slv="   + slaveOf
             + " i1="    + int1 + " i2=" + int2 + '\n'
             + " d1="    + data1 + '\n'
             + " d2="    + data2 + '\n'
             + " d3="    + data3 + '\n'
             + " d4="    + data4; }
 // ----------------------------------------------------------------------------
    public void dump() {System.out.println(toString());}
 // ----------------------------------------------------------------------------
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
} // msgT{}
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
