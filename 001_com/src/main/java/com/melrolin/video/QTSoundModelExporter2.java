/*
 * Command-line tool that reads a media file through QuickTime and writes its audio track as a mono
 * WAVE or AIFF file. main checks that QuickTime's major version is at least 5. parseArguments then
 * fills the instance fields from flag/value pairs, and only if they are valid does exportAudio
 * open the movie, build the sound format and run the export. Each outcome is reported as a
 * one-character status code on standard output. execute is the progress callback; its messages go
 * to log, which discards them.
 */
package com.melrolin.video;

import com.melrolin.common.QuickTimeSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.comp.ComponentDescription;
import quicktime.std.comp.ComponentIdentifier;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;
import quicktime.std.movies.media.SoundDescription;
import quicktime.std.qtcomponents.MovieExporter;

/**
 * It takes a source audio/video format that QuickTime can process and 
 * exports the audio to an uncompressed format.
 */

public class QTSoundModelExporter2 implements MovieProgress {

	// Four-character codes used with QuickTime.
	private static final int WAVE_FILE_TYPE = 1463899717;          // 'WAVE'
	private static final int AIFF_FILE_TYPE = 1095321158;          // 'AIFF'
	private static final int EXPORTER_COMPONENT_TYPE = 1936746868; // 'spit'
	private static final int SOUND_MEDIA_TYPE = 1936684398;        // 'soun'
	private static final int PLAYER_CREATOR = 1414942532;          // 'TVOD'

	/**
	 * Set by parseArguments. inputFile must be non-null before exportAudio runs, while a null
	 * outputFile makes exportAudio derive one next to the input.
	 */
	private File inputFile = null;
	private File outputFile = null;
	/**
	 * Defaults kept when -f or -s is not given; exportAudio copies both into the sound
	 * description.
	 */
	private float sampleRate = 8000;
	private int sampleSize = 16;
	/**
	 * After parseArguments accepts it, this holds one of the two file-type codes above;
	 * exportAudio uses it for the default extension and the exporter lookup.
	 */
	private int outputType = WAVE_FILE_TYPE;
	private SoundDescription sd = null;
	private static FileOutputStream outputStream = null;

	/**
	 * Status codes printed here are 0 for success, 1 for no arguments, 3 for a QuickTime failure,
	 * 4 for a file write failure and 8 for an old QuickTime; parseArguments prints its own codes
	 * 1, 2 and 5.
	 */
	public static final void main(String[] args){
		if(args.length > 0){
			QTSoundModelExporter2 qtModelExporter = new QTSoundModelExporter2();	
			// The && short-circuits, so arguments are parsed only when QuickTime is version 5 or
			// later.
			if(QuickTimeSession.currentMajorVersion() >= 5 && qtModelExporter.parseArguments(args)){
				try{
					qtModelExporter.exportAudio();
					System.out.println('0');
			        log("Exit Code: 0");
					QTSession.close();
				}catch (QTException e){
					QTSession.close();
					// There was an error exporting/manipulating the requested file.
					System.out.println('3');
					log("Exit Code: 3");
					log(e.toString());
					System.exit(-1);
				}catch (IOException e){
					// There was an error writing the file.
					System.out.println('4');
					log("Exit Code: 4");
					log(e.toString());
					System.exit(-1);
				}
			}else{
				// The version is queried again to tell an old QuickTime apart from bad arguments,
				// for which parseArguments has already printed a code.
				if(QuickTimeSession.currentMajorVersion() < 5){
					log("Valid version of Quicktime not detected (Minimum version=5).");
					System.out.println('8');	
				}else{
					printUsage();
				}
			}
		}else{
			System.out.println('1');
			printUsage();
		}
		// Every path that does not throw ends here with exit status 0; only the exception handlers
		// exit with -1.
		System.exit(0);
	}

