/*
 * Picks the full-display class for an XSI page and builds it with a fresh page id from
 * XsiModel.generatePageId. A Uri target gets a menu display. An XsiResponseIF target is mapped by
 * its numeric response type, and an XmlDocument target by its concrete XML object class. Graphic
 * kinds get GraphicFullDisplay, text kinds get TextFullDisplay, and menu, directory and input
 * kinds get the plain XsiFullDisplay. Any unmatched target, null included, ends in
 * IllegalArgumentException.
 */
package cip.srvc;

import cip.comp.SLFullDisplay;
import cip.comp.SLTaskModel;
import cip.xml.XmlDocument;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;

public final class FullDisplayFactory
{
	/**
	 * Private so that the class is used only through its static method.
	 */
	private FullDisplayFactory()
	{
	}

	public static SLFullDisplay createFullDisplay(Object target, XsiModel xsiModel, SLTaskModel.ApplicationProxy proxy)
	{
		XsiFullDisplay dislayer = null;

		if (target instanceof Uri)
		{
			final String fdId = XsiModel.generatePageId("XsiMenu");
			dislayer = new XsiFullDisplay(fdId);
		}
		else if (target instanceof XsiResponseIF)
		{
			XsiResponseIF xsiResponse = (XsiResponseIF)target;
			final int responseType = xsiResponse.getResponseType();
		
			// Types 1, 2, 4, 5 and 11 get a menu page; 3, 6, 9 and 10 a graphic page; 8 a text
			// page. Type 7 gets an "XsiInput" id but still uses XsiFullDisplay. Any other number
			// leaves the display null.
			switch (responseType)
			{
				case 1:
				case 2:
				case 5:
					{
						final String fdId = XsiModel.generatePageId("XsiMenu");
						dislayer = new XsiFullDisplay(fdId);
					}
					break;
						
				case 3:
				case 6:
				case 9:
				case 10:
					{
						final String fdId = XsiModel.generatePageId("XsiGraphics");
						dislayer = new GraphicFullDisplay(fdId);
					}
					break;
					
				case 8:
					{
						final String fdId = XsiModel.generatePageId("XsiText");
						dislayer = new TextFullDisplay(fdId);
					}
					break;
				case 7:
					{
						String fdId = XsiModel.generatePageId("XsiInput");
						dislayer = new XsiFullDisplay(fdId);
					}
					break;
				case 4:
				case 11:
					{
						final String fdId = XsiModel.generatePageId("XsiMenu");
						dislayer = new XsiFullDisplay(fdId);
					}
					break;
				default:
					break;
			}
		}
		// These objects need specific handling
		// as we need to tell the difference
		// between the kinds of objects received from the server
		else if(target instanceof XmlDocument)
		{
			if ((target instanceof XmlMenuObject) ||
					(target instanceof XmlIconMenuObject) ||
					(target instanceof XmlIconFileMenuObject) ||
					(target instanceof XmlDirectoryObject))
			{
				final String fdId = XsiModel.generatePageId("XsiMenu");
				dislayer = new XsiFullDisplay(fdId);
			}
			else if ((target instanceof  XmlGraphicFileMenuObject) ||
						 (target instanceof XmlGraphicMenuObject) ||
						 (target instanceof XmlImageFileObject) ||
						 (target instanceof XmlImageObject))
			{
				final String fdId = XsiModel.generatePageId("XsiGraphics");
				dislayer = new GraphicFullDisplay(fdId);
			}
			else if (target instanceof  XmlInputObject)
			{
				// Input objects share the "XsiMenu" id prefix here, unlike response type 7, which
				// uses "XsiInput".
				final String fdId = XsiModel.generatePageId("XsiMenu");
				dislayer = new XsiFullDisplay(fdId);
			}
			else if ((target instanceof  XmlTextObject))
			{
				final String fdId = XsiModel.generatePageId("XsiText");
				dislayer = new TextFullDisplay(fdId);
			}
		}
		
		// Also reached for an XmlDocument of an unlisted subclass or for an unknown response type.
		if(dislayer == null)
			throw new IllegalArgumentException();
		
		return dislayer;
	}
}
