/*
 * Builds and runs the main application window on top of AbstractMainFrame, doing all setup in a
 * fixed order in initialize. That method sizes the window per platform and loads preferences. When
 * no config file exists it first shows a license dialog and stores centered bounds. It then builds
 * the menus, restores saved bounds and server settings, starts the application and adds its view
 * panel. A second license dialog is kept for showSecondaryWindow, and exit saves state before
 * ending the process.
 */
package com.melrolin.poja;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import com.melrolin.common.ButtonSizes;
import com.melrolin.common.CardPanel;
import com.melrolin.common.BrowserLauncher;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.PlatformUtil;
import com.melrolin.poja.icons.AppIcon;
import com.melrolin.poja.icons.Icon16;
import com.melrolin.poja.icons.Png32Icon;
import com.melrolin.poja.ui.MenuBarFactory;
import com.melrolin.ui.ConversionSettings;
import com.melrolin.ui.LicenseDialog;
import com.melrolin.ui.UiColors;
import com.melrolin.util.MiscUtils;

public class MainFrame2
    extends AbstractMainFrame
{
	private static final long serialVersionUID = -3010698615839105411L;
	private static final Logger logger = Logger.getLogger(MainFrame2.class);
	
    private LicenseDialog licenseDialog;
    
    /**
     * Starts at 0 and stays 0, since setViewMode leaves it unchanged.
     */
    private int viewMode = 0;
    
    public MainFrame2(Messages resources)
    {
        super(resources);
        setMinimumSize(new Dimension(250, 350));
    }

    /**
     * Returns null, as getCardPanel does below.
     */
    @Override
    public final JLabel getStatusLabel()
    {
        return null;
    }
    
    @Override
    public final CardPanel getCardPanel()
    {
        return null;
    }
    
    @Override
    public final void initialize()
    {
        Dimension size = new Dimension(800, 560);
        // The Mac gets a narrower, taller content size than other platforms.
        if (PlatformUtil.isMacOs())
            size.setSize(725, 590);
        getContentPane().setPreferredSize(size);
        getContentPane().setBackground(UiColors.LIGHT_BLUE);
        setLocation(new Point(0, 0));
        getContentPane().setLayout(new BorderLayout());
        setTitle(ProductInfoV5.getProductName());

        getContentPane().setBackground(UiColors.LIGHT_BLUE);
        addWindowListener(new RepaintWindowListener(this));

        // On non-Mac platforms the frame grows by the menu bar's height (hh), so the content area
        // keeps its size.
        if (getJMenuBar() != null &&
            !PlatformUtil.isMacOs())
        {
            int hh = getJMenuBar().getPreferredSize().height;
            Dimension s = getSize();
            s.height += hh;
            setSize(s);
        }

        app.setLanguage(app.getLanguage());

        File resourceRoot = com.melrolin.common.FileUtils.getLicenseFile();

        // window icons are only set when not running on the Mac
        List iconImages = null;
        Image mainIcon = null;
        if (!PlatformUtil.isMacOs())
        {
	        iconImages = Arrays.asList(new Image[] { Icon16.loadImage(), Png32Icon.getImage(), AppIcon.toImage() });
	        setIconImages(iconImages);	        
        }

        // On a first run with no config file, the license dialog is shown. The window is then
        // saved as centered at the chosen size, which gives the bounds read back below.
        if (app.getConfigFile().exists())
            app.loadPrefs();
        else
        {
            LicenseDialog ld = new LicenseDialog(app);
            ld.setTitle(ProductInfoV5.getProductName());
            ld.loadLicense(resourceRoot);
            ld.setIconImages(iconImages);

            MiscUtils.centerOnScreen(ld);
            ld.setVisible(true);

            Point p = MiscUtils.screenCenter((int)size.getWidth(), (int)size.getHeight());
            app.saveWindowBounds((int)p.getX(), (int)p.getY(), (int)size.getWidth(), (int)size.getHeight());
        }

        // Kept in a field so showSecondaryWindow can show it again later; showChoices(false) is
        // called on it before any use.
        licenseDialog = new LicenseDialog(app);
        licenseDialog.setTitle(ProductInfoV5.getProductName());
        licenseDialog.loadLicense(resourceRoot);
        licenseDialog.setIconImage(mainIcon);
        licenseDialog.showChoices(false);
        
        // The menu bar is installed but hidden; on the Mac the license dialog gets its own copy.
        PlatformUtil.setScreenMenuBar(true);
        JMenuBar mb = MenuBarFactory.createMenuBar(this);
        setJMenuBar(mb);
        mb.setVisible(false);

        if (PlatformUtil.isMacOs())
            licenseDialog.setJMenuBar(MenuBarFactory.createMenuBar(this));

        MenuBarFactory.setAutoUpdateAll(Boolean.valueOf(
        	app.lookup("autoupdate")).booleanValue());

        // Saved bounds replace the position and size set earlier, when they parse.
        Rectangle bounds = ButtonSizes.parseRectangle(app.lookup("windowbounds"));
        if(bounds != null)
        {
            setLocation(bounds.getLocation());
            setSize(bounds.getSize());
        }

        String serverAddress = app.lookup(
        	ConversionSettings.getSettingKey(37));
        String serverPort = app.lookup(
        	ConversionSettings.getSettingKey(38));
        String bypass = app.lookup(
        	ConversionSettings.getSettingKey(39));

        // The bypass value loses its last character before fixPath; an empty or null value is
        // passed on as it is.
        if(bypass != null && !bypass.equals(""))
            bypass = ButtonSizes.fixPath(
                bypass.substring(0, bypass.length() - 1));

        app.register(serverAddress, serverPort, bypass, false);

        app.addListener(new ConvertPanel(app));

        // startup runs before getView, which supplies the panel that is added to the content pane.
        app.startup();

        JPanel srcViewPanel = app.getView().getPanel();

        LicenseInfo currentLic = app.getActivity();
        setViewMode(0);

        srcViewPanel.setVisible(true);
        
        // The expired dialog is shown only when a license exists, is not invalid and is permanent.
        if(currentLic != null && !currentLic.isInvalid() && currentLic.isPermanent())
            showExpiredDialog(this);

        MenuBarFactory.bindSettings(app.getSettingsStore());

        getContentPane().add(srcViewPanel);
        srcViewPanel.setVisible(true);

        app.addListener(new GifProgressController(app));
        // The upload manager registers itself as the application's upload task.
        new RemoteUploadManager(app);

        PreviewServerManager.setHostOverride(
        	app.lookup("previewaddress"));

        if(!PlatformUtil.isMacOs())
            ButtonSizes.restoreState(this, app.getWindowState());

        // pack recomputes the size, so the restored size is applied again afterwards.
        pack();
        if(bounds != null)
            setSize(bounds.getSize());
        setVisible(true);
        repaint();
    }

    /**
     * Saves state first, then hides and disposes the frame. Errors from closing the presentation
     * are only printed, so System.exit still runs.
     */
    @Override
    public final void exit()
    {
        app.saveState();
        setVisible(false);

        logger.info("New Slidecaster for PowerPoint closing.");

        dispose();
        try
        {
            PresentationExporter.closePresentation();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        System.exit(0);
    }

    @Override
    public final void onShow()
    {
    }

    /**
     * Only the OK choice opens the URL in the browser.
     */
    @Override
    public final void showUpdateDialog(String url, String newVersion)
    {
        if (JOptionPane.showConfirmDialog(
            this,
            "A newer version of Slidecaster for PowerPoint (version " + newVersion + ") is available "
                + "for download.\nDo you wish to proceed to the download " + "web page now?", Messages.getString(
                "UPDATE_DIALOG_TITLE"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        {
            BrowserLauncher.openLocation(this, url, null);
        }
    }
    
    @Override
    public final void showExpiredDialog(Window parent)
    {
        JOptionPane.showMessageDialog(
            this,
            Messages.getString("EXPIRED_REG_CODE"),
            Messages.getString("EXPIRED_REG_CODE_TITLE"), 
            JOptionPane.ERROR_MESSAGE);            
    }
    
    /**
     * Does nothing when licenseDialog is null, before initialize has run.
     */
    @Override
    public final void showSecondaryWindow() 
    {
        if (licenseDialog != null)
        {
            MiscUtils.centerOnScreen(licenseDialog);
            licenseDialog.setVisible(true);
            licenseDialog.toFront();
        }
    }
    
    /**
     * An IOException from opening the mail link is caught, and nothing further happens.
     */
    @Override
    public final void emailSales() 
    {
        String url = Messages.getString("SALES_EMAIL");
        try
        {
            BrowserLauncher.openMailto(url);
        } 
        catch (IOException e)
        {
        }
    }
    
    @Override
    public final int getViewMode() 
    {
        return viewMode;
    }
    
    @Override
    public final void setViewMode(int n) 
    {
    }
    
}
