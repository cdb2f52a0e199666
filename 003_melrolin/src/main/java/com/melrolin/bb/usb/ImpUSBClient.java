package com.melrolin.bb.usb;

import com.melrolin.poja.ConversionSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * USB client that transfers data to a BlackBerry handheld
 */
public class ImpUSBClient implements Runnable {
    /**
     * successful transfer
     */
    public static final int SUCCESS = 1;
    /**
     * cannot find a handheld
     */
    public static final int NO_DEVICE_ERROR = 2;
    /**
     * generic error
     */
    public static final int GENERIC_ERROR = 3;
    /**
     * transfer cancelled 
     */
    public static final int CANCELLED = 4;
    /**
     * authentication error, i.e. bad password
     */
    public static final int AUTH_ERROR = 5;

    /**
     * out of tries (user exhausted all the password attempts)
     */
    public static final int OUT_OF_AUTH_TRIES_ERROR = 6;

    /**
     * no third-party USB access on the handheld
     */
    public static final int NO_THRD_PARTY_USB_ACCESS = 7;


    /**
     * Set only when the native library loads; the failure is printed and not rethrown.
     */
    private static boolean m_impBBUsblibInstalled = false;

    static {
        try {
            System.loadLibrary( "MelrolinBBUSB");
            m_impBBUsblibInstalled = true;
        } catch( Throwable t ) {
            System.out.println( "Could not load MelrolinBBUSB.dll");
        }
    }
    
    private Vector m_USBEventListeners = new Vector();

    private Vector m_fileTransferList = new Vector();
    
    private Thread m_thread;
    
    public ImpUSBClient( Vector files) {
        m_fileTransferList = files;
    }
    
    private native int sendData(byte[] data, String notesFolder, String password);

    
    /**
     * starts the thread
     */
    public final void start() {
        if (m_thread == null) {
            m_thread = new Thread(this);
            // use default thread priority
            m_thread.start();
        }
    }

    /**
     * stop the thread
     */
    public final void stop() {
        // Clears the reference only; a running transfer thread keeps going, and start may then
        // create a second one.
        m_thread = null;
    }

    /**
     * fires start event to the first listener
     * @param numBytes number of expected bytes transfered
     */
    public final void startEvent(int numBytes) {
        // Events go to the first registered listener only; with none registered, elementAt(0)
        // throws.
        USBEventListener listener = (USBEventListener)m_USBEventListeners.elementAt(0);
        
        listener.onStart(numBytes);
    }
    
    /**
     * fires status event to the first listener
     * @param numBytesTransferredSoFar number of bytes transfered so far
     */
    public final void statusEvent(int numBytesTransferredSoFar) {
        USBEventListener listener = (USBEventListener)m_USBEventListeners.elementAt(0);

        listener.onStatus(numBytesTransferredSoFar);
    }

    /**
     * fires end event to the first listener
     */
    public final void endEvent() {
        USBEventListener listener = (USBEventListener)m_USBEventListeners.elementAt(0);
        
        listener.onEnd();
    }

    /**
     * fires error event to the first listener
     * @param errId error id
     */
    public final void error(int errId) {
        USBEventListener listener = (USBEventListener)m_USBEventListeners.elementAt(0);
        
        listener.onError(errId);
    }

    public final String getPassword(int handheldId) {
        USBEventListener listener = (USBEventListener)m_USBEventListeners.elementAt(0);
        
        return listener.requestPassword(handheldId);
    }

    
    /**
     * registers usb event listener 
     * @param listener new additional listener
     */
    public final void addUSBEventListener(USBEventListener listener) {
        m_USBEventListeners.addElement(listener);
    }

    
    private int transferImpDataToHandheld(InputStream idis, String notesFolder, String password) {
        int result = SUCCESS;

        try {
            // Two extra bytes hold the terminating marker; the stream is read with one call sized
            // from available().
            byte[] data = new byte[idis.available() + 2];
         
            idis.read(data);
            idis.close();

            // Add a terminating marker
            data[data.length - 2] = 'Z';
            data[data.length - 1] = 'z';
            
            result = sendData(data, notesFolder, password);
        } catch (IOException e) {
            e.printStackTrace();
            result = GENERIC_ERROR;
        }
        return result;
    }
    
    /**
     * post a normal file (*.imp) to handheld
     * @param impFilename file to post
     * @param password password for the handheld
     * @return SUCCESS if good, error id otherwise
     */
    public final int transferImpFileToHandheld(File impFilename, String password) {
        int result = SUCCESS;
        
        try {
            FileInputStream idis = new FileInputStream(impFilename);
        
            result = transferImpDataToHandheld( idis, impFilename.getName(), password);
            
            idis.close();
        } catch (IOException e) {
            e.printStackTrace();    
            result = GENERIC_ERROR;
        }
        return result;
    }
    
    @Override
    public final void run() {
        int result = SUCCESS;
        
        int authTries = 0;
        String password = "";
        
        // Every item is sent with the password last accepted, starting with an empty one.
        for (int i = 0; i < m_fileTransferList.size(); i++) {
            authTries = 0;
            do {
                // The first try uses the current password; later tries ask the listener for a new
                // one.
                if ((authTries > 0)) {
                    password = getPassword(0);

                    // An empty password leaves the loop with AUTH_ERROR, which the while condition
                    // would otherwise retry.
                    if (password.equals("")) {
                        result = AUTH_ERROR;
                        break;
                    }
                }
                authTries++;
                
                Object item = m_fileTransferList.get(i);
                if (item instanceof ConversionSettings) {
                    ConversionSettings settings = (ConversionSettings) item;
                    InputStream idis = new ByteArrayInputStream(settings.getBuffer());
                
                    result = transferImpDataToHandheld( idis, settings.getNotesFolder() + ".imp", password);
                }
                else if (item instanceof File) {
                  File impfile = (File) item;  
                  result = transferImpFileToHandheld(impfile, password);
                }
                
            }while( result == AUTH_ERROR );
            
            
            // The first failure stops the remaining transfers and is reported once through
            // error().
            if( result != SUCCESS ) {
                break;
            }
        }
        
        if (result != SUCCESS) {
            error(result);
        }
    }
    
    public final static boolean isImpBBUsbLibInstalled(){
        return m_impBBUsblibInstalled;
    }
}
