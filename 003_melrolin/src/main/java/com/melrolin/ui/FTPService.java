package com.melrolin.ui;

import com.ibm.network.ftp.FileInfo;
import com.ibm.network.ftp.protocol.FTPProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
* A class to handle ftp uploads.
*/
public class FTPService extends FTPProtocol implements Runnable, com.ibm.network.ftp.event.F, com.ibm.network.ftp.event.S {

	/**
	* connect command.
	*/
	public static final int POJA_CONNECT					= 0;
	/**
	* disconnect command.
	*/
	public static final int POJA_DISCONNECT				= 1;
	/**
	* upload file command.
	*/
	public static final int POJA_UPLOAD					= 2;
	/**
	* open remote folder command.
	*/
	public static final int POJA_OPENFOLDER				= 3;
	/**
	* go up remote folder command.
	*/
	public static final int POJA_UPFOLDER					= 4;
	/**
	* create remote folder command.
	*/
	public static final int POJA_NEWFOLDER				= 5;
	/**
	* delete remote file command.
	*/
	public static final int POJA_DELFILE					= 6;
	/**
	* delete remote folder command.
	*/
	public static final int POJA_DELFOLDER				= 7;
	/**
	* ensure files on server command.
	*/
	public static final int POJA_ENSUREFILES			= 8;
	/**
	* upload data command.
	*/
	public static final int UPLOAD_BYTES				= 9;

	/**
	 * 230 is the FTP reply code for a completed login, and connectLogin's result is compared
	 * against it.
	 */
	static final int FTP_CONNECTLOGIN_OK_MSG			= 230;
	static final int FTP_CONNECTLOGIN_FAIL_MSG			= 230;

	/**
	* connection success message.
	*/
	public static final String POJA_CONNECT_OK_MSG					= "Connection established";
	/**
	* connection failure message.
	*/
	public static final String POJA_CONNECT_FAIL_MSG				= "Connection not established";
	/**
	* connection success message with no web folder on remote host message.
	*/
	public static final String POJA_CONNECT_OK_NOWEBDOCFOLDER_MSG	= "Connection established, no web documents folder";
	/**
	* disconnected message.
	*/
	public static final String POJA_DISCONNECTED_MSG				= "Disconnected";
	/**
	* started uploading message.
	*/
	public static final String POJA_UPLOAD_STARTED_MSG				= "Upload started";
	/**
	* failed uploading message.
	*/
	public static final String POJA_UPLOAD_FAIL_MSG					= "Upload done";
	/**
	* done uploading message.
	*/
	public static final String POJA_UPLOAD_DONE_MSG					= "Upload done";
	/**
	* opening remote folder failed message.
	*/
	public static final String POJA_OPENFOLDER_FAIL_MSG				= "Open folder failed";
	/**
	* opening remote folder successful message.
	*/
	public static final String POJA_OPENFOLDER_DONE_MSG				= "Open folder done";
	/**
	* move up remote folder failed message.
	*/
	public static final String POJA_UPFOLDER_FAIL_MSG				= "Up folder failed";
	/**
	* move up remote folder successful message.
	*/
	public static final String POJA_UPFOLDER_DONE_MSG				= "Up folder done";
	/**
	* create remote folder failed message.
	*/
	public static final String POJA_NEWFOLDER_FAIL_MSG				= "New folder failed";
	/**
	* create remote folder successful message.
	*/
	public static final String POJA_NEWFOLDER_DONE_MSG				= "New folder done";
	/**
	* delete remote file failed message.
	*/
	public static final String POJA_DELFILE_FAIL_MSG				= "Delete file failed";
	/**
	* delete remote file successful message.
	*/
	public static final String POJA_DELFILE_DONE_MSG				= "Delete file done";
	/**
	* delete remote folder failed message.
	*/
	public static final String POJA_DELFOLDER_FAIL_MSG				= "Delete folder failed";
	/**
	* delete remote folder successful message.
	*/
	public static final String POJA_DELFOLDER_DONE_MSG				= "Delete folder done";
	/**
	* ensure files exist failed message.
	*/
	public static final String POJA_ENSUREFILES_FAIL_MSG			= "Ensure files exist failed";
	/**
	* ensure files exist successful message.
	*/
	public static final String POJA_ENSUREFILES_DONE_MSG			= "Ensure files exist done";

	/**
	* reference to local directory for remote file i/o.
	*/
	public static final boolean LOCAL								= false;
	/**
	* reference to remote directory for remote file i/o.
	*/
	public static final boolean REMOTE									= true;

	// the object created via this class to run asynchronously
	Thread m_runner										= null;

	// the command I'm currently running
	int m_pojaCommand								= -1;

	// used to denote which folders on the remote system can be created and deleted
	int m_connectionFolderCount						= 0;

	// parameters for the current command, handed over from a different thread
	Vector  m_pojaParameters							= null;

