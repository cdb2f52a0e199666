package com.melrolin.ui;

import com.melrolin.common.SaveFileDialog;
import com.melrolin.hyperlinks.HyperlinkManager;
import com.melrolin.poja.ApplicationBase;
import com.melrolin.poja.PresentationItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * Connects the hyperlinks dialog to the presentation's hyperlink manager.
 */
public class HyperlinksDialogPresenter
  implements Marker
{
    private PresentationItem presentation;
    private HyperlinkManager manager;
    private HyperlinksDialog dialog;
    private String savePath;
    boolean noHyperlinks;

    public HyperlinksDialogPresenter(JFrame Aparent, PresentationItem item)
    {
        presentation = item;
        // load the PPT model
        try
        {
            // If loading fails, manager stays null, and reset, save and defaultSavePath will then
            // throw.
            manager = new HyperlinkManager(presentation);
        }
        catch(RuntimeException ex)
        {
            JOptionPane.showMessageDialog(Aparent, "The file format is not supported!", "Error",
                                          javax.swing.JOptionPane.ERROR_MESSAGE);
        }

        // load the panel
        dialog = new HyperlinksDialog(Aparent, ApplicationBase.getMessage("CUSTOM_HYPERLINKS_DIALOG_TITLE"), true, this);

        // add the hyperlinks to the list
        if (manager != null)
        {
            ArrayList hyperlinks_list = manager.getHyperlinks();
            Hashtable prop = manager.getNewWindowTargets();
            // copy the value of the hyper links check into the hyperlink manager.
            // this default value will be used only when the hyperlinks will be changed.
            // if there is an existing view, the check will only reflect the actual status of the links.
            Object obj_g = presentation.getAttribute(104);
            // A missing attribute 104 defaults to all links checked.
            boolean g = (obj_g != null ? ((Boolean)obj_g).booleanValue() : true);
            dialog.build(buildList(hyperlinks_list, prop, g));
        }
    }

    private final JList buildList(ArrayList Ahyperlinks_list, Hashtable Aprop, boolean Ac)
    {
        JList list = new JList();
        DefaultListModel model = new DefaultListModel();
        list.setModel(model);
        // if there is no view file attached, or the number of hyperlinks has changed,
        // the links get the default check value
        if ((Ahyperlinks_list != null) && (Ahyperlinks_list.size() > 0))
        {
            list.setCellRenderer(new CheckBoxListRenderer());
            if (Aprop != null)//there is a view file
            {
                // Stored check states are reused only when the link count still matches; otherwise
                // every link gets the default.
                if (Ahyperlinks_list.size() == Aprop.size())
                {
                    Enumeration enumeration = Aprop.keys();
                    while(enumeration.hasMoreElements())
                    {
                        String URL = (String)enumeration.nextElement();
                        Boolean selected = (Boolean)Aprop.get(URL);
                        model.addElement(new NamedFlag(selected, URL));
                    }
                }
                else
                {
                  for (int i = 0, n = Ahyperlinks_list.size(); i < n; i++)
                  {
                    model.addElement(new NamedFlag(Ac, (String) Ahyperlinks_list.get(i)));
                  }
                }
            }
            else //there is no view file
            {
                // if there isn't a stored prop, add the links with the default setting
                if (Aprop == null)
                {
                    for (int i = 0, n = Ahyperlinks_list.size(); i < n; i++)
                    {
                        model.addElement(new NamedFlag(Ac, (String) Ahyperlinks_list.get(i)));
                    }
                }
            }
            list.addMouseListener(new ListItemToggleListener());
        }
        else
        {
            setNoHyperlinks(true);
            // The list shows a single message string in place of checkbox items, which is why
            // noHyperlinks is set.
            model.add(0, ApplicationBase.getMessage("NO_HYPERLINKS_IN_PRESENTATION"));
        }

        return list;
    }

    private final void setNoHyperlinks(boolean Ah)
    {
        noHyperlinks = Ah;
    }

    protected final boolean hasNoHyperlinks()
    {
        return noHyperlinks;
    }

    public final void reset()
    {
        manager.close();
    }

    public final void save()
    {
        DefaultListModel model = (DefaultListModel)dialog.getLinkList().getModel();
        int size = model.getSize();
        // copy the status into the hashtable
        Hashtable hl = new Hashtable();
        for (int i = 0; i < size; i++)
        {
          NamedFlag z = (NamedFlag) model.get(i);
          String URL = z.getName();
          hl.put(URL, new Boolean(z.isEnabled()));
        }

        // properly attach the hyperlinks list to the presentation
        presentation.setProperties(hl);

        // Compares references rather than string contents, so this is true unless savePath is the
        // very same object as the presentation path.
        boolean isnullsave = presentation.getAbsolutePath() != savePath;
        // save in place when no other location was chosen
        if (dialog.isSaveSelected() && manager.hasDocument() && !isnullsave)
        {
          String absolutePath = presentation.getAbsolutePath();
          manager.setNewWindowTargets(hl);
          try
          {
            manager.save(absolutePath);
          }
          catch(RuntimeException ex)
          {
            JOptionPane.showMessageDialog(dialog, "Failed to write file " + absolutePath + " to disk.", "Error",
                                          javax.swing.JOptionPane.ERROR_MESSAGE);
          }
        }
        // the save as case with a savePath
        if (dialog.isSaveSelected() && (!manager.hasDocument() || isnullsave))
        {
            manager.setNewWindowTargets(hl);
            // A path chosen by the user takes precedence over the default path.
            String path = defaultSavePath();
            if (savePath != null)
            {
              path = savePath;
            }
            try
            {
              manager.save(path);
            }
            catch(RuntimeException ex)
            {
              JOptionPane.showMessageDialog(dialog,
                                            "Failed to write file " + path + " to disk.",
                                            "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
        // release the document
        manager.close();
    }

    public final void chooseSaveFile()
    {
        PresentationItem presentation = this.presentation;
        SaveFileDialog saveFileDialog = new SaveFileDialog(dialog.parentFrame,
                                                           ApplicationBase.getMessage("SAVE_TO_DIALOG_TITLE"));
        File presentationFile = presentation.asFile();
        // set the directory
        if (presentationFile != null)
        {
            saveFileDialog.setDirectory(presentationFile.getParent());
        }
        saveFileDialog.setFileName(defaultSavePath());

        String path = saveFileDialog.showDialog();
        // the user didn't cancel the dialog
        if (path != null)
        {
            savePath = path;
            // show the chosen location
            dialog.showLocation(savePath);
            if (!path.endsWith(".ppt"))
            {
              // The concatenated result is discarded, so the path keeps whatever the user typed.
              path.concat(".ppt");
            }
        }
    }

    public final String defaultSavePath()
    {
        // build a default save path
        String presentationPath = presentation.getAbsolutePath();
        String defaultPath = null;

        if ((manager.hasDocument()) && dialog.isSaveSelected())
        {
            defaultPath = presentationPath;
        }
        else
        {
            // Strip the file extension, if there is one, from the path.
            int dot = presentationPath.lastIndexOf('.');
            String base = (dot > presentationPath.lastIndexOf(File.separatorChar))
                          ? presentationPath.substring(0, dot) : presentationPath;
            defaultPath = base + "_url.ppt";
        }

        return defaultPath;
    }

    public final void refreshDialog()
    {
        if (savePath != null)
        {
            dialog.showLocation(savePath);
        }
        else
        {
            dialog.updateLocation();
        }
    }
}
