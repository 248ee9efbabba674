/*
 * Carries msgT messages and raw command text over one TCP socket as text frames of the form
 * Z=<cmd>;<key>=<value>;...X;, written one byte per character. The streams come from connect or
 * the Socket constructor through bldIO and must exist before any send or read. Every send method
 * writes and flushes while holding a lock on socketOut, so frames from different threads do not
 * interleave. readMsg pulls tokens one at a time through readTok and dispatches on the first
 * character of each key. Failures come back as -1 (or -911 from close) instead of exceptions, and
 * several failure paths close the socket, after which isConnected reports false.
 */
package JAuto.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
public class sockT  {
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------

// Messages have the form Z=<cmd>;<key>=<value>;...X;
 
    // Socket msg tokens
    public static final char TOK_CMD     = 'Z';
    public static final char TOK_ETX     = 'X';
    public static final char TOK_INT     = 'I';
    public static final char TOK_DATA    = 'D';
    public static final char TOK_DEVICE  = 'V';
    public static final char TOK_CHANNEL = 'C';
    public static final char TOK_STATE   = 'S';
    public static final char TOK_BOARD   = 'B';
    public static final char TOK_SLAVEOF = 'L';
    public static final String  STR_CMD     = "Z="  ;
    /**
     * The end marker: readTok stops at its ';', so readMsg sees the key X and ends the message.
     */
    public static final String  STR_ETX     = "X;"  ;
    public static final String  STR_INT     = "I="  ;
    public static final String  STR_INT1    = "I1=" ;
    public static final String  STR_INT2    = "I2=" ;
    public static final String  STR_DATA    = "D="  ;
    public static final String  STR_DATA1   = "D1=" ;
    public static final String  STR_DATA2   = "D2=" ;
    public static final String  STR_DATA3   = "D3=" ;
    public static final String  STR_DATA4   = "D4=" ;
    public static final String  STR_DEVICE  = "V="  ;
    public static final String  STR_CHANNEL = "C="  ;
    public static final String  STR_STATE   = "S="  ;
    public static final String  STR_BOARD   = "B="  ;
    public static final String  STR_SLAVEOF = "L="  ;

//------------------------------------------------------------------------------
    Socket socket           = null;
    DataInputStream socketIn;
    DataOutputStream socketOut;
    /**
     * When 1, sendMsg(int, String) also prints each frame it sent to standard output.
     */
    int m_dspSendMsg;
    /**
     * Open only between setCaptureState(true) and setCaptureState(false); readMsg appends each
     * parsed message to it.
     */
    FileWriter m_captureFileWriter;
    
//------------------------------------------------------------------------------
// construct / destroy
//------------------------------------------------------------------------------

    public sockT()            {socket = null; socketIn = null; socketOut = null;m_dspSendMsg = 0;m_captureFileWriter = null;}
    /**
     * Builds the streams at once, so a socket accepted on the server side is ready to use; a bldIO
     * failure is not reported here and leaves the streams null.
     */
    public sockT(Socket s)    {socket = s;    socketIn = null; socketOut = null;m_dspSendMsg = 0;m_captureFileWriter = null; bldIO();}
    public boolean isConnected(){ if(socket != null) return true; return false; }

    /**
     * Always closes any open capture file first, then for true reopens ./sockT.trap in append mode
     * so earlier captures are kept; if the close throws, the file is not reopened.
     */
    public void setCaptureState(boolean state){
        try {
            if( m_captureFileWriter != null){
                    m_captureFileWriter.close();
                    m_captureFileWriter = null;
            }
        }catch (Exception excp) { excp.printStackTrace();  m_captureFileWriter = null; return; }        
        try{
        if(state){
            m_captureFileWriter = new FileWriter("./sockT.trap",true);
        }
        }catch (Exception excp) { excp.printStackTrace();  m_captureFileWriter = null;}        
    }
    /**
     * Does nothing while no capture file is open; each call adds one line.
     */
    public void addCaptureTxt(String txt){
        try{
        if( m_captureFileWriter != null){
            m_captureFileWriter.write(txt+"\n");
        }
        }catch (Exception excp) { excp.printStackTrace();} 
        
    }
    
