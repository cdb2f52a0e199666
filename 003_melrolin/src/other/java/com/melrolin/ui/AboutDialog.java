package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

  private static final long serialVersionUID = 1L;
  private JPanel contentPanel = null;
  private JPanel footerPanel = null;
  private JButton okButton = null;
  private JLabel titleLabel = null;
  private JLabel versionLabel = null;
  private JLabel line1Label = null;
  private JPanel textPanel = null;
  private JPanel leftColumnPanel = null;
  private JPanel rightColumnPanel = null;
  private JPanel bodyPanel = null;
  private JPanel headerPanel = null;
  private JLabel imageLabel = null;
  private JPanel unusedPanel = null;
  private JLabel columnLabel = null;
  private JPanel infoPanel = null;
  private JPanel unusedPanel2 = null;

  public AboutDialog() {
    initialize();
  }

  public AboutDialog(Frame owner) {
    super(owner);
    initialize();

  }

  /**
   * The size must be set before getContentPanel runs, because the footer gradient takes its width
   * from getWidth and a zero width would make the BufferedImage constructor throw. On macOS the
   * later setSize makes that width 565, while the minimum and preferred sizes stay at 460 by 320.
   */
  private void initialize() {
    Dimension d = new Dimension(460, 320);
    this.setSize(d);
    this.setMinimumSize(d);
    this.setPreferredSize(d);
    if (com.melrolin.common.Platform.isMacOs()) {
      this.setSize(565, 325);
    }
    this.setResizable(false);
    this.setModal(true);
    this.setContentPane(getContentPanel());
    addWindowListener(new WindowCloseAdapter(this));
  }

  private JPanel getContentPanel() {
    if (contentPanel == null) {
      contentPanel = new JPanel();
      contentPanel.setLayout(new BorderLayout());
      contentPanel.add(getHeaderPanel(), BorderLayout.NORTH);
      contentPanel.add(getBodyPanel(), BorderLayout.CENTER);
      contentPanel.add(getFooterPanel(), BorderLayout.SOUTH);
    }
    return contentPanel;
  }

  /**
   * Paints a 15-pixel-high image as wide as the dialog was when this panel was built, shading
   * diagonally from c1 at the top-left to white at the bottom-right. That image is the footer's
   * only content.
   */
  private JPanel getFooterPanel() {
    if (footerPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.RIGHT);
      flowLayout.setVgap(0);
      flowLayout.setHgap(0);
      footerPanel = new JPanel();
      footerPanel.setLayout(flowLayout);
      footerPanel.setBackground(Color.white);
      JLabel leftLabel = new JLabel();

      int wide = getWidth();
      int high = 15;
      BufferedImage img = new BufferedImage(wide, high, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = (Graphics2D) img.getGraphics();
      Color c1 = new Color(68, 102, 117);
      Color c2 = Color.white;

      GradientPaint gp3 = new GradientPaint(0, 0, c1, wide, high, c2);
      g2d.setPaint(gp3);
      g2d.fill(new Rectangle(wide, high));

      leftLabel.setIcon(new ImageIcon(img));
      footerPanel.add(leftLabel);
    }
    return footerPanel;
  }

  /**
   * Outside macOS the button gets a fixed preferred size of 75 by 23; on macOS no preferred size
   * is set.
   */
  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton();
      okButton.setText("OK");
      if (!com.melrolin.common.Platform.isMacOs()) {
        okButton.setPreferredSize(new Dimension(75, 23));
      }
      okButton.setBackground(UiColors.PURE_WHITE);

      // The OK action goes through AboutOkButtonListener.
      okButton.addActionListener(new AboutOkButtonListener(this));
    }
    return okButton;
  }

  private void hideAndDispose() {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Chooses the picture resource by platform, loads it relative to SidebarImages and passes it to
   * setImage. A read failure is printed, and the header keeps its current contents.
   */
  public final void loadAboutImage() {
    java.awt.Image customImage = null;
    InputStream ins = null;
    if (!com.melrolin.common.Platform.isMacOs()) {
      ins = com.melrolin.poja.ui.banners.SidebarImages.class.getResourceAsStream("MelrolinPPT_aboutgirl.png");
    } else {
      ins = com.melrolin.poja.ui.banners.SidebarImages.class.getResourceAsStream("MelrolinPPT_MacOSXABOUT.png");
    }
    try {
      customImage = ImageIO.read(ins);
      setImage(customImage);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Converts any Image to a BufferedImage with ImageScaler before showing it; any exception from
   * that step or from showImage is printed rather than propagated.
   */
  public final void setImage(java.awt.Image img) {
    BufferedImage bufImage = null;
    try {

      bufImage = com.melrolin.util.ImageScaler.toBufferedImage(img);
      showImage(bufImage);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Sets the picture as the header label's icon, sizes the label to match it, and replaces the
   * header's initial 5-pixel red border with an empty one, so the red frame shows only until an
   * image arrives.
   */
  public final void showImage(java.awt.image.BufferedImage image) {
    java.awt.Image bimage = image;

    getImageLabel().setIcon(new ImageIcon(bimage));
    int imgW = bimage.getWidth(null);
    int imgH = bimage.getHeight(null);

    getImageLabel().setSize(imgW, imgH);
    getHeaderPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

  }

  public final void setLine1Text(String text) {
    getLine1Label().setText(text);
  }

  /**
   * Also sets the window title, so a text of X gives the title "About X".
   */
  public final void setTitleText(String text) {
    getTitleLabel().setText(text);
    setTitle("About " + text);
  }

  public final void setVersionText(String text) {
    getVersionLabel().setText(text);
  }

  /**
   * Puts the fixed labels on the west side and the caller-set labels in the center, 50 pixels
   * apart, with a 10-pixel left inset.
   */
  private JPanel getTextPanel() {
    if (textPanel == null) {
      BorderLayout layout = new BorderLayout();
      layout.setHgap(50);
      textPanel = new JPanel();
      textPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
      textPanel.setLayout(layout);
      textPanel.add(getLeftColumnPanel(), BorderLayout.WEST);
      textPanel.add(getRightColumnPanel(), BorderLayout.CENTER);
      textPanel.setBackground(Color.white);
    }
    return textPanel;
  }

  /**
   * Uses three rows with 7-pixel gaps, matching getRightColumnPanel, so each fixed label lines up
   * with the title, version or line-1 label beside it.
   */
  private JPanel getLeftColumnPanel() {
    if (leftColumnPanel == null) {
      GridLayout layout = new GridLayout();
      layout.setRows(3);
      layout.setVgap(7);
      layout.setColumns(1);
      leftColumnPanel = new JPanel();
      leftColumnPanel.setLayout(layout);

      JLabel label1 = new JLabel();
      JLabel label2 = new JLabel();
      JLabel label3 = new JLabel();
      // Label texts come from UiStrings keys and are resolved once, when the panel is first built.
      label1.setText(UiStrings.lookupString("STR_186"));

      setFont(label1, 11f);

      label2.setText(UiStrings.lookupString("STR_187"));
      setFont(label2, 11f);

      label3.setText(UiStrings.lookupString("STR_188"));
      setFont(label3, 11f);

      leftColumnPanel.add(label1, null);
      leftColumnPanel.add(label2, null);
      leftColumnPanel.add(label3, null);
      leftColumnPanel.setBackground(Color.white);

    }
    return leftColumnPanel;
  }

  private JPanel getRightColumnPanel() {
    if (rightColumnPanel == null) {
      GridLayout layout = new GridLayout();
      layout.setRows(3);
      layout.setVgap(7);
      layout.setColumns(1);
      rightColumnPanel = new JPanel();
      rightColumnPanel.setLayout(layout);

      rightColumnPanel.add(getTitleLabel(), null);
      rightColumnPanel.add(getVersionLabel(), null);
      rightColumnPanel.add(getLine1Label(), null);
      rightColumnPanel.setBackground(Color.white);

    }
    return rightColumnPanel;
  }

  /**
   * Each label getter reapplies the 11-point font on every call; deriveFont(float) sets an
   * absolute size, so repeating it changes nothing further.
   */
  private JLabel getTitleLabel() {
    if (titleLabel == null) {
      titleLabel = new JLabel();
    }
    setFont(titleLabel, 11f);
    return titleLabel;
  }

  private JLabel getVersionLabel() {
    if (versionLabel == null) {
      versionLabel = new JLabel();
    }
    setFont(versionLabel, 11f);
    return versionLabel;
  }

  private JLabel getLine1Label() {
    if (line1Label == null) {
      line1Label = new JLabel();
    }
    setFont(line1Label, 11f);

    return line1Label;
  }

  /**
   * Stacks the text columns above the info panel, with 10-pixel margins on the left, right and
   * bottom.
   */
  private JPanel getBodyPanel() {
    if (bodyPanel == null) {
      bodyPanel = new JPanel();
      BoxLayout layout = new BoxLayout(bodyPanel, BoxLayout.Y_AXIS);
      bodyPanel.setLayout(layout);

      bodyPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

      bodyPanel.add(getTextPanel());
      bodyPanel.add(getInfoPanel());
      bodyPanel.setBackground(Color.white);

    }
    return bodyPanel;
  }

  /**
   * Places the dialog's center on point using its current size, so call it once the size is final.
   * For example, point (500, 400) with size 460 by 320 gives location (270, 240).
   */
  public final void centerOn(Point point) {
    this.setLocation(point.x - this.getWidth() / 2, point.y - this.getHeight() / 2);
  }

  private JPanel getHeaderPanel() {
    if (headerPanel == null) {
      headerPanel = new JPanel();
      headerPanel.setLayout(new BorderLayout());
      headerPanel.setBorder(BorderFactory.createLineBorder(Color.red, 5));
      headerPanel.add(getImageLabel(), BorderLayout.NORTH);

    }
    return headerPanel;
  }

  private JLabel getImageLabel() {
    if (imageLabel == null) {
      imageLabel = new JLabel();
    }
    return imageLabel;
  }

  public final void setColumnText(String text) {
    getColumnLabel().setText(text);
  }

  private JLabel getColumnLabel() {
    if (columnLabel == null) {
      columnLabel = new JLabel();
    }
    setFont(columnLabel, 11f);
    return columnLabel;
  }

  /**
   * Derives the new size from the label's current font, which keeps its face and style; a null
   * label is ignored.
   */
  private void setFont(JLabel jLabel, float size) {
    if (jLabel != null) {
      Font font = jLabel.getFont();
      font = font.deriveFont(size);
      jLabel.setFont(font);
    }
  }

  private JPanel getInfoPanel() {
    if (infoPanel == null) {
      infoPanel = new JPanel();
      BoxLayout layout = new BoxLayout(infoPanel, BoxLayout.Y_AXIS);
      infoPanel.setLayout(layout);

      JLabel copyRightLabel = new JLabel();
      JLabel label2 = new JLabel();
      copyRightLabel.setText(UiStrings.lookupString("COPYRIGHT_PPT"));
      label2.setText(UiStrings.lookupString("STR_190"));
      setFont(copyRightLabel, 11f);
      setFont(label2, 11f);

      JPanel panel2 = new JPanel();
      panel2.setLayout(new BorderLayout());
      panel2.add(copyRightLabel, BorderLayout.WEST);
      panel2.setOpaque(false);

      JPanel panel3 = new JPanel();
      panel3.setLayout(new BorderLayout());
      panel3.add(label2, BorderLayout.WEST);
      panel3.setOpaque(false);

      infoPanel.add(panel2);
      infoPanel.add(panel3);

      JPanel panel1 = new JPanel();
      panel1.setLayout(new BorderLayout());
      JLabel columnText = getColumnLabel();
      setFont(columnText, 11f);
      panel1.add(columnText, BorderLayout.WEST);
      JButton okButton = getOkButton();

      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      buttonPanel.setOpaque(false);
      panel1.setOpaque(false);
      panel1.add(buttonPanel, BorderLayout.EAST);
      infoPanel.add(panel1);

      infoPanel.setBorder(BorderFactory.createEmptyBorder(20, 10, 0, 0));
      infoPanel.setOpaque(false);
    }
    return infoPanel;
  }

  /**
   * Static entry point that lets other classes in the package hide and dispose of the dialog.
   */
  static final void closeDialog(AboutDialog aboutDialog) {
    aboutDialog.hideAndDispose();
  }

}