	// fqf of the current folder
	String  m_currentFolder								= null;

	// home directory of the ftp on connect
	String  m_connectionHomeFolder						= null;

	// flag to decide whether to pass on a fileListEvent or not
	boolean m_passListEvents							= true;

	// flag to decide whether to pass on a statusEvent or not
	boolean m_passStatusEvents							= true;

	/**
	 * Only one filtered file list listener is kept; each add replaces the previous one.
	 */
	private com.ibm.network.ftp.event.F m_filteredRemoteFileListListener = null;

	/**
	 * Created on the first add, so it stays null while no status listener is registered.
	 */
	private Vector  m_filteredStatusListener	= null;

	// stack contains the current folder added to and removed from as opens and
	// closes navigate through folder structure
	private Stack m_folderStack						= new Stack();

	// local reference to the application object, which is the base delegate
	// used to do callbacks to it
	private PlayerWindow m_baseDelegate					= null;

	/**
	* Constructor
	* registers this object as the remote file list listener and the status
	* listener, so that the events can be filtered before they are passed on
	*
	* @param baseDelegate an object of PlayerWindow type
	*/
	public FTPService(PlayerWindow baseDelegate) {
		// This object registers itself as both listeners, so every event passes through the
		// filters below before reaching the outside.
		super();
		m_baseDelegate	= baseDelegate;
		addRemoteFileListListener(this);
		addStatusListener(this);
	}

	// implementing this interface allows me to filter events
	/**
	 * Receives and processes remote file list events.
	 */
	@Override
	public final void I(com.ibm.network.ftp.event.D event) {
		// The current folder is refreshed on every list event, even when forwarding is switched
		// off or no listener is set.
		m_currentFolder = getCurrentDir(REMOTE);
		// only do callbacks to listener that's interested
		if (m_passListEvents && m_filteredRemoteFileListListener != null) {
			m_filteredRemoteFileListListener.I(event);
		}
	}

	// implementing this interface allows me to filter events
	/**
	 * Receives and processes status events.
	 */
	@Override
	public final void I(com.ibm.network.ftp.event.J event) {
		// pass on this event to the outside world, but not the busy notifications
		if (m_passStatusEvents && m_filteredStatusListener != null && event != null) {
			String statusText = event.I();
			// Null text and the BUSY and NOT_BUSY notifications are dropped; every other status
			// goes to all filtered listeners in the order they were added.
			if (statusText != null && !statusText.startsWith("BUSY") && !statusText.startsWith("NOT_BUSY")) {
				Enumeration enumeration = m_filteredStatusListener.elements();
				while (enumeration.hasMoreElements()) {
					com.ibm.network.ftp.event.S listener = (com.ibm.network.ftp.event.S) enumeration.nextElement();
					listener.I(event);
				}
			}
		}
	}

	/**
	* add a filtered remote file list listener.
	*/
	public final void addFilteredRemoteFileListListener(com.ibm.network.ftp.event.F listener) {
		m_filteredRemoteFileListListener = listener;
	}

	/**
	* add a filtered status listener.
	*/
	public final void addFilteredStatusListener(com.ibm.network.ftp.event.S listener) {
		if (m_filteredStatusListener == null) {
			m_filteredStatusListener = new Vector();
		}
		m_filteredStatusListener.add(listener);
	}

	/**
	* Get stack as file path.
	* joins all folders of the stack the user created by opening and closing
	* folders on the remote system
	*
	* @return a string representation of folder stack
	*/
	public final String getFolderStackAsPath() {
		// Joins the whole stack from the bottom; for example [www, img] gives "www/img", and an
		// empty stack gives "".
		Enumeration enumeration = m_folderStack.elements();
		String stringBuffer = "";
		while (enumeration.hasMoreElements()) {
			String folderName = (String) enumeration.nextElement();
			stringBuffer += (folderName + "/");
		}
		// Removes only the trailing separator added by the loop.
		if (stringBuffer.endsWith("/")) {
			stringBuffer = stringBuffer.substring(0, stringBuffer.lastIndexOf("/"));
		}
		return stringBuffer;
	}

	/**
	* Get browsed folder stack.
	* path of only the browsed part of the folder stack, this gets rid of all
	* the parent folders belonging to the folder where this app was intially
	* connected
	*
	* @return a string representation of browsed folder stack
	*/
	public final String getBrowsedFolderStack() {
		String stringBuffer = "";
		// Skips the levels entered at connect time; with a count of 2 and a stack of [www, docs,
		// img, x], the result is "img/x".
		for (int i = m_connectionFolderCount; i < m_folderStack.size() ; i++) {
			String folderName = (String) m_folderStack.elementAt(i);
			stringBuffer += (folderName + "/");
		}
		// chop off the end / denoting current folder
		if (stringBuffer.endsWith("/")) {
			stringBuffer = stringBuffer.substring(0, stringBuffer.lastIndexOf("/"));
		}
		return stringBuffer;
	}

