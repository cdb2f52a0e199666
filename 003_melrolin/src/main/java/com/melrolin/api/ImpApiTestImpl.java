/*
 * Stands in for the conversion API with a Swing window. execute shows each request's command,
 * source and properties in the window and answers count and version requests at once, while status
 * values come from a queue. The window fills that queue, either with one packed value per Set
 * Status click or with a timed series from a background thread when Simulate Conversion is
 * clicked. The queue is drained by pollStatus or the Pop & Print button, so it is the state shared
 * between the event dispatch thread, the simulation thread and the calling client.
 */
package com.melrolin.api;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Test implementation of ImpApiInterface that shows the received requests in a Swing window
 * and serves status values from a queue filled through that window.
 */
public class ImpApiTestImpl implements ImpApiInterface {

    /**
     * version() reads the first six characters as two-digit year, month and day fields; the
     * trailing character is not used there.
     */
    private static final String API_VERSION = "120614a";

    private static final int    CONVERTER_VERSION_MAJOR   = 5;      // Major version
    private static final int    CONVERTER_VERSION_MINOR   = 0;      // Minor version
    private static final int    CONVERTER_VERSION_SUB     = 8;      // Sub version
    /**
     * version() packs this as its offset from 'a', so 'a' gives 0 and 'c' would give 2; an empty
     * string also gives 0.
     */
    private static final String CONVERTER_VERSION_LETTER  = "a";    // Release letter

    private static final String SOURCE_LABEL = "Source = ";
    private static final String COMMAND_LABEL = "Command = ";
    private JFrame              m_frame = new JFrame("Imp API Test");
    private JLabel              m_sourceFileLabel = new JLabel(SOURCE_LABEL + "(none)");
    private JLabel              m_commandLabel = new JLabel(COMMAND_LABEL + "(none)");
    private JTextArea           m_propertiesTextArea = new JTextArea("", 10, 20 );
    private JSpinner            m_statusSpinner = new JSpinner();
    private JSpinner            m_phaseSpinner = new JSpinner();
    private JSpinner            m_maximumValueSpinner = new JSpinner();
    private JSpinner            m_currentValueSpinner = new JSpinner();
    private JButton             m_setStatusButton = new JButton( new AbstractAction("Set Status") {
                                                        public void actionPerformed(ActionEvent e) {
                                                            addStatus();
                                                        }
                                                    });
    private JButton             m_simulateButton = new JButton( new AbstractAction("Simulate Conversion") {
                                                        public void actionPerformed(ActionEvent e) {
                                                            simulateConversion();
                                                        }
                                                    });
    private JButton             m_printStatusButton = new JButton( new AbstractAction("Pop & Print Status") {
                                                        public void actionPerformed(ActionEvent e) {
                                                            printStatusPoll();
                                                        }
                                                    });
    /**
     * Written and read by button handlers on the event dispatch thread, by the simulation thread
     * and by the client calling the API methods; the concurrent queue lets each add or remove
     * without extra locking.
     */
    private ConcurrentLinkedQueue<Integer>   m_statusQueue = new ConcurrentLinkedQueue<Integer>();



    // USAGE: startup GUI window only

    public ImpApiTestImpl() {
        // Windows opened this way keep the JFrame default close action, which hides the frame
        // without ending the program.
        this( false );
    }
    
    protected void printStatusPoll() {
        // Takes the entry off the queue, so a client will not see it afterwards; an empty queue
        // prints 0.
        printout("printStatus: " + pollStatus());
    }

