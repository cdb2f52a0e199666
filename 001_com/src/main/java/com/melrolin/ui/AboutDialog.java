/*
 * Builds a fixed-size modal about box with three parts stacked top to bottom: an image strip, a
 * white body, and a gradient strip. The body pairs localized captions with product, version and
 * info labels, and holds an alert line with an OK button. Each sub-component is created lazily by
 * its getter on the first call and cached in a field, so getMainPanel assembles the whole tree
 * once, from initialize. Callers fill the dialog through the public setters and through loadImage
 * or displayImage, and may position it with centerOn. close hides and disposes the dialog, and the
 * static dismiss lets package classes reach it.
 */
package com.melrolin.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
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

import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.ui.ColorPalette;
import com.melrolin.poja.ui.banners.SidebarImages;
import com.melrolin.util.ImageUtil;

public class AboutDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Each field stays null until its getter first builds it, so other code should go through the
   * getters rather than read the fields directly.
   */
  private JPanel mainPanel = null;
  private JPanel bottomPanel = null;
  private JButton okButton = null;
  private JLabel productNameLabel = null;
  private JLabel versionLabel = null;
  private JLabel infoLabel = null;
  private JPanel contentPanel = null;
  private JPanel textPanel = null;
  private JPanel labelPanel = null;
  private JPanel boxPanel = null;
  private JPanel imagePanel = null;
  private JLabel imageLabel = null;
  private JPanel spacerPanel = null;
  private JLabel alertLabel = null;
  private JPanel gridPanel = null;
  private JPanel extraPanel = null;

  public AboutDialog() {
    super();
    initialize();
  }

  public AboutDialog(Frame parentFrame) {
    super(parentFrame);
    initialize();
  }

  private void initialize() {
    // The size must be set before getMainPanel runs, because getBottomPanel sizes its gradient
    // image from getWidth(), and a zero width would make the BufferedImage constructor throw.
    this.setSize(460, 320);
    // On macOS the fixed size is 565x325 instead of 460x320.
    if (PlatformUtil.isMacOs()) {
      this.setSize(565, 325);
    }
    this.setResizable(false);
    // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is hidden.
    this.setModal(true);
    this.setContentPane(getMainPanel());
    this.addWindowListener(new WindowCloseAdapter(this));
  }

  private JPanel getMainPanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setLayout(new BorderLayout());
      mainPanel.add(getImagePanel(), BorderLayout.NORTH);
      mainPanel.add(getBoxPanel(), BorderLayout.CENTER);
      mainPanel.add(getBottomPanel(), BorderLayout.SOUTH);
    }
    return mainPanel;
  }

  private JPanel getBottomPanel() {
    if (bottomPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.RIGHT);
      flowLayout.setVgap(0);
      flowLayout.setHgap(0);
      bottomPanel = new JPanel();
      bottomPanel.setLayout(flowLayout);
      bottomPanel.setBackground(Color.WHITE);
      JLabel label = new JLabel();
      // Here getWidth() returns the size set in initialize (460, or 565 on macOS), so the 15-pixel
      // strip is as wide as the dialog.
      int width = getWidth();
      int height = 15;
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = (Graphics2D) image.getGraphics();
      Color firstColor = new Color(68, 102, 117);
      Color secondColor = Color.WHITE;
      // The gradient runs diagonally from the slate colour at (0,0) to white at (width,15), so the
      // strip fades mainly from left to right.
      GradientPaint gpaint = new GradientPaint(
              0.0f, 0.0f, firstColor,
              width, height, secondColor);
      g2.setPaint(gpaint);
      g2.fill(new Rectangle(width, height));
      label.setIcon(new ImageIcon(image));
      bottomPanel.add(label);
    }
    return bottomPanel;
  }

  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton();
      okButton.setText("OK");
      // The fixed preferred size of 75x23 keeps the button from stretching inside the
      // GridBagLayout cell.
      okButton.setPreferredSize(new Dimension(75, 23));
      okButton.setBackground(ColorPalette.WHITE_COLOR);
      okButton.addActionListener(new ButtonListener(this));
    }
    return okButton;
  }

  private void close() {
    this.setVisible(false);
    // dispose releases the native window resources after the dialog has been hidden.
    this.dispose();
  }

  public final void loadImage() {
    Image image = null;
    // The resource name is resolved relative to the package of SidebarImages, not this class.
    InputStream is = SidebarImages.class.getResourceAsStream("MelrolinPPT_aboutgirl.png");
    try {
      image = ImageIO.read(is);
      displayImage(image);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final void displayImage(Image image) {
    try {
      // Any exception during conversion by ImageUtil or while applying the image is printed rather
      // than thrown to the caller.
      BufferedImage bi = ImageUtil.toBufferedImage(image);
      applyImage(bi);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void applyImage(BufferedImage bi) {
    Image image = bi;
    getImageLabel().setIcon(new ImageIcon(image));
    // A BufferedImage already holds its pixels, so getWidth(null) and getHeight(null) need no
    // observer and return the real size.
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    getImageLabel().setSize(width, height);
    // This replaces the 5-pixel red line border from getImagePanel with an empty one, so the red
    // frame is shown only until an image is applied.
    getImagePanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
  }

  public final void setInfo(String info) {
    getInfoLabel().setText(info);
  }

  public final void setProductName(String productName) {
    getProductNameLabel().setText(productName);
    this.setTitle("About " + productName);
  }

  public final void setVersionText(String version) {
    getVersionLabel().setText(version);
  }

  private JPanel getContentPanel() {
    if (contentPanel == null) {
      BorderLayout borderLayout = new BorderLayout();
      // This sets a 50-pixel horizontal gap between the caption column (WEST) and the value column
      // (CENTER).
      borderLayout.setHgap(50);
      contentPanel = new JPanel();
      contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
      contentPanel.setLayout(borderLayout);
      contentPanel.add(getTextPanel(), BorderLayout.WEST);
      contentPanel.add(getLabelPanel(), BorderLayout.CENTER);
      contentPanel.setBackground(Color.WHITE);
    }
    return contentPanel;
  }

  private JPanel getTextPanel() {
    if (textPanel == null) {
      GridLayout gridLayout = new GridLayout();
      // Three rows and one column mirror getLabelPanel row for row, so the caption in row i sits
      // beside the value label in row i.
      gridLayout.setRows(3);
      gridLayout.setVgap(7);
      gridLayout.setColumns(1);
      textPanel = new JPanel();
      textPanel.setLayout(gridLayout);
      JLabel label1 = new JLabel();
      label1.setText(ConversionController.getMessage("STR_186"));
      JLabel label2 = new JLabel();
      label2.setText(ConversionController.getMessage("STR_187"));
      JLabel label3 = new JLabel();
      label3.setText(ConversionController.getMessage("STR_188"));
      textPanel.add(label1, null);
      textPanel.add(label2, null);
      textPanel.add(label3, null);
      textPanel.setBackground(Color.WHITE);
    }
    return textPanel;
  }

  private JPanel getLabelPanel() {
    if (labelPanel == null) {
      GridLayout gridLayout = new GridLayout();
      gridLayout.setRows(3);
      gridLayout.setVgap(7);
      gridLayout.setColumns(1);
      labelPanel = new JPanel();
      labelPanel.setLayout(gridLayout);
      // The order of these adds fixes which caption each label sits beside: product name, then
      // version, then info.
      labelPanel.add(getProductNameLabel(), null);
      labelPanel.add(getVersionLabel(), null);
      labelPanel.add(getInfoLabel(), null);
      labelPanel.setBackground(Color.WHITE);
    }
    return labelPanel;
  }

  private JLabel getProductNameLabel() {
    if (productNameLabel == null) {
      productNameLabel = new JLabel();

    }
    return productNameLabel;
  }

  private JLabel getVersionLabel() {
    if (versionLabel == null) {
      versionLabel = new JLabel();

    }
    return versionLabel;
  }

  private JLabel getInfoLabel() {
    if (infoLabel == null) {
      infoLabel = new JLabel();

    }
    return infoLabel;
  }

  private JPanel getBoxPanel() {
    if (boxPanel == null) {
      boxPanel = new JPanel();
      // The Y_AXIS layout stacks the caption/value block above the grid panel with the alert and
      // OK button.
      BoxLayout boxLayout = new BoxLayout(boxPanel, BoxLayout.Y_AXIS);
      boxPanel.setLayout(boxLayout);
      boxPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      boxPanel.add(getContentPanel());
      boxPanel.add(getGridPanel());
      boxPanel.setBackground(Color.WHITE);
    }
    return boxPanel;
  }

  public final void centerOn(Point p) {
    // The point becomes the dialog's centre; for a 460x320 dialog and p=(800,600), the top-left
    // corner goes to (570,440).
    setLocation(p.x - (getWidth() / 2), p.y - (getHeight() / 2));
  }

  private JPanel getImagePanel() {
    if (imagePanel == null) {
      imagePanel = new JPanel();
      imagePanel.setLayout(new BorderLayout());
      imagePanel.setBorder(BorderFactory.createLineBorder(Color.red, 5));
      imagePanel.add(getImageLabel(), BorderLayout.NORTH);

    }
    return imagePanel;
  }

  private JLabel getImageLabel() {
    if (imageLabel == null) {
      imageLabel = new JLabel();
    }
    return imageLabel;
  }

  public final void setAlertText(String text) {
    getAlertLabel().setText(text);
  }

  private JLabel getAlertLabel() {
    if (alertLabel == null) {
      alertLabel = new JLabel();
    }
    return alertLabel;
  }

  private JPanel getGridPanel() {
    if (gridPanel == null) {
      gridPanel = new JPanel();
      gridPanel.setLayout(new GridBagLayout());
      gridPanel.setAlignmentY(JPanel.BOTTOM_ALIGNMENT);
      JLabel text1 = new JLabel();
      JLabel text2 = new JLabel();
      text1.setText(ConversionController.getMessage("STR_189"));
      text2.setText(ConversionController.getMessage("STR_190"));

      // One constraints object is reused for every add, which works because GridBagLayout copies
      // the constraints on each add. Fields not reset carry forward, so the insets (5,0,0,5) apply
      // to all four components.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(5, 0, 0, 5);
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

      gridPanel.add(text1, gridBagConstraints);

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      // gridwidth must go back to 1 because the shared object still holds REMAINDER from the first
      // row.
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;

      gridPanel.add(text2, gridBagConstraints);

      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.anchor = GridBagConstraints.LINE_START;

      gridPanel.add(getAlertLabel(), gridBagConstraints);

      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      // gridheight is set last so that only the button spans rows 1 and 2, to the right of the
      // second caption and the alert label.
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.anchor = GridBagConstraints.LINE_END;

      gridPanel.add(getOkButton(), gridBagConstraints);

      gridPanel.setBackground(Color.WHITE);
    }
    return gridPanel;
  }

  /**
   * This static, package-private entry point lets other classes in the package close the dialog
   * without calling the private close method.
   */
  static final void dismiss(AboutDialog dialog) {
    dialog.close();
  }
}
