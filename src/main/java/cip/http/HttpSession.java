/*
 * Holds one server session: a random Base64 id, a CSRF token, a name-to-object attribute table,
 * login state and username, and creation and last-access times. A single SecureRandom shared by
 * all sessions supplies both the id and the token. It is seeded once, when the class loads, from a
 * hardware RNG read when that read succeeds. Package code calls notNew and updateLastAccessed as
 * requests arrive. isExpired compares those times against the idle and total-age limits.
 */
package cip.http;

import cip.sec.HardwareRNG;

import java.io.FileNotFoundException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.kobjects.base64.Base64;

public class HttpSession {
   private static SecureRandom secRandom = new SecureRandom();
   private static final int CSRF_TOKEN_LEN_BYTES = 16; 
   private static final int SESSION_ID_LEN_BYTES = 16;
   public static final long SESSION_IDLE_TIMEOUT_IN_MIN = 25;
   public static final long SESSION_TIMEOUT_IN_HOURS = 3;
   
   /**
    * If reading the hardware RNG throws FileNotFoundException, the generator is seeded from its
    * own generateSeed output instead.
    */
   static
   {
	   try {
		   byte[] rngSeed = HardwareRNG.readHwRNG(32);
		   secRandom.setSeed(rngSeed);
	   } catch (FileNotFoundException e) {
		   secRandom.setSeed( secRandom.generateSeed(80));
	   } 
   }
   private Hashtable attributeTable;
   private MicroServletContext context;
   private long creationTime;
   private long lastAccessedTime;
   private String csrfToken;
   private String id;
   private String username;
   private boolean valid;
   private boolean itsNew;
   boolean isLoggedIn;

   public HttpSession(MicroServletContext context) {
      this.context = context;
      this.attributeTable = new Hashtable();
      this.creationTime = System.currentTimeMillis();
      this.lastAccessedTime = this.creationTime;
      // 16 random bytes give a 24-character Base64 id.
      byte[] temp = new byte[SESSION_ID_LEN_BYTES];
      secRandom.nextBytes(temp);
      this.id = Base64.encode(temp);
      this.valid = true;
      this.itsNew = true;
      this.username = "";
      this.setLoggedIn(false);
      TraceDefaults.traceInterface.info(this.getClass().getName(),"?","IN: HttpSession()");
      this.setNewCsrfToken();
      TraceDefaults.traceInterface.info(this.getClass().getName(),"?","OUT: HttpSession()");
   }

   public Object getAttribute(String name) {
      return this.attributeTable.get(name);
   }

   public Enumeration getAttributeNames() {
      return this.attributeTable.keys();
   }

   public long getCreationTime() {
      return this.creationTime;
   }

   public String getId() {
      return this.id;
   }

   public String getCsrfToken() {
      return this.csrfToken;
   }
   /**
    * Replaces the token, so a token handed out earlier no longer matches getCsrfToken.
    */
   public void setNewCsrfToken() {
      
      byte[] temp = new byte[CSRF_TOKEN_LEN_BYTES];
      secRandom.nextBytes(temp);
      this.csrfToken = Base64.encode(temp);
   }

   public long getLastAccessedTime() {
      return this.lastAccessedTime;
   }

   public MicroServletContext getServletContext() {
      return this.context;
   }

   /**
    * Clears the attributes and marks the session invalid; the id, times, username and login state
    * stay unchanged.
    */
   public void invalidate() {
      this.valid = false;
      this.attributeTable.clear();
   }

   public boolean isNew() {
      return this.itsNew;
   }

   public void removeAttribute(String name) {
      this.attributeTable.remove(name);
   }

   /**
    * Hashtable rejects a null name or value with NullPointerException.
    */
   public void setAttribute(String name, Object value) {
      this.attributeTable.put(name, value);
   }

   protected void notNew() {
      this.itsNew = false;
   }

   protected void updateLastAccessed() {
      this.lastAccessedTime = System.currentTimeMillis();
   }
   
   public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Both spans use truncating integer division, so a limit is crossed only after a whole unit
	 * passes it. Idle for 25 min 59 s gives idleMinutes 25, which is not over 25, while 26 min
	 * expires. A session 3 h 59 min old gives sessionHours 3 and stays valid until it reaches 4 h.
	 */
	public boolean isExpired()
	{		
		Date creationDate = new Date(this.getCreationTime());
		Date lastAccessedDate = new Date(this.getLastAccessedTime());
		Date currentDate = new Date(System.currentTimeMillis());

		long idleMinutes = (currentDate.getTime() - lastAccessedDate.getTime()) / (1000 * 60); // in minutes
		long sessionHours = (currentDate.getTime() - creationDate.getTime()) / (1000 * 60 * 60); // in hours
		if (idleMinutes > SESSION_IDLE_TIMEOUT_IN_MIN)
			return true;
		if (sessionHours > SESSION_TIMEOUT_IN_HOURS)
			return true;
		return false;
	}
	
	public void setLoggedIn(boolean isLoggedIn) {	
		this.isLoggedIn = isLoggedIn;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}
   
}
