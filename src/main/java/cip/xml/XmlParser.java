package cip.xml;

import cip.logger.Level;
import cip.props.Property;
import cip.props.StringProperty;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Custom XML parser for schema-driven documents.
 * Instantiated through XmlParserFactory.
 * 
 */
public final class XmlParser implements XmlParserIF {

	/**
	 * The parser will assume this encoding if an encoding is not explicitly specified
	 * int the document <?xml ?> directive. 
	 */
	public static final String DEFAULT_XML_ENCODING = "ISO-8859-1";

	/**
	 * The default number of elements that can be stored in a definedNodeCache
	 * HashMap before it will expand its internal storage array. 
	 */	
	private final static int DEFAULT_CLASS_KNOWN_MEMBER_HASH_SIZE = 3;
	
	/**
	 * Maintains a mapping from an XmlPathName to a hash of Xml name/attribute pairs.  The HashMap
	 * is used to validate attribtutes found in a Xml document, as well as to get the correct default
	 * values.
	 */
	private Map definedNodes = new HashMap();
	
	/**
	 * Maintains a cache of all previously created XmlNames.  Avoids the
	 * creation of duplicate XmlName objects.
	 */
	private Map xmlNameCache = new HashMap();
 
	/**
	 * Maintains a cache of all previously created XmlPathNames.  Avoids
	 * the creation of duplicate XmlPathNames.
	 */
	private Map xmlPathCache = new HashMap();
	
    /**
     * Search key for the XmlPathNames.
     */
    private XmlPathName xmlPathSearchKey = new XmlPathName();

    /**
     * The default Xml character encoding value for the platform.
     * Set from the user locale character set when a parser is
     * instantiated, if that character set is supported.
     */
    private static String defaultEncoding = DEFAULT_XML_ENCODING;
	
	/**
	 * Maps to parse
	 */
	private final XmlDocumentFactory[] knownDocuments;
	
	/**
	 * The platform specific low level Xml Pull Parser
	 */
	private XmlPullParser theParser= new KXmlParser();

	/**
	 * XmlName used to search for elements when parsing
	 */
	private final XmlName searchKey = new XmlName();
	
	/**
	 * If true, unknown nodes will not cause the parse to abort.
	 */
	private boolean allowUnknownNodes;
	
	/**
	 * Document Encoding.
     * Starts out as either the default or encoding specified
	 * by user, but will be updated to encoding in xml document 
	 * prolog if available. 
	 */
	private String documentEncoding;
	
	/**
	 * The XmlElementFactory for the root XmlDocument.
	 */
	private XmlElementFactory currentElementFactory;