	private boolean parseArguments(String [] args){
		boolean validArgs = true;
		// Arguments come as flag/value pairs, so an odd count means a value is missing; four
		// arguments give pairs starting at indexes 0 and 2.
		if(args.length % 2 != 0){
			System.out.println('1');
			System.out.println("Missing parameter");
			printUsage();
			return false;
		}
		String argType = "";
		try{
			// Unknown flags are skipped without a message, and a later pair overrides an earlier
			// one with the same flag.
			for(int i = 0; i<args.length;i=i+2){
				argType = args[i];
				String argString = args[i+1];
				if (argType.equals("-i") || argType.equals("-input")){
					inputFile = new File(argString);
					if(!inputFile.exists()){
						System.out.println('2');
						System.out.println("Source file: " + argString + " does not exists.");
						// Parsing continues so later pairs are still read, but validArgs stays
						// false.
						validArgs = false;
					}
				}else if(argType.equals("-o") || argType.equals("-output")){
					outputFile = new File(argString);
				}else if(argType.equals("-t") || argType.equals("-type")){
					if(argString.equals("wav")){
						this.outputType = WAVE_FILE_TYPE;
					}else if(argString.equals("aiff")){
						this.outputType = AIFF_FILE_TYPE;
					}else{
						// A numeric code is also read, but the check below lets only the two known
						// codes through; for example 1095321158 selects AIFF.
						this.outputType = Integer.parseInt(argString);
					}
					if (this.outputType != WAVE_FILE_TYPE &&
						this.outputType != AIFF_FILE_TYPE) {
						System.out.println('5');
						validArgs = false;
						System.out.println("Unknown output type entered.");
					}
					
				}else if(argType.equals("-b") || 
							argType.equals("-begintime") ||
							argType.equals("-e") ||
							argType.equals("-endtime")){
					// Accepted but not used.
				}else if(argType.equals("-f") || argType.equals("-freq")){
					sampleRate = Integer.parseInt(argString);
				}else if(argType.equals("-s") || argType.equals("-size")){
					sampleSize = Integer.parseInt(argString);
				}
			}
		}catch(NumberFormatException e){
			// Any parseInt failure ends the loop early, and argType still names the flag being
			// parsed, so "-f abc" reports the -f parameter.
			validArgs = false;
			System.out.println('5');
			System.out.println("Error parsing the " + argType + " parameter.");
		}
		// Checked after the loop so a missing -i is reported even when every given pair was valid.
		if(inputFile == null){
			System.out.println('1');
			System.out.println("Missing input file");
			validArgs = false;
		}
		return validArgs;
	}
	
	/**
	 * QuickTime failures surface as QTException and file creation failures as IOException, which
	 * main maps to codes 3 and 4.
	 */
	private void exportAudio() throws QTException, IOException{
		log("Input File: " + inputFile.getPath());
		Movie movie = Movie.fromFile(OpenMovieFile.asRead(new QTFile(inputFile)));
			
        String extension = null;
        // With no -o, the whole input name gets the extension appended, so movie.mov becomes
        // movie.mov.wav in the same directory.
        if(outputFile == null){
            if (outputType == WAVE_FILE_TYPE){
            	extension = ".wav";
            } else if (outputType == AIFF_FILE_TYPE){
            	extension = ".aif";
            }
            String name = inputFile.getName() + extension;
        
            outputFile = new File(inputFile.getParent(), name);
        }
              
        // An existing output file is removed and recreated empty before QuickTime writes into it.
        if (outputFile.exists()){
			outputFile.delete();
		}
        
        outputFile.createNewFile();
        log("Output file: " + outputFile.getPath());
        QTFile qtOutfile = new QTFile(outputFile);
        // The target format has one channel, with rate and size taken from the parsed options.
        sd = new SoundDescription(1);
        sd.setSampleRate(sampleRate);
        sd.setSampleSize(sampleSize);
        sd.setNumChannels(1);
        
        // Finds the sound exporter for the chosen output type.
        ComponentDescription cd = new ComponentDescription(
			EXPORTER_COMPONENT_TYPE, outputType, 
			SOUND_MEDIA_TYPE, 
			16,
			16);
        
        ComponentIdentifier ci = ComponentIdentifier.find(cd);
        // The exporter is given the sound description so the converted audio uses that rate, size
        // and channel count.
        MovieExporter exporter = new MovieExporter(ci);        
        exporter.setSampleDescription(sd, SOUND_MEDIA_TYPE);

        // File type, creator, system script (-1) and no flags.
        movie.convertToFile(null, qtOutfile, WAVE_FILE_TYPE,
                 							PLAYER_CREATOR,
                 							-1,
                 							0,
                 							exporter);

		// Releases the native objects behind the sound description and the movie once conversion
		// has returned.
		sd.disposeQTObject();
		
		movie.disposeQTObject();
	}

	/**
	 * Logs the export progress reported by QuickTime.
	 */
	public final int execute(Movie mov, int op, int more, float completionPercent){
		// Operation codes other than 1 and 2 are not logged.
		if (op == 2){ // Complete
			log("Audio Exporting Complete");
		}else if(op == 1){ // In progress
			// The value is scaled by 100, so 0.25 is logged as "25.0% complete".
			log(completionPercent * 100 + "% complete");
		}
		return 0;
	}

    /**
     * Logging is disabled; messages are discarded.
     */	
	private static void log(String err){
	}
	
	/**
	 * Shown after a status code when there are no arguments or parsing fails.
	 */
	private static void printUsage(){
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
