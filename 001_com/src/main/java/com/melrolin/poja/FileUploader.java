/*
 * Uploads project files to a remote host. uploadFiles checks that the configured remote directory
 * lies under the allowed base, tags each ProjectFile with the server URL and a remote path, and
 * hands the set to the conversion controller. uploadQueue drains a queue of files, sending each
 * one either as a single file with its sample tracks or as a package. A package's manifest,
 * archive entries, install page and optional MIDP files are written between a remote folder call
 * and a return to the parent folder. Sizes are counted in whole kilobytes and reported to a
 * PanelPage before each transfer.
 */
package com.melrolin.poja;

import com.melrolin.blackberry.InstallPageBuilder;
import com.melrolin.blackberry.LoaderXmlReader;
import com.melrolin.blackberry.ManifestBuilder;
import com.melrolin.midp20.JadDescriptor;
import com.melrolin.midp20.WmlPage;
import com.melrolin.ui.AccountListener;
import com.melrolin.ui.ConversionController;
import com.melrolin.ui.ImpResource;
import com.melrolin.ui.MediaList;
import com.melrolin.ui.PanelPage;
import com.melrolin.ui.ProjectFile;
import com.melrolin.ui.SizedFile;
import com.melrolin.util.GeneralUtils;
import com.melrolin.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Relies on inherited state: remoteBase, remoteDir, remoteRoot and serverUrl are read directly.
 * isReady and isActive gate the transfers, and getTransport performs every one of them.
 */
public class FileUploader extends AccountListener
{
	/**
	 * Identifies itself with the product's vendor id and version code, which also appear in the
	 * error path uploadFiles builds for a misplaced remote directory.
	 */
	public FileUploader( ApplicationBase appController )
	{
		super( appController );

		setVendorId( ProductInfo.getVendorId() );
		setVersionCode( ProductInfo.getVersionCode() );
	}

	@Override
	public final void uploadFiles( Enumeration files, boolean overwrite, boolean messageBox )
	{
		if ( isReady() )
		{
			ProjectFile gz;
			String tmpURL = remoteBase;
			// A null remoteDir becomes empty; otherwise a trailing slash is added so the prefix
			// test below compares directory forms.
			String tmpRemote = remoteDir != null ? remoteDir + ( remoteDir.endsWith( "/" ) ? "" : "/" ) : "";

			Vector v = null;
			String status = null;
			boolean hostSafe = false;
			// The comparison ignores case. Only when the directory sits under remoteBase is the
			// location checked against remoteRoot and the remote path used as status; otherwise
			// status becomes an error path built from vendor id and version code.
			if ( tmpRemote.toLowerCase().startsWith( tmpURL.toLowerCase() ) )
			{
				hostSafe = getRemoteLocation().startsWith( remoteRoot );
				status = getRemotePath();
			}
			else
			{
				status = "/ERROR/ImpFilesMustBeStoredIn/" + ProductInfo.getVendorId() + "/" + ProductInfo.getVersionCode() + "/";
			}

			// With messageBox false the location check is skipped and files are sent with
			// whichever status was chosen above, error path included; with it true, a failed check
			// only shows a dialog.
			if ( hostSafe || !messageBox )
			{
				// Without a controller nothing is tagged or sent, and no message appears.
				if ( getConversionController() == null )
				{
					return;
				}

				v = new Vector();
				while ( files.hasMoreElements() )
				{
					gz = (ProjectFile) files.nextElement();
					// Each file is tagged with the server URL, the status and the overwrite flag
					// before the controller receives the set.
					gz.setSourceInfo( true, serverUrl, status, overwrite );
					v.add( gz );
				}

				getConversionController().startUpload( v.elements(), overwrite );
			}
			else
			{
				// Resource flag 1 selects a different message pair; any other value gets the
				// message that quotes remoteRoot.
				switch ( ImpResource.isJapanese() )
				{
					case 1:
					{
						JOptionPane.showMessageDialog( (JFrame) getConversionController().getWindow(), ApplicationBase.getMessage( "STR_144" ),
								ApplicationBase.getMessage( "STR_143" ), JOptionPane.ERROR_MESSAGE );
						break;
					}
					default:
					{
						JOptionPane.showMessageDialog( (JFrame) getConversionController().getWindow(), ApplicationBase.getMessage( "BAD_REMOTE_LOCATION" ) + "\"" + remoteRoot + "\"" + ApplicationBase.getMessage( "STR_225EN" ), ApplicationBase.getMessage( "STR_143" ),
								JOptionPane.ERROR_MESSAGE );
						break;
					}
				}
			}
		}
		else
		{
			showNotReady();
		}
	}

