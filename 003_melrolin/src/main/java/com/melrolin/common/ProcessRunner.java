/*
 * Runs an external command on its own thread so the caller does not wait for it. The private
 * constructors store either one command string or an argument array. The static methods openUrl
 * and runCommand build a runner and start it. run executes whichever form was set, hands the
 * child's error and output streams to StreamCopier threads, and waits for the child to exit.
 * Failures are printed, and the exit status is not reported.
 */
package com.melrolin.common;

import java.util.Date;

/**
 * Utility class used to exec processes while not blocking the current thread.
 */
public class ProcessRunner extends Thread {
    // Following fields identify the command to run. If 'commandLine' is
    // non-null, it is run as an argument array. Otherwise 'command' is run
    // as a simple command.
    private String command;
    private String[] commandLine;
    
    private ProcessRunner(String command) {
        this.command = command;
    }
    
    private ProcessRunner(String[] commandLine) {
        this.commandLine = commandLine;
    }

    private static String executableName() {
        return "ImpRunJob.exe";
    }
    
    /**
     * Adds a double quote at each end that lacks one, so a b becomes "a b" and "x" stays as it is.
     */
    public static final String quote(String arg) {
    	String newarg = "";
    	if (!arg.startsWith("\"")){
    		newarg += "\"";
    	}
    	newarg += arg;
    	if (!arg.endsWith("\"")){
    		newarg += "\"";
    	}
    	return newarg;
    }
    
    public static final void openUrl(String url) {
        new ProcessRunner("rundll32 url.dll,FileProtocolHandler " + quote(url)).start();
        
    }
    
    /**
     * Index 0 holds the executable, so each argument moves up one place.
     */
    public static final void runCommand(String[] args, boolean quote) {
		String[] newargs = new String[args.length + 1];
		newargs[0] = executableName();
    	for (int i = args.length - 1; i >= 0; i--) {
    		newargs[i + 1] = (quote ? quote(args[i]) : args[i]);
    	}
        new ProcessRunner(newargs).start();
    }
    
    @Override
    public final void run() {
    	try {
    		String threadName = "RunProcess--" + new Date();
    	    setName(threadName);
    	    Process p = commandLine != null
    	    		? Runtime.getRuntime().exec(commandLine)
    				: Runtime.getRuntime().exec(command);
            
            // Both streams are handed off before waitFor, since a child whose output pipes are not
            // read can stall.
            StreamCopier errorCollector = new StreamCopier(p.getErrorStream(), threadName + "--ERROR");
            StreamCopier outputCollector = new StreamCopier(p.getInputStream(), threadName + "--OUTPUT");
            
            errorCollector.start();
            outputCollector.start();
            p.waitFor();
            p.destroy();
        }
        catch (Exception ee) {
            System.out.println(ee);
        }
    }
}