	/**
	 * Creates a parser for a single document factory.
	 * @param documentFactory the map to parse
	 */
	XmlParser(XmlDocumentFactory documentFactory) {
		// The delegated constructor already sets defaultEncoding from the same property, so this
		// repeats that check; defaultEncoding is static, so every parser created here overwrites
		// the value for all instances.
		this(new XmlDocumentFactory[] { documentFactory });
		String charSet = ((StringProperty)Property.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		
		try {
			// Encoding the string with its own name is a probe: it throws
			// UnsupportedEncodingException when the platform lacks that character set.
			charSet.getBytes(charSet);
			defaultEncoding = charSet;
		} catch (UnsupportedEncodingException ex) {
			TraceDefaults.traceInterface.error(getClass().getName(), " ", "The Encoding " + charSet + " is invalid");
			defaultEncoding = DEFAULT_XML_ENCODING;
		}
	}
	
	/**
	 * @param documentFactories the maps to parse
	 */
	public XmlParser(XmlDocumentFactory[] documentFactories) {
		// The array is kept as given, not copied, so later changes by the caller affect which root
		// elements are recognised.
		this.knownDocuments = documentFactories;
		
		//Set default encoding to be equal to locale
		String charSet = ((StringProperty)Property.getProperty("device.settings.config.localization.userlocale.charset")).getValue();
		try {
			charSet.getBytes(charSet);
			defaultEncoding = charSet;
		} catch (UnsupportedEncodingException ex) {
			TraceDefaults.traceInterface.error(getClass().getName(), " ", "The Encoding " + charSet + " is invalid");
			defaultEncoding = DEFAULT_XML_ENCODING;
		}
	}
	
	/**
	 * Parse an Xml Document from an Xml document specified in the file system.
	 * 
	 * @param filename filename to open
	 * @param allowUnknown if true, allow unknown tags and attributes
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if filename is null
	 */
	public final synchronized XmlDocument parse(String filename, boolean allowUnknown) throws XmlParserException {
		return parse(filename, allowUnknown, defaultEncoding);
	}

	/**
	 * Parse an Xml Document from an Xml document input stream.
     * Note: Synchronized to make the instance thread-safe.
	 * 
	 * @param instream the input stream that contains the Xml data
	 * @param allowUnknown if true, allow unknown tags and attributes
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if instream is null
	 */
	public final synchronized XmlDocument parse(InputStream instream, boolean allowUnknown) throws XmlParserException {
		return parse(instream, allowUnknown, defaultEncoding);
	}

	/**
	 * Parse an Xml Document from an Xml document specified in the file system.
	 * 
	 * @param filename filename to open
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @param encoding the character encoding for the document
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if filename is null
	 */
	public final synchronized XmlDocument parse(String filename, boolean allowUnknown, String encoding) 
	throws XmlParserException {
		try {
			// The stream opened here is handed to the parse chain and is closed in this
			// method once the parse ends.
			InputStream fileStream = new FileInputStream(filename);
			try {
				return parse(fileStream, allowUnknown, encoding);
			} finally {
				try {
					fileStream.close();
				} catch (IOException ioe) {
				}
			}
		} catch (FileNotFoundException fnfe) {
			// throwException always throws, so the return below only satisfies the compiler.
			throwException(fnfe.getMessage());
			// never reached
			return null;
		}
	}
	
	/**
	 * Parse an Xml Document from an Xml document xmlString.
     * Note: Synchronized to make the instance thread-safe.
	 * 
	 * @param xmlString xmlString to parse
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if xmlString is null
	 */
	public final synchronized XmlDocument parseString(String xmlString, boolean allowUnknown) 
	throws XmlParserException {
		// getBytes() uses the platform charset, while the bytes are then decoded as
		// defaultEncoding unless the prolog names one; the two may differ.
		return parse(new ByteArrayInputStream(xmlString.getBytes()), allowUnknown, defaultEncoding);
	}


	/**
	 * Parse an Xml Document from an Xml document string.
     * Note: Synchronized to make the instance thread-safe.
	 * 
	 * @param xmlString xmlString to parse
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @param encoding the character encoding for the document; the default is used if null or empty
	 * @return the parsed Xml document, or null if the encoding is not supported
	 * @throws XmlParserException
	 * @throws NullPointerException if xmlString is null
	 */
	public final synchronized XmlDocument parseString(String xmlString, boolean allowUnknown, String encoding) 
	throws XmlParserException {
		// A null or empty encoding falls back to the static default, the same value the
		// two-argument overload uses.
		if (encoding == null || encoding.equals("")) {
			encoding = defaultEncoding;
		}
		try {
	        return parse(new ByteArrayInputStream(xmlString.getBytes(encoding)), allowUnknown, encoding);
		} catch (UnsupportedEncodingException uee) {
		    
		}		
		// Reached only when the string cannot be encoded in the given charset; callers get null
		// rather than an exception.
		return null;
	}	
			
	/**
	 * Parse an Xml Document from an Xml document input stream.
	 * The default encoding is used unless explicity specified in
     * xml document prolog.
	 * 
	 * @param instream the input stream that contains the Xml data
	 * @param allowUnknown if true, allow unknown tags and attributes 
	 * @param encoding supplied encoding to use if encoding not given in xml document prolog.
	 * @return the parsed Xml document
	 * @throws XmlParserException
	 * @throws NullPointerException if instream is null
	 */
	 public final synchronized XmlDocument parse(InputStream instream, 
	                                       boolean allowUnknown,
	                                       String encoding) throws XmlParserException {
		
        // Stored on the instance for processElement and processAttribute; methods are synchronized
        // so one parse at a time owns this flag.
        allowUnknownNodes = allowUnknown;
        final int LOOK_AHEAD_BUF_SIZE = 1024;
        final int MAX_UNICODE = 65535;
        char firstchar;
        
		// The 1024-byte buffer bounds how far mark/reset can rewind; a prolog scan past that limit
		// makes reset fail.
		BufferedInputStream busin = new BufferedInputStream(instream, LOOK_AHEAD_BUF_SIZE);
		
        if (busin == null) {
        	TraceDefaults.traceInterface.error(getClass().getName(), " ", "null BufferedInputStream");
            return null;
        } 		else {
            documentEncoding = encoding; // set to: (1) default encoding or (2) encoding user specified 
         	// Marks the start so that reset returns to the first byte when no declaration is
         	// found.
         	busin.mark(LOOK_AHEAD_BUF_SIZE);
         	
    		try {
    		    
    		    // skip up to the first '<'; '\uffff' means the end of the
                // stream was reached
                while (((firstchar = (char)busin.read()) != '<' &&
    		            firstchar != MAX_UNICODE)) {
            		// The mark moves past each skipped byte, so reset lands just after the first
            		// '<' rather than at the stream start.
            		busin.mark(LOOK_AHEAD_BUF_SIZE);
                }
    		    // look for '<?'
                if (busin.read() != ((int)'?')) {
                    // No '?' after '<': rewind so the pull parser sees the content from the mark,
                    // not the consumed byte.
                    busin.reset();
                } else {
                    // Xml document declaration found so need to 
                    // parse it and extract encoding if exists
                    
                    String leadXmlDecl = new String();
                    // Reads the declaration up to '>' or end of stream; the characters are
                    // consumed, so the pull parser starts after the declaration.
                    while(((firstchar = (char)busin.read()) != '>' &&
                           firstchar != MAX_UNICODE)) {
                        leadXmlDecl = leadXmlDecl.concat((new Character(firstchar)).toString());
                    }
                    
                    int ind;
                    // Plain substring search; any "encoding" text in the declaration matches, e.g.
                    // in version="1.0" encoding='UTF-8' the value UTF-8 is taken.
                    if ((ind = leadXmlDecl.indexOf("encoding")) != -1) {
                        int beg;
                        int fin;
                        char quotChar = '"';
                        // Whichever quote character comes first after "encoding" delimits
                        // the value.
                        beg = leadXmlDecl.indexOf(quotChar,ind);
                        int sq = leadXmlDecl.indexOf('\'',ind);
                        if (beg == -1 || (sq != -1 && sq < beg)) {
                            quotChar = '\'';
                            beg = leadXmlDecl.indexOf(quotChar,ind);
                        } 
                        fin = leadXmlDecl.indexOf(quotChar,beg+1);
                        // If no quote is found, beg is -1 or fin is -1 and substring throws
                        // StringIndexOutOfBoundsException, which is not caught here.
                        documentEncoding = leadXmlDecl.substring(beg+1,fin);
                        if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    	    TraceDefaults.traceInterface.notice(getClass().getName(), "parse", "Encoding Updated to " + documentEncoding);
                        }
                    }
                }
    		} catch (IOException e) {
    			throwException("Unable to parse XML declaration");
    		}
         	// The prolog encoding, when found, replaces the caller's encoding for the whole
         	// document.
         	return parseDocument(busin);
        } 
	}

