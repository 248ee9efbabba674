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
                Calendar cal = relay.getOnCalendar();
                data1 = new StringBuffer(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))).append(':')
                                                    .append(cal.get(Calendar.MINUTE)).append(':')
                                                    .append(cal.get(Calendar.SECOND)).append(':')
                                                    .toString();

                cal = relay.getOffCalendar();
                data1 = new StringBuffer(String.valueOf(data1)).append(cal.get(Calendar.HOUR_OF_DAY )).append(':')
                                                    .append(cal.get(Calendar.MINUTE)).append(':')
                                                    .append(cal.get(Calendar.SECOND)).append(':')
                                                    .toString();
        }

        // slave relays only report the device they follow
        if (relay.getRelayTyp() == relayT.SLAVE){
            slaveOf = relay.getSlaveDevice().getName();
            return this;
        }

        Iterator< condT > itr;
        condT cond;
        
        itr = relay.getOnConditions().iterator();
        while (itr.hasNext()) {
            cond  = (condT)itr.next();
            data2 = new StringBuffer(String.valueOf(data2)).append(cond.getDevice()).append(':')
                                       .append('"').append(cond.getOpString()).append('"').append(':')
                                       .append(cond.getVal()).append('|'  ).toString();
        }
                                
        itr = relay.getOffConditions().iterator();
        while (itr.hasNext()) {
            cond  = (condT)itr.next();
            data3 = new StringBuffer(String.valueOf(data3)).append(cond.getDevice()).append(':')
                                       .append('"').append(cond.getOpString()).append('"').append(':')
                                       .append(cond.getVal()).append('|'  ).toString();
        }

        return this;
    }
 // ----------------------------------------------------------------------------
    public msgT bldSensorMsg(sensorT sens) {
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
        StringBuffer o =
        new StringBuffer("cmd="  ).append(cmd).append(" dev="  ).append(device)
                                    .append(" brd="  ).append( board)
                                    .append(" chnl=" ).append( channel)
                                    .append(" state=").append( state)
                                    .append(" slv="  ).append( slaveOf)
                                    .append(" i1="   ).append( int1).append(" i2=").append( int2).append('\n')
                                    .append(" d1="   ).append( data1).append('\n')
                                    .append(" d2="   ).append( data2).append('\n')
                                    .append(" d3="   ).append( data3).append('\n')
                                    .append(" d4="   ).append( data4);
     return(String)o.toString(); }
 // ----------------------------------------------------------------------------
    public void dump() {System.out.println(toString());}
 // ----------------------------------------------------------------------------
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
} // msgT{}
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
