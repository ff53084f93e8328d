package edu.raltetro.geovista.datamining.airtrans;

/**
 * Public, unchecked holder of an origin and destination index.
 */
public class Ipair
{
  /**
   * @uml.property  name="orig"
   */
public int orig;
  /**
   * @uml.property  name="dest"
   */
public int dest;
}