	/*
	 * Parse an Xml Document from an Xml document input stream.
	 * @param instream Xml input stream to parse
	 * @return A new XML root document
	 */
	private final XmlDocument parseDocument(BufferedInputStream instream) throws XmlParserException {
		XmlDocument xmlDocument = null;
		boolean done = false;
	  
		try {
			// Reset so the first START_TAG is seen as the root; a second root trips the check
			// below.
			currentElementFactory = null;
			theParser.setInput(instream,documentEncoding);
			do {			
				switch (theParser.nextToken()) { 
				case XmlPullParser.START_TAG:
					
					if (currentElementFactory != null) {
						throwException("Multiple root tags");
					}
					// Byte 1 tags the key as an element name; attribute keys use 2, so equal local
					// names of both kinds stay distinct.
					searchKey.setValues(theParser.getNamespace() , theParser.getName(), (byte) 1);
		                    		
					currentElementFactory = findXmlDocumentFactory(searchKey);
					if (currentElementFactory == null) {
						throwException("Unknown document element '"+searchKey+"'");
					}
					// Root path has a null parent; the cached XmlPathName is reused across parses.
					xmlDocument = (XmlDocument)currentElementFactory.createXmlElement(getXmlPathName(null,searchKey));
										
					// Set the XmlDocument Encoding to the encoding used
					// by the underlying parser
					xmlDocument.setEncoding(theParser.getInputEncoding());

					// parseElement consumes tokens through the root's end tag before the loop
					// continues.
					parseElement(xmlDocument);
					break; 

				case XmlPullParser.END_DOCUMENT:
					done = true;
					break;
				}
			} while (!done);
			// Detaches the stream from the shared pull parser; skipped when an exception is
			// thrown.
			theParser.setInput(null);
	      
		} catch (XmlPullParserException xmlpullexception) {
			throwException(xmlpullexception.getMessage());
		} catch (IOException ioexception) {
			throwException(ioexception.getMessage());
		}
	  
		// Reached with no root when the document has only prolog, comments or text.
		if (xmlDocument == null) {
			throw new XmlParserException("XmlDocument is null");
		} 
			return xmlDocument;
	}

