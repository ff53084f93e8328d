/*
 * Declares an empty serializable class with no fields or methods.
 */
package edu.sc.geography.datamining.somvis;

import java.io.Serializable;

public class _TestSammons
implements Serializable
{
}