	// boot up a thread to asynchronously do these ftp activities
	/**
	* Start asynchronously.
	*/
	public final void start(int command, Vector parameters) {
		// Only one command runs at a time; a call made while busy is dropped with a printed note,
		// not queued.
		if (m_runner == null) {
			m_pojaCommand		= command;
			m_pojaParameters	= parameters;
			m_runner			= new Thread(this);
			m_runner.start();
		} else {
			// this can be used in debug mode to see what operations failed
			System.out.println("FTPService: unable to process command[" + command + "]; busy[" + m_pojaCommand + "].");
		}
	}

	/**
	* Asynchronous operating method.
	*/
	@Override
	public final void run() {
		// Each branch sets the event posted at the end; an unknown command posts null.
		ListEvent returnEvent = null;
		switch (m_pojaCommand) {
			case POJA_CONNECT:
			{
				// The stack and count are reset so they only describe folders entered during this
				// connection.
				m_folderStack.clear();
				m_connectionFolderCount	= 0;
				String hostName			= (String) m_pojaParameters.elementAt(0);
				String portString		= (String) m_pojaParameters.elementAt(1);
				String userName			= (String) m_pojaParameters.elementAt(2);
				String password			= (String) m_pojaParameters.elementAt(3);
				boolean passive			= ((Boolean) m_pojaParameters.elementAt(4)).booleanValue();
				String[] folderArray	= (String[]) m_pojaParameters.elementAt(5);
				setPassiveServer(!passive);

				boolean connected = true;
				boolean found = false;
				// do some sanity checking on the port array value
				if (portString.length() > 0) {
					connected = true;		// it's not blank so connect to it
				} else {
					connected = false;		// it's blank so don't connect to it
				}

				if (connected) {
					try {
						// A port that is not a number also falls back to the overload without a
						// port.
						Integer.parseInt(portString);
					}
					catch (NumberFormatException e) {
						connected = false;	// because it's not a number
					}
				}

				int connectResult = 0;
				if (connected) {
					// the port# is ok, use the non-default port#
					connectResult = connectLogin(hostName, portString, userName, password);
				} else {
					// should only use it if I have to
					connectResult = connectLogin(hostName, userName, password);
				}

				// Any other reply code is reported as a failed connection.
				if (connectResult == FTP_CONNECTLOGIN_OK_MSG) {
					String message = POJA_CONNECT_OK_MSG;
					found = true;
					// The login folder is kept so that going up can rebuild an absolute path from
					// it and the stack.
					m_connectionHomeFolder = getRemoteDir();

					// Holds the folder at login and, added later, the folder reached after opening
					// the requested path.
					Vector argVector = new Vector(2);
					argVector.add(getRemoteDir());

					// Binary mode keeps the uploaded bytes unchanged.
					setType("BINARY"); // transfer everything in binary mode
					// A umask of 022 removes group and other write permission from files the
					// server creates.
					site("UMASK 022");
					Vector serverFolders = getRemoteFileList();

					// a folderArray containing folders to open to, will be specified in the
					// dialog as the destination folder where the user clicks the upload button
					if (folderArray != null) {
						// This lookup is replaced on the first pass of the loop below.
						FileInfo fi = findFileInfo(folderArray[0], serverFolders);
						boolean yup = false;
						for (int count = 0; count < folderArray.length; count++) {
							// Set to false when the user declines, so changeDir is skipped for
							// that level.
							boolean processMkdir = true;
							// refresh the listing on every level
							serverFolders = getRemoteFileList();
							fi = findFileInfo(folderArray[count], serverFolders);
							if (fi == null) {
								if (!yup)
									yup = confirmCreateRemoteFolders(folderArray, count);
								if (yup) {
									// 257 is the FTP reply for a created folder; any other reply
									// stops the walk at this level.
									if (makeDir(folderArray[count], REMOTE) != 257) {
										showFolderCreateError(folderArray, count);
										break;
									}
								}
								else {
									found = false;
									processMkdir = false;
									// Setting count to the length ends the loop after this pass.
									count = folderArray.length;
								}
							}
							else if (fi.isFile()) {
								if (!yup)
									yup = confirmCreateRemoteFolders(folderArray, count);
								if (yup) {
									// replace the file by a folder of the same name
									deleteFile(folderArray[count], REMOTE);
									// An existing file with the folder's name is deleted so a
									// folder can take its place.
									makeDir(folderArray[count], REMOTE);
								}
								else {
									found = false;
									processMkdir = false;
									count = folderArray.length;
								}
							}

							if (processMkdir) {
								// 250 is the FTP reply for a completed action; only levels
								// actually entered are pushed and counted.
								if (changeDir(folderArray[count], REMOTE) == 250) {
									m_folderStack.push(folderArray[count]);
									m_connectionFolderCount++;
								}
							}
						}
					}

					// found is false when the user declined to create or replace a folder.
					if (!found)
						message = POJA_CONNECT_OK_NOWEBDOCFOLDER_MSG;

					// Refreshes the remote listing, which also fires a list event and updates
					// m_currentFolder.
					fileList(REMOTE);
					argVector.add(getRemoteDir());
					returnEvent = new ListEvent(this, 11, message, argVector);
				}
				else {
					returnEvent = new ListEvent(this, 11, POJA_CONNECT_FAIL_MSG, null);
				}
			} break;

			case POJA_DISCONNECT:
				m_folderStack.clear();
				// The superclass method is called directly because this class's own disconnect()
				// only starts a new command and would be refused while this one is still running.
				super.disconnect();
				returnEvent = new ListEvent(this, 11, POJA_DISCONNECTED_MSG, null);
			break;

			case POJA_UPLOAD:
			{
				Object file_bytes	= m_pojaParameters.elementAt(0);
				if (file_bytes instanceof ConversionSettings) {
					File o1 = ((ConversionSettings) file_bytes).asFile();

					String parentFolder = (o1.getParentFile()).getAbsolutePath();
					changeDir(parentFolder, LOCAL);
					File parent = new File(parentFolder);

					boolean putError = true;
					String fileNameFull = o1.getName();
					// Repeats the put until the remote copy matches the local file or the user
					// answers anything but yes; 0 is YES_OPTION.
					do {
						putFileList(fileNameFull);
						putError = isUploaded(fileNameFull, parent);
						if (!putError) {
							int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("STR_212") + fileNameFull + PlayerWindow.lookupString("STR_213"), PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
							putError = (yesNo != JOptionPane.YES_OPTION);
						}
					} while (!putError);
				} else {
					byte[] binArray = null;
					if (file_bytes instanceof byte[]) {
						binArray	= (byte[]) file_bytes;
					} else if (file_bytes instanceof String) {
						binArray	= ((String) file_bytes).getBytes();
					}

					if (binArray != null) {
						Object file_name	= m_pojaParameters.elementAt(1);
						if (file_name instanceof String) {
							String fileNameFull = (String) file_name;
							setStreamedInput(true);
							setInpStream(new ByteArrayInputStream(binArray));
							boolean putError = true;
							do {
								putFileList(fileNameFull); // tell actual ftp processor the name of file to be created
								// With putError set to true, the loop body runs exactly once and
								// no retry prompt appears.
								putError = true; // the result is not checked here
								if (!putError) {
									int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("STR_212") + fileNameFull + PlayerWindow.lookupString("STR_213"), PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
									putError = (yesNo != JOptionPane.YES_OPTION);
								}
							} while (!putError);
							setStreamedInput(false);
						}
					}
				}
				returnEvent = new ListEvent(this, 13, POJA_UPLOAD_DONE_MSG, null);
			} break;

			case POJA_OPENFOLDER:
			{
				String folderName	= m_pojaParameters.elementAt(0).toString();
				String startFolder = getRemoteDir();
				changeDirList(folderName, REMOTE);
				String endFolder = getRemoteDir();
				// only remember the folder if the change succeeded
				if (endFolder.compareTo(startFolder) != 0) {
					m_folderStack.push(folderName);
				}
				returnEvent = new ListEvent(this, 14, POJA_OPENFOLDER_DONE_MSG, null);
			} break;

			case POJA_UPFOLDER:
				if (m_folderStack.size() > 0) {
					String folderName		= (String) m_folderStack.pop();
					// Absolute path of the parent after the pop; with home "/home/u" and a stack
					// of [www, img], popping "img" gives "/home/u/www".
					String startFolder		= m_connectionHomeFolder + "/" + getFolderStackAsPath();
					String startFolderFull	= getRemoteDir();

					changeDirList(startFolder, REMOTE);

					String endFolderFull = getRemoteDir();
					// If the remote directory did not change, the popped name is restored so the
					// stack keeps matching the server.
					if (endFolderFull.compareTo(startFolderFull) == 0) {  // if operation failed,
						m_folderStack.push(folderName);					// push it back in
					}
				}
				returnEvent = new ListEvent(this, 15, POJA_UPFOLDER_DONE_MSG, null);
			break;

			case POJA_NEWFOLDER:
			{
				String folderName = m_pojaParameters.elementAt(0).toString();
				makeDirList(folderName, REMOTE);
				returnEvent = new ListEvent(this, 16, POJA_NEWFOLDER_DONE_MSG, null);
			} break;

			case POJA_DELFILE:
			{
				String availableName = m_pojaParameters.elementAt(0).toString();
				deleteFileList(availableName, REMOTE);
				// An open-folder event is returned so the listing refreshes, and a separate delete
				// event is posted straight away.
				returnEvent = new ListEvent(this, 14, POJA_OPENFOLDER_DONE_MSG, null);
				m_baseDelegate.postEvent(new ListEvent(this, 17, POJA_DELFILE_DONE_MSG, null));
			} break;

			case POJA_DELFOLDER:
			{
				String folderName = m_pojaParameters.elementAt(0).toString();
				// first, empty the remote folder
				deleteFolderContents(folderName, REMOTE);
				removeDir(folderName, REMOTE);
				fileList(REMOTE);							// refresh the remote listing
				returnEvent = new ListEvent(this, 14, POJA_OPENFOLDER_DONE_MSG, null);
				m_baseDelegate.postEvent(new ListEvent(this, 18, POJA_DELFOLDER_DONE_MSG, null));
			} break;

			case POJA_ENSUREFILES:
			{
				String oldFolder			= getRemoteDir();
				String[] servletFiles		= (String[]) m_pojaParameters.elementAt(0);
				boolean theyDoExist			= ensureFiles(servletFiles);
				// if they don't exist, retry as long as the user wants to
				boolean checkAgain = true;
				while (checkAgain) {
					if (!theyDoExist) {
						checkAgain = confirmRetry();
						if (checkAgain) {
							theyDoExist = ensureFiles(servletFiles);
						}
					} else {
						checkAgain = false;
					}
				}

				// The uploads change remote folders, so the folder from before the check is
				// restored.
				changeDirList(oldFolder, REMOTE);
				returnEvent = new ListEvent(this, 19, POJA_ENSUREFILES_DONE_MSG, null);
			} break;

			case UPLOAD_BYTES:
			{
				Object obj_bytes	= m_pojaParameters.elementAt(0);
				Object obj_name		= m_pojaParameters.elementAt(1);

				byte[] binArray = null;
				if (obj_bytes instanceof byte[]) {
					binArray = (byte[]) obj_bytes;
				}

				if (binArray != null) {
					String fileNameFull = (String) obj_name;
					long len = binArray.length;

					ByteArrayInputStream istream = new ByteArrayInputStream(binArray);

					setStreamedInput(true);
					setInpStream(istream);

					boolean putError = true;
					do {
						putFileList(fileNameFull); // tell actual ftp processor the name of file to be created
						putError = isUploadedWithSize(fileNameFull, len);
						if (!putError) {
							int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("STR_212") + fileNameFull + PlayerWindow.lookupString("STR_213"), PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
							putError = (yesNo != JOptionPane.YES_OPTION);
						}
					} while (!putError);

					setStreamedInput(false);
				}
				//post notifier event
				returnEvent = new ListEvent(this, 13, POJA_UPLOAD_DONE_MSG, null);
			} break;

			default:
		}

		// State is cleared before the event is posted, so a listener reacting to it can start the
		// next command.
		m_pojaCommand		= -1;
		m_pojaParameters	= null;
		m_runner			= null;

		m_baseDelegate.postEvent(returnEvent);
	}

