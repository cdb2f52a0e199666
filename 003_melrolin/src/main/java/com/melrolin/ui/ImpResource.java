/*
 * Supplies the application's default display text as a standard ListResourceBundle: a static
 * two-column table pairs each string key with its text, and getContents hands that table to the
 * ResourceBundle machinery, which builds its key lookup from it. Separately, a static initializer
 * runs once when the class is loaded, compares the default locale's language with the language of
 * a "ja" locale, and records the outcome in an int flag that isJapanese reports. The flag and the
 * table do not interact: the flag never changes which strings getContents returns, so every locale
 * receives the same English text from this bundle. Many entries are sentence fragments with
 * leading or trailing spaces, or texts containing "\n" line breaks, so they are meant to be joined
 * with other text or shown in multi-line dialogs rather than used alone.
 */
package com.melrolin.ui;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
* The class that encapsulates the external visible text of the application.
* This class is referenced with the ResourceBundle class.  This class
* provides the default text, each string assigned a key.
* 
*/
public class ImpResource
	extends ListResourceBundle
{


	/**
	 * Holds 1 when the default locale's language is Japanese and 0 otherwise. The field
	 * initializer runs before the static block below, because static initializers execute in
	 * textual order, so the block always overwrites this 0 with its own result before any static
	 * method of the class can be called.
	 */
	private static int japanese = 0; //whether language is Japanese or not
	/**
	 * Runs exactly once per class load, so the flag captures the default locale at that moment; a
	 * later Locale.setDefault call does not update it. The comparison builds a Locale from "ja"
	 * and reads its language back instead of comparing with the literal directly, so both sides go
	 * through the same normalization that Locale applies to language codes. Only the language part
	 * is compared, which means the country and variant of the default locale play no role. Worked
	 * example: a default of ja_JP yields language "ja", which matches and sets the flag to 1,
	 * while en_US yields "en", which fails the match and sets the flag to 0.
	 */
	static
	{
		// determine the language of the application;
		// if the language is Japanese, turn on the japanese flag
		//
		if(Locale.getDefault().getLanguage().equals(
				new Locale("ja", "", "").getLanguage()))
		{
			// Reached for every default locale whose language is Japanese, whatever its country or
			// variant; a bare "ja" locale and ja_JP both land here and produce the same value of
			// 1.
			japanese = 1;
		}
		else
		{
			// Restates the field's initial value, so every other language ends up as 0, including
			// a default locale whose language string is empty, since an empty string never equals
			// "ja".
			japanese = 0;
		}
	}

	/**
	 * Returns an int instead of a boolean, so callers receive 1 for Japanese and 0 for any other
	 * language, and must compare the result with a number rather than using it directly as a
	 * condition. Because the method is static, calling it for the first time triggers class
	 * initialization, which runs the static block before the value is returned.
	 */
	public static final int isJapanese()
	{
		// Reads the value fixed during class initialization; since that initialization completes
		// before this line can execute, the result is always either 0 or 1 and is never stale
		// relative to the class load, though it can differ from the current default locale if that
		// changes afterwards.
		return japanese;
	}


	/** Table containing display values */
	private static final Object[][] defaultContents = 
	{

		{"CHAR_COLON",":"},
		{"HIDDEN_REGCODE","**** **** **** ****"},
		{"HIDDEN_LONGREGCODE","**** **** **** **** **** ****"},

		{"STR_3","Show"},
		{"STR_4","Full Paths"},
		{"STR_5","Names Only"},
		{"STR_20","Save as Default"},
		{"STR_21","Apply to All"},
		{"STR_23","Acmeize"},
		{"STR_24","File"},
		{"STR_25","Exit"},
		{"STR_26","Help"},
		{"STR_27","Open Online Support"},
		{"STR_28","Send Feedback"},

		{"STR_29","Hide Logo"},

		{"STR_33","Show the full paths to the files in the list"},
		{"STR_34","Show only the names of the files in the list"},
		{"STR_44","Save current settings to use for subsequent source PowerPoint files"},
		{"STR_45","Apply current settings to all files in the source PowerPoint files list"},

		{"STR_47","Name:"},
		{"STR_48","Organization:"},
		{"STR_49","Registration Code:"},
		{"STR_50","Set Registration Code"},
		{"STR_51","Cancel"},
		{"STR_52","OK"},
		{"STR_53","Invalid Registration Information"},
		{"STR_54","The registration information entered is invalid"},

		{"STR_56","Connect to Server"},
		{"STR_57","Account Name:"},
		{"STR_58","Select a command or an account"},
		{"STR_59","New Account"},
		{"STR_60","Delete Account"},
		{"STR_61","Make Default"},
		{"STR_62","FTP Server Name:"},
		{"STR_63","FTP Port (Optional):"},
		{"STR_64","FTP User Name:"},
		{"STR_65","FTP Password:"},
		{"STR_66","Web Documents Folder:"},
		{"STR_67","Web Site Location:"},
		{"STR_68","Connection Type:"},
		{"STR_69","Active"},
		{"STR_70","Passive"},
		{"STR_71","Upon connecting, ensure Acme applet is on server"},
		{"STR_72","Remember Password"},

		{"STR_74","Connect"},

		{"STR_86","Web Server Upload"},
		{"STR_88","E-mail"},
		{"STR_89","Remote Server Path:"},
		{"STR_90","Connection Status:"},

		{"STR_91","Click connect to begin"},

		{"STR_92","Preview"},
		{"STR_93","Delete File"},
		{"STR_94","Connect..."},
		{"STR_95","Open"},
		{"STR_96","New Folder"},
		{"STR_97","Delete"},

		{"STR_101","Put Other..."},
		{"STR_102","Done"},
		{"STR_103","Make connection with the server"},
		{"STR_104","Open selected folder or view selected file in browser"},
		{"STR_105","Create a new folder on the server"},
		{"STR_106","Delete selected item from the server"},

		{"STR_110","Upload any file selected from disk to the server"},

		{"STR_113","Size:"},
		{"STR_114","Modified:"},

		{"STR_122","% of source"},

		{"STR_124","Message for e-mail"},
		{"STR_125","The Acme file "},

		{"STR_126","Save..."},
		{"STR_127","Copy"},
		{"STR_128","Save e-mail message to disk"},
		{"STR_129","Copies e-mail message to clipboard"},
		{"STR_130","HTML suitable for sending as an e-mail message; use Save or Copy"},

		{"STR_139","Problem Converting File"},
		{"STR_140","A problem was encountered while converting"},

		{"STR_141","Unable to Create File"},

		{"STR_142","You don't have permission to create files in the specified location.\nThe device might be read-only or write-protected. The file will be\nskipped unless you specify a new location.\n\nDo you wish to specify a new location?"},

		{"STR_143","Bad Remote Location"},

		{"STR_146","Applet Files not Found"},

		{"STR_148","Connection Attempt Unsuccessful"},
		{"STR_149","The connection attempt was unsuccessful.\nPlease check your connection settings\nand try again."},

		{"STR_152","Must enter a valid registration code before converting any files"},

		{"STR_153","Registered to"},
		{"STR_154","Evaluation by"},
		{"STR_155","Not Registered"},

		{"STR_156","Not Connected"},
		{"STR_157","Connecting to:"},

		{"STR_158","Do you want to save the changes you made to your account?"},
		{"STR_159","Save Accounts"},

		{"STR_160","Set the registration code before proceeding"},

		{"STR_161","Disconnect"},
		{"STR_162","Connected to:"},

		{"STR_166","seconds"},

		{"STR_170","(in source folder)"},

		{"STR_176","The following problems were encountered during conversion."},
		{"STR_177","Conversion Summary"},
		{"STR_178","Conversion in progress."},
		{"STR_179","Some problems were encountered during conversion. Please contact support@acme.example"},
		{"STR_180","A problem was encountered during conversion. Please contact support@acme.example"},
		{"STR_181","Some warnings were encountered during conversion."},
		{"STR_182","A warning was encountered during conversion."},
		{"STR_183","Conversion was completed successfully."},

		{"STR_184","Enter name of new folder"},

		{"STR_186","Product:"},
		{"STR_187","Version:"},
		{"STR_188","Build:"},
		{"STR_189","PowerPoint and Internet Explorer are registered trademarks of Microsoft Corporation."},
		{"COPYRIGHT_PPT","PowerPoint is a registered trademark of Microsoft Corporation."},
		{"STR_190","Acme is a registered trademark of Acme Inc."},
		{"STR_191","Copyright (c) 2000-2002 Acme Inc."},

		{"STR_200","Could not complete conversion."},

		{"STR_201","Show Conversion Summary"},

		{"STR_204","Converted file will be stored in: "},

		{"STR_206","Show Logo"},
		{"STR_208","This message contains a rich media presentation"},
		{"STR_209","If you can't see this presentation, please "},
		{"STR_210","click the link below to launch it in your web browser."},

		{"STR_211","min"},

		{"STR_212","Upload of the file "},
		{"STR_213"," was unsuccessful.  Would you like to try again?"},
		{"STR_214","Upload unsuccessful"},
		{"STR_220EN","Please contact support@acme.example"},
		{"STR_221EN","This message contains a rich media presentation. If you can't see this presentation, please"},
		{"STR_222EN","click here </a> to launch it in your web browser."},
		{"STR_223EN"," has not yet been uploaded to a server.\nIt must be uploaded before e-mail message may be generated."},
		{"STR_225EN"," or one of its subfolders.\n\nCustom HTML files may be uploaded to any folder using the \"Put Other...\" button."},
		{"STR_227EN","Unable to create file:"},

		{"STR_229","rundll32 url.dll,FileProtocolHandler http://www.acme.example/support/"},
		{"STR_230","rundll32 url.dll,FileProtocolHandler mailto:support@acme.example"},

		{"STR_231","No Server Connection"},
		{"STR_232","Connection to Server has been lost"},
		{"STR_233","The registration information entered is not valid for this version.  Please contact support@acme.example for more information."},

		{"ACTUAL_BITRATE","Actual Bitrate"},

		{"ACCOUNT_NAME_TOOL_TIP","Name under which these account settings are saved"},
		{"APPLET_FILE_NOT_FOUND","Could not find playback class files"},
		{"OUTPUT_FILE_NOT_FOUND","could not be found"},
		{"AVI_HEIGHT_ERROR_MSG","The width and height of the source video must be multiples of 4"},
		{"AVI_HEIGHT_ERROR_MSG_8","The width and height of the source video must be multiples of 8"},
		{"AVI_HEIGHT_ERROR_TITLE","Source Video Dimension Error"},
		{"BAD_FTP_PORT_MSG","FTP Port field must contain an integer value, or be empty"},
		{"BAD_FTP_PORT_TITLE","FTP Port Error"},
		{"CONFIRM_APPLET_RETRY_TITLE","Applet Upload Error"},
		{"CONFIRM_APPLET_RETRY","There was an error uploading the Acme applet.\nDo you want to try again?"},
		{"CONFIRM_REM_FOLDER_DELETE_TITLE","Confirm Folder Delete"},
		{"CONFIRM_REM_FOLDER_DELETE_MSG_1","The folder"},
		{"CONFIRM_REM_FOLDER_DELETE_MSG_2","and all of its contents are about to be deleted."},
		{"CONFIRM_REM_FOLDER_CREATE_TITLE","Confirm Folder Creation"},
		{"CONFIRM_REM_FOLDER_CREATE_MSG_1","The folder structure"},
		{"CONFIRM_REM_FOLDER_CREATE_MSG_2","does not yet exist on the server.\n\nDo you wish to create it?"},
		{"CONFIRM_DELETE_TITLE","Confirm Delete"},
		{"CONTINUE","Continue"},
		{"DISCONNECT_TOOL_TIP","Disconnect from the server"},
		{"EOF_ENCOUNTERED","Premature end-of-file encountered in source PowerPoint file."},
		{"ERR_VID_NO_LICENSE","Cannot run without license key."},
		{"ERR_VID_BAD_LICENSE","Bad license file."},
		{"ERR_VID_CANNOT_WRITE_FILE","Cannot write file."},
		{"ERR_VID_UNKNOWN_OPTION","Unknown option."},
		{"ERR_VID_OUT_OF_MEMORY","Problem allocating memory for video encoding."},
		{"ERR_VID_CANNOT_OPEN_OUTPUT_FILE","Cannot open output file."},
		{"ERR_VID_CANNOT_PROCESS","Cannot process video. Is the correct driver installed?"},
		{"ERR_VID_UNSUPPORTED_COMPRESSION","Unsupported video compression."},
		{"ERR_VID_UNSUPPORTED_FORMAT","Unsupported video format."},
		{"ERR_VID_CANNOT_ALLOCATE_MEMORY","Cannot allocate memory."},
		{"ERR_VID_CANNOT_OPEN_FILE","Cannot open file."},
		{"ERR_VID_NO_VIDEO_FOUND","No video track found."},
		{"ERR_VID_NO_IMAGE_FOUND", "No image could be found in the project folder."},
		{"ERR_VID_CANNOT_READ_STREAM_FORMAT","Cannot read stream format"},
		{"ERR_VID_SOUND_NOT_PCM","Sound in video not PCM"},
		{"ERR_VID_SOUND_NOT_PCM2","This source video requires PCM audio to convert. The audio found is not PCM format."},
		{"ERR_VID_CANNOT_OPEN_AUDIO_TEMP","Cannot open audio temp file"},
		{"ERR_VID_READING_AUDIO","Problem reading audio"},
		{"ERR_VID_CANNOT_FIND_MARKER_FILE","Cannot find marker file"},
		{"ERR_VID_TOO_MANY_MARKERS","Implementation error: exceeded maximum number of markers"},
		{"ERR_VID_BAD_LINE_IN_MARKER_FILE","Unrecognized line in marker file"},
		{"ERR_VID_CANNOT_FIND_FILE","Cannot find file"},
		{"ERR_VID_HEIGHT_LT_ZERO","Desired video height is less than zero"},
		{"ERR_VID_WIDTH_LT_ZERO","Desired video width is less than zero"},
		{"ERR_NO_SOURCE_MEDIA","No source audio/video was specified"},
		{"ERR_UNRECOGNIZED_ERROR","Unrecognized error"},
		{"ERR_NO_VIDEO_OR_IMAGE_FOUND","No video track was found in source video and no image was found in project folder. Output will have audio only."},
		{"MELROLIN_SAVE_LOCATION","Acme Save Location"},
		{"TRANSLATION_SKIPPED","Conversion was skipped."},
		{"TRANSLATION_SKIPPED_MULTIPLE","Some files were skipped during Conversion."},
		{"TRANSLATION_SKIPPED_ONE","A file was skipped during Conversion."},
		{"PROBLEM_ENCOUNTERED","A problem was encountered during Conversion."},
		{"PROBLEMS_ENCOUNTERED","Some problems were encountered during Conversion."},
		{"ERROR_REM_FOLDER_CREATE_TITLE","Error Creating Folder"},
		{"ERROR_REM_FOLDER_CREATE_MSG_1","There was an error creating the folder structure: "},
		{"NEW_FOLDER","New Folder"},
		{"PRESENTATION_FRAME","One"},
		{"SECTION_FRAME","One per clip"},
		{"STILL","Still"},
		{"56","56"},
		{"64","64"},
		{"128","128"},
		{"256","256"},
		{"VID_OPTS_TAB","Video Options"},
		{"LOW_FRAME_RATE","Low"},
		{"MID_FRAME_RATE","Med"},
		{"UPPER_FRAME_RATE","High"},
		{"KBPS","kbps"},
		{"FILE_NAME_LABEL","Settings for"},
		{"ENCODE_FOR","Encode for"},
		{"ENCODE_VIDEO","Encode video"},
		{"ENCODE_VIDEO_TOOL_TIP","Convert video(s) embedded in PowerPoint file"},
		{"SOURCE_VID_FILE","Source Video/Audio File"},
		{"VIDEO","Video Info"},
		{"PREPARING","Preparing"},
		{"BITRATE","Bitrate"},
		{"FRAME_RATE","Frame Rate"},
		{"NETWORK_OVERHEAD","Network Overhead"},
		{"SKIP","Skip"},
		{"SKIP_REMAINING","Skip Remaining"},
		{"SKIP_REMAINING_TT_UPLOAD","Skip remaining uploads"},
		{"PREVIEW_TOOL_TIP","View selected presentation from local disk"},
		{"DELETE_FILE_TOOL_TIP","Delete output file(s) for selected presentation"},
		{"ABOUT","About"},
		{"IO_WRITE_ERROR1","There was an error writing the file "},
		{"IO_WRITE_ERROR1_1","Do you want to try writing the file again?"},
		{"IO_WRITE_ERROR2","Ensure that there is sufficient disk space on the destination drive."},
		{"IO_WRITE_ERROR_TITLE","File Write Error"},
		{"COULD_NOT_LOCATE_SOURCE","Could not locate source file."},
		{"SERVER_NAME_TOOL_TIP","Domain name or IP address of the FTP server to which you wish to upload converted files"},
		{"FTP_PORT_TOOL_TIP","Port through which your FTP server provides connections - default is 21"},
		{"FTP_USER_TOOL_TIP","User name used to authenticate identity on FTP server"},
		{"FTP_PASSWORD_TOOL_TIP","Password used to authenticate identity on FTP server"},
		{"WEB_DOCS_FOLDER_TOOL_TIP","Public folder on the FTP server that contains files published to the web site"},
		{"WEB_SITE_LOCATION_TOOL_TIP","Address (URL) for the web server"},
		{"ACTIVE_FTP_TOOL_TIP","Default FTP connection mode"},
		{"PASSIVE_FTP_TOOL_TIP","Alternative FTP connection mode to work through some firewalls"},
		{"ENSURE_APPLET_TOOL_TIP","Verify that necessary applet files exist on the server (and upload them if they are not already there)"},
		{"REMEMBER_PASSWORD_TOOL_TIP","Save an encrypted version of your password with the other settings"},
		{"CONNECT_TOOL_TIP","Attempt to connect to FTP server using current settings"},
		{"SECOND","second"},
		{"VIDEO_NOT_TRANSLATED","Video not converted"},
		{"BAD_REMOTE_LOCATION","Cannot upload to current folder. Acme files must be uploaded to your\nweb documents folder "},
		{"ERR_VID_INVALID_END_TIME","Invalid Marker: End time greater than video length"},
		{"ERR_VID_START_TIME_B4_ZERO","Invalid Marker: Start time is less than 0"},
		{"ERR_VID_END_TIME_B4_START","Invalid Marker: Start time would result in a clip duration less than or equal to zero."},
		{"NEEDS_REINSTALL_MSG1","A required component is missing. Please reinstall "},
		{"NEEDS_REINSTALL_MSG2","to correct this problem. The application will be closed."},
		{"SAVE_AS","Save As"},
		{"PROBLEM","problem"},
		{"PROBLEMS","problems"},
		{"WARNING","warning"},
		{"WARNINGS","warnings"},
		{"QUICKTIME_MISSING_TITLE","Missing QuickTime Component"},
		{"QUICKTIME_MISSING_MSG","A required component of QuickTime is missing.\nQuickTime 6 or later is required to proceed with this operation.\nPlease refer to the user's manual for QuickTime installation instructions."},
		{"ACCEPT","Accept"},
		{"DECLINE","Decline"},
		{"SHOW_LICENSE","Show License Agreement"},
		{"MISSING_LICENSE_FILE","Could not find license file (License.txt)"},
		{"DAYS_REMAINING","days remaining"},
		{"<_ONE_DAY_REMAINING","less than one day remaining"},
		{"ONE_DAY_REMAINING","one day remaining"},
		{"EXPIRED","EXPIRED"},

		{"MANUAL_WEB_SITE","http://www.acme.example/products/ppt/manual/"},
		{"SUPPORT_WEB_SITE","http://www.acme.example/support/"},
		{"SUPPORT_EMAIL","mailto:support@acme.example"},
		{"SALES_EMAIL","mailto:sales@acme.example"},

		{"EXPIRED_REG_CODE","The registration code has expired.\nPlease contact Sales at Acme to renew the license:\nsales@acme.example"},
		{"EXPIRED_REG_CODE_TITLE","Expired Registration Information"},
		{"JAVA_SCRIPT_FILE_NOT_FOUND","Could not find JavaScript file needed for Preview"},
		{"UNABLE_TO_PREVIEW","Unable to Preview"},
		{"BROWSE","Browse..."},
		{"REMOVE","Remove"},
		{"FILE_SELECTION_NOT_EXIST_ERROR","The selected file does not exist."},
		{"FILE_SELECTION_EXTENSION_ERROR","The type of the specified file is unsupported."},
		{"FILE_SELECTION_ERROR_TITLE","File Selection Error"},
		{"EXTRA_SUPPORT_FILES","Generated Support Files"},

		{"CREATE_SCORM_PACKAGE","SCORM package"},

		{"CREATE_SCORM_PACKAGE_TOOLTIP","Generate a SCORM sharable content object suitable for use with a SCORM conformant LMS"},

		{"ZIP_PACKAGE","Zip package"},
		{"ZIP_PACKAGE_TOOLTIP","Generate a zip package containing the presentation, HTML and applet that is suitable for upload to an LMS"},
		{"STR_79","yes"},
		{"STR_80","no"},
		{"GENERATE_SCORM_PACKAGE","Generate SCORM package"},

		{"GENERATE_ZIP_PACKAGE","Generate zip package"},
		{"EMAIL","E-mail"},
		{"BLACKBERRY_REGISTERED_TO_LABEL","BlackBerry Edition registered to"},
		{"BLACKBERRY_EVALUATION_BY_LABEL","BlackBerry Edition evaluated by"},
		{"ACCEPT_LICENSE","I accept the terms in the license agreement"},
		{"DECLINE_LICENSE","I do not accept the terms in the license agreement"},
		{"SOUND_FORMAT","Sound Format"},
		{"ENHANCED_SOUND","Compact"},
		{"MU_LAW_SOUND","AU \u03BCLaw (5 x Compact size)"},
		{"PCM_SOUND","WAV PCM (10 x Compact size)"},
		{"AUTO_UPDATE","Automatically Check for Updates"},
		{"CHECK_FOR_UPDATE","Check for Update Now"},
		{"UPGRADE_LICENSE","Upgrade License"},
		{"UPDATE_DIALOG_TITLE","Update Check"},
		{"NO_UPDATES_AVAILABLE","No update is available at this time."},
		{"MELROLIN_ONLINE_STORE_URL","http:///www.acme.example"}

		

	};

	/**
	 *
	 * Retrieves the default list of keys and display text strings 
	 * used by the application
	 * 
	 * @return the defaults for the application
	 */
	public Object[][] getContents()
	{
		// ListResourceBundle calls this method when the bundle first needs its lookup table and
		// builds an internal map from the rows, treating each row's first element as the key and
		// its second as the value. A row with a null key or a null value makes that step throw
		// NullPointerException, and a key missing from the table makes ResourceBundle.getString
		// throw MissingResourceException unless a parent bundle supplies it. Lookups match keys
		// exactly and case-sensitively, so a key such as "56" must be requested as that exact
		// string. The static array itself is returned rather than a copy, so any code that
		// modifies its rows alters the shared table for every user of the class.
		return defaultContents;
	}




} // end of class ImpResource
