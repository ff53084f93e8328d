package edu.raltetro.geovista.datamining.airtrans;

import java.awt.Color;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Class which handles reading and writing of RMx configuration XML files
 * 
 */
public class ConfigManager  {
	
	private RMx rmx = null;
	private boolean isColorSaved = false;
	
	int filecount;

	public ConfigManager(RMx caller){
		rmx = caller;
	}
	
	/**
	 * Writes all relevant RMx configuration metadata such as data set name,
	 * file paths, color ramp colors.
	 */
	public void writeConfig()throws java.io.IOException, DOMException,
    ParserConfigurationException {
		
		// Every exception below is caught, printed and rethrown as an IOException, so the
		// caller can tell that the write failed.
		try{
		//Basic XML document setup
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
		DocumentBuilder db = dbf.newDocumentBuilder(); 
		Document doc = db.newDocument(); 
		Element root = doc.createElement("rmxconfig");
		doc.appendChild(root);
	
		//Write data set metadata
		Element dataset = doc.createElement("dataset");
		root.appendChild(dataset);
		dataset.setAttribute("dsName", rmx.dsName);
		// Numbers are stored as decimal strings; readConfig turns them back into ints with
		// Integer.parseInt.
		dataset.setAttribute("dsSize", Integer.toString(rmx.dsSize));
		dataset.setAttribute("dsTimePeriods", Integer.toString(rmx.dsTimePeriods));
		dataset.setAttribute("beginPeriod", Integer.toString(rmx.beginPeriod));
			
		//Write information about the necessary data files
		Element files = doc.createElement("files");
		dataset.appendChild(files);
		Element weightsfile = doc.createElement("weightsfile");
		files.appendChild(weightsfile);
		// The path text is escaped by the transformer on output, so characters like & or < in a
		// path stay valid XML.
		weightsfile.appendChild(doc.createTextNode(rmx.weightsFile));
		Element locationfile = doc.createElement("locationfile");
		files.appendChild(locationfile);
		locationfile.appendChild(doc.createTextNode(rmx.locationFile));
		Element summaryinteractions = doc.createElement("summaryinteractionsfile");
		files.appendChild(summaryinteractions);
		summaryinteractions.appendChild(doc.createTextNode(rmx.interSumFile));
		Element periodicinteractions = doc.createElement("periodicinteractionsfile");
		files.appendChild(periodicinteractions);
		periodicinteractions.appendChild(doc.createTextNode(rmx.interPeriodFile));
		periodicinteractions = doc.createElement("periodicinteractionsfile");
		files.appendChild(periodicinteractions);
		periodicinteractions.appendChild(doc.createTextNode(rmx.interPeriodFile));
		Element basemappath = doc.createElement("baseMapFilePath");
		files.appendChild(basemappath);
		basemappath.appendChild(doc.createTextNode(rmx.baseMapFilePath));
		Element basemapfile = doc.createElement("baseMapFile");
		files.appendChild(basemapfile);
		basemapfile.appendChild(doc.createTextNode(rmx.baseMapFile));
		
		//Write resourceDir
		Element resourcedir = doc.createElement("resourcedir");
		files.appendChild(resourcedir);
		// resourceDir is a static field of RMx, so the same value is written for every instance.
		resourcedir.appendChild(doc.createTextNode(RMx.resourceDir));
	
		//Write color ramp colors
		Element colors = doc.createElement("colors");
		root.appendChild(colors);
		Color[] legendColors = rmx.legend.getCurrentColors();
		for (int n = 0; n < legendColors.length; n++){
			// The element name carries the ramp index, e.g. matrixcolor0, matrixcolor1, each
			// holding red, green and blue children with values 0 to 255.
			Element currentcolor = doc.createElement("matrixcolor" + n);
			colors.appendChild(currentcolor);
			int redval = legendColors[n].getRed();
			int greenval = legendColors[n].getGreen();
			int blueval = legendColors[n].getBlue();
			Element currentElem = doc.createElement("red");
			currentcolor.appendChild(currentElem);
			currentElem.appendChild(doc.createTextNode(Integer.toString(redval)));
			currentElem = doc.createElement("green");
			currentcolor.appendChild(currentElem);
			currentElem.appendChild(doc.createTextNode(Integer.toString(greenval)));
			currentElem = doc.createElement("blue");
			currentcolor.appendChild(currentElem);
			currentElem.appendChild(doc.createTextNode(Integer.toString(blueval)));
		}
	
		//Placeholder elements
		Element header = doc.createElement("header");
		root.appendChild(header);
	
		Text text = doc.createTextNode("\n  some data is text\n  ");
		root.appendChild(text);
		
		Element footer = doc.createElement("footer");
		root.appendChild(footer);

		//Write the finished document to disk
		DOMSource domSource = new 
		DOMSource(doc);                  
		// Output always goes to this fixed path, replacing any file already there.
		StreamResult streamResult = new 
		StreamResult(new java.io.FileOutputStream
		("C:\\temp\\test.xml"));
		TransformerFactory tFactory = 
		TransformerFactory.newInstance();
		Transformer transformer = 
		tFactory.newTransformer();
		// Indentation only affects layout; the reader trims text, so the added whitespace does not
		// change the values read back.
		transformer.setOutputProperty
		(OutputKeys.INDENT, "yes");
		transformer.transform(domSource,    
		streamResult);

	}
	catch (Exception e){
		e.printStackTrace();
		throw new java.io.IOException("Could not write configuration", e);
	}
	}
	
