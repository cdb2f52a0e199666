/*
 * Specializes the file-list panel for conversion. Files are added through a dialog filtered by the
 * supported extensions. Each selected entry gets a fresh registry and defaults, and entry 0 is
 * bound to a PreviewPanel. Per-file settings are read and written by integer key, falling back to
 * configuration values whose names come from ConversionSettings.getSettingKey. The Boolean
 * settings 135 to 138 act as output-format choices: they drive getOutputFormat, filter files in
 * view mode 2, and decide whether validateAndConvert converts at once, asks first or refuses.
 */
package com.melrolin.poja;

import java.awt.Component;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ConvertPanel extends FileListPanel{

	public ConvertPanel(Messages finddoit)
	{
		super(finddoit);
        // Installs a PreviewPanel as the view. The later casts of getView() to PreviewPanel in
        // this class depend on it.
        setView(new PreviewPanel(this));
        PreviewServerManager.initialize();

	}

	@Override
	public final void setFileList()
	{
		// For extensions e1 and e2 the loop builds "*e1;*e2;" and substring drops the final
		// semicolon. An empty array leaves an empty string, and substring(0, -1) then throws.
		String exts[] = ProductInfoV5.getSupportedExtensions();
		String fileExts = "";
		for (int i = 0; i < exts.length; i++)
		{
			fileExts += '*' + exts[i] + ';';
	        }
		super.addFromDialog(null, fileExts.substring(0, fileExts.length() - 1));
	}

	@Override
	public final String getSuffix(com.melrolin.ui.ConversionSettings item){
		return ConversionSettings.getFormatSuffix((ConversionSettings)item);
	}
	@Override
	public final String getDisplayName(com.melrolin.ui.ConversionSettings item){
        // Only the ConversionSettings subtype of this package has a temp folder; any other item
        // yields null.
        String s = null;
		if(item == null || !(item instanceof ConversionSettings))
            return s;
        else
            // the deck's own name (its output folder beside the source), not the stored output path
            return ((ConversionSettings)item).getTempFolder();
	}
	@Override
	final void applyExtras(ConversionSettings settings)
	{
		// Applying extras copies key 105 from configuration into the settings.
		setAttribute(settings, 105);
	}

	/**
		Prepares the file at the given index of the preview's file list.
		The file at index 0 is also bound to the preview.
	*/
	@Override
	public final void selectFile(com.melrolin.common.DragDropList list, int index)
	{
        // The entry is looked up by index in the preview's file list. Entries that are not
        // ConversionSettings are left alone.
        PreviewPanel previewpanel = (PreviewPanel)getView();
		Object obj = previewpanel.getFileList().getItemAt(index);

        if(obj instanceof ConversionSettings)
        {
            ConversionSettings f = (ConversionSettings)obj;
		    // Each call gives the entry a new ItemRegistry as context before defaults are applied.
		    f.setContext(new com.melrolin.ui.ItemRegistry());
		    applyDefaults(f);
   		    // Only index 0 binds the preview, enables Remove and marks the panel busy.
   		    if(index == 0)
            {
			    previewpanel.bindFile(f, getContext());
                previewpanel.getRemoveButton().setEnabled(true);
			    busy = true;
			    refreshState();
		    }
        }
    }

	@Override
	public final void removeAt(int index)
	{
		super.removeAt(index);
        // When the list becomes empty, the preview is unbound and busy is cleared. refreshState
        // then updates the highlight and the buy control.
        if(getView().getFileList().getItemCount() == 0)
        {
			((PreviewPanel)getView()).bindFile(null, getContext());
			busy = false;
			refreshState();
		}
	}

	@Override
	protected final void setAttribute(com.melrolin.ui.ConversionSettings item, int key)
	{
		// The configuration name comes from mapping the numeric key through getSettingKey. No null
		// check is made on the value before it is stored.
		item.setSetting(key, getConfig(ConversionSettings.getSettingKey(key)));
	}

	@Override
	public final void copyValue(com.melrolin.ui.ConversionSettings item, int i){
		// Copies one per-item setting back into panel configuration. A null item or a null value
		// leaves configuration unchanged.
		if(item != null)
        {
			Object obj = item.getSetting(i);
			if(obj != null)
            {
				super.putSetting(ConversionSettings.getSettingKey(i), obj);
			}
		}
	}

	@Override
	public final void setDirty(boolean flag)
	{
		super.setDirty(flag);
		// refreshState follows so that the table highlight reflects the new dirty flag at once.
		refreshState();
	}



	// 2 if setting 135 of the selected file is set, 3 if 136, 137 or 138 is set, else -1
	@Override
    public final  int getOutputFormat(){
        // Each of settings 135 to 138 must hold a Boolean, or booleanValue() fails. Example: with
        // 135 false and 137 true the result is 3; with no selected file every flag stays false and
        // -1 is returned.
        int rval = -1;
        ConversionSettings f = (ConversionSettings)getSelectedFile();
        boolean flag1 = false;boolean flag2 = false;boolean flag3 = false;
        boolean flag4 = false;
        if(f != null)
    	{
			flag1 = ((Boolean)f.getSetting(135)).booleanValue();
			flag2 = ((Boolean)f.getSetting(136)).booleanValue();
			flag3 = ((Boolean)f.getSetting(137)).booleanValue();
			flag4 = ((Boolean)f.getSetting(138)).booleanValue();
		}
		if(flag1){
			rval = 2;
			return rval;
		}
		if(flag2){
			rval = 3;
			return rval;
		}
		if(flag3 || flag4){
			rval =  3;
			return rval;
		}
		return rval;

	}

	private void refreshState(){
		com.melrolin.ui.ListPanelView listpanelview = getView();
        com.melrolin.common.DragDropList draganddroplist = listpanelview.getFileList();
		// Only a SlideTableV5 list gets the highlight. Only a PreviewPanel view shows the buy
		// control, which is visible while the license is unregistered.
		if(draganddroplist instanceof SlideTableV5)
			 ((SlideTableV5)draganddroplist).setHighlight(dirty);
		if(listpanelview instanceof PreviewPanel)
		{
			com.melrolin.common.LicenseInfo m = getContext().getActivity();
			((PreviewPanel)listpanelview).setBuyVisible(!m.isRegistered());
			return;
		}
		return;
	}

	@Override
	public final void fillComponent(Component component, com.melrolin.ui.ConversionSettings item, int index){
		// The item's own value is used first. If it is missing, the configuration value is used
		// instead, converted for keys 108 and 115, and stored back into the item so later calls
		// find it there.
		Object obj = null;
		if(item != null)
    		obj = item.getSetting(index);
		if(obj == null)
        {
			obj = getConfig(ConversionSettings.getSettingKey(index));
			// With no configuration value either, the component is left as it is.
			if(obj == null) return;
			if(index == 108)
				obj = ConversionSettings.parseColors(obj);
			if(index == 115 )
			{
				obj = ConversionSettings.parseColor(obj);
			}
			if(item != null)
				item.setSetting(index, obj);

		}
		setComponentValue(component, obj);
	}

	@Override
	public final void setOption(int i, Object obj){
		super.setOption(i, obj);
	}



	@Override
	protected final void applyOption(com.melrolin.ui.ConversionSettings item, int key, Object value)
	{
		// The base class stores the option first, and only then does key 116 adjust dependent
		// flags.
		super.applyOption(item, key, value);
    	if((key == 116)
            && (item instanceof ConversionSettings)){
	     	// For key 116 the value must be an Integer, or the cast throws.
	     	final int k = ((Integer)value).intValue();
    		ConversionSettings settings = (ConversionSettings)item;
    		if(settings != null)
    		{
    			// Value 2 clears ten related boolean settings; any other value clears only setting
    			// 130.
    			if(k == 2)
    			{
    				settings.setSetting(107, Boolean.valueOf(false));
    				settings.setSetting(105, Boolean.valueOf(false));
    				settings.setSetting(6, Boolean.valueOf(false));
    				settings.setSetting(30, Boolean.valueOf(false));
    				settings.setSetting(29, Boolean.valueOf(false));
    				settings.setSetting(118, Boolean.valueOf(false));
    				settings.setSetting(113, Boolean.valueOf(false));
    				settings.setSetting(114, Boolean.valueOf(false));
    				settings.setSetting(111, Boolean.valueOf(false));
    				settings.setSetting(112, Boolean.valueOf(false));
    			} else
    			if(settings != null && k != 2)
    				settings.setSetting(130, Boolean.valueOf(false));
    		}
            // The preview is rebound only when the changed item is the selected file, so it shows
            // the cleared flags.
            if((ConversionSettings)getSelectedFile() == settings)
    			((PreviewPanel)getView()).bindFile(settings, getContext());
    	}
    }

	@Override
	public final void updateStatus(com.melrolin.common.LicenseInfo m){
		// After the base update, menu editions are set to 1 for variant A, 2 for variant B and 0
		// otherwise.
		super.updateStatus(m);
		Messages finddoit = (Messages)getContext();
			if(finddoit.isVariantA())
				com.melrolin.poja.ui.MenuBarFactory.setEditionEnabledAll(1);
			else if(finddoit.isVariantB())
                    		com.melrolin.poja.ui.MenuBarFactory.setEditionEnabledAll(2);
	             	else
                         	com.melrolin.poja.ui.MenuBarFactory.setEditionEnabledAll(0);
	}

	@Override
	public final void validateAndConvert()
    {
	    // converts directly unless view mode 2 has a file without any output format
	    boolean allSelected = true;
	    boolean flag1 = false;
	    boolean flag2 = false;
	    boolean flag3 = false;
	    boolean flag4 = false;
	    // Outside view mode 2, allSelected stays true and conversion starts at once with the
	    // toolbar disabled.
	    if(((AbstractMainFrame)getFrame()).getViewMode() == 2)
		{
		    ConversionSettings f;
			Enumeration enumeration = getElements();
		    for(; enumeration.hasMoreElements();)
			{
		        f = (ConversionSettings)enumeration.nextElement();
				flag1 = ((Boolean)f.getSetting(135)).booleanValue();
				flag2 = ((Boolean)f.getSetting(136)).booleanValue();
				flag3 = ((Boolean)f.getSetting(137)).booleanValue();
				flag4 = ((Boolean)f.getSetting(138)).booleanValue();
                // The scan stops at the first file that has none of settings 135 to 138 set.
                if(!flag1 && !flag2 && !flag3 && !flag4)
                {
                    allSelected = false;
                    break;
			    } else
                {
                    allSelected = true;
                }
		    }
        }
        if(allSelected)
    	{
	        ((AbstractMainFrame)getFrame()).setToolbarEnabled(false); convert(); return;
	    }
        // A second pass counts files with and without a format and lists the names of those
        // without. Example: three files, one lacking a format, give counter1 = 1 and counter2 = 2,
        // so the dialog names that file and asks.
        ConversionSettings f;
		String s = "";
	    int counter1 = 0;
	    int counter2 = 0;
	    Enumeration enumeration = getElements();
	    for(; enumeration.hasMoreElements();)
		{
	        f = (ConversionSettings)enumeration.nextElement();
			flag1 = ((Boolean)f.getSetting(135)).booleanValue();
			flag2 = ((Boolean)f.getSetting(136)).booleanValue();
			flag3 = ((Boolean)f.getSetting(137)).booleanValue();
			flag4 = ((Boolean)f.getSetting(138)).booleanValue();
			if(!flag1 && !flag2 && !flag3 && !flag4)
			{
			    s = s + f.getSourceName() + "\n";
	            counter1++;
            } else
            {
	            counter2++;
	        }
		}
        if(counter2 > 0)
		{
			String s1 = "";
	        if(counter1 == 1)
	    			s1 = "file";
	        else
	    			s1 = "files";
	        // Option type 0 is YES_NO_OPTION and message type 2 is WARNING_MESSAGE. Only answer 0
	        // (Yes) goes on to convert.
	        switch(JOptionPane.showConfirmDialog((AbstractMainFrame)getFrame(), "The following file(s) do not have an output file format selected and no output file(s) will be generated for them:\n" + s + "Would you like to continue with conversion?", "Warning", 0, 2))
	    	{
	        case 0:
	            ((AbstractMainFrame)getFrame()).setToolbarEnabled(false); convert(); return;
	        default:
	            return;
	        }
	 	} else
		{
	        // Message type 0 is ERROR_MESSAGE. Nothing is converted when no file has a format.
	        JOptionPane.showMessageDialog((AbstractMainFrame)getFrame(), "No files have an output file format selected.  Please assign an output file format to at least one file.", "Error", 0);
	        return;
	    }
	}




	@Override
	public final void onActivated()
    {
    }


	@Override
 	protected final boolean accepts(com.melrolin.ui.ConversionSettings item)
	{
	    // Outside view mode 2 every item is accepted. In mode 2 an item needs at least one of
	    // settings 135 to 138 set.
	    boolean flag = true;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        if(((AbstractMainFrame)getFrame()).getViewMode() == 2)
        {
            flag1 = ((Boolean)item.getSetting(135)).booleanValue();
            flag2 = ((Boolean)item.getSetting(136)).booleanValue();
            flag3 = ((Boolean)item.getSetting(137)).booleanValue();
            flag4 = ((Boolean)item.getSetting(138)).booleanValue();
            if((!flag1 && !flag2 && !flag3 && !flag4))
                    flag = false;
        }
        return flag;
	}

	public final Enumeration getFileEnumeration(){
		com.melrolin.common.DragDropList draganddroplist = null;
		// Returns null unless the file list is a SlideTableV5.
		if((draganddroplist = getView().getFileList()) instanceof SlideTableV5)
			return ((SlideTableV5)draganddroplist).getSlides();
			else
			return null;
	}


    public final void openBuyPage()
    {
                // The browser opens only when the frame is a JFrame; otherwise the call does
                // nothing.
                com.melrolin.ui.DialogWindow dialog = getFrame();
                if (dialog instanceof JFrame)
                {
                    com.melrolin.common.BrowserLauncher.openLocation((JFrame)dialog, "http://www.vendor.example/buy/product/", null);
                }
    }

    @Override
    protected final File chooseFile(String filterName, String initial)
    {

        // The view is cast to JFrame to own the dialog. filterName becomes the default file name,
        // and initial becomes the starting directory, both set before getFile reads the choice.
        final FileOpenDialog fileDialog = new FileOpenDialog("Open",
                (JFrame) getView(),
                ProductInfoV5.getSupportedExtensions(),
                null, null) ;
        fileDialog.setDirectory(initial);
        fileDialog.setDefaultName(filterName);
        return fileDialog.getFile();
    }
}
