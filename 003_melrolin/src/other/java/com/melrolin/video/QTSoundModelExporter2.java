/*
 * Command-line tool that opens a media file QuickTime can read, removes its zero-length tracks and
 * exports the audio to an uncompressed WAV or AIFF file through a QuickTime movie exporter. The
 * exporter is configured from one of two fixed settings byte tables, with the sample rate patched
 * in. main checks the QuickTime version, then parseArgs fills the instance fields, openLog creates
 * a log next to the input, and exportAudio does the conversion. Results are reported as numeric
 * codes printed to standard output. The static log stream is shared by every log call, and nothing
 * is written until openLog has set it.
 */
package com.melrolin.video;

import com.melrolin.common.QuickTimeInfo;
import com.melrolin.util.QtObjectDisposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTException;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.movies.AtomContainer;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.movies.Track;
import quicktime.std.qtcomponents.MovieExporter;
import quicktime.util.QTHandle;

public class QTSoundModelExporter2 implements MovieProgress {
	
	private File inputFile = null;
	private File outputFile = null;
	/**
	 * Parsed from an integer argument, and only its low 16 bits reach the exporter settings in
	 * exportAudio.
	 */
	private float sampleRate = 8000;
	private int sampleSize = 16;
	/**
	 * This value is the one parseArgs assigns for "wav"; 1095321158 is the one it assigns for
	 * "aiff".
	 */
	private int outputType = 1463899717; // Default to WAV
	
	/**
	 * Static so the static log method can reach it; it stays null until openLog succeeds.
	 */
	private static FileOutputStream logStream = null;
	
	private static final byte[] settings8Bit = new byte[] {0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 0, 1, 0, 
		0, 0, 0, -96, 
		115, 101, 97, 110, 
		0, 0, 0, 1, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, -116, 
		115, 111, 117, 110, 
		0, 0, 0, 1, 
		0, 0, 0, 5, 
		0, 0, 0, 0, 
		0, 0, 0, 24, 
		115, 115, 99, 116, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		116, 119, 111, 115,
		0, 0, 0, 24, 
		115, 115, 114, 116, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		31, 64, 0, 0, 
		0, 0, 0, 22, 
		115, 115, 115, 115, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0,
		0, 8, 0, 0, 
		0, 22, 115, 115,  
		99, 99, 0, 0,  
		0, 1, 0, 0, 
		0, 0, 0, 0,
		0, 0, 0, 1,
		0, 0, 0, 28, 
		118, 101, 114, 115, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 3, 0, 20, 
		0, 1, 0, 0 };
	
	private static final byte[] settings16Bit = new byte[] {0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 0, 1, 0, 
		0, 0, 0, -96, 
		115, 101, 97, 110, 
		0, 0, 0, 1,
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, -116, 
		115, 111, 117, 110, 
		0, 0, 0, 1, 
		0, 0, 0, 5, 
		0, 0, 0, 0, 
		0, 0, 0, 24, 
		115, 115, 99, 116, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		116, 119, 111, 115,
		0, 0, 0, 24, 
		115, 115, 114, 116, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		31, 64, 0, 0, 
		0, 0, 0, 22, 
		115, 115, 115, 115, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0,
		0, 16, 0, 0, 
		0, 22, 115, 115,  
		99, 99, 0, 0,  
		0, 1, 0, 0, 
		0, 0, 0, 0,
		0, 0, 0, 1,
		0, 0, 0, 28,  
		118, 101, 114, 115, 
		0, 0, 0, 1, 
		0, 0, 0, 0, 
		0, 0, 0, 0, 
		0, 3, 0, 20, 
		0, 1, 0, 0 };
	
	public static final void main(String[] args) {
		// Starts at 6 and is overwritten on each handled path; the value is printed in the finally
		// block rather than used as the process exit status, which is always 0.
		int returnCode = 6;
		
		//Make sure there is an input file specified.
		if(args.length > 0) {
			QTSoundModelExporter2 exporter = new QTSoundModelExporter2();
			
			//QuickTime 5 or later is required and the arguments must be valid.
			if(QuickTimeInfo.getVersion() >= 5 && exporter.parseArgs(args)) {
				// Must come before exportAudio so its log calls are recorded; it needs inputFile,
				// which parseArgs has already set.
				exporter.openLog();
				
				try {
					exporter.exportAudio();
					returnCode = 0;
					QTSoundModelExporter2.log("Exit Code: 0");
				} catch (QTException qte) {
					returnCode = 3;
					QTSoundModelExporter2.log("Exit Code: 3");
					QTSoundModelExporter2.log(qte.toString());
					
					StackTraceElement[] stes = qte.getStackTrace();
					for(int i=0; i < stes.length; i++) {
						QTSoundModelExporter2.log(stes[i].toString());
					}
					
					qte.printStackTrace();
				} catch (IOException ioe) {
					returnCode = 4;
					QTSoundModelExporter2.log("Exit Code: 4");
					QTSoundModelExporter2.log(ioe.toString());
				}
				catch (Throwable t) {
					QTSoundModelExporter2.log(t.toString());
					
					StackTraceElement[] stes = t.getStackTrace();
					for(int i=0; i < stes.length; i++) {
						QTSoundModelExporter2.log(stes[i].toString());
					}
					QTSoundModelExporter2.log("Error ! System exit.");
					System.exit(0);
				} finally {
					System.out.println(returnCode);
					exporter.closeLog();
				}
			} else {
				if(QuickTimeInfo.getVersion() < 5)
				{
					QTSoundModelExporter2.log("Valid version of Quicktime not detected (Minimum version=5).");
					returnCode = 8;
				}
				else
				{
					QTSoundModelExporter2.printUsage();	
				}
			}
		} else {
			returnCode = 1;
			System.out.println(returnCode);
			QTSoundModelExporter2.printUsage();
		}
		
		System.exit(0);
	}

