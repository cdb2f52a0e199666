package com.melrolin.poja;

import com.melrolin.ui.FileListController;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.ResultWriter;
import com.melrolin.util.GeneralUtils;
import com.melrolin.v400.ImpViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A PresentationListPanel is a FileListController for selected presentation items.
 * 
 */
public class PresentationListPanel extends FileListController {

	/**
	 * Creates a new PresentationListPanel
	 */
	public PresentationListPanel(ApplicationBase application) {
		super(application);
		setElements(ProductInfo.getVersionCode());
	}

	/**
	 * Deletes the output files of the specified entry.
	 *
	 * @param p_entry
	 *            the target ProjectFile
	 */
	@Override
	public final void onRemoved(ProjectFile p_entry) {
		if (p_entry == null) {
			return;
		}
		File target = p_entry.asFile();
		// The main output is deleted before the prompt, whatever answer is given.
		target.delete();
		Vector tracks = p_entry.getTrackSet().gatherAllSamples();

		// Nothing to do if there are no IMV files.
		int choice = 1;
		if (tracks.size() > 0) {
			choice = JOptionPane.showConfirmDialog((JFrame) getHostPanel(),
					ApplicationBase.getMessage("DELETE_IMVS"), ProductInfo
							.getProductName(), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		}

		// Delete the associated IMV files.
		if (choice == JOptionPane.YES_OPTION) {
			for (int theFile = 0; theFile < tracks.size(); theFile++) {
				((File) tracks.get(theFile)).delete();
			}
		}
		// The notes and script files are named from the base name, as the converter names them.
		String baseFileName = p_entry.getBaseType();
		// Delete HTML files
		Boolean bNoHTML = (Boolean) p_entry.getAttribute(6);
		String absolutePath = p_entry.getBaseType();
		// Uses the clone base name; when no clone name is set, a null is passed here.
		String htmlFileName = GeneralUtils.replaceExtension(absolutePath,
				".html");
		File htmlFile = (bNoHTML != null && bNoHTML.booleanValue()) ? 
			    new File(target.getParent(), htmlFileName) : null;
		if (htmlFile != null && htmlFile.exists()) {
			htmlFile.delete();
		}
		// delete script file if script was generated
		Object scriptVal = ((PresentationItem) p_entry)
				.getAttribute(111);
		if (scriptVal instanceof Boolean && ((Boolean) scriptVal).booleanValue()) {
			File fileObj = p_entry.asFile();
			File scriptFile = new File(fileObj.getParent(), baseFileName
					+ "-script.txt");
			if (scriptFile.exists()) {
				scriptFile.delete();
			}
		}
		// delete notes html
		Boolean bExport = (Boolean) p_entry
				.getAttribute(113);
		// Notes files are deleted only when their export flag is true.
		File notesFile = (bExport != null && bExport.booleanValue()) ? 
			    new File(target.getParent(), baseFileName + "-notes.html") : null;
		if (notesFile != null && notesFile.exists()) {
			notesFile.delete();
		}
		// delete notes text
		bExport = (Boolean) p_entry.getAttribute(114);
		notesFile = (bExport != null && bExport.booleanValue()) ? 
				new File(target.getParent(), baseFileName + "-notes.txt") : null;
		if (notesFile != null && notesFile.exists()) {
			notesFile.delete();
		}
	}

	/**
	 * Resolves which file is to be displayed.
	 *
	 * @param p_entry
	 *            the target ProjectFile
	 * @return the File to view
	 */
	@Override
	protected final File fileOf(ProjectFile p_entry) {
		// Use the real file for HTML output
		PresentationItem item = (PresentationItem) p_entry;
		File target = null;
		Boolean nameVar = (Boolean) item
				.getAttribute(6);
		if (nameVar != null && nameVar.booleanValue()) {
			// When tag 6 is set, the real HTML file is shown; otherwise a temporary file is
			// written.
			target = ResultWriter.htmlFileFor(item);
		} else {
			ResultWriter htmlBuilder = p_entry.getPreviewPanel();
			try {
				target = htmlBuilder.writeTempHtml(item);
			} catch (IOException e) {
				// do nothing
			}
		}
		// Returns null when the temporary HTML could not be written.
		return target;
	}

	/**
	 * Starts previewing the specified item.
	 */
	@Override
	public final boolean previewAt(int p_index) {
		boolean previewActive = true;
		DefaultListModel listModel = getItemModel();
		if (p_index > -1 && p_index < listModel.getSize()) {
			PresentationItem selectedItem = (PresentationItem) listModel
					.getElementAt(p_index);
			// Unboxing throws NullPointerException when the item has no output format.
			int outputMode = (Integer) selectedItem.getAttribute
					(116);
			// Formats 2 and 3 are previewed from the in-memory data in the viewer rather than from
			// a file.
			if (
				(outputMode == 3)
				|| (outputMode == 2)
			) {
					// show the stored data in the viewer
					ImpViewer viewer = new ImpViewer();
					viewer.setPreview(true);
					viewer.setIconImage(((JFrame) getHostPanel()).getIconImage());
					viewer.setTitle(selectedItem.getImpBase());
					viewer.open(new ByteArrayInputStream(selectedItem.getData()));
					GeneralUtils.centerOnScreen(viewer);
			} else {
				previewActive = super.previewAt(p_index);
			}
		}
		return previewActive;
	}

}
