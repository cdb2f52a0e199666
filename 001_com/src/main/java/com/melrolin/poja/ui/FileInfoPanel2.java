/*
 * Builds a white two-column panel that shows facts about one PresentationItem and fills it in on
 * demand. The left column holds the file's name, size, slide count, modification date and
 * duration. The right column holds a details section with name, presentation size, a percentage,
 * applet and package sizes, and a download-time line. Every label and container is created lazily
 * by its getter, so the constructor's buildLayout call creates the whole component tree before
 * showFileInfo first writes text into the value labels. showFileInfo either fills those labels
 * from the item or clears them when there is no existing item.
 */
package com.melrolin.poja.ui;

import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;
import com.melrolin.ui.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel with information about the presentation file
 */
public class FileInfoPanel2 extends JPanel {
 /**
  * Caption and value labels stay null until their getter first runs. After that, each getter
  * returns the same instance, so layout code and showFileInfo work on one shared label.
  */
 private JLabel titleLabel = null;
 private JLabel nameLabel = null;
 private JLabel nameValue = null;
 private JLabel sizeLabel = null;
 private JLabel sizeValue = null;
 private JLabel slideCountValue = null;
 private JLabel slideCountLabel = null;
 private JLabel dateValue = null;
 private JLabel durationValue = null;
 private JLabel detailsTitleLabel = null;
 private JLabel fileNameLabel = null;
 private JLabel fileNameValue = null;
 private JLabel presentationSizeLabel = null;
 private JLabel presentationSizeValue = null;