	/**
	 * Consumes the list from its head until it is empty or isActive turns false; entries left
	 * after a stop stay in the list.
	 */
	@Override
	public final void uploadQueue( LinkedList files, PanelPage uiManager )
	{
		ProjectFile gz;
		for ( ; files.size() > 0 && isActive();)
		{
			long totalSize = 0;
			gz = (ProjectFile) files.removeFirst();

			// Attribute 116 equal to 2 selects the package path; a missing or other value uploads
			// a single item.
			Integer typeObj = (Integer) gz.getAttribute( 116 );
			// True while more entries remain after this one; it sets the progress dialog's first
			// button for this transfer.
			boolean passed = files.size() > 0;

			if ( typeObj != null && typeObj.intValue() == 2 )
			{
				totalSize = uploadPackage( uiManager, gz, passed );
			}
			else
			{
				totalSize = uploadItem( uiManager, gz, passed );
			}

			// The entry's kilobyte size goes to onRemove after its transfer, mirroring the
			// onProgress call made before it.
			uiManager.onRemove( (int) totalSize );
			uiManager.onRefresh();
		}

		return;
	}

	/**
	 * Sends one file and, if that upload succeeds, its sample tracks. Returns the combined size in
	 * kilobytes, with each file rounded up on its own: a 1500-byte file and two 100-byte tracks
	 * give 2 + 1 + 1 = 4.
	 */
	private long uploadItem( PanelPage uiManager, ProjectFile gz, boolean notLast )
	{
		long size = 0;
		boolean uploaded = true;

		File outputFile = gz.asFile();
		// A null or missing file leaves size at 0, yet the upload below is still attempted.
		if ( outputFile != null && outputFile.exists() )
		{
			size = (long) Math.ceil( outputFile.length() / 1024.0 );

			MediaList tracks = gz.getTrackSet();
			if ( tracks != null )
			{
				Vector samples = tracks.gatherAllSamples();
				int i = 0;
				while ( i < samples.size() )
				{
					SizedFile track = (SizedFile) samples.get( i++ );
					size += (long) Math.ceil( track.length() / 1024.0 );
				}
			}
		}

		// The full size, tracks included, is reported before any transfer starts.
		uiManager.onProgress( (int) size );

		uiManager.onFileAdded( outputFile );
		( (GifProgressDialog) uiManager ).setFirstButtonEnabled( notLast );
		// Only this result decides whether hidden-source handling and the track uploads follow;
		// recordUpload and the panel refresh run either way.
		uploaded = getTransport().upload( gz );

		if ( uploaded && gz.isSourceHidden() )
		{
			handleHidden( gz );
		}

		recordUpload( gz );

		// The result panel is refreshed only when it shows this file.
		if ( getConversionController().getResultPanel().getSelectedItem() == gz )
		{
			getConversionController().getResultPanel().refresh();
		}

		MediaList tracks = gz.getTrackSet();
		// The results of the track uploads are not checked.
		if ( uploaded && tracks != null )
		{
			Vector samples = tracks.gatherAllSamples();
			int i = 0;
			while ( i < samples.size() )
			{
				SizedFile track = (SizedFile) samples.get( i++ );
				uiManager.onFileAdded( track );
				getTransport().upload( track );
			}
		}

		return size;
	}

