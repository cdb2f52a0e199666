/*
 * Holds the English display text for the converter's labels, tooltips, dialogs, progress screens
 * and error messages, as a table of key/value rows that getContents hands to the ImpResource base
 * class. Each row is a two-element array: the first element is the lookup key and the second is
 * the text shown. Some keys are numbered "STR_n" with gaps in the numbering, and others are
 * descriptive names. The same text can appear under several keys, for example "Browse..." under
 * STR_18, PICK_ICON and BROWSE_BUTTON_LABEL, so editing one entry leaves the others unchanged.
 */
package com.melrolin.poja;

import com.melrolin.ui.ImpResource;

/**
 * Callers reach entries only through key strings, so renaming a key must be matched wherever that
 * key is requested. This includes keys such as INLCUDE_PLAYBACK_CONTROLS and
 * TIMING_SCHEME_PROGESS_LABEL, spelled exactly as they are written here.
 */
public class PojaResource extends ImpResource {

    /**
     * getContents overrides the ImpResource method and is final, so a subclass cannot supply a
     * different table through it.
     */
    @Override
    public final Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every call on any instance
        // sees the same rows, and a caller that writes into a row changes that text for everyone.
        return resourceTable;
    }

    /**
     * Because the table is static and final, it is built once when the class is initialized, but
     * final fixes only the reference, not the contents of the rows. Texts use newline escapes to
     * force line breaks in multi-line messages. EVAL_ONLY_WARNING is wrapped in html tags, so a
     * Swing label given that text would render it as HTML. Several values begin or end with a
     * space, such as "Slide ", " slide", "Conversion was completed with " and "Font not found: ";
     * keep those spaces, because removing them changes any text placed beside these values.
     */
    private static final Object[][] resourceTable =
    {

        {"STR_1","Source PowerPoint Files:"},
        {"STR_2","Conversion Settings (Add PowerPoint Files First)"},

        {"STR_6","Save Location:"},
        {"STR_7","JPEG Quality"},
        {"STR_8","low"},
        {"STR_9","high"},
        {"STR_10","70% recommended"},
        {"STR_11","Always recompress"},
        {"STR_12","Wait for sound to finish during playback"},
        {"STR_13","HTML file"},
        {"STR_14","Generate log file"},
        {"STR_15","Registered to:"},
        {"STR_16","Add..."},
        {"STR_17","Remove"},
        {"STR_18","Browse..."},
        {"STR_19","Source Folder"},
        

        {"STR_22","Registration Code..."},
        
        
        {"STR_30","About Melrolin for PowerPoint"},
        {"STR_31","Add a PowerPoint file to be converted"},
        {"STR_32","Remove a PowerPoint file from the list of source files"},
        {"STR_35","List of PowerPoint files to be converted; click Add or drag and drop files"},
        {"STR_36","Folder and file name for the Melrolin file"},
        {"STR_37","Browse to select a location and file name for the converted Melrolin file"},
        {"STR_38","Choose to save the converted Melrolin file in the same folder as the source PowerPoint file"},
        {"STR_39","Image quality setting for JPEG images (lower quality yields smaller files)"},
        {"STR_40","Force recompression of all JPEG images; otherwise only recompress if image is scaled or cropped"},
        {"STR_41","Wait before advancing on each slide until its sound clip has finished playing"},
        {"STR_42","Generate an HTML file to view the presentation from local disk"},
        {"STR_43","Generate a log file of error and warning messages produced during conversion"},
        
        {"STR_46","Enter or change the registration code"},
        
        
        {"STR_75","Conversion Progress"},
        {"STR_76","Source File:"},
        {"STR_77","Destination File:"},
        {"STR_78","Conversion Settings Used"},
        
        {"STR_85","Converted Melrolin Files"},
        {"STR_87","File Info"},
        
        {"STR_98","Put File"},
        {"STR_99","Put All Files"},
        {"STR_100","Include HTML"},
        
        {"STR_107","Upload converted file selected above to the server"},
        {"STR_108","Upload all converted files listed above to the server"},
        {"STR_109","Include HTML when uploading from converted files list"},
        {"STR_111","Source PowerPoint File"},
        {"STR_115","Converted in"},
        
        {"STR_121","Converted Melrolin File"},
        {"STR_123","Transfer:"},
        
        {"STR_131","Upload Progress"},
        {"STR_133","File Properties"},
        
        {"STR_137","Upload Unsuccessful"},
        {"STR_138","Upload of the file was unsuccessful.  Would you like to try again?"},
        

        {"STR_144", "Files Converted with this version of Melrolin for PowerPoint must be uploaded to the remote folder or one of its subfolders.  Custom HTML files may be uploaded to any folder by using the 'Put Other' button"},
        
        
        {"STR_147", "The Melrolin applet files could not be found on your hard drive. \n This copy of Melrolin for PowerPoint should be re-installed."},

        
        {"STR_163","Slide "},
        {"STR_164","Conversion Settings"},
        {"STR_165","Each slide converted in an average of"},
        {"STR_167","under 0.01 sec"},
        {"STR_168","under 1 sec"},
        {"STR_169","for"},

        {"STR_171","Select a command or an account"},
        {"STR_172","New Account"},
        {"STR_173","Delete Account"},
        {"STR_174","Make Default"},
        {"STR_175","Unnamed Account"},
        {"STR_185","default port is 21"},
        
        
        {"STR_195","Make hyperlinks open new window"},
        {"STR_196","Conversion was completed with "},
        {"STR_199","and"},

        
        {"STR_205","Open hyperlinks to URL in new browser window; otherwise, open in the current window"},
        {"STR_207","File"},

        
        {"STR_224EN","Files converted with this version of Melrolin for PowerPoint must be uploaded \n to the remote folder "},
        {"STR_226EN", "about"},
        {"STR_228EN", " slide"},
        
        
        {"STR_233","Could not add text."},

        
        {"COULD_NOT_IMPORT_BITMAP","Could not import bitmap image."},
        
        {"SLIDE_SHOW","Slide Show"},
        
        {"PRODUCT_NAME","Melrolin for PowerPoint"},
        
        {"NO_SLIDES_MESSAGE","No Melrolin file was created because the source PowerPoint file contains no slides."},
        
        {"ALL_SLIDES_HIDDEN_MESSAGE","All the slides in this presentation are hidden."},
        
        {"FOREGROUND","Foreground"},
        {"FOREGROUND_TOOLTIP","Choose the color for the buttons and slide numbers on the playback controls"},
        
        {"BACKGROUND","Background"},
        {"BACKGROUND_TOOLTIP","Choose the color of the playback control strip"},
        
        {"USE_COMPACT_SOUND","Use compact sound"},
        {"USE_COMPACT_SOUND_TOOL_TIP","Use small sound format for improved streaming over low speed connections"},
        
        {"INLCUDE_PLAYBACK_CONTROLS", "Include playback controls"},
        {"INLCUDE_PLAYBACK_CONTROLS_TOOL_TIP", "Include controls for navigation during playback"},
        
        {"AUTO_ANIMATIONS", "Make all animations automatic"},
        {"AUTO_ANIMATIONS_TOOL_TIP", "Start animations automatically instead of on click"},
        
        {"VIDEO","Video"},
        {"DELETE_IMVS","Delete all .imv files associated with this conversion?"},
        {"JPEG_IMAGES","JPEG Images"},
        
        {"PLAYBACK_CONTROLS","Playback Controls"},
        
                {"WAIT_FOR_SOUND","Wait for Sound"},
        {"AT_END_OF_SLIDE","At end of slide"},
                {"AT_END_OF_ANIMATION","At end of animation"},
                {"AT_END_OF_ANIMATION_TOOL_TIP","Wait before advancing on each animation until its sound clip has finished playing"},
                
                {"WAIT_FOR_SOUND_AT_SLIDE_END","Wait for sound at end of slide"},
                {"WAIT_FOR_SOUND_AT_ANIMATION_END","Wait for sound at end of animation"},
                
                {"MEDIA_TAB_LABEL","Media and Animations"},
                
                {"WRONG_FILE_FORMAT_MESSAGE","No Melrolin file was created because the format of the source file is unsupported."},
                {"WITH_LINKED_SOUND","with linked sound"},
                {"SKIP_REMAINING_TT_TRANS","Skip current and remaining files"},
                {"SKIP_TT","Skip current file"},
                
                {"TARGET_SPEED_TOOL_TIP","Target (desired) connection speed"},
                {"FRAME_RATE_TOOL_TIP","Desired frame rate for embedded video"},
                {"NETWORK_OVERHEAD_TOOL_TIP","Estimated viewers' network overhead"},
                {"ACTUAL_BITRATE_TOOL_TIP","Actual bitrate (connection speed) after adjustment for Network Overhead"},
                
                {"LINKED_AUDIO_FILE_NOT_FOUND","Linked audio file was not found"},
                {"LINKED_AUDIO_FILE_CANNOT_READ","Linked audio file could not be read"},
                {"VIDEO_FILE_CANNOT_READ","Video file was not found or could not be read"},
                
                {"DONE_TOOL_TIP","Return to file selection screen"},
                
                {"ALWAYS_RECOMPRESS_JPEG_IMAGES","Always recompress JPEG images"},
                
                {"GENERATE_SCRIPT_FILE","OnCue script file"},
                {"GENERATE_SCRIPT_FILE_TOOL_TIP","Generate an Melrolin OnCue script file using notes"},        
                {"INCLUDE_PT_TAGS_IN_SCRIPT","Include paragraph cue points"},
                {"INCLUDE_PT_TAGS_IN_SCRIPT_TOOL_TIP","Include time tags for each paragraph in the script"},
                
                {"LOAD_COLOR","Loading Color"},
                {"LOAD_COLOR_TOOLTIP","Choose the color of the slide area while the first slide loads; pinwheel will be a complementary color"},
                
                {"EXPORT_NOTES_HTML_CHECK_BOX","HTML file"},
                {"EXPORT_NOTES_TEXT_CHECK_BOX","Plain text file"},
                {"EXPORT_NOTES_HTML_CHECK_BOX_VERBOSE","Notes as HTML file"},
                {"EXPORT_NOTES_TEXT_CHECK_BOX_VERBOSE","Notes as Plain text file"},
                {"EXPORT_NOTES_HTML_TOOLTIP","Export the slide notes as an HTML file"},
                
                {"EXPORT_NOTES_TEXT_TOOLTIP","Export the slide notes as a plain text file"},
                
                {"GENERATE_IPK_TIP","Generate an IPK package with the Melrolin file uncompressed."},
                {"GENERATE_IPK",".ipk package using icon"},
                {"GENERATE_IPK_TT","Generate a .ipk package that can be played back on a Sharp Zaurus"},
                
                {"MELROLIN_FILE_FORMAT","Melrolin File Format"},
                {"NEW_FILE_FORMAT","New Melrolin file format (-imp.jar)"},
                {"NEW_FILE_FORMAT_TOOLTIP","Produce a \"-imp.jar\" file that can be played as a stand-alone file or streamed through HTML"},
                {"COMPRESS_IMP","Apply extra compression (recommended)"},
                {"COMPRESS_IMP_TOOLTIP","Apply additional compression on presentation information"},
                {"CLASSIC_FILE_FORMAT","Classic Melrolin file format (.imp)"},
                {"CLASSIC_FILE_FORMAT_TOOLTIP","Produce a classic Melrolin file with extension \".imp\" that can be streamed through HTML"},
                
                
                {"EXPORT_NOTES_PANEL_HEADER","Exported Notes"},
                {"DEFAULT_PACKAGE_ICON","Use Default Icon"},
                {"DEFAULT_IPK_ICON_TT","Use the default Melrolin document icon as the .ipk package icon"},
                {"PICK_ICON","Browse..."},
                {"BROWSE_PACKAGE_ICON_TOOLTIP","Browse to select a PNG to use as the .ipk package icon"},
                {"DEFAULT_PACKAGE_ICON_TOOLTIP","Use the default supplied icon for the installed Melrolin presentation"},
                {"TIMING_SCHEME_BORDER_TITLE","Animation Playback"},
                {"USE_2000_TIMING_SCHEME", "PowerPoint 97, 2000 and X"},
                {"USE_2002_TIMING_SCHEME","PowerPoint 2002 (XP) and 2003"},
                {"USE_2000_TIMING_SCHEME_TOOL_TIP","Use animation effects and timing settings from PowerPoint 97, 2000 and X only"},
                {"USE_2002_TIMING_SCHEME_TOOL_TIP","Use animation effects and timing settings from PowerPoint 2002(XP) and 2003"},
                
                {"SHAPE_TRANSLATION_ERROR", "Error while converting shape."},
                
                {"TIMING_SCHEME_PROGESS_LABEL","Play animations as"},
                {"2000_TIMING_PROGRESS_PANE_OPTION","PPT 97/2000/X"},
                {"2002_TIMING_PROGRESS_PANE_OPTION","PPT 2002/2003"},
                {"USE_NEW_JAR_FORMAT","Use new Melrolin format"},
                
                
                {"COMPRESS_MELROLIN_DATA","Compress Melrolin data"},
                {"GENERATE_HTML","Generate Playback HTML"},
                {"GENERATE_IPK_PACKAGE","Generate .ipk package"},
                {"IPK_ICON","Icon used as the application Icon for the .ipk package. Should be 32x32"},
                
                {"SIZE_OF_PRESENTATION","Presentation size"},
                {"SIZE_OF_APPLET","ImpViewer size"},
                {"SIZE_OF_PACKAGE","Total package size"},
                
                {"FILE_SELECTION_TAB0_TITLE","Slide Show"},
                {"FILE_SELECTION_TAB1_TITLE","Media"},
                {"FILE_SELECTION_TAB2_TITLE","Extra Output Files"},
                
                {"TRANSLATE_TOOL_TIP","Convert the files in the source PowerPoint files list"},
                {"EXPORT_NOTES_TO","Export notes to"},
              
                {"IPK_WRITE_ERROR","Could not write .ipk package due to missing playback class files."},
                {"ZIP_WRITE_ERROR","Could not write zip package due to missing playback class files."},
                {"SCORM_WRITE_ERROR","Could not write SCORM package due to missing playback class files."},
                {"SELFPLAY_JAR_WRITE_ERROR","Error writing -imp.jar file due to missing playback class files."},
                
                
                {"UNSUPPORTED_PICTURE_FORMAT","Unsupported Picture Format."},
                
                {"BLACKBERRY_ALX_FORMAT","BlackBerry file format (.cod)"},
                {"BLACKBERRY_ALX_FORMAT_TOOL_TIP","Produce an impaticized presentation for playback on BlackBerry handhelds."},
                
                {"PALM_FORMAT","Palm file format (.pdb)"},
                {"PALM_FORMAT_TOOL_TIP","Produce an impaticized presentation for playback on Palm handhelds."},
                
                {"SONY_ERICSSON_FORMAT","Sony Ericsson file format (.imp)"},
                {"SONY_ERICSSON_FORMAT_TOOL_TIP","Produce an impaticized presentation for playback on Sony Ericsson handhelds."},
                
                {"WINDOWS_MOBILE_FORMAT","Windows Mobile file format (.imp)"},
                {"WINDOWS_MOBILE_FORMAT_TOOL_TIP","Produce an impaticized presentation for playback on Windows Mobile handhelds."},
                
                {"BLACKBERRY_EMAIL_HANDLER_MSG","\n\nThe Melrolin E-mail Viewer must be installed to view the attached multimedia presentation. To install it, get the following link:\n"},
                
                {"EVAL_ONLY_WARNING","<html>Output in the selected file format will display an evaluation banner. To unlock this feature please contact Melrolin: sales@vendor.example</html>"},
                
                {"TARGET_SCREEN_DIMENSIONS","BlackBerry and ShowMate Image Resolution"},
                {"TARGET_SCREEN_DIMENSIONS_TOOLTIP","Target resolution setting for JPEG, PNG, GIF, TIFF, WMF and EMF"},
                
                {"BB_WEB_ASSETS","BlackBerry web files"},
                {"BB_WEB_ASSETS_TOOLTIP","Generate jad, wml and cod files for web publishing of BlackBerry presentations"},
                
     {"CONNECT_ERROR_FOR_UPDATE_CHECK","There was an error connecting to the Melrolin for PowerPoint update site.\nEnsure you have a connection to the Internet before trying again."},
     
      {"UPDATE_FILE_NOT_FOUND","Unable to access Melrolin for PowerPoint update service. Please try again later."},
      
      {"COULD_NOT_ADD_SOUND","Could not add sound."},
      {"GENERATE_BB_WEB_FILES","Generate BlackBerry web files"},
      {"SLIDE_RENDER_ERROR","There was an unexpected error during conversion."},
      
      {"CANT_OVERWRITE_SCRIPT","There was a problem writing the OnCue script file. Script file was saved as"},
      
      
      {"USE_CUSTOMIZED_LINK", "Use Customized Hyperlinks"},
      {"CUSTOMIZED_BUTTON_TEXT", "Customize"},
      {"CUSTOMIZE_BUTTON_TOOLTIP", "Specify which URL to be opened in new browser window and which does not..."},
      {"COMBO_OPEN_IN_NEW_WINDOW", "New Window"},
      {"COMBO_OPEN_IN_CURRENT_WINDOW", "Current Window"},
      {"COMBO_CUSTOMIZE_LINK", "Custom"},
      
      {"HYPERLINKS_COMBO_BOX_LABEL", "Hyperlinks In:"},
      {"CUSTOM_HYPERLINKS_DIALOG_TITLE", "Customize Hyperlinks"},
      {"EDIT_BUTTON_LABEL", "Edit"},
      {"NO_HYPERLINKS_IN_PRESENTATION", "There are no valid hyperlinks available in the PPT file."},
      {"SAVE_TO_DIALOG_TITLE", "Save to"},
      {"HYPERLINKS_DIALOG_TOP_LABEL", "Please select the URLs that should be opened in a new window."},
      {"CHECK_ALL_BUTTON", "Check All"},
      {"CHECK_ALL_BUTTON_TOOLTIP", "Check all URLs in list"},
      {"UNCHECK_ALL_BUTTON", "Uncheck All"},
      {"UNCHECK_ALL_BUTTON_TOOLTIP", "Uncheck all URLs in list"},
      
      {"SAVE_PPT_CHECKBOX", "Save customization information to presentation file"},
      {"SAVE_PPT_CHECKBOX_TOOLTIP", "Save hyperlink information to disk, to be used later"},
      {"SAVE_LOCATION_FIELD_LABEL", "Save Location:"},
      {"BROWSE_BUTTON_LABEL", "Browse..."},
      {"OK_BUTTON_LABEL", "OK"},
      {"CANCEL_BUTTON_LABEL", "Cancel"},
      
      {"HYPERLINK_SETTING", "Set hyperlink opening property"},
      
      {"BB_INCLUDE_NOTES","Include BlackBerry notes view"},
      {"BB_INCLUDE_NOTES_TOOLTIP","Include notes for notes view on BlackBerry"},
      {"BB_INCLUDE_TEXT","Include BlackBerry text view"},
      {"BB_INCLUDE_TEXT_TOOLTIP","Include slide text for text view on BlackBerry"},
      
      {"SE_INCLUDE_NOTES","Include notes view for handheld"},
      {"SE_INCLUDE_NOTES_TOOLTIP","Include notes for notes view on handheld"},
      {"SE_INCLUDE_TEXT","Include text view for handheld"},
      {"SE_INCLUDE_TEXT_TOOLTIP","Include slide text for text view on handheld"},
      
      {"GENERATE_HANDHELD_WEB_FILES","Generate handheld web files"},
      {"GENERATE_BB_WEB_ASSETS", "Generate BlackBerry web files"},
      {"HANDHELD_TARGET_SCREEN_DIMENSIONS","Handheld and ShowMate Image Resolution"},
      
      {"BB_USB_TRANSFER_LINE_1","To transfer the selected presentation"},
      {"BB_USB_TRANSFER_LINE_2","1. Connect a BlackBerry handheld to this computer using a USB cable."}, 
      {"BB_USB_TRANSFER_LINE_3A"," On the BlackBerry, launch the Melrolin Presentation Viewer and select the \"Wait for PC Transfer\""},
      {"BB_USB_TRANSFER_LINE_3B"," menu item."},
      {"BB_USB_TRANSFER_LINE_4","3. Click the \"Put File\" button below."},
      
      {"MOBILE_CONVERSION_MSG","The Impaticized presentation files have been saved to the given save location.\n\nIf you did not choose your mobile device or memory stick as the save\nlocation, copy the files to your phone or memory stick using Windows Explorer."},
      
      {"GRAPHICFRAME_DETECTED", "Unsupported object."},
      {"SHADETOTITLE_GRADIENT", "An unsupported Gradient type (Shade From Title) was found; it has been replaced with a linear gradient."},
      {"PATH_GRADIENT", "An unsupported Gradient type (Path) was found; it has been replaced with a linear gradient."},
      {"IMPQTMOVIEMODEL_NULL", "Video could not be converted."},

      {"FONT_NOT_FOUND", "Font not found: "},
      
      {"PREVIEW_ONLY_NO_CONVERSION_SETTINGS", "is available for preview only. No conversion settings are available."}
    

    };

    
    
}