 /**
  * Gives each caption/value cell 7 pixels above and 5 pixels to the right. One static instance is
  * shared by every such constraint in both grids and is never modified here.
  */
 private final static Insets labelInsets = new Insets(7, 0, 0, 5);
 /**
  * Leaves 10 pixels under the bold section titles in row 0 of both grids.
  */
 private final static Insets titleInsets = new Insets(0, 0, 10, 0);
 /**
  * Container nesting is this -> leftPanel -> wrapperPanel -> gridPanel, and this -> rightPanel ->
  * flowPanel -> detailsPanel. Each container is built once by its getter.
  */
 private JPanel detailsPanel = null;
 private JPanel rightPanel = null;
 private JPanel leftPanel = null;
 private JPanel flowPanel = null;
 private JPanel wrapperPanel = null;
 private JPanel gridPanel = null;
 /**
  * Value and caption labels of the details section. showFileInfo changes their text and their
  * visibility depending on the item's file type.
  */
 private JLabel totalSizeValue = null;
 private JLabel totalSizeLabel = null;
 private JLabel percentValue = null;
 private JLabel appletSizeLabel = null;
 private JLabel appletSizeValue = null;
 private JLabel packageSizeLabel = null;
 private JLabel packageSizeValue = null;

/**
 * Constructs panel
 */
public FileInfoPanel2() {
  // Builds the full component tree at construction, so showFileInfo only sets text, tooltips and
  // visibility and never adds components.
  buildLayout();
}

/** Builds layout */
private void buildLayout() {
  // A 1-row, 2-column grid gives both columns equal width, with a 5-pixel gap between them. The
  // GridLayout reads rows and columns when it lays out, so setting them after setLayout still
  // takes effect.
  GridLayout gridLayout = new GridLayout();
  this.setLayout(gridLayout);
  gridLayout.setRows(1);
  gridLayout.setColumns(2);
  gridLayout.setHgap(5);
  // Initial size only; an enclosing layout manager may resize the panel.
  this.setSize(515, 331);
  setBackground(Color.white);

  // GridLayout fills cells in the order components are added, so the left column must be added
  // before the right one.
  add(getLeftPanel(), null);
  add(getRightPanel(), null);
}

/** Returns bold title label of the file section */
private JLabel getTitleLabel() {
  // Derives the bold font from the panel's own font at the moment the label is first created. A
  // later font change on the panel does not reach this label.
  if (titleLabel == null) {
    titleLabel = new JLabel();
    titleLabel.setText(ApplicationBase.getMessage("STR_111"));
    titleLabel.setBackground(Color.white);
    titleLabel.setFont(getFont().deriveFont(Font.BOLD));
  }

  return titleLabel;
}

/** Returns caption label for the file's name */
private JLabel getNameLabel() {
  if (nameLabel == null) {
    nameLabel = new JLabel();
    nameLabel.setText(ApplicationBase.getMessage("STR_47"));
    nameLabel.setBackground(Color.white);
  }

  return nameLabel;
}

/** Returns label that displays file's name */
private JLabel getNameValue() {
  if (nameValue == null) {
    nameValue = new JLabel();
    // Value labels start empty and get text only from showFileInfo.
    nameValue.setText("");
    nameValue.setBackground(Color.white);
  }

  return nameValue;
}

/** Returns caption label for the file's size */
private JLabel getSizeLabel() {
  if (sizeLabel == null) {
    sizeLabel = new JLabel();
    sizeLabel.setText(ApplicationBase.getMessage("STR_113"));
    sizeLabel.setBackground(Color.white);
  }

  return sizeLabel;
}

/** Returns label that displays file's size */
private JLabel getSizeValue() {
  if (sizeValue == null) {
    sizeValue = new JLabel();
    sizeValue.setText("");
    sizeValue.setBackground(Color.white);
  }

  return sizeValue;
}

/** Returns label that displays file's slide count */
private JLabel getSlideCountValue() {
  if (slideCountValue == null) {
    slideCountValue = new JLabel();
    slideCountValue.setText("");
    slideCountValue.setBackground(Color.white);
  }

  return slideCountValue;
}

/** Returns caption label for the slide count */
private JLabel getSlideCountLabel() {
  if (slideCountLabel == null) {
    slideCountLabel = new JLabel();
    slideCountLabel.setText(ApplicationBase.getMessage("STR_114"));
    slideCountLabel.setBackground(Color.white);
  }

  return slideCountLabel;
}

/** Returns label that displays file's last modification time */
private JLabel getDateValue() {
  if (dateValue == null) {
    dateValue = new JLabel();
    dateValue.setText("");
    dateValue.setBackground(Color.white);
  }

  return dateValue;
}

/** Returns label that displays file's duration */
private JLabel getDurationValue() {
  if (durationValue == null) {
    durationValue = new JLabel();
    durationValue.setText("");
    durationValue.setBackground(Color.white);
  }

  return durationValue;
}

/** Returns bold title label of the details section */
private JLabel getDetailsTitleLabel() {
  if (detailsTitleLabel == null) {
    detailsTitleLabel = new JLabel();
    detailsTitleLabel.setText(ApplicationBase.getMessage("STR_121"));
    detailsTitleLabel.setBackground(Color.white);
    detailsTitleLabel.setFont(getFont().deriveFont(Font.BOLD));
  }

  return detailsTitleLabel;
}

/** Returns caption label for the file's name */
private JLabel getFileNameLabel() {
  if (fileNameLabel == null) {
    fileNameLabel = new JLabel();
    // Uses the same caption text as getNameLabel because the file name appears in both sections. A
    // Swing component can have only one parent, so a second label instance is needed.
    fileNameLabel.setText(ApplicationBase.getMessage("STR_47"));
    fileNameLabel.setBackground(Color.white);
  }

  return fileNameLabel;
}

/** Returns label that displays file's name */
private JLabel getFileNameValue() {
  if (fileNameValue == null) {
    fileNameValue = new JLabel();
    fileNameValue.setText("");
    fileNameValue.setBackground(Color.white);
  }

  return fileNameValue;
}

/** Returns label that displays "Size of presentation" */
private JLabel getPresentationSizeLabel() {
  if (presentationSizeLabel == null) {
    presentationSizeLabel = new JLabel();
    // This caption is looked up with getLabel rather than getMessage, unlike most captions here.
    presentationSizeLabel.setText(ApplicationBase.getLabel("SIZE_OF_PRESENTATION"));
    presentationSizeLabel.setBackground(Color.white);
  }

  return presentationSizeLabel;
}

/** Returns label that displays presentation's size */
private JLabel getPresentationSizeValue() {
  if (presentationSizeValue == null) {
    presentationSizeValue = new JLabel();
    presentationSizeValue.setText("");
    presentationSizeValue.setBackground(Color.white);
  }

  return presentationSizeValue;
}

/** Returns label that displays file's total size */
private JLabel getTotalSizeValue() {
  if (totalSizeValue == null) {
    totalSizeValue = new JLabel();
    totalSizeValue.setText("");
    totalSizeValue.setBackground(Color.white);
  }

  return totalSizeValue;
}

/** Returns caption label for the total size */
private JLabel getTotalSizeLabel() {
  if (totalSizeLabel == null) {
    totalSizeLabel = new JLabel();
    totalSizeLabel.setText(ApplicationBase.getMessage("STR_123"));
    totalSizeLabel.setBackground(Color.white);
  }

  return totalSizeLabel;
}

/** Returns label that displays percent of presentation with respect to file */
private JLabel getPercentValue() {
  if (percentValue == null) {
    percentValue = new JLabel();
    percentValue.setText("");
    percentValue.setBackground(Color.white);
  }

  return percentValue;
}

/** Returns label that displays "Size of applet" or "Self-installer size" */
private JLabel getAppletSizeLabel() {
  if (appletSizeLabel == null) {
    appletSizeLabel = new JLabel();
    // The starting caption. showFileInfo replaces it on each call with a file-type-dependent text.
    appletSizeLabel.setText(ApplicationBase.getLabel("SIZE_OF_APPLET"));
    appletSizeLabel.setBackground(Color.white);
  }

  return appletSizeLabel;
}

/** Returns label that displays applet's size */
private JLabel getAppletSizeValue() {
  if (appletSizeValue == null) {
    appletSizeValue = new JLabel();
    appletSizeValue.setText("");
    appletSizeValue.setBackground(Color.white);
  }

  return appletSizeValue;
}

/** Returns label that displays "Size of package" or "Total cod file size" */
private JLabel getPackageSizeLabel() {
  if (packageSizeLabel == null) {
    packageSizeLabel = new JLabel();
    // The starting caption. showFileInfo replaces it with either a fixed English text for file
    // type 2 or the same lookup used here.
    packageSizeLabel.setText(ApplicationBase.getLabel("SIZE_OF_PACKAGE"));
    packageSizeLabel.setBackground(Color.white);
  }

  return packageSizeLabel;
}

/** Returns label that displays package's size */
private JLabel getPackageSizeValue() {
  if (packageSizeValue == null) {
    packageSizeValue = new JLabel();
    packageSizeValue.setText("");
    packageSizeValue.setBackground(Color.white);
  }

  return packageSizeValue;
}

/**
 * Displays presentation's information in the panel
 * @param pi item to get information from
 */
public final void showFileInfo(PresentationItem pi) {
  long totalFileSize = 0;

  // Both sections are filled only when the item is non-null and exists. Otherwise the else branch
  // blanks the value labels but leaves captions and visibility unchanged.
  if (pi != null && pi.exists()) {
    // Read once and reused for the size text, the linked-sound total and the percentage input
    // below.
    long fileSize = pi.length();
    getNameValue().setText(pi.getName());
    getNameValue().setToolTipText(pi.getAbsolutePath());
    getSizeValue().setText(Formatter.formatSize(fileSize));

    // Slides and sound
    long soundSize = pi.getTimestamp();
    // Attribute 101 must be an Integer or absent. A null result is allowed and makes the
    // slide-count text empty, while any other type throws ClassCastException here.
    Integer slideCount = (Integer) pi.getAttribute(101);

    // When the item's timestamp value is positive, the slide-count label shows a combined size
    // instead of a count. For example, fileSize 1000 and timestamp 500 give formatSizeShort(1500)
    // followed by the linked-sound message.
    if (soundSize > 0) {
      getSlideCountValue().setText(Formatter.formatSizeShort(fileSize + soundSize)
        + " " + ApplicationBase.getMessage("WITH_LINKED_SOUND"));
    }
    else {
      // we try to localize "Slide" and "Slides" HACK HACK HACK
      switch (ApplicationBase.getResourceCount()) {
       // For resource count 1, the count is followed by a space and the STR_163 message, for
       // example "3 " plus that message.
       case 1:
         getSlideCountValue().setText((slideCount != null?
                                                          slideCount.toString()
                                                          + " " + ApplicationBase.getMessage("STR_163")
                                                          : ""));
        break;

       // For any other resource count, the count is joined directly to the STR_228EN message, and
       // "s" is appended unless the count is exactly 1. So 1 gives "1"+msg and 3 gives
       // "3"+msg+"s".
       default:
        getSlideCountValue().setText(slideCount != null?
          slideCount.toString() + ApplicationBase.getMessage("STR_228EN") + (slideCount.intValue() != 1? "s" : "")
          : "");
        break;
      }
    }

    // Last modified time
    getDateValue().setText(Formatter.formatDate(pi.lastModified()));

    // Duration
    Integer frameCount = (Integer) pi.getAttribute(2);

    // Duration is set only when attribute 2 exists. Its text is the STR_115 message plus the
    // formatted frame count, or the STR_168 message when formatDuration returns an empty string.
    if (frameCount != null) {
      String durationStr = Formatter.formatDuration(frameCount.intValue());
      getDurationValue().setText(ApplicationBase.getMessage("STR_115") + " " + (durationStr.length() > 0? durationStr : ApplicationBase.getMessage("STR_168")));
      // Clears any per-slide tooltip left from a previous item before it may be set again below.
      getDurationValue().setToolTipText(null);

      if (slideCount != null) {
        int sc = slideCount.intValue();

        // The sc > 0 check keeps the per-slide average from dividing by zero. The float division
        // keeps fractions, so 90 frames over 4 slides passes 22.5 to formatDurationFloat.
        if (sc > 0) {
          String durationStr2 = Formatter.formatDurationFloat(((float) frameCount.intValue()) / sc);
          getDurationValue().setToolTipText(ApplicationBase.getMessage("STR_165") + " " + (durationStr2.length() > 0? durationStr2 : ApplicationBase.getMessage("STR_167")));
        }
      }
    }

    // The details section is updated only when the item maps to an existing File. Otherwise its
    // labels keep whatever they showed before.
    File file = pi.asFile();

    if (file != null && file.exists()) {
      String name = file.getName();
      // Requires attribute 116 to be present as an Integer. The value 2 selects the fixed
      // self-installer captions and hides the total row, 1 or 2 shows the applet and package rows,
      // and 0 skips the size arithmetic.
      int fileType = ((Integer) pi.getAttribute(116)).intValue();
      getFileNameValue().setText(name);
      getFileNameValue().setToolTipText(file.getAbsolutePath());

      // Presentation
      Long pSizeObj = (Long) pi.getAttribute(125);
      // A missing presentation-size attribute counts as 0 bytes.
      long pSize = (pSizeObj != null? pSizeObj.longValue() : 0);
      getPresentationSizeValue().setText(Formatter.formatSize(pSize));

      // Adds the same timestamp value used above as the sound size. With fileSize 1000 and
      // timestamp 500, formatPercent receives 1500 and pSize.
      long pFileSize = fileSize + pi.getTimestamp();
      getPercentValue().setText(Formatter.formatPercent(pFileSize, pSize));

      // File type
      if (fileType != 0) {
        // The applet size is what remains of the File's length after the presentation part. The
        // package size pSize + appSize therefore equals that length; for example, a 5000-byte file
        // with pSize 3000 gives 2000 and 5000.
        long appSize = pi.asFile().length() - pSize;
        getAppletSizeValue().setText(Formatter.formatSize(appSize));
        getPackageSizeValue().setText(Formatter.formatSize(pSize + appSize));
      }

      // Total size
      getTotalSizeLabel().setVisible(fileType != 2);
      // The total-size row is hidden, together with its caption just above, only for file type 2.
      getTotalSizeValue().setVisible(fileType != 2);

      // Applet Size
      String appletSizeStr = "";
      // Both captions are rebuilt on every call, so switching between type 2 and the other types
      // restores the correct wording.
      String packageSizeStr = "";

      if (fileType == 2) {
        appletSizeStr = "Self-installer size:";
        packageSizeStr = "Total cod file size:";
      } else {
        packageSizeStr = ApplicationBase.getLabel("SIZE_OF_PACKAGE");
        appletSizeStr = ApplicationBase.getLabel("SIZE_OF_APPLET");
      }

      getAppletSizeLabel().setText(appletSizeStr);
      getPackageSizeLabel().setText(packageSizeStr);

      // The applet and package rows, caption and value, are shown only for file types 1 and 2.
      boolean dunno = (fileType == 1 || fileType == 2);
      getAppletSizeLabel().setVisible(dunno);
      getAppletSizeValue().setVisible(dunno);
      getPackageSizeLabel().setVisible(dunno);
      getPackageSizeValue().setVisible(dunno);

      // Time to download
      String downloadStr = Formatter.formatSizeRate(pSize,  Formatter.getBufferSize() / 8);

      // Both branches build "<download text> at <bit rate>", falling back to the STR_168 message
      // when formatSizeRate returns an empty string. The rate passed to formatSizeRate is
      // getBufferSize()/8 with integer division (56000 gives 7000), while the bit-rate text
      // formats the undivided value.
      switch (ApplicationBase.getResourceCount()) {
       case 1:
        getTotalSizeValue().setText((downloadStr.length() > 0 ? downloadStr : ApplicationBase.getMessage("STR_168"))
          + " " + "at" + " " + Formatter.formatBitRate(Formatter.getBufferSize()));
        break;

        // Same text as case 1, but it is also copied into the tooltip so it stays readable when
        // the column is too narrow.
        default:
          String totalSizeString;

          // HACK HACK HACK, yet another localization problem ("at", indeed!)
          totalSizeString = (downloadStr.length() > 0? downloadStr : ApplicationBase.getMessage("STR_168"))
          + " " + "at" + " " + Formatter.formatBitRate(Formatter.getBufferSize());
          getTotalSizeValue().setText(totalSizeString);
          getTotalSizeValue().setToolTipText(totalSizeString);
          break;
      }
    }
  }
  else {
    // With no existing item, every value label is blanked, including the details section. Caption
    // texts and row visibility keep the state from the last successful call.
    getNameValue().setText("");
    getNameValue().setToolTipText("");
    getSizeValue().setText("");
    getSlideCountValue().setText("");
    getDateValue().setText("");
    getDurationValue().setText("");

    getFileNameValue().setText("");
    getFileNameValue().setToolTipText(null);
    getPresentationSizeValue().setText("");
    getPercentValue().setText("");
    getTotalSizeValue().setText("");
    getTotalSizeValue().setToolTipText("");
    getAppletSizeValue().setText("");
    getPackageSizeValue().setText("");
  }
}

/**
 * This method initializes detailsPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getDetailsPanel() {
  // Seven-row GridBag grid. Row 0 holds the bold title across both columns. Rows 1 and 2 hold the
  // file name and presentation size. Row 3 has only the percentage, in column 1 under the
  // presentation-size value. Rows 4, 5 and 6 hold the applet size, package size and total size.
  // The numbered constraint variables do not follow row order; the add calls below pair each label
  // with its cell.
  if (detailsPanel == null) {
    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    detailsPanel = new JPanel();
    detailsPanel.setLayout(new GridBagLayout());

    // Every cell except the title is anchored WEST with labelInsets, so captions and values line
    // up on their left edges.
    gridBagConstraints10.gridx = 0;
    gridBagConstraints10.gridy = 5;
    gridBagConstraints10.anchor = GridBagConstraints.WEST;
    gridBagConstraints10.insets = labelInsets;
    gridBagConstraints9.anchor = GridBagConstraints.WEST;
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 0;
    gridBagConstraints9.gridwidth = 2;
    gridBagConstraints9.insets = titleInsets;
    gridBagConstraints8.anchor = GridBagConstraints.WEST;
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 4;
    gridBagConstraints8.insets = labelInsets;
    gridBagConstraints7.anchor = GridBagConstraints.WEST;
    gridBagConstraints7.gridx = 0;
    gridBagConstraints7.gridy = 6;
    gridBagConstraints7.insets = labelInsets;
    gridBagConstraints11.gridx = 0;
    gridBagConstraints11.gridy = 2;
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    gridBagConstraints11.insets = labelInsets;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.gridx = 0;
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.insets = labelInsets;
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagConstraints5.gridx = 1;
    gridBagConstraints5.gridy = 6;
    gridBagConstraints5.insets = labelInsets;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.insets = labelInsets;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 1;
    gridBagConstraints3.insets = labelInsets;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 5;
    gridBagConstraints2.insets = labelInsets;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.insets = labelInsets;
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = labelInsets;
    // Placement comes from each constraint's explicit gridx and gridy, so the order of these add
    // calls does not change the layout.
    detailsPanel.add(getDetailsTitleLabel(), gridBagConstraints9);
    detailsPanel.add(getAppletSizeLabel(), gridBagConstraints8);
    detailsPanel.add(getTotalSizeLabel(), gridBagConstraints7);
    detailsPanel.add(getPackageSizeLabel(), gridBagConstraints10);
    detailsPanel.add(getPresentationSizeLabel(), gridBagConstraints11);
    detailsPanel.add(getTotalSizeValue(), gridBagConstraints5);
    detailsPanel.add(getPresentationSizeValue(), gridBagConstraints4);
    detailsPanel.add(getFileNameValue(), gridBagConstraints3);
    detailsPanel.add(getFileNameLabel(), gridBagConstraints6);
    detailsPanel.add(getPackageSizeValue(), gridBagConstraints2);
    detailsPanel.add(getAppletSizeValue(), gridBagConstraints1);
    detailsPanel.add(getPercentValue(), gridBagConstraints);
    detailsPanel.setBackground(Color.white);
  }

  return detailsPanel;
}

/**
 * This method initializes rightPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getRightPanel() {
  // Placing the flow panel at NORTH keeps the details at the top at their preferred height instead
  // of stretching them to fill the column.
  if (rightPanel == null) {
    rightPanel = new JPanel();
    rightPanel.setLayout(new BorderLayout());
    rightPanel.setBackground(Color.white);
    rightPanel.add(getFlowPanel(), BorderLayout.NORTH);
  }

  return rightPanel;
}

/**
 * This method initializes leftPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getLeftPanel() {
  // Same top-anchoring as the right column, applied to the file section.
  if (leftPanel == null) {
    leftPanel = new JPanel();
    leftPanel.setLayout(new BorderLayout());
    leftPanel.setBackground(Color.white);
    leftPanel.add(getWrapperPanel(), BorderLayout.NORTH);
  }

  return leftPanel;
}

/**
 * This method initializes flowPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getFlowPanel() {
  // A left-aligned FlowLayout with zero gaps keeps detailsPanel at its preferred width against the
  // column's left edge, not stretched across the column.
  if (flowPanel == null) {
    FlowLayout flowLayout = new FlowLayout();
    flowPanel = new JPanel();
    flowPanel.setBackground(Color.white);
    flowPanel.setLayout(flowLayout);
    flowLayout.setHgap(0);
    flowLayout.setVgap(0);
    flowLayout.setAlignment(FlowLayout.LEFT);
    flowPanel.add(getDetailsPanel(), null);
  }

  return flowPanel;
}

/**
 * This method initializes wrapperPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getWrapperPanel() {
  // Same left-aligned, zero-gap wrapping as getFlowPanel, applied to gridPanel.
  if (wrapperPanel == null) {
    FlowLayout flowLayout1 = new FlowLayout();
    wrapperPanel = new JPanel();
    wrapperPanel.setBackground(Color.white);
    wrapperPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    wrapperPanel.add(getGridPanel(), null);
  }

  return wrapperPanel;
}

/**
 * This method initializes gridPanel
 *
 * @return javax.swing.JPanel
 */
private JPanel getGridPanel() {
  // GridBag grid of the file section. Row 0 holds the title across two columns. Row 1 holds the
  // name caption and value, and row 2 the size caption and value. Row 3 has the slide-count value
  // in column 1. Row 4 holds the slide-count caption in column 0 next to the date value in column
  // 1. Row 6 holds the duration across both columns. No component uses row 5, so GridBagLayout
  // gives it no height.
  if (gridPanel == null) {
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridPanel = new JPanel();
    gridPanel.setLayout(new GridBagLayout());

    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 0;
    gridBagConstraints8.anchor = GridBagConstraints.WEST;
    gridBagConstraints8.gridwidth = 2;
    gridBagConstraints8.insets = titleInsets;
    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 2;
    gridBagConstraints7.anchor = GridBagConstraints.WEST;
    gridBagConstraints7.insets = labelInsets;
    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 1;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.insets = labelInsets;
    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 6;
    gridBagConstraints5.anchor = GridBagConstraints.WEST;
    gridBagConstraints5.insets = labelInsets;
    gridBagConstraints5.gridwidth = 2;
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 4;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.insets = labelInsets;
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 4;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets = labelInsets;
    gridBagConstraints2.gridx = 1;
    gridBagConstraints2.gridy = 3;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = labelInsets;
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = labelInsets;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = labelInsets;
    // As in the details grid, each cell comes from its constraint's gridx and gridy, not from the
    // order of these add calls.
    gridPanel.add(getTitleLabel(), gridBagConstraints8);
    gridPanel.add(getSizeValue(), gridBagConstraints7);
    gridPanel.add(getNameValue(), gridBagConstraints6);
    gridPanel.add(getDurationValue(), gridBagConstraints5);
    gridPanel.add(getDateValue(), gridBagConstraints4);
    gridPanel.add(getSlideCountLabel(), gridBagConstraints3);
    gridPanel.add(getSlideCountValue(), gridBagConstraints2);
    gridPanel.add(getSizeLabel(), gridBagConstraints1);
    gridPanel.add(getNameLabel(), gridBagConstraints);
    gridPanel.setBackground(Color.white);
  }

  return gridPanel;
}
}
