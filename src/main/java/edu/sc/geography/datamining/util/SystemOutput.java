package edu.sc.geography.datamining.util;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Mirrors console output into one shared text area. A caller must add messageBoard to a window for
 * it to be seen.
 */
public class SystemOutput 
{
    //**** STATIC VARIABLES
public static JTextArea messageBoard = new JTextArea();

    //**** METHODS
    
	/**
	 * Outputs the message to system output and a JTextArea class
	 * 
	 * @param message
	 */
    public static void println(String message)
    {
        System.out.println(message);
        messageBoard.append(message + "\n");
        messageBoard.validate();
    }
    
    /**
     * adds a blank line to the system output and a JTextArea class
     */
    public static void println()
    {
        System.out.println();
        messageBoard.append("\n");
        messageBoard.validate();
    }
    
	/**
	 * Pushes a string of charactors to system output and a JTextArea class 
	 * 
	 * @param message
	 */
    public static void print(String message)
    {
        // The console gets a line break here, the text area does not.
        System.out.println(message);
        messageBoard.append(message);
        messageBoard.validate();
    }
	
	/**
	 * Pushes an error to system err class and a JTextArea class 
	 * 
	 * @param errormessage
	 */
    public static void error(String errormessage)
    {
        System.err.println(errormessage);
        messageBoard.append("---ERROR---" + errormessage + "\n");
        messageBoard.validate();
    }
    
    /**
     * alias for *.error()
     * 
     * @param errormessage
     */
    public static void err(String errormessage)
    {
        System.err.println(errormessage);
        messageBoard.append("---ERROR---" + errormessage + "\n");
        messageBoard.validate();
    }
    
    /**
     * used for debugging
     * 
     * @param arg
     */
    public static void main(String[] arg)
    {
        // JTextArea shows the markup as literal text.
        SystemOutput.println("<html><font color=red>test message.</font></html> ");
        JFrame f = new JFrame();
        f.getContentPane().add(SystemOutput.messageBoard);
        f.setSize(200,200);
        f.setVisible(true);
    }
    
    /**
     * prints the stack trace of the given exception
     * 
     * @param e
     */
    public static void handleException(Exception e)
    {
        try
        {
            // Rethrowing and catching at once just prints the stack trace.
            throw e;
        }
        catch(Exception ee)
        {
            ee.printStackTrace();
        }
    }

	

}
