/*
 * Passes "Google Chrome" to the Browser constructor and reports getExecutableName() as the display
 * name; main prints the resolved executable path.
 */
package com.melrolin;

public class ChromeBrowser extends Browser
{
    public ChromeBrowser()
    {
        super("Google Chrome");
    }
    
    @Override
    public final String getDisplayName()
    {
        return getExecutableName();
    }
    
    public static final void main(String[] args)
    {
        ChromeBrowser browser = new ChromeBrowser();
        System.out.println("Chrome execution path = " + browser.getExecutablePath());
    }
}
