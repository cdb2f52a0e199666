// Stand-in for Xuggler's command-line media converter (com.xuggle.xuggler.Converter), which needs
// native FFmpeg libraries that are not here. It takes the same options; a source that already is in
// the asked container (by its extension) is copied, anything that would need re-encoding fails
// with an IOException (the caller then reports the conversion as failed).
package com.xuggle.xuggler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
        File in = new File(cmd.getArgs()[0]);
        File out = new File(cmd.getArgs()[1]);
        if (!in.isFile()) {
            throw new IOException("could not open input: " + in);
        }
        String container = cmd.getOptionValue("containerformat", extension(out));
        if (!containerOf(extension(in)).equals(containerOf(container))) {
            throw new IOException("no encoder here to make " + container + " from " + in.getName());
        }
        Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static String extension(File f) {
        String n = f.getName();
        int dot = n.lastIndexOf('.');
        return dot < 0 ? "" : n.substring(dot + 1).toLowerCase();
    }

    private static String containerOf(String ext) {
        List<String> ogg = Arrays.asList("ogg", "oga", "ogv");
        List<String> mp4 = Arrays.asList("mp4", "m4a", "m4v");
        if (ogg.contains(ext)) return "ogg";
        if (mp4.contains(ext)) return "mp4";
        return ext;
    }
}