	/**
	 * Arguments are read as flag/value pairs, so an odd count means some flag lacks its value and
	 * parsing stops at once. Flags it doesn't recognise are skipped together with their value. A
	 * missing input file clears the result but parsing goes on, so later errors are still printed.
	 */
	private boolean parseArgs(String[] args) {
		boolean returnValue = true;
		String curArg = "";
		
		//If there a parameter expecting a value without one this will catch it.
		if(args.length % 2 != 0) {
			System.out.println(1);
			System.out.println("Missing parameter");
			QTSoundModelExporter2.printUsage();
			return false;
		}
		
		try {
			for (int i = 0; i < args.length; i = i+2) {
				curArg = args[i];
				String curParam = args[i+1];
				
				if(curArg.equals("-i") || curArg.equals("-input"))
				{
					inputFile = new File(curParam);
					
					if(!inputFile.exists())
					{
						System.out.println(2);
						System.out.println("Source file: " +  curParam + " does not exists.");
						returnValue = false;
					}
				}
				else if(curArg.equals("-o") || curArg.equals("-output"))
				{
					outputFile = new File(curParam);
				}
				else if(curArg.equals("-f") || curArg.equals("-freq"))
				{
					// Integer.parseInt rejects values such as "8000.5", which lands in the
					// NumberFormatException handler below.
					sampleRate = Integer.parseInt(curParam);
				}
				else if(curArg.equals("-s") || curArg.equals("-size"))
				{
					sampleSize = Integer.parseInt(curParam);
				}
				else if(curArg.equals("-t") || curArg.equals("-type"))
				{
					if(curParam.equals("wav")) {
						outputType = 1463899717;
					}
					else if(curParam.equals("aiff")) {
						outputType = 1095321158;
					}
					else {
						// A numeric type is accepted only if it equals one of the two known
						// values.
						outputType = Integer.parseInt(curParam);
					}
					
					if(outputType != 1463899717 && outputType != 1095321158)
					{
						System.out.println(5);
						returnValue = false;
						System.out.println("Unknown output type entered.");
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
			// The exception ends the loop, and curArg still holds the flag whose value failed, for
			// example "-s" with "abc".
			returnValue = false;
			System.out.println(5);
			System.out.println("Error parsing the " + curArg + " parameter.");
		}
		
		
		return returnValue;
	}
	
	private void exportAudio() throws QTException, IOException
	{
		OpenMovieFile omf = null;
		Movie mov = null;
		int exportRes = -1;
		
		//Open media file.
		QTSoundModelExporter2.log("Input File: " + inputFile.getPath());
		// The file is opened read-only; omf and mov are released in the outer finally block.
		omf = OpenMovieFile.asRead(new QTFile(inputFile)); 
		
		mov = Movie.fromFile(omf);	
		
		removeEmptyTracks(mov);
		
		//Init the output file.
		if(outputFile == null)
		{
			//Set the file name to the root of the input file and the add the correct extension.
			String outFileName = "";
			String extension = null;
			
			// For example, input "clip.mov" with WAV output becomes "clip.mov.wav" in the input's
			// directory, because the whole name, extension included, is kept.
			if(outputType == 1463899717)
			{
				extension = ".wav";
			}
			else if(outputType == 1095321158)
			{
				extension = ".aif";
			}
			
			outFileName = inputFile.getName() + extension;
			outputFile = new File(inputFile.getParent(), outFileName);
		}
		
		// An existing output file is replaced by an empty new one before QuickTime writes into it.
		if(outputFile.exists())
			outputFile.delete();
		
		//Output file does not exist, so create it.
		outputFile.createNewFile();
		
		QTSoundModelExporter2.log("Output file: " + outputFile.getPath());
		
		QTFile outputQTFile = new QTFile(outputFile);
		
		//Prepare the audio exporter
		ComponentDescription cd = new ComponentDescription(1936746868, outputType, 1936684398, 16, 16);
		ComponentIdentifier ci = ComponentIdentifier.find(cd);
		MovieExporter me = new MovieExporter(ci);
		
		
		byte[] settings = null;
		
		// Only 8 selects the 8-bit table; 16 or any other size uses the 16-bit one.
		if(sampleSize == 8) {
			settings = settings8Bit;
		}
		else
		{
			settings = settings16Bit;
		}
		
		//The 'ssrt' atom holds the sample rate as 16.16 fixed point at bytes 96-99 (8000 is 31, 64, 0, 0).
		settings = (byte[]) settings.clone();
		// Cloning keeps the shared static table unchanged across runs. For a rate of 11025, 11025
		// >> 8 = 43 and the low byte is 17, so bytes 96 and 97 become 43 and 17. Rates of 65536 or
		// more lose their high bits.
		settings[96] = (byte) ((int) sampleRate >> 8);
		settings[97] = (byte) ((int) sampleRate);
		
		me.setExportSettingsFromAtomContainer(AtomContainer.fromQTHandle(new QTHandle(settings)));
		
		try
		{
			try {
				Thread.sleep(1500);
				
				// The conversion runs while holding QTSession's termination lock.
				synchronized(QTSession.terminationLock()) {
					exportRes = mov.convertToFile(null, 
							  outputQTFile, 
							  1463899717, 
							  1414942532, 
							  -1, 
							  0, 
							  me);
				}

				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch(StdQTException se)
			{
				QTSoundModelExporter2.log("Quicktime error : " + se.toString());
				
				StackTraceElement[] stes = se.getStackTrace();
				for(int i=0; i < stes.length; i++) {
					QTSoundModelExporter2.log(stes[i].toString());
				}
				
				throw se;
			}
			catch(QTException e)
			{
				StackTraceElement[] stes = e.getStackTrace();
				for(int i=0; i < stes.length; i++) {
					QTSoundModelExporter2.log(stes[i].toString());
				}
				
				throw e;
			} finally {
				// exportRes is still -1 if convertToFile never returned, so a thrown error or an
				// interruption of the first sleep also reports code 6.
				if(exportRes != 0)
				{
					System.out.println(6);
					QTSoundModelExporter2.log("Convertion failed");
				}
			}
		}
		finally
		{
			// Cleanup errors are printed and not thrown, so they don't replace an exception
			// already leaving the method.
			try
			{
				if(omf != null)
				{
					omf.close();
				}
				QtObjectDisposer.dispose(mov);
				QtObjectDisposer.dispose(omf);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * QuickTime track indices here run from 1 to the track count. Walking from the last index down
	 * means removing track n never shifts the indices still to be visited.
	 */
	private void removeEmptyTracks(Movie mov) throws QTException {
		int n = mov.getTrackCount();
		
		while(n > 0) {
			Track t = mov.getIndTrack(n);
			
			if (t.getDuration() == 0){
				mov.removeTrack(t);
			}
			
			n--;
		}
		
	}

	/**
	 * MovieProgress callback: action 1 logs progress and action 2 logs completion. A percentDone
	 * of 0.25 logs "25.0% complete". It always returns 0.
	 */
	public final int execute(Movie arg0, int action, int errorCode, float percentDone) {
		if(action == 2) {
			QTSoundModelExporter2.log("Audio Exporting Complete");
		}
		else if(action == 1) {
			QTSoundModelExporter2.log((percentDone * 100) + "% complete");
		}
		
		return 0;
	}
	
	private void openLog()
	{
		// For input "clip.mov" the log is "clip.mov.log" beside it, and FileOutputStream truncates
		// any earlier content. If creation fails, logStream stays null and logging becomes a
		// no-op.
		File logFile = new File(this.inputFile.getParent(), this.inputFile.getName() + ".log");
		try {
			logFile.createNewFile(); // Will not create if it already exists.
			logStream = new FileOutputStream(logFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void closeLog() {
		if(logStream != null) {
			try {
				logStream.close();
			} catch (IOException e) {
				e.printStackTrace();				
			}
		}
	}
	
	/**
	 * Each message is written in the platform default encoding, followed by a CRLF line end.
	 */
	private static void log(String text) {
		if(logStream != null) {
			try {
				logStream.write(text.getBytes());
				logStream.write("\r\n".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Prints the help text only; parseArgs has no handling for the -b and -e flags listed here.
	 */
	private static void printUsage() {
		System.out.println("Takes a source audio/video format that QuickTime can process and exports the audio to an uncompressed format.");
		System.out.println("");
		System.out.println("Usage: QTSoundModelExporter (-i sourceMovie) [options]");
		System.out.println("");
		System.out.println("Options:");
		System.out.println("-o | -ouput   \tThe full path to the file where the audio is to be exported to.");
		System.out.println("-f | -freq    \tAn integer of the sample frequency the output is to have.");
		System.out.println("                Default is source sample rate.");
		System.out.println("-s | -size    \tAn integer of the sample size. Possible values are 8 and 16.");
		System.out.println("                Default is same as source.");
		System.out.println("-b | -begintime An integer indicating the point into the source at which the");
		System.out.println("                exporting should start. Given in MilliSeconds. Default is 0.");
		System.out.println("-e | -endtime \tAn integer indicating the point into the source at which the");
		System.out.println("                exporting should end. Given in MilliSeconds.");
		System.out.println("                Default is duration of source.");
		System.out.println("-t | -type  \tThe format the output is to have. Possible values are wav or");
		System.out.println("                aiff. Default is wav");
	}
}
