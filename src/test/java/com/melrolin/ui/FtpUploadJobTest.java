package com.melrolin.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.melrolin.common.CardPanel;
import com.melrolin.common.LicenseInfo;

/**
 * FTP upload job: the connect dialog (AccountDialog) with the default account connects the upload
 * task through FTPService to an FTP server on 127.0.0.1, opens the account's web folder and puts a
 * converted file there. The window is the PlayerWindow base that the v5 application extends.
 */
class FtpUploadJobTest {

    /** The main window's frame. */
    static class Frame extends JFrame implements DialogWindow {
        public void initialize() { }
        public void exit() { }
        public CardPanel getView() { return null; }
        public JLabel getStatusLabel() { return new JLabel(); }
        public void setVisible2(boolean b) { }
        public void refresh() { }
    }

    /** The application side of PlayerWindow: records the task events. */
    static class Window extends PlayerWindow {
        final List<ListEvent> events = Collections.synchronizedList(new ArrayList<ListEvent>());
        Window() {
            settings = new Properties();
            setWindow(new Frame());
        }
        public java.awt.Image loadImage() { return null; }
        public ProductLicense getLicense() { return null; }
        public OutputSink getOutputSink() { return null; }
        public LicenseInfo register(String n, String o, String c, boolean s) { return null; }
        public boolean handleStatus(ListEvent e) { events.add(e); return true; }
        public void saveWindowState() { }
    }

    @Test
    void connectDialogUploadsToLocalServer(@TempDir File tmp) throws Exception {
        File root = new File(tmp, "ftp");
        new File(root, "www").mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("test");
        user.setPassword("secret");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            int port = ((DefaultFtpServer) server).getListener("default").getPort();
            Window window = new Window();
            window.setFontDirectory(tmp);  // the font cache file goes there, not into the working folder
            UploadTask task = new UploadTask(window) {
                public void handleEntries(LinkedList l, ActionController c) { }
                public void showEntries(Enumeration e, boolean a, boolean b) { }
            };
            task.setStatusPanel(new ListPanel() {
                public void setListModel(ListModel m) { }
                public void setHeader(String s) { }
                public void setFooter(String s) { }
                public void refresh() { }
                public void addPath(String p) { }
            });
            // the stored default account: server, port, user, password, web documents folder
            Account account = new Account("local");
            account.setOwner("127.0.0.1");
            account.setAddress(String.valueOf(port));
            account.setPhone("test");
            account.setSecret("secret");
            account.setEmail("/www/");
            window.put("account0", account.serialize());
            window.put("defaultAccount", "0");

            AccountDialog dialog = new AccountDialog(window, task, new java.awt.Point(300, 300),
                    "", "", "", "", "", true);
            dialog.layoutComponents();
            SwingUtilities.invokeAndWait(() -> dialog.onOkClicked(null));
            long end = System.currentTimeMillis() + 10000;
            while (window.events.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(task.isConnected(), "connected");
            assertTrue(window.events.get(0).getItems().contains("/www"), "opened the web folder");

            File page = new File(tmp, "index.html");
            Files.write(page.toPath(), "<html>deck</html>".getBytes("UTF-8"));
            assertTrue(task.getFtp().upload(page));
            assertArrayEquals(Files.readAllBytes(page.toPath()),
                    Files.readAllBytes(new File(root, "www/index.html").toPath()));
            // the 5.0 output is a folder (ConversionSettings.asFile()): it goes up with its
            // contents, and the check after the put takes it (no "Upload unsuccessful" question)
            File out = new File(tmp, "deck");
            new File(out, "implayer").mkdirs();
            Files.write(new File(out, "implayer/index.gif").toPath(), new byte[] {71, 73, 70});
            Files.copy(page.toPath(), new File(out, "index.html").toPath());
            assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> task.getFtp().upload(out)));
            assertArrayEquals(new byte[] {71, 73, 70},
                    Files.readAllBytes(new File(root, "www/deck/implayer/index.gif").toPath()));
            task.disconnect();
        } finally {
            server.stop();
        }
    }
}
