package cip.srvc;

import cip.http.HttpClientResponse;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.skin.ImageResource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * This class represents graphic image.
 */

public class FileGraphicItem 
{
	/** name of image file */
	private String imageFile = "";

	public static final int MAX_IMAGE_FILE_SIZE = 1024*1024;

	/**   
	 * Process .png data. If the response holds a .png file that is not
	 * too big, it is copied to a RAM file; the response file is then deleted.
	 *
	 * @param HttpClientResponse pointer to a http response.
	 * @return <B>true</B> if we could process such a .png flie <br>
	 *         <B>false</B> if we could not.
	 * 
	 * @see	  HttpClientResponse     
	 */
	public boolean processPngFile(HttpClientResponse response)
	{
		// Only the first PNG is kept: once imageFile is set, later responses return false. MIME
		// type 9 is the only type handled.
		if( imageFile.equals("") && response.getMime() == 9)
		{
			try {
				String fileName = FileSystem.getActualPath(response.getResponseFileName());
				File file = new File(fileName);
				long fileSize = file.length();
				// Files up to 1024*1024 bytes (1 MiB) are copied to a RAM file. The response file
				// is deleted in either case, so oversized images are discarded and the method
				// still returns true.
				if( fileSize <= MAX_IMAGE_FILE_SIZE)	
				{
					this.imageFile = FileUtil.createRamFileName("XSI") +".png";
					FileUtil.fileCopy( response.getResponseFileName(), this.imageFile );
				} else {
					if (TraceDefaults.checkLevel(Level.INFO)) {
						TraceDefaults.traceInterface.error(
							"FileGraphicItem", "::getGraphicFile" , "File size is bigger than supported, jsut delete the invalid png");
					}
				}
				FileUtil.deleteFile(FileSystem.getActualPath(response.getResponseFileName()));
			} catch(FileNotFoundException fe) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error("FileGraphicItem", "?" , "FileNotFoundException, " + fe.toString());
				}
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**   
	 * To check if there is a valid image file. If there is, then return it;
	 * otherwise return a resource broken image.
	 *
	 * @return String the actual name of the valid or broken image file             
	 */

	public String getValidImageFile()
	{
		// An empty name means nothing was stored, so the broken-image resource is shown instead.
		if( imageFile.equals("") ) {
			return ImageResource.BROKEN_IMAGE_DEFAULT.getPath();
		} else {
			return FileSystem.getActualPath(imageFile);
		}
	}
	
	/**   
	 * Delete the file and file name
	 */

	public void deleteImageFile()
	{
		if( imageFile.length() > 0 ) {
			FileUtil.deleteFile(imageFile);
			// The name is reset so a later processPngFile call can accept a new image.
			imageFile = "";
		}
	}
}