	/**
	 * Sends a packaged application. The .alx file beside the project file names the archive, whose
	 * entries go out with a generated manifest and install page, plus the MIDP jar, descriptor and
	 * WML page when attribute 131 is true. Returns the total in kilobytes.
	 */
	private long uploadPackage( PanelPage uiManager, ProjectFile gz, boolean notLast )
	{
		LoaderXmlReader reader;
		byte[] data;
		ZipFile jar;
		long totalSize = 0;
		String cabName = gz.getImpBase();
		String key = gz.asFile().getParent();
		File alxFile = new File( key, cabName + ".alx" );
		reader = new LoaderXmlReader( alxFile );

		String appId = reader.getAppId();
		String appName = reader.getName();
		String vendor = reader.getVendor();

		// Only the first file the .alx lists is used.
		String jarName = (String) reader.getFiles().get( 0 );
		ManifestBuilder builder_ = new ManifestBuilder( appId, appName, vendor );

		File jarFile = new File( alxFile.getParent(), jarName );
		ArrayList zipEntries = new ArrayList();
		List fileData = new ArrayList();

		try
		{
			// A zip archive yields parallel lists of entry names and bytes; any other file is sent
			// as one entry under its own name. The upload loops below rely on zipEntries and
			// fileData staying the same length.
			if ( ZipUtils.isZipFile( jarFile ) )
			{
				jar = new ZipFile( jarFile );
				fileData = ZipUtils.readZipEntries( jar, zipEntries );
			}
			else
			{
				zipEntries.add( jarName );

				FileInputStream fis = new FileInputStream( new File( alxFile.getParent(), jarName ) );
				data = new byte[fis.available()];
				fis.read( data );
				fis.close();
				fileData.add( data );
			}
		}
		catch ( IOException e )
		{
			// On a read error the failure is logged and the package goes on with whatever entries
			// were gathered, possibly none.
			ConversionController.logException( e );
		}

		Vector fileNames = new Vector();
		Vector fileUrls = new Vector();
		Vector fileContents = new Vector();

		// The manifest is the single element of fileContents and is paired by index with the one
		// name in fileNames, so it is uploaded under the jad name.
		String manifest = builder_.buildManifest( zipEntries, fileData );
		fileContents.add( manifest.getBytes() );

		String clips = GeneralUtils.normalizeDirPath( serverUrl );

		if ( !clips.startsWith( "http://" ) )
		{
			clips = "http://" + clips;
		}

		String safeBase = GeneralUtils.sanitizeFileName( cabName );
		String clipPath = GeneralUtils.normalizeDirPath( getRemotePath() + safeBase );

		String clipJad = builder_.jadName( jarName );

		// The package's files are all uploaded between this call and changeDirList("..", true) at
		// the end, so the two must stay paired around them.
		getTransport().createAndDecendIntoRemoteFolder( safeBase );
		fileUrls.add( clips + clipPath + clipJad );
		fileNames.add( clipJad );

		// The install page is uploaded under wmName; the install text is not uploaded but stored
		// on the project file through setAviName.
		byte[] jspData = InstallPageBuilder.buildInstallPage( fileNames, appName );
		byte[] wmlInfo = InstallPageBuilder.buildInstallText( fileUrls, appName );

		String wmName = InstallPageBuilder.wmlFileName( appName );

		// alxFile is never null here. Manifest, archive entries and install page are counted only
		// when the .alx file exists, yet they are uploaded either way.
		if ( alxFile != null && alxFile.exists() )
		{
			for ( int j = 0; j < fileContents.size(); j++ )
			{
				byte[] arr = (byte[]) fileContents.get( j );
				totalSize += (long) Math.ceil( arr.length / 1024.0 );
			}

			for ( int j = 0; j < fileData.size(); j++ )
			{
				byte[] jar2 = (byte[]) fileData.get( j );
				totalSize += (long) Math.ceil( jar2.length / 1024.0 );
			}

			totalSize += (long) Math.ceil( jspData.length / 1024.0 );
		}

		String mJarName = GeneralUtils.toMidpJarName( cabName );
		String midpJadName = JadDescriptor.jadFileName( mJarName );
		String wmlName = WmlPage.wmlFileName( mJarName );
		File jadFile = new File( key, midpJadName );
		File wmlFile = new File( key, wmlName );
		File midpFile = new File( key, mJarName );
		// Attribute 131 must hold a Boolean. Each MIDP file named from cabName is counted and
		// uploaded only if it exists in the project file's folder.
		boolean isMidp = ( (Boolean) gz.getAttribute( 131 ) ).booleanValue();

		if ( isMidp )
		{
			if ( midpFile.exists() )
			{
				long midpJarSize = (long) Math.ceil( midpFile.length() / 1024.0 );
				totalSize += midpJarSize;
			}

			if ( jadFile.exists() )
			{
				totalSize += (long) Math.ceil( jadFile.length() / 1024.0 );
			}

			if ( wmlFile.exists() )
			{
				totalSize += (long) Math.ceil( wmlFile.length() / 1024.0 );
			}
		}

		// The total is reported once, before the first transfer.
		uiManager.onProgress( (int) totalSize );

		( (GifProgressDialog) uiManager ).setFirstButtonEnabled( notLast );
		// Before each upload the dialog's size is set to the byte count about to be sent.
		for ( int i = 0; i < fileNames.size(); i++ )
		{
			String name = (String) fileNames.get( i );
			uiManager.onFileAdded( new File( name ) );
			byte[] data2 = (byte[]) fileContents.get( i );
			( (GifProgressDialog) uiManager ).setSize( (long) data2.length );
			getTransport().upload( data2, name );
		}

		for ( int j = 0; j < zipEntries.size(); j++ )
		{
			String name = (String) zipEntries.get( j );
			uiManager.onFileAdded( new File( name ) );
			byte[] data3 = (byte[]) fileData.get( j );
			( (GifProgressDialog) uiManager ).setSize( (long) data3.length );
			getTransport().upload( data3, name );
		}

		uiManager.onFileAdded( new File( wmName ) );
		
		((GifProgressDialog)uiManager).setSize((long) jspData.length);
		getTransport().upload(jspData, wmName);

		gz.setAviName(new String(wmlInfo));
		
		if (getConversionController().getResultPanel().getSelectedItem() == gz) 
		{
		    getConversionController().getResultPanel().refresh();
		}
		
		// MIDP files are sent after the panel refresh and before changeDirList, alongside the
		// other package files.
		if (isMidp)
		{
		    if (midpFile.exists()) 
			{
			    uiManager.onFileAdded(midpFile);
			    getTransport().upload(midpFile);
			}

		    if (jadFile.exists()) 
			{
			    uiManager.onFileAdded(jadFile);
			    getTransport().upload(jadFile);
			}

		    if (wmlFile.exists()) 
			{
			    uiManager.onFileAdded(wmlFile);
			    getTransport().upload(wmlFile);
			}
		}
		
		// Pairs with createAndDecendIntoRemoteFolder above, so the next queued entry starts where
		// this one did.
		getTransport().changeDirList("..", true);
		return totalSize;		
	}
}