	/**
	 * Finds the correct document factory for the parse event
	 * @param theName to return the document for
	 * @return The first found XmlDocument factory
	 */
	private final XmlDocumentFactory findXmlDocumentFactory(XmlName theName) throws XmlParserException {
		int i;
	  
		// Order matters: when two factories share a name, the first in the array wins.
		for (i = 0; i < knownDocuments.length; i++) {
			if (knownDocuments[i].name.equals(theName)) {
			    return knownDocuments[i];
			}
		}
		
		// Document not found
	  return null;
	}

	/**
	 * Parses the attributes and content of an element up to its end tag.
	 * 
	 * @param theElement
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	private final void parseElement(XmlElement theElement) throws XmlParserException {
		int aI;
                boolean done = false;
		// One reusable key per element level; it is reset before every lookup, so it must not be
		// stored as a map key.
		XmlName childElementKey = new XmlName();
		XmlElementFactory ownFactory = currentElementFactory;

		for (aI=0;aI<theParser.getAttributeCount();aI++) {
			childElementKey.setValues(theParser.getAttributeNamespace(aI), theParser.getAttributeName(aI), (byte) 2);
			// Duplicates are checked before processing, so the first occurrence is the one kept.
			if (theElement.getAttribute(childElementKey) != null) {
				throwException("Duplicate attribute '"+childElementKey+"' in '"+theElement.getPath()+"'");				
			}
			processAttribute(theElement,childElementKey,theParser.getAttributeValue(aI));
		}

		while (!done) {
			try {
				// next() merges comments and processing instructions into TEXT and skips them,
				// unlike nextToken in parseDocument.
				switch (theParser.next()) { // switch1
				case XmlPullParser.END_DOCUMENT: {
					throwException("Unexpected end of document in Element '"+theElement.getPath()+"' ");
					break;
				}

				case XmlPullParser.START_TAG: {
					childElementKey.setValues(theParser.getNamespace(),theParser.getName(),(byte) 1);					
					processElement(theElement, childElementKey);
					break; 
				}

				case XmlPullParser.END_TAG: {
					  childElementKey.setValues(theParser.getNamespace(),theParser.getName(),(byte) 1);					
					if (childElementKey.equals(theElement.getXmlName()) == false) {
						throwException("End tag '"+childElementKey.toString()+"' does not match begin tag '"+ theElement.getXmlName()+"'");
					} else {
						// Elements with no text get the factory default, or "" when none exists,
						// before end-of-element checks run.
						if (theElement.getValue() == null) {
							// ownFactory is this element's own factory, recorded before any
							// child element was created.
							processElementDefaultValue(theElement, ownFactory);
						}						
						parseComplete(theElement);
					}
					done = true;
					break;
				} 

				case XmlPullParser.TEXT: {
					try {
						// processValue may be called several times when text is split by child
						// elements or entities.
						theElement.processValue(theParser.getText());
					} catch (XmlParserException theException) {
						/**
						 * Re-throw this exception with the element information.
						 */
						throwException("Element '"+theElement.getPath()+"' "+theException.getMessage());
					}
					break;
				}

				default: {
					break;
				}
			} // end switch									
			} catch (XmlPullParserException xmlpullexception) {
				throwException(xmlpullexception.getMessage());
			} catch (IOException ioexception) {
				throwException(ioexception.getMessage());
			}
		}
	}


	/**
	 * Called when the element has been parsed. Checks for unprocessed XmlAttributes
	 * and initializes them to their default values if they have one.
	 * 
	 * @throws XmlParserException
	 * @throws NullPointerException if xmlElement is null
	 */
	private final void parseComplete(XmlElement theElement) throws XmlParserException {
		XmlNodeFactory[] nodeFactories = theElement.getXmlNodeMap();
	  
		/**
		 * Check for missing attributes and missing child elements
		 */
		XmlAttribute tempAttribute;
		XmlName theName;
		// Runs after the end tag, so counts reflect every child; missing optional attributes with
		// a default are created here.
		for (int i = 0; i < nodeFactories.length; i++) {
			theName = nodeFactories[i].name;
			if (nodeFactories[i] instanceof XmlElementFactory) {
				List es = theElement.getElements(theName);
				// A minOccurs of 0 never fails this check.
				if (es.size() <  nodeFactories[i].getMinOccurs()) {
					throwException("Too few '"+theName+"' elements in '"+theElement.getPath()+"': occurs="+es.size()+" minOccurs="+nodeFactories[i].getMinOccurs());
				}
			} else {
				tempAttribute = theElement.getAttribute(theName);
				// getDefinedNodes rejects required attributes that have defaults, so the two
				// branches never overlap.
				if (nodeFactories[i].getMinOccurs() > 0) {
					if (tempAttribute == null) {
						throwException("Missing required attribute '"+theName+"' in '"+ theElement.getPath()+"'");
					}
				} else {
					if (tempAttribute == null) {
						if (nodeFactories[i].getDefaultValueString() != null) {
							tempAttribute = createAttribute(theElement, nodeFactories[i].name);
							tempAttribute.processValue(nodeFactories[i].getDefaultValueString());
							theElement.addAttribtute(tempAttribute);
						}
					}
				}
			}
						
		}
		try {
			theElement.onParseComplete();
		} catch (XmlParserException theException) {
			/**
			 * Re-throw this exception with the element information.
			 */
			throwException("Element '"+theElement.getPath()+"' "+theException.getMessage());
		  
		}
	}


	/**
	 * Called when a child element of xmlElement is detected.
	 * 
	 * @param theElement
	 * @param childElementName
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	private final void processElement(XmlElement theElement, XmlName childElementName) throws XmlParserException, XmlPullParserException, IOException {
		XmlElement newElement = null;
	  
		//aways check for a defined element prior to processing. if none  available, ignore the value
		if ((newElement = createElement(theElement, childElementName)) == null) {
			String logMsg = "Unknown element '"+childElementName+"' in element '"+theElement.getPath()+"'";
			if (allowUnknownNodes == false) {
				throwException(logMsg);
			} else {
				logDebug(logMsg);
			}
			// Called even when unknown nodes are disallowed only if throwException did not throw,
			// so in practice only in the allowed case.
			theElement.processUnrecognizedTag(childElementName);
			XmlName tmp = new XmlName();
			boolean done = false;
			while (!done) {
				// Nested tags with the same name end the skip at the first matching end tag, which
				// may be an inner one.
				switch (theParser.next()) {
				case XmlPullParser.START_TAG:
					break;
				case XmlPullParser.END_DOCUMENT:
					done = true;
					break;
		        case XmlPullParser.END_TAG:
		        	tmp.setValues(theParser.getNamespace(), theParser.getName(), (byte) 1);
		        	done = tmp.equals(childElementName);
		        	break;					
				}
			}
			return;
		} 

		// The child is added only after it fully parses, so a failed child never appears in its
		// parent.
		parseElement(newElement);

		/**
		 * Finished processing the element. 
		 */
		theElement.addElement(newElement);
	}

	/**
	 * Looks for a valid XmlElementFactory using the current element tag and xmlnamespace.
	 * 
	 * @param theElement the XmlElement to parse
	 * @param childName the XmlName of the child
	 * @return the XmlElement created by the factory. If no factory is found null is returned.
	 */
	private final XmlElement createElement(XmlElement theElement, XmlName childName) throws XmlParserException {
		Map schemaMap = getDefinedNodes(theElement);
		XmlElementFactory elementFactory = null;
	  
		if ((elementFactory = (XmlElementFactory)schemaMap.get(childName)) != null) {
			// Result unused; the count below makes the decision.
			theElement.getElement(childName);
			// With maxOccurs 3 the fourth occurrence is rejected, reported as occurs=4.
			if (theElement.countElements(childName) < elementFactory.getMaxOccurs()) {
				XmlName xmlName = getXmlName(childName);
				XmlElement newElement = elementFactory.createXmlElement(getXmlPathName(theElement.getPath(), xmlName));
				// Records the child's factory for the default-value step at its end tag.
				currentElementFactory = elementFactory;				
				return newElement;
			} 
				throwException("Too many '"+childName.toString()+"' elements in '"+theElement.getPath()+" : occurs="+(elementFactory.getMaxOccurs()+1)+"+  maxOccurs="+elementFactory.getMaxOccurs());		
		}
		return null;
	}

	/**
	 * Sets the element value to the default value if one exists. 
	 * @param theElement
	 * @param elementFactory
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	private final void processElementDefaultValue(XmlElement theElement, XmlElementFactory elementFactory) throws XmlParserException {
		try {		
			if (elementFactory.getDefaultValueString() != null) {
				theElement.processValue(elementFactory.getDefaultValueString());
	
			} else {
				theElement.processValue("");
			}		
		} 
		catch (XmlParserException theException) {
			/**
			 * Re-throw this exception with the element information.
			 */
			throwException("Element '"+theElement.getPath()+"' "+theException.getMessage());			
		  
		}
	}

	/**
	 * Gets a Map of XmlName-XmlNodeFactories using theElement.
	 * 
	 * @param theElement
	 * @return the Nodemap defined.
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	 private final Map getDefinedNodes(XmlElement theElement) throws XmlParserException {
		// Schema maps are cached per element path, so clearCaches is needed if node maps change
		// for a path already seen.
		HashMap nodeMap = (HashMap)definedNodes.get(theElement.getPath());
		XmlNodeFactory[] nodeFactories;
	  
		if (nodeMap == null) {
			nodeMap = new HashMap(DEFAULT_CLASS_KNOWN_MEMBER_HASH_SIZE);
			nodeFactories = theElement.getXmlNodeMap();

			for (int i = 0; i < nodeFactories.length; i++) {
				// A required node with a default is a schema error, raised the first time the path
				// is seen.
				if (nodeFactories[i].getMinOccurs() > 0 && nodeFactories[i].getDefaultValueString() != null) {
					throwException("Invalid schema definition: Required Attributes cannot have default values (element="+theElement.getPath()+", attribute="+nodeFactories[i].name+")");					
				}
				nodeMap.put(nodeFactories[i].name, nodeFactories[i]);				
			}
						
			definedNodes.put(theElement.getPath(), nodeMap);			
		}

		return nodeMap;
	}

	/**
	 * Creates an XMLAttribute for the specified xmlName and sets its value to value
	 * The created attribute is added to xmlElement.
	 * 
	 * @param theElement the XmlElement that will contain the attribute.
	 * @param theName the name of the attribute to create
	 * @param value the value of the attribute to be created.
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	 final void processAttribute(XmlElement theElement, XmlName theName, String value) throws XmlParserException {
		XmlAttribute xmlAttribute = createAttribute(theElement,theName);

		if (xmlAttribute == null) {
			String logMsg = "Unknown attribute '"+theName+"' in element '"+theElement.getPath()+"'";
			if (allowUnknownNodes == false) {
				throwException(logMsg);
			} else {
				logDebug(logMsg);
				// An allowed unknown attribute is dropped; it never reaches the element.
				return;
			}
		}
		try {
			xmlAttribute.processValue(value);

		} catch (XmlParserException theException) {
			/**
			 * Re-throw this exception with the element information.
			 */
			throwException("Attribute '"+theElement.getPath()+"' "+theException.getMessage());			
		  
		}
	  
		theElement.addAttribtute(xmlAttribute);
	}

	/**
	 * Creates an XmlAttribute using xmlName and attribute.
	 * 
	 * @param theElement the XmlElement that contains the attribute.
	 * @param attributeName the name of the attribute to create.
	 * @return the new XmlAttribute
	 * @throws XmlParserException
	 * @throws NullPointerException if theElement is null
	 */
	 private final XmlAttribute createAttribute(XmlElement theElement, XmlName attributeName) throws XmlParserException {
		XmlAttributeFactory attributeFactory = null;
		Map schemaMap = getDefinedNodes( theElement);
	  
		if ((attributeFactory = (XmlAttributeFactory)schemaMap.get(attributeName)) != null) {
			return attributeFactory.createXmlAttribute();
		}

		return null;
	}

	/**
	 * Clears all HashTables maintained by an instance of the XmlParser. Useful to call
	 * in case you have an XmlParser instance active but there are new XmlElementFactory names
	 * being used.
	 */
	public final synchronized void clearCaches() {
		// Names and paths already held by parsed documents stay valid; only reuse is lost.
		definedNodes.clear();
		xmlNameCache.clear();
		xmlPathCache.clear();
	}
	
	/**
	 * Handy routine for logging a debug message. 
	 * @param theMsg
	 */
	private final void logDebug(String theMsg) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), " ", "XML Parser: "+theMsg+" (line="+theParser.getLineNumber()+")");
		}	
	}
	
	/**
	 * Handy routine for logging an exceptionmsg and throwing the exception.
	 * 
	 * @param theMsg
	 */
	private final void throwException(String theMsg) throws XmlParserException {
		if (TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.traceInterface.error(getClass().getName(), " ", "XML Parser Exception: "+theMsg+" (line="+theParser.getLineNumber()+")");
		}
		// Always throws; callers rely on this for control flow after the call.
		throw new XmlParserException(theMsg,theParser.getLineNumber());
	}

	/**
	 * Set the default Xml document character set value for all instantiated 
	 * parsers.
	 * 
	 * @param enc The Xml document character set value.
	 * @throws IllegalArgumentException When enc invalid.
	 */
	public final static void setDefaultEncoding(String enc) {
		try {
			// Same probe as the constructors; an unknown name leaves the previous default
			// untouched.
			enc.getBytes(enc);
			defaultEncoding = enc;
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalArgumentException("The Encoding " + enc + " is invalid");
		}
	}

	/**
	 * Gets the current Xml document character set for all instantiated 
	 * parsers. 
	 */
	public final static String getDefaultEncoding() {
		return defaultEncoding;
	}

    private final XmlPathName getXmlPathName(XmlPathName parentPath, XmlName xmlName) {
        // A single mutable search key avoids allocating per lookup; it is only used for get, never
        // stored.
        xmlPathSearchKey.setAttributes(parentPath, xmlName);
        XmlPathName pathName = (XmlPathName)xmlPathCache.get(xmlPathSearchKey);
        if (pathName == null) {
            // Create a full XmlPathName.
            pathName = new XmlPathName(parentPath, xmlName);
			// The new object is both key and value so later lookups return the same instance.
			xmlPathCache.put(pathName, pathName);
        }
        return pathName;
    }

	private final XmlName getXmlName(XmlName name) {
		// Reuse a cached XmlName equal to name if one exists.
		XmlName tmpXmlName = (XmlName)xmlNameCache.get(name);

		if (tmpXmlName == null) {
			tmpXmlName = new XmlName(name);
			// Stores a copy, because the argument is often a reused search key that will be
			// overwritten.
			xmlNameCache.put(tmpXmlName, tmpXmlName);
		}
		return tmpXmlName;
	}

}