	/**
	 * Read XML configuration file at given location and attempt to set RMx params accordingly
	 * @param filepath location of XML file.
	 */
	public void readConfig(String filepath) throws java.io.IOException {

		FileInputStream instream = null;
		InputSource is = null;

		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is needed so SAX fills in localName; every tag and attribute
			// test below matches on localName.
			spf.setNamespaceAware(true);
			//Do not resolve external entities
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			xmlReader.setContentHandler(new MyContentHandler());

			instream  = new FileInputStream (filepath);
			is = new InputSource(instream);
			xmlReader.parse(is);
			
		} catch (java.io.IOException e){
			e.printStackTrace();
			throw e;
		}
		catch (org.xml.sax.SAXException e2){
			e2.printStackTrace();
			throw new java.io.IOException("Could not read configuration", e2);
		}   
		catch (ParserConfigurationException f){
			f.printStackTrace();
			throw new java.io.IOException("Could not read configuration", f);
		}
	}

	public static void main (String argv[])
	throws java.io.IOException, DOMException, ParserConfigurationException
	{
		// Writes the configuration of a freshly constructed RMx.
		RMx r = new RMx();
		ConfigManager cm = new ConfigManager(r);
		cm.writeConfig();

	}
	
	String itemString = null;

	//Inner class which handles the parsing out of XML info for use by RMx
	class MyContentHandler extends XMLFilterImpl { 
		
		public void startElement(String namespaceURI, String localName, String qName, org.xml.sax.Attributes attributes){
			itemString = "";

			//For dataset info
			if (localName.equals("dataset")) {
				for (int n = 0; n < attributes.getLength(); n++){
					if (attributes.getLocalName(n) == "dsName"){
						rmx.dsName = attributes.getValue(n);
					}
					else if (attributes.getLocalName(n) == "dsSize"){
						// A non-numeric value makes parseInt throw NumberFormatException, which
						// readConfig does not catch, so it reaches readConfig's caller.
						rmx.dsSize= Integer.parseInt(attributes.getValue(n));
					}
					else if (attributes.getLocalName(n) == "dsTimePeriods"){
						rmx.dsTimePeriods= Integer.parseInt(attributes.getValue(n));						}
					else if (attributes.getLocalName(n) == "beginPeriod"){
						rmx.beginPeriod = Integer.parseInt(attributes.getValue(n));}
				}
			}
			else if (localName.equals("files")) 
				filecount = 0;
			if (!localName.equals("weightsfile") && !localName.equals("locationfile")
					&& !localName.equals("summaryinteractionsfile") && !localName.equals("periodicinteractionsfile")
					&& localName.equals("colors") && rmx.interactionMatrixView != null)
				//reset matrix view to default colors; at start there is no view yet, and it gets them
				rmx.interactionMatrixView.defaultColors();


		}
		

			public void characters
			(char[] ch,
					int start,
					int length)
			throws SAXException
			{   
				String newString = new String(ch, start, length);
				
				// SAX may deliver one text node in several characters calls, and whitespace
				// between tags also arrives here, so itemString collects every chunk since the
				// latest start tag; endElement trims it and reads it as the element's content.
				itemString += newString;
		
			}


			public void endElement(String namespaceURI,
					String localName,
					String qName){
				itemString = itemString.trim();
				if (localName.equals("files")) {
					System.out.println("end data file section.");
				}
				// Each file path is taken when its closing tag is seen, after characters has
				// stored its text.
				if (localName.equals("weightsfile")) {
					rmx.weightsFile = itemString;
				} 
				else if (localName.equals("locationfile")) {
					rmx.locationFile = itemString;
				} 
				else if (localName.equals("summaryinteractionsfile")) {
					rmx.interSumFile = itemString;
				}
				else if (localName.equals("periodicinteractionsfile")) {
					rmx.interPeriodFile = itemString;
					} 
				else if (localName.equals("baseMapFilePath")) {
					rmx.baseMapFilePath = itemString;
				} 
				else if (localName.equals("baseMapFile")) {
					rmx.baseMapFile = itemString;
				    }	//end if
			    }
	}
}