    public void setDspSendMsg(int state){
        m_dspSendMsg = state;
    }
//------------------------------------------------------------------------------
// remote address of the connected socket
//------------------------------------------------------------------------------
    public InetAddress getInetAddress() {return socket.getInetAddress();}
//------------------------------------------------------------------------------
// do a socket connect to server.  Note that socket is saved in class object
//------------------------------------------------------------------------------
    public int connect(String url, int port){
        // If the connect throws, socket keeps its earlier value and -1 is returned; on success the
        // result is bldIO's 0 or -1.
        try {
            socket= new Socket(url,port);
            return bldIO();
        } catch (Exception e) { return -1; }
    }
//------------------------------------------------------------------------------
// bld the input and output streams for this socket
//------------------------------------------------------------------------------
    private int bldIO(){
        try {
            InputStream iraw = socket.getInputStream();
            socketIn = new DataInputStream(iraw);
            OutputStream oraw = socket.getOutputStream();
            socketOut    = new  DataOutputStream(oraw);
            return 0;
        } catch (Exception e) {return -1;}
    }
//------------------------------------------------------------------------------
// Close this socket connection
//------------------------------------------------------------------------------
    public int close(){
        try {
            if(socket != null){
                 // Flushing first sends anything still buffered before the socket goes down.
                 if(socketOut != null) socketOut.flush();
                 socket.close();
                 socket    = null;
                 socketIn  = null;
                 socketOut = null;
            }
            return 0;

        } catch (Exception e) {
            // Even when closing throws, the fields are cleared so isConnected reports false; -911
            // tells the caller the close itself failed.
            socket = null;
            socketIn = null;
            socketOut = null;
            return -911;
        }
    }
    
// ----------------------------------------------------------------------------
// build up a commd string for a device and send it
// ----------------------------------------------------------------------------
    public int sendMsg(msgT msg) {
    
        try {
                // The integer fields are always sent: cmd 6, state 1, channel 3, both ints 0,
                // device pump and board b1 give Z=6;S=1;C=3;I1=0;I2=0;V=pump;B=b1;X;.
                String buf = STR_CMD     + msg.cmd     + ';'
                           + STR_STATE   + msg.state   + ';'
                           + STR_CHANNEL + msg.channel + ';'
                           + STR_INT1    + msg.int1    + ';'
                           + STR_INT2    + msg.int2    + ';';

            // String fields are sent only when non-empty, so on the receiving side reset leaves
            // the missing ones as "". Values must hold no ';', '=' or newline outside double
            // quotes, since readTok ends a token there.
            if(msg.device.length() > 0)
                    buf += STR_DEVICE  + msg.device  + ';';
            if(msg.board.length()  > 0)
                    buf += STR_BOARD   + msg.board   + ';';
            if(msg.slaveOf.length()> 0)
                    buf += STR_SLAVEOF + msg.slaveOf + ';';
            if(msg.data1.length()  > 0)
                    buf += STR_DATA1   + msg.data1   + ';';
            if(msg.data2.length() > 0)
                    buf += STR_DATA2   + msg.data2   + ';';
            if(msg.data3.length() > 0)
                    buf += STR_DATA3   + msg.data3   + ';';
            if (msg.data4.length() > 0)
                    buf += STR_DATA4   + msg.data4   + ';';

            buf += STR_ETX;
            
                // The lock keeps a whole frame together when several threads send on the same
                // socket; a null socketOut throws here and the method returns -1.
                synchronized (socketOut){
                    socketOut.writeBytes(buf);
                    socketOut.flush();
                }
                
            return 0;
        } catch (Exception e) {
            System.out.println("sockT::sendMsg(msg):" + e);
            return -1;
        }
    }
//---------------------------------------------------------------------------
// low level routine to write a byte stream to remote
//---------------------------------------------------------------------------
    public int sendMsg(int cmd ){
        try {
            // Sends a bare command; cmd 5 gives Z=5;X;.
            String buf = STR_CMD + cmd + ';' + STR_ETX;
            synchronized (socketOut){
                socketOut.writeBytes(buf);
                socketOut.flush();
            }
            return 0;
        } catch (Exception e) {return -1;}
    }  
//---------------------------------------------------------------------------
// low level routine to write a byte stream to remote
//---------------------------------------------------------------------------
    public int sendMsg(int cmd, String txt){
        try {
            synchronized (socketOut){
                // txt goes unchanged between the command and the end marker, so it must already be
                // key=value pairs each ending in ';'.
                socketOut.writeBytes(STR_CMD + cmd + ';' + txt + STR_ETX);
                socketOut.flush();
            }
      if (m_dspSendMsg == 1){
          String o = STR_CMD + cmd + ';' + txt + STR_ETX;
          System.out.println(o);
            }
            return 0;
        } catch (Exception e) {
            // Unlike the other send methods, a write failure here also closes the socket.
            close();
        }
        return -1;
    }
//---------------------------------------------------------------------------
// low level routine to write a byte stream to remote
//---------------------------------------------------------------------------
    public int sendBuf(String buf ){  
        try { 
                synchronized (socketOut){
                    socketOut.writeBytes(buf);
                    socketOut.flush();
                }
        return 0;
        } catch(Exception e){return -1;}
    }
//---------------------------------------------------------------------------
// low level routine to read a byte stream from remote
//---------------------------------------------------------------------------
    public String readTok() {

        // Double quotes toggle inQuote and are not copied, so "a;b" on the wire arrives as a;b.
        boolean inQuote = false;
        StringBuffer sbuf = new StringBuffer();
        
        try {
            char   c;

            while(true){
                // Each byte becomes one char from 0 to 255; end of stream throws EOFException,
                // which closes the socket and makes the method return null.
                c = (char) socketIn.readUnsignedByte();
                
                if(c == '"'){     //quotes are dropped; inside them ';' and '=' are kept as data
                    if(inQuote) inQuote = false;
                    else        inQuote = true;
                    continue;
                }
                // Outside quotes a ';' or '=' ends the token and is dropped, while a newline ends
                // it even inside quotes and is kept as its last character. For V=pump; two calls
                // return V and then pump, and two delimiters in a row yield an empty token.
                if( inQuote || (c != ';' && c != '=')) {  //looking for cmd or field name || "data"
                    sbuf.append(c);
                    if (c != '\n') continue;
                }
                break;
              }// eof while(
                                                   //a token ends at ';', '=' or a newline
            return new String(sbuf);
        }catch (Exception e) {close(); }
        
        return null;                               // in the case of an exception
    }
//-------------------------------------------------------------------------
// parse a message received from remote into msg
//-------------------------------------------------------------------------
    public int readMsg(msgT msg) {
        
        // Stays -1 unless the loop reaches the end marker, so any early return or exception
        // reports failure.
        int ok = -1;
        
        try {
                // Reset first so fields absent from this message read as "" or 0, not as values
                // from the previous message.
                msg.reset();
                String key;
                String tok;

               // read the command ... ignore all tokens until the command token
                do {     
                    // Tokens before the first one starting with 'Z' are skipped, so reading
                    // resynchronises after partial data; an empty token aborts with -1 without
                    // closing the socket.
                    if( (key = readTok()) == null)
                        return -1;
                    
                    if(key.length() < 1){      //empty token
                        return -1;
                    }
                }while(key.charAt(0) != TOK_CMD);                 
                

                // looking for a command
            if( (tok = readTok()) == null)
                    return-1;
            
            // A non-numeric command throws NumberFormatException, which the catch below handles by
            // closing the socket.
            msg.cmd = Integer.parseInt(tok);
                
              // read the rest of the message 
            while(true) {

                if( (key = readTok()) == null)
                    return -1;
                
                char c0 = key.charAt(0); 

                // A key starting with a newline also ends the message, since readTok keeps the
                // newline inside the token.
                if( c0 == TOK_ETX ||c0 == '\n') break;
                    
                // Each key is followed by exactly one value token, read before the switch so that
                // even an unknown key consumes its value.
                if( (tok = readTok()) == null)
                    return -1;

                switch(c0) { 
                    case TOK_INT:     //({'I', 'I',0,0}) int data
                        // The digit picks int1 or int2; other digits are read and ignored.
                        char c1 = key.charAt(1);
                        switch(c1) {
                        case '1':msg.int1    = Integer.parseInt(tok);          break;
                        case '2':msg.int2    = Integer.parseInt(tok);          break;                          
                        default:                                               break;
                        }
                        break;
                
                    case TOK_DATA:   //({'D', 'D',0,0}) txt data
                        c1 = key.charAt(1);
                        switch(c1) {                       
                            case '1':msg.data1   = new String(tok);           break;
                            case '2':msg.data2   = new String(tok);           break;
                            case '3':msg.data3   = new String(tok);           break;
                            case '4':msg.data4   = new String(tok);           break;                        
                            default:                                          break;
                            }
                            break;
                    case TOK_DEVICE: msg.device  = new String(tok); break; //({'V', 'V',0,0})
                    case TOK_CHANNEL:msg.channel = Integer.parseInt(tok); break; //({'C'})
                    case TOK_STATE:  msg.state   = Integer.parseInt(tok); break; //({'S'})
                    case TOK_BOARD:  msg.board   = new String(tok); break; //({'B'})
                    case TOK_SLAVEOF:msg.slaveOf = new String(tok); break; //({'L'})
                    // Unknown keys are printed and skipped, and parsing goes on with the next key.
                    default: System.out.println("sockT::readMsg(), unknown cmd:" + key);
                }//eof switch
            } //eof while(true)

            // write out the message for debug purposes
            if(m_captureFileWriter != null)
            m_captureFileWriter.write(msg.toString());

            ok = 0;      //success !
                    
        } catch (Exception e) {
            System.out.println("sockT::readMsg:" + e);
            e.printStackTrace();
            // Any parse or I/O failure closes the socket, so isConnected is false afterwards.
            close();
        }                
        return ok;
    }

//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
} //eof class sockT
//-------------------------------------------------------------------------
//-------------------------------------------------------------------------
