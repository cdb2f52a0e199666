package com.melrolin.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;

/**
 * An object that displays results following a conversion process in a frame.
 */

public class ResultsFrame extends JFrame {
	private JLabel statusLabel = new JLabel();
	private JScrollPane scrollPane = new JScrollPane();
	private JList resultList = new JList();
	private ConversionController controller;
	private Point centerPoint;
	private Vector results;
	private BaseCellRenderer cellRenderer = null;
	private int fatalCount;
	private int warningCount;
	private int skippedCount = 0;
	private int problemCount = 0;
	private boolean sizeAdjusted = false;

	private void layoutComponents() {
		// layout components based on the OS
		statusLabel.setText(ConversionController.getMessage("STR_176"));
		statusLabel.setBackground(ColorPalette.PANEL_BACKGROUND);
		statusLabel.setOpaque(true);
		this.setTitle(ConversionController.getMessage("STR_177"));
		getContentPane().setBackground(ColorPalette.PANEL_BACKGROUND);
		this.setIconImage(controller.loadImage());

		// Outside macOS the controller font is applied to the whole frame; the renderer's font is
		// set twice and ends up as this frame's font.
		if (!PlatformUtil.isMacOs()) {
			// other OS, e.g. Windows, that don't need
			// special handling
			Font f = controller.getFont();
			ConversionController.applyFont(this, f);
			cellRenderer.setFont(f);
			cellRenderer.setFont(this.getFont());
		} else {
			// special handling for Mac OS
			// use smaller font size for standard GUI
			// components
			Font f = statusLabel.getFont().deriveFont(11.0f);
			statusLabel.setFont(f);
			controller.setupWindow((JFrame) this);
		}

		cellRenderer.setGraphics(controller.getWindowGraphics());

		Insets i = scrollPane.getInsets();

		// Renderer width is the scroll pane width less its insets, so it relies on display()
		// having sized the pane to 500 first.
		cellRenderer.setLeft(scrollPane.getWidth() - i.left - i.right);

		// Centres on the parent, e.g. centre (600, 400) with a 527x262 frame gives location (337,
		// 269).
		if (centerPoint != null) {
			this.setLocation(centerPoint.x - this.getWidth() / 2,
				centerPoint.y - this.getHeight() / 2);
		}

		scrollPane
			.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		resultList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultList.setCellRenderer(cellRenderer);
		// A fresh DefaultListModel is required because addElement casts the model to that type.
		resultList.setModel(new DefaultListModel());

		// Items are built only after the renderer and model are set, since createItems uses the
		// renderer.
		addElement();
		addWindowListener(new ResultsFrameCloseAdapter(this));
	}

	/**
	 * Creates a new <code>ResultsFrame</code> object.
	 * 
	 * @param controller
	 *            The conversion controller.
	 * @param cellRenderer
	 *            The cell renderer for the list of conversion results.
	 * @param centerPoint
	 *            The center point of the parent window.
	 * @param results
	 *            The list of conversion result.
	 */
	public ResultsFrame(ConversionController controller,
			BaseCellRenderer cellRenderer, Point centerPoint, Vector results) {
		this.controller = controller;
		this.cellRenderer = cellRenderer;
		this.centerPoint = centerPoint;
		this.results = results;

		// Not resizable because display() places children at absolute positions with a null
		// layout.
		setResizable(false);
	}

	/**
	 * Initialize the components displayed in the frame. Must be called
	 * explicitly.
	 */
	public final void display() {
		// Fixed pixel sizes and positions; the 527x262 frame leaves room around the 500 wide label
		// and list.
		statusLabel.setSize(new Dimension(500, 20));
		statusLabel.setLocation(new Point(10, 10));
		statusLabel.setVisible(true);
		scrollPane.setSize(new Dimension(500, 185));
		scrollPane.setLocation(new Point(10, 40));
		scrollPane.setVisible(true);
		scrollPane.setForeground(Color.white);
		scrollPane.getViewport().add(resultList);
		resultList.setVisible(true);
		this.setLocation(new Point(0, 0));
		this.setSize(new Dimension(527, 262));
		getContentPane().setLayout(null);
		getContentPane().add(statusLabel);
		getContentPane().add(scrollPane);

		this.addWindowListener(new ResultsFrameCloseAdapter(this));

		// Must run after the pane is sized and placed, since layoutComponents reads the pane width
		// and frame size.
		layoutComponents();
	}

