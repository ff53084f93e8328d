/*
 * Opens a web address with the Windows rundll32 URL handler. A null or empty address falls back to
 * a default page, and any address whose scheme is not http or https is ignored. The constructor
 * blocks until the launched process exits, and it swallows I/O and interrupt failures.
 */
package edu.raltetro.geovista.datamining.airtrans;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

public class HTMLhelp
{
  public HTMLhelp(String url)
  {
    HttpURLConnection uc = null;
    if (url == null || url.equals("")) /* default page is google */
      url = "http://www.google.com";
    if (!isWebUrl(url))
      return;
    try
    {
			// Passing the address as its own array element hands it to rundll32 as one argument
			// rather than through a shell.
			String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", url };
			Process proc = Runtime.getRuntime().exec(cmd);
			// The constructor waits here until the handler process exits.
			proc.waitFor();
			proc.exitValue();
	  }
  	catch (IOException e) { }
	  catch (InterruptedException e) { }
  }

  /**
   * Scheme matching ignores case, so "HTTPS:" passes; a bare host name has no scheme and returns
   * false, as does any string that is not a valid URI.
   */
  private static boolean isWebUrl(String url)
  {
    try
    {
      String scheme = new URI(url).getScheme();
      return scheme != null
          && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }
}
