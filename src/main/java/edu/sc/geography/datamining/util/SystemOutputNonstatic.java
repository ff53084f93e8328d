package edu.sc.geography.datamining.util;

import java.awt.Color;

import javax.swing.JTextArea;

public class SystemOutputNonstatic 
{
    //**** VARIABLES
    public static JTextArea messageBoard = new JTextArea();
    protected static boolean state;
    public long time;
    
    public SystemOutputNonstatic() 
    {
        // Every new instance resets the shared board's background.
        messageBoard.setBackground(Color.lightGray.brighter());
    }
    
    //**** METHODS
    
	/**
	 * Outputs the message to system output and a JTextArea class
	 * 
	 * @param message
	 */
    public void println(String message)
    {
        System.out.println(message);
        messageBoard.append(message + "\n");
        // Moving the caret to the end keeps the newest line in view.
        messageBoard.setCaretPosition(messageBoard.getDocument().getLength());
    }
    
    /**
     * adds a blank line to the system output and a JTextArea class
     */
    public void println()
    {
        System.out.println();
        messageBoard.append("\n");
        messageBoard.setCaretPosition(messageBoard.getDocument().getLength());        
    }
    
	/**
	 * Pushes a string of charactors to system output and a JTextArea class 
	 * 
	 * @param message
	 */
    public void print(String message)
    {
        // Unlike the other methods, the caret is not moved, so the view may not follow.
        System.out.print(message);
        messageBoard.append(message);
    }
	
	/**
	 * Pushes an error to system err class and a JTextArea class 
	 * 
	 * @param errormessage
	 */
    public void error(String errormessage)
    {
        System.err.println(errormessage);
        messageBoard.append("---ERROR---" + errormessage + "\n");
        messageBoard.setCaretPosition(messageBoard.getDocument().getLength());        
    }
    
    /**
     * alias for *.error()
     * 
     * @param errormessage
     */
    public void err(String errormessage)
    {
        System.err.println(errormessage);
        messageBoard.append("---ERROR---" + errormessage + "\n");
        messageBoard.setCaretPosition(messageBoard.getDocument().getLength());        
    }
	

}
