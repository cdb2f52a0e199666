/*
 * Runs on its own thread to read a byte stream line by line, copying each line to an optional
 * output or discarding it. The name given at construction becomes the thread's name once run
 * begins, after start() is called.
 */
package com.melrolin.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamCopier extends Thread
{                    
 InputStream input;
 String name;
 OutputStream output; 
                                         
 /**
  * With no output, lines are still read and dropped, which drains the input.
  */
 StreamCopier(InputStream in, String name)
    {    
        this(in, name, null);                      
    }      
    
 StreamCopier(InputStream in, String name, OutputStream out)
    {       
        input = in;                        
        this.name = name;  
        output = out;                           
    }
                 
   public final void run()
    {        
          try {       
              setName(name);               
              String str = null;
              
              PrintWriter p = null;
              
              if (output != null)               
                  p = new PrintWriter(output);
                  
              InputStreamReader i = new InputStreamReader(input);
              BufferedReader b = new BufferedReader(i);
              // readLine strips line terminators and println adds the platform separator, so line
              // endings may differ from the input.
              while ((str = b.readLine()) != null) {                  
                  if (p != null)
                      p.println(str);
                }  
                
              // Flushes the buffered lines but leaves the output stream open.
              if (p != null) {
                  p.flush();                            
                }  
            }                                   
          catch(IOException e)
            {                
               e.printStackTrace();
            }        
    }                       
}
