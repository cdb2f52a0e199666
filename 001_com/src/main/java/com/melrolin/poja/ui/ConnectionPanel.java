/*
 * Builds a white Swing panel for working with a remote file uploader: a path header on top, a
 * single-selection file list above a read-only log in the centre, and a column of buttons plus a
 * check box on the right. Each widget is created lazily by its getter and cached in a field, and
 * the constructor builds them all through initLayout. The button listeners are separate package
 * classes that reach private state through the static access methods at the end. updateControls
 * uses the uploader's availability and connection, the inherited busy flag, selectionType and
 * checkBoxAllowed to decide which controls are enabled.
 */
package com.melrolin.poja.ui;

import com.melrolin.common.FileUtils;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.FileUploader;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.ConversionController;
import com.melrolin.ui.FileIconRenderer;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.RemotePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ConnectionPanel extends RemotePanel {

	private JPanel buttonPanel = null;

	private JButton connectButton = null;

	private JButton reloadButton = null;

	private JButton listButton = null;

	private JButton selectionButton = null;

	private JButton actionButton = null;

	private JButton executeButton = null;

	private JCheckBox stateCheckBox = null;

	private JButton saveButton = null;

	private JPanel listPanel = null;

	private JPanel topRowPanel = null;

	private JLabel titleLabel = null;

	private JLabel pathLabel = null;

	private JScrollPane listScrollPane = null;

	private JList fileList = null;

	private JPanel centerPanel = null;

	private JPanel statusRow = null;

	private JLabel nameLabel = null;

	private JLabel statusLabel = null;

	private JScrollPane logScrollPane = null;

	private JTextArea logArea = null;

	private JPanel mainPanel = null;

	private JPanel buttonContainer = null;

	/**
	 * Set by setProjectFile from the item's attribute 116 (false when it equals 2), and combined
	 * with uploader idleness in updateControls to enable the state check box; it starts true, so
	 * the box is allowed until an item says otherwise.
	 */
	private boolean checkBoxAllowed = true;

	public ConnectionPanel() {
		super();
		initLayout();
	}

	/**
	 * Places the three regions in BorderLayout positions; the 10-pixel horizontal gap separates
	 * the centre content from the button column on the east.
	 */
	private void initLayout() {
		setBackground(Color.white);
		BorderLayout layout = new BorderLayout();
		layout.setHgap(10);
		layout.setVgap(2);
		this.setLayout(layout);
		this.add(getMainPanel(), BorderLayout.CENTER);
		this.add(getTopRowPanel(), BorderLayout.NORTH);
		this.add(getButtonContainer(), BorderLayout.EAST);
	}

	/**
	 * A GridLayout with one column and zero rows puts each added component in its own row and adds
	 * rows as needed, so the add order below is the top-to-bottom order, and every cell gets the
	 * same size.
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setBackground(Color.white);
			GridLayout grid = new GridLayout();
			grid.setColumns(1);
			grid.setRows(0);
			grid.setVgap(5);
			buttonPanel.setLayout(grid);
			buttonPanel.add(getConnectButton(), null);
			buttonPanel.add(getReloadButton(), null);
			buttonPanel.add(getListButton(), null);
			buttonPanel.add(getSelectionButton(), null);
			buttonPanel.add(getActionButton(), null);
			buttonPanel.add(getExecuteButton(), null);
			buttonPanel.add(getStateCheckBox(), null);
			buttonPanel.add(getSaveButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * Starts with the connect label and tooltip; updateControls switches the text and tooltip
	 * between the connect and disconnect messages as the connection state changes.
	 */
	private JButton getConnectButton() {
		if (connectButton == null) {
			connectButton = new JButton();
			connectButton.setText(ApplicationBase.getMessage("STR_94"));
			connectButton.setBackground(ColorPalette.WHITE_COLOR);
			connectButton.setToolTipText(ApplicationBase.getMessage("STR_103"));
			connectButton.addActionListener(new RefreshListener(this));
		}
		return connectButton;
	}

	/**
	 * Connects when the uploader reports no connection and otherwise disconnects; the data source
	 * must be a FileUploader or the cast throws. Here only the disconnect branch shows a wait
	 * cursor and refreshes the controls.
	 */
	private void toggleConnection() {
		FileUploader uploader = (FileUploader) getDataSource();
		if (!uploader.isConnected()) {
			uploader.connect();
		} else {
			Cursor cur = getCursor();
			// Saves the current cursor first so it can be restored once disconnect and
			// updateControls have finished on this thread.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			uploader.disconnect();
			updateControls();
			setCursor(cur);
		}
	}

	private JButton getReloadButton() {
		if (reloadButton == null) {
			reloadButton = new JButton();
			reloadButton.setText(ApplicationBase.getMessage("STR_95"));
			reloadButton.setToolTipText(ApplicationBase.getMessage("STR_104"));
			reloadButton.setBackground(ColorPalette.WHITE_COLOR);
			reloadButton.addActionListener(new ReloadActionListener(this));
		}
		return reloadButton;
	}

	private JButton getListButton() {
		if (listButton == null) {
			listButton = new JButton();
			listButton.setText(ApplicationBase.getMessage("STR_96"));
			listButton.setToolTipText(ApplicationBase.getMessage("STR_105"));
			listButton.setBackground(ColorPalette.WHITE_COLOR);
			listButton.addActionListener(new HandlerRunListener(this));
		}
		return listButton;
	}

	private JButton getSelectionButton() {
		if (selectionButton == null) {
			selectionButton = new JButton();
			selectionButton.setText(ApplicationBase.getMessage("STR_97"));
			selectionButton.setToolTipText(ApplicationBase.getMessage("STR_106"));
			selectionButton.setBackground(ColorPalette.WHITE_COLOR);
			selectionButton.addActionListener(new HandlerSelectionListener(this));
		}
		return selectionButton;
	}

	private JButton getActionButton() {
		if (actionButton == null) {
			actionButton = new JButton();
			actionButton.setText(ApplicationBase.getMessage("STR_98"));
			actionButton.setToolTipText(ApplicationBase.getMessage("STR_107"));
			actionButton.setBackground(ColorPalette.WHITE_COLOR);
			actionButton.addActionListener(new ButtonActionListener(this));
		}
		return actionButton;
	}

	private JButton getExecuteButton() {
		if (executeButton == null) {
			executeButton = new JButton();
			executeButton.setText(ApplicationBase.getMessage("STR_99"));
			executeButton.setToolTipText(ApplicationBase.getMessage("STR_108"));
			// Only this button gets an explicit preferred size; because GridLayout sizes every
			// cell to the largest preferred width and height, this can widen or heighten the whole
			// column.
			executeButton.setPreferredSize(FileUtils.tokenSize);
			executeButton.setBackground(ColorPalette.WHITE_COLOR);
			executeButton.addActionListener(new ExecuteListener(this));
		}
		return executeButton;
	}

	private JCheckBox getStateCheckBox() {
		if (stateCheckBox == null) {
			stateCheckBox = new JCheckBox();
			stateCheckBox.setText(ApplicationBase.getMessage("STR_100"));
			stateCheckBox.setBackground(Color.white);
			stateCheckBox.setToolTipText(ApplicationBase.getMessage("STR_109"));
			stateCheckBox.addActionListener(new CheckBoxStateListener(this));
		}
		return stateCheckBox;
	}

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText(ApplicationBase.getMessage("STR_101"));
			saveButton.setToolTipText(ApplicationBase.getMessage("STR_110"));
			saveButton.setBackground(ColorPalette.WHITE_COLOR);
			saveButton.addActionListener(new SaveListener(this));
		}
		return saveButton;
	}

	/**
	 * The layout manager replaces the setSize value; what counts is the 260x140 preferred size,
	 * whose height BorderLayout.NORTH in the main panel keeps while it stretches the width.
	 */
	private JPanel getListPanel() {
		if (listPanel == null) {
			listPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			listPanel.setLayout(layout);
			listPanel.add(getListScrollPane(), BorderLayout.CENTER);
			listPanel.setSize(241, 119);
			listPanel.setBackground(Color.white);
			listPanel.setPreferredSize(new Dimension(260, 140));
		}
		return listPanel;
	}

	private JPanel getTopRowPanel() {
		if (topRowPanel == null) {
			topRowPanel = new JPanel();
			topRowPanel.setBackground(Color.white);
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			layout.setHgap(0);
			layout.setVgap(0);
			topRowPanel.setLayout(layout);
			topRowPanel.add(getTitleLabel(), null);
			topRowPanel.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(5, 0)));
			topRowPanel.add(getPathLabel(), null);
		}
		return topRowPanel;
	}

	private JLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new JLabel();
			titleLabel.setText(ApplicationBase.getMessage("STR_89"));
			titleLabel.setBackground(Color.white);
			// Uses a bold variant of this panel's font as it is when the label is first created.
			Font derivedFont = getFont().deriveFont(Font.BOLD);
			titleLabel.setFont(derivedFont);
		}
		return titleLabel;
	}

	private JLabel getPathLabel() {
		if (pathLabel == null) {
			pathLabel = new JLabel();
			// Placeholder shown until setPath supplies the real path; updateControls clears it to
			// an empty string whenever the uploader is available but not connected.
			pathLabel.setText("/remote/path/on/server");
			pathLabel.setBackground(Color.white);
		}
		return pathLabel;
	}

	private JScrollPane getListScrollPane() {
		if (listScrollPane == null) {
			listScrollPane = new JScrollPane();
			listScrollPane.setBackground(Color.white);
			listScrollPane.setViewportView(getFileList());
		}
		return listScrollPane;
	}

	/**
	 * Allows a single selection only; the mouse and selection listeners receive this panel so they
	 * can reach its private state through the static accessors.
	 */
	private JList getFileList() {
		if (fileList == null) {
			fileList = new JList();
			fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			fileList.setCellRenderer(new FileIconRenderer());
			fileList.addMouseListener(new FileListMouseListener(this));
			fileList.addListSelectionListener(new FileSelectionListener(this));
		}
		return fileList;
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setBackground(Color.white);
			BorderLayout layout = new BorderLayout();
			layout.setVgap(2);
			centerPanel.setLayout(layout);
			centerPanel.add(getStatusRow(), BorderLayout.NORTH);
			centerPanel.add(getLogScrollPane(), BorderLayout.CENTER);
		}
		return centerPanel;
	}

	private JPanel getStatusRow() {
		if (statusRow == null) {
			statusRow = new JPanel();
			statusRow.setBackground(Color.white);
			FlowLayout layout = new FlowLayout();
			layout.setAlignment(FlowLayout.LEFT);
			layout.setHgap(0);
			layout.setVgap(0);
			statusRow.setLayout(layout);
			statusRow.add(getNameLabel(), null);
			statusRow.add(javax.swing.Box.createRigidArea(new java.awt.Dimension(5, 0)));
			statusRow.add(getStatusLabel(), null);
		}
		return statusRow;
	}

	private JLabel getNameLabel() {
		if (nameLabel == null) {
			nameLabel = new JLabel();
			nameLabel.setText(ApplicationBase.getMessage("STR_90"));
			nameLabel.setBackground(Color.white);
			Font derivedFont = getFont().deriveFont(Font.BOLD);
			nameLabel.setFont(derivedFont);
		}
		return nameLabel;
	}

	private JLabel getStatusLabel() {
		if (statusLabel == null) {
			statusLabel = new JLabel();
			statusLabel.setText(ApplicationBase.getMessage("STR_156"));
			statusLabel.setBackground(Color.white);
		}
		return statusLabel;
	}

	private JScrollPane getLogScrollPane() {
		if (logScrollPane == null) {
			logScrollPane = new JScrollPane();
			logScrollPane.setBackground(Color.white);
			logScrollPane.setViewportView(getLogArea());
		}
		return logScrollPane;
	}

	/**
	 * The user cannot edit it; its text changes only through appendLog.
	 */
	private JTextArea getLogArea() {
		if (logArea == null) {
			logArea = new JTextArea();
			logArea.setEditable(false);
			logArea.setBackground(Color.WHITE);
		}
		return logArea;
	}

	/**
	 * Recomputes the enabled state of every control from scratch in three cases: uploader
	 * unavailable, available but disconnected, and connected. Call it after changing any of its
	 * inputs so the buttons follow.
	 */
	@Override
	public final void updateControls() {
		FileUploader itemFTP = (FileUploader) getDataSource();
		if (itemFTP.isAvailable()) {
			if (itemFTP.isConnected()) {
				getConnectButton().setText(ApplicationBase.getMessage("STR_161"));
				getConnectButton().setToolTipText(ConversionController.getMessage("DISCONNECT_TOOL_TIP"));
				// While the panel-level busy flag is set, every button, the check box and the
				// whole file list are disabled, whatever the selection type.
				if (busy) {
					getConnectButton().setEnabled(false);
					getReloadButton().setEnabled(false);
					getListButton().setEnabled(false);
					getSelectionButton().setEnabled(false);
					getActionButton().setEnabled(false);
					getExecuteButton().setEnabled(false);
					getStateCheckBox().setEnabled(false);
					getSaveButton().setEnabled(false);
					FileUtils.setEnabledRecursive(getListScrollPane(), false);
				} else {
					FileUtils.setEnabledRecursive(getListScrollPane(), true);
					// Action, execute and the check box also need the uploader to be idle. For
					// example, with selectionType 3 and a busy uploader, connect, reload, list and
					// save stay enabled, while selection, action, execute and the check box are
					// disabled.
					boolean idle = !itemFTP.isBusy();
					boolean checkBoxState = (checkBoxAllowed && idle);
					// Types 0 and 3 keep the selection button off, type 0 also keeps reload off,
					// and types 1, 2 and 4 enable both; any other value matches no case and leaves
					// the buttons as the previous call set them.
					switch (selectionType) {
						case 0:
							getConnectButton().setEnabled(true);
							getReloadButton().setEnabled(false);
							getListButton().setEnabled(true);
							getSelectionButton().setEnabled(false);
							getActionButton().setEnabled(idle);
							getExecuteButton().setEnabled(idle);
							getStateCheckBox().setEnabled(checkBoxState);
							getSaveButton().setEnabled(true);
							break;
						case 3:
							getConnectButton().setEnabled(true);
							getReloadButton().setEnabled(true);
							getListButton().setEnabled(true);
							getSelectionButton().setEnabled(false);
							getActionButton().setEnabled(idle);
							getExecuteButton().setEnabled(idle);
							getStateCheckBox().setEnabled(checkBoxState);
							getSaveButton().setEnabled(true);
							break;
						case 1:
						case 2:
						case 4:
							getConnectButton().setEnabled(true);
							getReloadButton().setEnabled(true);
							getListButton().setEnabled(true);
							getSelectionButton().setEnabled(true);
							getActionButton().setEnabled(idle);
							getExecuteButton().setEnabled(idle);
							getStateCheckBox().setEnabled(checkBoxState);
							getSaveButton().setEnabled(true);
							break;

					}//switch
				}
			} else {
				// When disconnected, only connect and the file list stay usable. The path label is
				// cleared, the status text is reset, and the connect button gets back its connect
				// label and tooltip.
				FileUtils.setEnabledRecursive(getListScrollPane(), true);
				getConnectButton().setEnabled(true);
				getReloadButton().setEnabled(false);
				getListButton().setEnabled(false);
				getSelectionButton().setEnabled(false);
				getActionButton().setEnabled(false);
				getExecuteButton().setEnabled(false);
				getStateCheckBox().setEnabled(false);
				getSaveButton().setEnabled(false);
				setPath(""); // $NON-NLS-1$
				getConnectButton().setText(ConversionController.getMessage("STR_94"));
				getConnectButton().setToolTipText(ApplicationBase.getMessage("STR_103"));
				setStatus(ConversionController.getMessage("STR_156"));
			}
		} else {
			// When the uploader is not available, every control including the list is disabled,
			// and the texts and path are left as they are.
			getConnectButton().setEnabled(false);
			getReloadButton().setEnabled(false);
			getListButton().setEnabled(false);
			getSelectionButton().setEnabled(false);
			getActionButton().setEnabled(false);
			getExecuteButton().setEnabled(false);
			getStateCheckBox().setEnabled(false);
			FileUtils.setEnabledRecursive(getListScrollPane(), false);
			getSaveButton().setEnabled(false);
		}
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setBackground(Color.white);
			BorderLayout layout = new BorderLayout();
			layout.setVgap(5);
			mainPanel.setLayout(layout);
			mainPanel.add(getListPanel(), BorderLayout.NORTH);
			mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * Keeps the check box in step with the inherited state; setSelected on the box fires no action
	 * event, so this does not loop back through CheckBoxStateListener.
	 */
	@Override
	public final void setStateSelected(boolean state) {
		super.setStateSelected(state);
		getStateCheckBox().setSelected(state);
	}

	@Override
	public final void setListModel(ListModel model) {
		getFileList().setModel(model);
	}

	@Override
	public final void setPath(String path) {
		getPathLabel().setText(path);
	}

	@Override
	public final void setStatus(String st) {
		getStatusLabel().setText(st);
	}

	/**
	 * Adds a line by rebuilding the whole text with the newline placed before the new entry. With
	 * an empty area, appendLog("a") yields "\na", so the first line stays blank.
	 */
	@Override
	public final void appendLog(String st) {
		JTextArea textArea = getLogArea();
		String placeHolder = textArea.getText() + '\n' + st;
		textArea.setText(placeHolder);

		// automatically scroll to the bottom
		String aString = textArea.getText();
		int last = aString.length();
		// Moving the caret to the end makes the enclosing scroll pane follow it, so the newest
		// entry is visible.
		textArea.setCaretPosition(last);
	}

	/**
	 * Putting the button grid at BorderLayout.NORTH keeps it at its preferred height instead of
	 * stretching its rows down the whole east region.
	 */
	private JPanel getButtonContainer() {
		if (buttonContainer == null) {
			buttonContainer = new JPanel();
			buttonContainer.setLayout(new BorderLayout());
			buttonContainer.setBackground(Color.white);
			buttonContainer.add(getButtonPanel(), BorderLayout.NORTH);
		}
		return buttonContainer;
	}

	/**
	 * @see com.melrolin.ui.RemotePanel#setProjectFile(com.melrolin.ui.ProjectFile)
	 */
	@Override
	public final void setProjectFile(ProjectFile itemFTP) {
		// A null item leaves checkBoxAllowed at its previous value; otherwise the item must be a
		// PresentationItem whose attribute 116 is an Integer, and the value 2 turns the check box
		// off.
		if (itemFTP != null) {
			checkBoxAllowed = ((Integer) ((PresentationItem) itemFTP).getAttribute(116)).intValue() != 2;
		}
		super.setProjectFile(itemFTP);
	}

	// Accessors used by the listener classes of this panel.

	static final void accessToggleConnection(ConnectionPanel panel) {
		// These static bridges let the package listener classes reach private members of this
		// panel.
		panel.toggleConnection();
	}

	static final JList accessGetFileList(ConnectionPanel panel) {
		return panel.getFileList();
	}

	static final JCheckBox accessStateCheckBox(ConnectionPanel panel) {
		// Reads the field without lazy creation; it is non-null after construction because
		// initLayout builds the button column, check box included.
		return panel.stateCheckBox;
	}

	static final boolean accessBusy(ConnectionPanel panel) {
		return panel.busy;
	}

	static final JList accessFileList(ConnectionPanel panel) {
		// The same holds for the list: initLayout creates it through the main panel, so after
		// construction this returns the same list as accessGetFileList.
		return panel.fileList;
	}

	static final int accessSetSelectionType(ConnectionPanel panel, int type) {
		// Each of these five setters stores the type and returns it unchanged. Storing it does not
		// touch the buttons, which follow the new type only on the next updateControls call.
		panel.selectionType = type;
		return type;
	}

	static final int accessAssignSelectionType(ConnectionPanel panel, int type) {
		panel.selectionType = type;
		return type;
	}

	static final int accessStoreSelectionType(ConnectionPanel panel, int type) {
		panel.selectionType = type;
		return type;
	}

	static final int accessChangeSelectionType(ConnectionPanel panel, int type) {
		panel.selectionType = type;
		return type;
	}

	static final int accessUpdateSelectionType(ConnectionPanel panel, int type) {
		panel.selectionType = type;
		return type;
	}

}