	public final void addNotify() {
		super.addNotify();

		// Add room for menu bars on frames
		if (!sizeAdjusted) {
			JMenuBar mb = getJMenuBar();
			if (null != mb) {
				int menuBarHeight = mb.getPreferredSize().height;
				Dimension frameSize = getSize();
				frameSize.height += menuBarHeight;
				setSize(frameSize);
			}
			sizeAdjusted = true;
		}
	}

	final void onWindowClosing(WindowEvent e) {
		setVisible(false);
	}

	private Vector collectItems() {
		// The fatal, warning and skipped counts are reset on every call.
		fatalCount = 0;
		warningCount = 0;
		skippedCount = 0;

		final Vector answer = new Vector();

		final Enumeration iter1 = results.elements();

		while (iter1.hasMoreElements()) {
			final ProjectFile project = (ProjectFile) iter1.nextElement();
			final String projectName = project.getName();
			final Vector tracks = project.getTracks();
			final Enumeration iter2 = tracks.elements();

			while (iter2.hasMoreElements()) {
				final EncodeError alert = (EncodeError) iter2.nextElement();
				// createItems receives this frame, which can call the record methods and so feed
				// the counts read by addElement.
				answer.add(cellRenderer.createItems(alert, this, projectName));
			}
		}
		return answer;
	}

	/**
	 * Adds a list of items specified at construction time.
	 */
	public final void addElement() {
		final Vector elements = collectItems();
		// An empty result sets this text, but the chain below always replaces it.
		if (elements.size() == 0) {
			statusLabel.setText(ConversionController.getMessage("STR_178"));
		}

		// Precedence is fatal, then problem, then skipped, then warning, each with a plural and a
		// singular message.
		if (fatalCount > 1) {
			statusLabel.setText(ConversionController.getMessage("STR_179"));
		} else if (fatalCount == 1) {
			statusLabel.setText(ConversionController.getMessage("STR_180"));
		} else if (problemCount > 1) {
			statusLabel.setText(ConversionController
				.getMessage("PROBLEMS_ENCOUNTERED"));
		} else if (problemCount == 1) {
			statusLabel.setText(ConversionController
				.getMessage("PROBLEM_ENCOUNTERED"));
		} else if (skippedCount > 1) {
			statusLabel.setText(ConversionController
				.getMessage("TRANSLATION_SKIPPED_MULTIPLE"));
		} else if (skippedCount == 1) {
			statusLabel.setText(ConversionController
				.getMessage("TRANSLATION_SKIPPED_ONE"));
		} else if (warningCount > 1) {
			statusLabel.setText(ConversionController.getMessage("STR_181"));
		} else if (warningCount == 1) {
			statusLabel.setText(ConversionController.getMessage("STR_182"));
		} else {
			statusLabel.setText(ConversionController.getMessage("STR_183"));
		}

		final Enumeration iter = elements.elements();

		final DefaultListModel model = (DefaultListModel) resultList.getModel();

		// Clearing first lets a repeat call replace the list rather than add to it.
		model.clear();

		while (iter.hasMoreElements()) {
			model.addElement(iter.nextElement());
		}
	}

	/**
	 * Indicate that the conversion process has produced a fatal message.
	 */
	public final void recordFatal() {
		fatalCount++;
	}

	/**
	 * Indicate that the conversion has resulted in a warning.
	 */
	public final void recordWarning() {
		warningCount++;
	}

	/**
	 * Indicate that a particular translation request was skipped.
	 */
	public final void recordSkipped() {
		skippedCount++;
	}

	final static ConversionController getResources(ResultsFrame cntrl) {
		return cntrl.controller;
	}

} // ResultsFrame