    /**
     * The window is built asynchronously, so the constructor can return before the frame is
     * visible; the labels and the queue already exist because field initialisers create them.
     */
    private ImpApiTestImpl( boolean exitOnClose ) {
        // Must initialize a GUI on the Swing event dispatch thread

        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                //Create and set up the content, and GUI.
                JPanel sourceCommandPanel = new JPanel();
                sourceCommandPanel.setLayout( new GridLayout(3,1));
                sourceCommandPanel.add( m_commandLabel );
                sourceCommandPanel.add( m_sourceFileLabel );
                sourceCommandPanel.add( new JLabel("Properties:"));
                // Read-only but still enabled and focusable, so the received properties can be
                // selected and copied but not changed.
                m_propertiesTextArea.setEditable( false );
                m_propertiesTextArea.setEnabled( true );
                m_propertiesTextArea.setFocusable(true);
                JScrollPane propertiesScrollPane = new JScrollPane(m_propertiesTextArea);
                propertiesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                propertiesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

                JPanel statusLabelPanel = new JPanel();
                // Seven rows to match the field panel, so each label lines up with its spinner;
                // the remaining label rows stay empty beside the buttons.
                statusLabelPanel.setLayout( new GridLayout(7,1));
                statusLabelPanel.add( new JLabel("Status: "));
                statusLabelPanel.add( new JLabel("Phase: "));
                statusLabelPanel.add( new JLabel("Maximum: "));
                statusLabelPanel.add( new JLabel("Current: "));
                statusLabelPanel.add( new JLabel(""));
                statusLabelPanel.add( new JLabel(""));

                m_statusSpinner.setAlignmentX(0);

                JPanel statusFieldPanel = new JPanel();
                statusFieldPanel.setLayout( new GridLayout(7,1));
                statusFieldPanel.add( m_statusSpinner );
                statusFieldPanel.add( m_phaseSpinner );
                statusFieldPanel.add( m_maximumValueSpinner );
                statusFieldPanel.add( m_currentValueSpinner );
                statusFieldPanel.add( m_setStatusButton );
                statusFieldPanel.add( m_simulateButton );
                statusFieldPanel.add( m_printStatusButton );
                m_setStatusButton.setFocusable(false);
                m_simulateButton.setFocusable(false);

                JPanel statusPanel = new JPanel();
                statusPanel.setLayout( new BorderLayout() );
                statusPanel.add( statusLabelPanel, BorderLayout.WEST );
                statusPanel.add( statusFieldPanel, BorderLayout.CENTER );

                //Create and set up the window.
                if( exitOnClose ) {
                    m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                }
                m_frame.setLayout( new BorderLayout() );
                m_frame.add( sourceCommandPanel, BorderLayout.NORTH );
                m_frame.add( propertiesScrollPane, BorderLayout.CENTER );
                m_frame.add( statusPanel, BorderLayout.SOUTH );

                //Display the window.
                m_frame.pack();
                m_frame.setVisible(true);
            } });
    }

    protected void addStatus() {
        // The default spinner model holds unbounded integers, so a value outside the short range
        // makes parseShort throw and nothing is queued.
        short status = Short.parseShort( m_statusSpinner.getValue().toString() );
        short phase = Short.parseShort( m_phaseSpinner.getValue().toString() );
        short maximum = Short.parseShort( m_maximumValueSpinner.getValue().toString() );
        short current = Short.parseShort( m_currentValueSpinner.getValue().toString() );

        addStatus(status, phase, maximum, current);
    }

    /**
     * Packs phase into bits 28 to 30, maximum into bits 14 to 27 and current into bits 0 to 13,
     * each masked first so larger values wrap; a zero or positive status only selects this packing
     * and is not itself stored. For example phase 2, maximum 10, current 3 gives 0x20000000 |
     * 0x28000 | 3 = 0x20028003, while status -5 queues -5 whatever the other values are.
     */
    protected void addStatus(short status, short phase, short maximum, short current) {
        // negative status is queued as is, otherwise phase, maximum and current are packed into one value
        Integer statusInteger = new Integer( status < 0 ? status : (
                (phase & 0x07) << 28 |
                (maximum & 0x3fff) << 14 |
                (current & 0x3fff) ) );
        m_statusQueue.add( statusInteger );
    }

    /**
     * Status and maximum are read once here and handed to a worker thread, which queues a start
     * entry, then for each of phases 2, 3 and 4 one entry per current value from 0 to maximum,
     * each after a one-second pause, and then a final entry. With maximum 2 that is 1 + 3 × 3 + 1
     * = 11 entries over about ten seconds; a negative maximum skips the phase steps, and a
     * negative status makes every entry the status itself.
     */
    protected void simulateConversion() {
        final short status = Short.parseShort( m_statusSpinner.getValue().toString() );
        final short maximum = Short.parseShort( m_maximumValueSpinner.getValue().toString() );

        Thread workerThread = new Thread("simulateConversion") {
            public void run() {
                final int timeMillis = 1000;

                // The start entry is phase 1 with maximum 1 and current 0; the closing entry below
                // differs only in having current 1.
                setStatus( status, (short) 1, (short) 1, (short) 0 );
                for( short phase = 2; phase <= 4; phase++ ) {
                    for( short current = 0; current <= maximum; current++ ) {
                        sleep( timeMillis );
                        setStatus( status, phase, maximum, current );
                    }
                }

                sleep( timeMillis );
                setStatus( status, (short) 1, (short) 1, (short) 1 );
            }

            private void setStatus(short statusN, short phaseN, short maximumN, short currentN) {
                addStatus( statusN, phaseN, maximumN, currentN );
            }

            private void sleep(int timeMillis) {
                try {
                    Thread.sleep( timeMillis );
                } catch( InterruptedException e ) {
                    // An interrupt is printed and the run carries on with the next step rather
                    // than stopping.
                    e.printStackTrace();
                }
            }
        };
        workerThread.start();
    }

    /**
     * Answers the count command with whatever the Maximum spinner currently holds, read on the
     * calling thread.
     */
    private int count(String sourceFileUtf16Le) {
        return Short.parseShort( m_maximumValueSpinner.getValue().toString() );
    }

    // ImpApiInterface ------------------------------------------------------------------------------------------------

    public int execute(final String commandUtf16Le, final String sourceFileUtf16Le, final String properties) {
        // Only the display update is handed to the event dispatch thread; the result below is
        // computed on the caller's thread and returned without waiting for that update.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                m_sourceFileLabel.setText(SOURCE_LABEL + "\"" + sourceFileUtf16Le + "\"");
                m_commandLabel.setText(COMMAND_LABEL + "\"" + commandUtf16Le + "\"");
                m_propertiesTextArea.setText( properties );
            }});

        int result = 0;
        // Commands are matched exactly and case-sensitively; any other command, including null,
        // returns 0.
        if ("count".equals( commandUtf16Le )) {
            result = count( sourceFileUtf16Le );
        }
        else if( "version".equals( commandUtf16Le )) {
            result = version();
        }
        return result;
    }

    /**
     * An empty queue gives null, which status turns into 0, so a queued 0 looks the same as no
     * entry; countStatus tells the two apart.
     */
    public int pollStatus() {
        // remove head of queue, then send to immediate status() function
        return status( m_statusQueue.poll() );
    }

    public int peekStatus() {
        // get head of queue, then send to immediate status() function
        return status( m_statusQueue.peek() );
    }

    public int countStatus() {
        // The size is boxed only to pass through status, which returns it unchanged.
        return status( m_statusQueue.size() );
    }

    /**
     * Unboxes the value, mapping null to 0.
     */
    public int status(Integer givenStatus) {
        int result = 0;
        if (givenStatus != null) {
            result = (int) givenStatus;
        }
        return result;
    }

    private int version() {

        // Version date string YYMMDD followed by a release letter
        final String versionReleaseRubberStamp = API_VERSION;

        // we check if the string is null - otherwise we use a default value.
        boolean ok = ((versionReleaseRubberStamp != null) && (versionReleaseRubberStamp.length() >= 6) );
        // Non-digit characters in these positions make Integer.valueOf throw
        // NumberFormatException; a string shorter than six characters uses 11 for all three
        // fields.
        int yy = ok ? Integer.valueOf(versionReleaseRubberStamp
                .substring(0, 2)) : 11;
        int mm = ok ? Integer.valueOf(versionReleaseRubberStamp
                .substring(2, 4)) : 11;
        int dd = ok ? Integer.valueOf(versionReleaseRubberStamp
                .substring(4, 6)) : 11;

        // release letter as offset from 'a'; 0 if the string is null or empty
        int minor = ((CONVERTER_VERSION_LETTER != null) && (CONVERTER_VERSION_LETTER.length() > 0) ) ?
                (int)CONVERTER_VERSION_LETTER.charAt(0)-97 : 0;

        // pack major, minor, sub, letter and date into one value
        int version = 0;
        // Fields are placed from the top down: major at bit 27, minor at 22, sub at 19, letter at
        // 14, year at 9, month at 5 and day in the low bits. Only letter, year, month and day are
        // masked, so a year of 40 would keep 40 & 0x1f = 8. With major 5 the top part is 5 << 27 =
        // 0x28000000, and letter 'a' adds 0.
        version |= CONVERTER_VERSION_MAJOR << 27;
        version |= CONVERTER_VERSION_MINOR << 22;
        version |= CONVERTER_VERSION_SUB << 19;
        version |= (minor & 0x1f) << 14;
        version |= (yy & 0x1f) << 9;
        version |= (mm & 0xf) << 5;
        version |= dd & 0x1f;

        return version;
    }

    static void printout(String s) {
        System.out.println("ImpApiTestImpl >> " + s);
    }
}