	// asks the user whether the missing remote folders may be created
	private boolean confirmCreateRemoteFolders(String[] folders, int startFolder) {
		// Builds the path from the first missing level on; folders [a, b, c] starting at 1 give
		// "b/c".
		String message = "";
		for (int i = startFolder; i < folders.length; i++) {
			if (i != startFolder)
				message += "/";

			message += folders[i];
		}

		int result = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("CONFIRM_REM_FOLDER_CREATE_MSG_1") + " \"" + message + "\" " + PlayerWindow.lookupString("CONFIRM_REM_FOLDER_CREATE_MSG_2"), PlayerWindow.lookupString("CONFIRM_REM_FOLDER_CREATE_TITLE"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		return (result == JOptionPane.OK_OPTION);
	}

	// asks the user whether to try again
	private boolean confirmRetry() {
		int result = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("CONFIRM_APPLET_RETRY"), PlayerWindow.lookupString("CONFIRM_APPLET_RETRY_TITLE"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
		return (result == JOptionPane.OK_OPTION);
	}

	/**
	* Connect to remote system.
	* These methods will launch a separate thread to execute the operation.
	*
	* @param remoteHost remote computer host
	* @param remotePort remote port to connect to
	* @param userName remote user to log in as
	* @param password remote user password
	* @param usePassive use passive mode for remote file tranfer operations
	* @param remoteServerFolderArray remote folder to try to open directly upon login
	*/
	public final void connect(String remoteHost, String remotePort, String userName, String password, boolean usePassive, String[] remoteServerFolderArray) {
		// The order must match the indices read in run: host, port, user, password, passive flag,
		// folder array.
		Vector argVector			= append(new String[] { remoteHost, remotePort, userName, password });
		argVector.add(new Boolean(usePassive));
		argVector.add(remoteServerFolderArray);
		start(POJA_CONNECT, argVector);
	}
	/**
	* Disconnect from remote system.
	* shutdown connection to the remote machine
	*/
	@Override
	public final void disconnect() {
		start(POJA_DISCONNECT, null);
	}

	// tells the user that the remote folders could not be created
	private void showFolderCreateError(String[] folders, int startFolder) {
		String message = "";
		for (int i = startFolder; i < folders.length; i++) {
			if (i != startFolder)
				message += "/";

			message += folders[i];
		}

		JOptionPane.showMessageDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("ERROR_REM_FOLDER_CREATE_MSG_1") + " " + message, PlayerWindow.lookupString("ERROR_REM_FOLDER_CREATE_TITLE"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	* Upload file.
	* wrappers users call to upload files
	*
	* @param  settings Conversion settings object describing where file to upload exists
	* @return true if upload succeeds
	*/
	public final boolean upload(ConversionSettings settings) {
		// Runs on the calling thread; no worker thread is started for uploads.
		return upload(settings.asFile());
	}
	/**
	* Upload file.
	* wrappers users call to upload files
	*
	* @param  file file to upload
	* @return true if upload succeeds
	*/
	public final boolean upload(File file) {
	  boolean retVal = false;
	  if (file != null) {
		String message = PlayerWindow.lookupString("STR_212") + file.getName() + PlayerWindow.lookupString("STR_213");
		retVal = upload(file, message);
	  }
	  return retVal;
	}
	/**
	* Upload file.
	* wrappers users call to upload files
	*
	* @param  file file to upload
	* @param  message message to show on user interface when the upload fails
	* @return true if upload succeeds
	*/
	public final boolean upload(File file, String message) {
		boolean retVal = true;
		if (file != null) {
			// The file must have a parent path, because getParentFile is dereferenced directly.
			String parentFolder = (file.getParentFile()).getAbsolutePath();
			changeDir(parentFolder, LOCAL);
			File parent = new File(parentFolder);

			boolean putError = true;
			String fileNameFull = file.getName();
			do {
				putFileList(fileNameFull); //tell actual ftp processor the name of file to be created
				putError = isUploaded(fileNameFull, parent);
				if (!putError) {
					int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), message, PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
					putError = (yesNo != JOptionPane.YES_OPTION);
					// Returns false only after the user declines a retry.
					retVal = !putError;
				}
			} while (!putError);

			// post notifier event
			ListEvent returnEvent = new ListEvent(this, 13, POJA_UPLOAD_DONE_MSG, null);
			m_baseDelegate.postEvent(returnEvent);
		}
		return retVal;
	}
	/**
	* Upload file.
	* wrappers users call to upload files
	*
	* @param  binArray file to upload
	* @param  fileNameFull name of remote file to upload to
	* @param  message message to show on user interface when the upload fails
	* @return true if upload succeeds
	*/
	public final boolean upload(byte[] binArray, String fileNameFull, String message) {
		boolean retVal = true;
		if (binArray != null) {
			// The remote size is compared against this length after each put.
			long len = binArray.length;
			ByteArrayInputStream istream = new ByteArrayInputStream(binArray);

			setStreamedInput(true);
			setInpStream(istream);

			boolean putError = true;
			do {
				putFileList(fileNameFull); // tell actual ftp processor the name of file to be created
				putError = isUploadedWithSize(fileNameFull, len);
				if (!putError) {
					int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), message, PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
					putError = (yesNo != JOptionPane.YES_OPTION);
					retVal = !putError;
				}
			} while (!putError);

			setStreamedInput(false);

			// post notifier event
			ListEvent returnEvent = new ListEvent(this, 13, POJA_UPLOAD_DONE_MSG, null);
			m_baseDelegate.postEvent(returnEvent);
		}
		return retVal;
	}

	/**
	* open remote folder.
	*/
	public final void openFolderRemote(String folderName) {
		// Parameters are wrapped in a Vector because run reads them by index.
		start(POJA_OPENFOLDER, append(new String[] { folderName }));
	}

	/**
	* go up remote folder.
	*/
	public final void upFolderRemote() {
		start(POJA_UPFOLDER, null);
	}

	/**
	* create remote folder.
	*/
	public final void newFolderRemote(String availableName) {
		start(POJA_NEWFOLDER, append(new String[] { availableName }));
	}

	/**
	* delete remote file.
	*/
	public final void deleteFileRemote(String availableName) {
		start(POJA_DELFILE, append(new String[] { availableName }));
	}

	/**
	* delete remote folder.
	*/
	public final void deleteFolderRemote(String folderName) {
		start(POJA_DELFOLDER, append(new String[] { folderName }));
	}

	/**
	* Wrap a set of strings in a new vector.
	*
	* @param strings set of strings to put into the vector
	*/
	private static Vector append(String[] strings) {
		int len		= strings.length;
		Vector rv	= new Vector(len);
		for (int i = 0; i < len; i++) {
			rv.add(strings[i]);
		}
		return rv;
	}

	/**
	* Delete the contents of a folder recursively.
	* changes into the folder, deletes all files and subfolders in it and
	* changes back to the parent folder
	*
	* @param folderName folder to empty
	* @param direction LOCAL or REMOTE
	*/
	private void deleteFolderContents(String folderName, boolean direction) {
		changeDir(folderName, direction);
		Vector flist; Enumeration em;

		// The listing is always read from the remote side, whatever the direction.
		flist = getRemoteFileList();
		if (flist != null) {
			FileInfo fi;
			em = flist.elements();
			while (em.hasMoreElements()) {
				fi = (FileInfo) em.nextElement();
				if (fi.isFile()) {
					deleteFile(fi.getName(), direction);
				} else {
					// Subfolders are emptied recursively before they are removed.
					deleteFolderContents(fi.getName(), direction);
					removeDir(fi.getName(), direction);
				}
			}
		}
		// Changing back up leaves the caller in the folder where it started.
		changeDir("..", direction);
	}

	// true if the remote entry has the same kind and size as the local file
	private boolean matchesRemote(File file, FileInfo remoteFile) {
		boolean retVal = true;
		if (remoteFile != null && file != null) {
			boolean remoteIsFolder= remoteFile.isFile();
			boolean localIsFolder = file.isDirectory();
			// The kinds must agree: a remote file for a local file, a remote folder for a local
			// folder (an uploaded output folder).
			retVal = remoteIsFolder == !localIsFolder;
			if (retVal) {
				// Sizes are compared as decimal strings, so a local length of 1024 must match a
				// remote size of "1024". A folder counts 0: File.length() of a folder is 0 on Windows,
				// the system the code was written for (the JDK leaves it unspecified; 4096 on Linux).
				retVal = remoteFile.getSize().equals((localIsFolder ? 0 : file.length()) + "");
			}
		} else {
			// A missing remote entry or a null local file never counts as a match.
			retVal = false;
		}
		return retVal;
	}

	/**
	* Search for remote file.
	*
	* @param name name of file to search for
	* @param vector list of remote file infos
	* @return the matching file info, or null if none is found
	*/
	public final com.ibm.network.ftp.FileInfo findFileInfo(String name, Vector vector) {
		FileInfo retval = null;
		if (name != null && vector != null) {
			Enumeration em = vector.elements();
			while (em.hasMoreElements()) {
				FileInfo fi = (FileInfo) em.nextElement();
				// Names are matched exactly and case-sensitively; the first match wins.
				boolean isFound = name.equals(fi.getName());
				if (isFound) {
					retval = fi;
					break;
				}
			}
		}
		return retval;
	}

	/**
	* test debug method print file vector.
	*/
	private static final void printFileInfoVector(Vector vector) {
		Enumeration em = vector.elements();
		while (em.hasMoreElements()) {
			System.out.println("->" + ((FileInfo)em.nextElement()).getName());
		}
	}

	/**
	* Check that a local file arrived on the remote system.
	*
	* @param fileFolderNameFull name of the local file
	* @param startDir local folder holding the file
	* @return true if the remote file matches the local one
	*/
	private boolean isUploaded(String fileFolderNameFull, File startDir) {
		boolean retVal = false;
		if (startDir != null) {
			File file = new File(startDir, fileFolderNameFull);
			if (file != null && file.exists()) {
				// The remote listing is reread on each check, so it reflects the last put.
				retVal = matchesRemote(file, findFileInfo(fileFolderNameFull, getRemoteFileList()));
			}
		} else {
			retVal = false;
		}
		return retVal;
	}

	/**
	* Put successful.
	* check to see if the file on remote machine has the expected size
	*
	* @param fileFolderNameFull name of file to put
	* @param length byte length of file
	* @return putSuccessful
	*/
	private boolean isUploadedWithSize(String fileFolderNameFull, long length) {
		boolean retVal = false;
		FileInfo fi = findFileInfo(fileFolderNameFull, getRemoteFileList());
		if (fi != null) {
			// The remote size string must equal the decimal byte count exactly.
			retVal = fi.getSize().equals(length + "");  // do we get equal bytes ?
		} else {
			retVal = false;
		}
		return retVal;

	}

	/**
	* Create and decend into remote folder.
	*
	* @param fileFolderNameFull name of folder to create
	*/
	public final void createAndDecendIntoRemoteFolder(String fileFolderNameFull) {
		FileInfo fi = findFileInfo(fileFolderNameFull, getRemoteFileList());
		if (fi == null) {
			// A missing folder is created, and a file with the same name is replaced by a folder.
			makeDir(fileFolderNameFull, REMOTE);
		}
		else if (fi.isFile()) {
			deleteFile(fileFolderNameFull, REMOTE);
			makeDir(fileFolderNameFull, REMOTE);
		}
		// Changes into the folder even if creating it failed.
		changeDir(fileFolderNameFull, REMOTE);
	}

	/**
	* Upload a combined file.
	* writes the files belonging to the given name into one stream and
	* uploads it to the remote host under that name
	*
	* @param availableName name of the remote file
	*/
	private boolean uploadBundle(String availableName) {
		boolean isOk = false;
			// Every file for this name is written into one stream and uploaded under the name
			// itself.
			String[] classNameArray = com.melrolin.ui.PlayerWindow.getClassNames(availableName);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			try {
				m_baseDelegate.writeFilesTo(classNameArray, ostream);
				ostream.close(); // the documentation states that this has no effect
				byte[] binArray = ostream.toByteArray();
				// isOk only means no IOException was thrown; the upload's return value is not
				// used.
				upload(binArray, availableName);
				isOk = true;
			} catch (IOException e) {}
		return isOk;
	}

	/**
	* Upload the files belonging to a name into their remote folder.
	* creates the remote folder path if needed and returns to the starting folder
	*
	* @param availableName name whose files are uploaded
	*/
	private boolean uploadFilesIntoFolder(String availableName) {
		boolean isOk = false;
		String[] classNameArray = PlayerWindow.getClassNames(availableName);
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		// go to the remote folder required
		String folder = classNameArray[0].substring(0, classNameArray[0].lastIndexOf("/"));
		StringTokenizer folderTokenizer = new StringTokenizer(folder, "/");
		int folderCount = folderTokenizer.countTokens();
		while (folderTokenizer.hasMoreTokens()) {
			String eachFolder = folderTokenizer.nextToken();
			createAndDecendIntoRemoteFolder(eachFolder);
		}

		try {
			int len = classNameArray.length;
			InputStream i_stream;

			boolean allOk = true;
			for (int ii = 0; allOk && ii < len; ii++) {
				i_stream = m_baseDelegate.getResourceStream(classNameArray[ii]);
				// A missing resource stops the loop and the method returns false.
				if (i_stream == null) {
					allOk = false ; break;
				}
				com.melrolin.util.MiscUtils.copyStreamDefault(i_stream, ostream);
				i_stream.close();
				ostream.close(); // the documentation states that this has no effect
				byte[] binArray = ostream.toByteArray();
				ostream.reset();
				// Each file is uploaded under its last path segment into the current remote
				// folder.
				allOk = this.upload(binArray, classNameArray[ii].substring(classNameArray[ii].lastIndexOf("/") + 1));
				ostream = new ByteArrayOutputStream();
			}
			isOk = allOk;
		} catch (IOException e) {}

		// Climbs back up exactly as many levels as were entered, even after a failure.
		for (int i = 0; i < folderCount; i++ ) {
			changeDir("..", REMOTE);
		}
		return isOk;
	}

	/**
	* Upload file
	*
	* @param binArray file contents
	* @param fileNameFull name of remote file to put up as
	*/
	public final boolean upload(byte[] binArray, String fileNameFull) {
		boolean retVal = true;
			long len = binArray.length;
			ByteArrayInputStream istream = new ByteArrayInputStream(binArray);
			// Streamed input makes the put read from the byte stream instead of a local file.
			setStreamedInput(true);
			setInpStream(istream);

			boolean putError = true;
			do {
				putFileList(fileNameFull); // tell actual ftp processor the name of file to be created
				putError = isUploadedWithSize(fileNameFull, len);
				if (!putError) {
					int yesNo = JOptionPane.showConfirmDialog((JFrame) m_baseDelegate.getWindow(), PlayerWindow.lookupString("STR_212") + fileNameFull + PlayerWindow.lookupString("STR_213"), PlayerWindow.lookupString("STR_214"), JOptionPane.YES_NO_OPTION);
					putError = (yesNo != JOptionPane.YES_OPTION);
					// Returns false only after the user declines a retry.
					retVal = !putError;
				}
			} while (!putError);
			setStreamedInput(false);
		return retVal;
	}

	/**
	* Make sure files on server.
	*
	* @param servletFiles list of files to check for existance on remote server
	*/
	public final void ensureFilesOnServer(String[] servletFiles) {
		Vector argVector = new Vector(1);
		// The array is passed as a single parameter at index 0.
		argVector.add(servletFiles);
		start(POJA_ENSUREFILES, argVector);
	}

	/**
	* Upload a set of files to the server.
	* the first name is uploaded file by file into its folder, the other
	* names are uploaded as combined files; stops at the first failure
	*
	* @param classNames set of names to upload
	*/
	private boolean ensureFiles(String classNames[]) {
		boolean retval = true;
		// The array must hold at least one name; the first is uploaded file by file into its
		// folder.
		retval = uploadFilesIntoFolder(classNames[0]);
		int len = classNames.length;
		for (int count = 1; retval && count < len; count++) {
			// The combined uploads stop at the first one that fails.
			retval = retval && uploadBundle(classNames[count]);
		}
		return retval;
	}

} // FTPService
