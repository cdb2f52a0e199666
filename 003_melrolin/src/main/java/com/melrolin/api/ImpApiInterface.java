package com.melrolin.api;

/**
 * The Interface for the Melrolin Conversion API.
 * 
 * The API uses a polling architecture: a command is passed to the generic execute method, which gives
 * a quick return value, and the client then asks for queued status values.
 */
public interface ImpApiInterface {

    /**
     * Execute a command in the Melrolin API.
     * 
     * @param commandUtf16Le the command to execute
     * 
     * @param sourceFileUtf16Le the source file the command is to operate on
     * 
     * @param propertiesUtf16Le the properties to pass with the command
     * 
     * @return an immediate return value for the command
     */
    public int execute(String commandUtf16Le, String sourceFileUtf16Le, String propertiesUtf16Le);

    /**
     * Remove the head of the queue, and return it as an integer. If none present, return 0.
     */
    public int pollStatus();

    /**
     * Return the head of the queue as an integer. If none present, return 0.
     */
    public int peekStatus();

    /**
     * Return the number of elements in queue as an integer.
     */
    public int countStatus();
}
