// Stand-in for Xuggler's command-line media converter (com.xuggle.xuggler.Converter), which is
// FFmpeg for Java over native libraries that are not here. It takes the same options and hands those
// its callers pass (containerformat, acodec, abitrate, achannels, vbitrate, input, output) on to the
// ffmpeg command (on the PATH), which does the encoding; a missing ffmpeg or one that fails gives an
// IOException (the caller then reports the conversion as failed).
package com.xuggle.xuggler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Converter {

    public Options defineOptions() {
        Options options = new Options();
        for (String name : new String[] { "containerformat", "acodec", "asamplerate", "achannels", "abitrate",
                "aquality", "vcodec", "vscalefactor", "vbitrate", "vquality", "icontainerformat", "iacodec",
                "ivcodec", "iasamplerate", "iachannels" }) {
            options.addOption(Option.builder(name).hasArg().argName(name).build());
        }
        options.addOption(Option.builder("help").build());
        return options;
    }

    public CommandLine parseOptions(Options options, String[] args) throws ParseException {
        CommandLine cmd = new DefaultParser().parse(options, args);
        if (cmd.getArgs().length != 2) {
            throw new ParseException("need an input and an output file");
        }
        return cmd;
    }

    public void run(CommandLine cmd) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        command.add("-i");
        command.add(cmd.getArgs()[0]);
        // Only these five options reach ffmpeg; the other defined options parse but are ignored,
        // unlike Xuggler, which applies them.
        for (int i = 0; i < FFMPEG.length; i += 2) {
            if (cmd.hasOption(FFMPEG[i])) {
                command.add(FFMPEG[i + 1]);
                command.add(cmd.getOptionValue(FFMPEG[i]));
            }
        }
        command.add(cmd.getArgs()[1]);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes());
        try {
            if (p.waitFor() != 0) {
                throw new IOException("ffmpeg could not convert " + cmd.getArgs()[0] + ": " + log.trim());
            }
        } catch (InterruptedException e) {
            p.destroy();
            throw new IOException("interrupted: " + cmd.getArgs()[0]);
        }
    }

    // Xuggler's output options and the ffmpeg options they stand for.
    private static final String[] FFMPEG = { "containerformat", "-f", "acodec", "-c:a", "abitrate", "-b:a",
            "achannels", "-ac", "vbitrate", "-b:v" };
}
