/*
 * Collects the settings of a mode-info screen, a title, counters, prompt texts and a fixed array
 * of field slots, through setters. toXmlString then writes them as one CiscoIPPhoneModeInfo
 * document. The array size is fixed at construction, and every slot is written in order, whether
 * or not a setter touched it. The value set by setFieldCount is only written as a number and does
 * not limit the loop.
 */
package cip.xml;

import cip.util.XmlUtil;

public final class XmlModeInfoObject extends XmlObject {

	private Field[] fields;
	private String prompt = "";
	private String notify = "";
	private String status = "";
	private String title = "";
	private int softKeyMask = 0;
	private int fieldCount = 0;
	private int softKeyIndex = 0;
	/**
	 * Static, so one version header object serves every instance.
	 */
	private static XmlVersionString version = new XmlVersionString();

	public XmlModeInfoObject() {
		// With no size given, 100 field slots are made.
		this.initFields(100);
	}

	public XmlModeInfoObject(int numberFields) {
		this.initFields(numberFields);
	}

	private void initFields(int numberFields) {
		// Every slot gets a Field at once, so setters and the serializer never find a null slot.
		this.fields = new Field[numberFields];
		/*create fields*/
		for(int i = 0; i< numberFields; i++) {
			this.fields[i] = new Field();
		}
	}

	public void setPlaneTitle(String title) {
		this.title=title;
	}

	public void setFieldCount(int fieldCount) {
		this.fieldCount=fieldCount;
	}

	public void setSoftKeyIndex(int softKeyIndex) {
		this.softKeyIndex=softKeyIndex;
	}

	public void setSoftKeyMask(int softKeyMask) {
		this.softKeyMask=softKeyMask;
	}

	public void setPrompt(String prompt) {
		this.prompt=prompt;
	}

	public void setNotifty(String notify) {
		this.notify=notify;
	}

	public void setStatus(String status) {
		this.status=status;
	}

	public void setFieldType(int num, int type) {
		// The field setters take num from 0 to the array length minus one; any other value throws
		// ArrayIndexOutOfBoundsException.
		this.fields[num].type=type;
	}

	public void setFieldAttr(int num, String value) {
		this.fields[num].attr=value;
	}

	public void setFieldHelpId(int num, String value) {
		   this.fields[num].helpId=value;
	}

	public void setFieldName(int num, String value) {
		  this.fields[num].name=value;
	}

	public void setFieldValue(int num, String value) {
		   this.fields[num].value=value;
	}

  public String toXmlString() {

    StringBuffer out = new StringBuffer();

      out.append(version.xmlToString());
      out.append("<CiscoIPPhoneModeInfo>\n");
      out.append("\t<PlaneTitle>" + title + "</PlaneTitle>\n");
      out.append("\t<PlaneFieldCount>" + fieldCount + "</PlaneFieldCount>\n");
      out.append("\t<PlaneSoftKeyIndex>" + softKeyIndex + "</PlaneSoftKeyIndex>\n");
      out.append("\t<PlaneSoftKeyMask>" + softKeyMask + "</PlaneSoftKeyMask>\n");
      out.append("\t<Prompt>" + prompt + "</Prompt>\n");
      out.append("\t<Notify>" + notify + "</Notify>\n");
      out.append("\t<Status>" + status + "</Status>\n");


      // Loops over the whole array: with 100 slots and fieldCount 3, all 100 field blocks are
      // written.
      for(int i = 0; i < this.fields.length; i++ ){
		out.append("\t<CiscoIPPhoneFields>\n");
 		out.append("\t\t<FieldType>" + this.fields[i].type + "</FieldType>\n");
		out.append("\t\t<FieldAttr>" + this.fields[i].attr + "</FieldAttr>\n");
		out.append("\t\t<fieldHelpIndex>" + this.fields[i].helpId + "</fieldHelpIndex>\n");
		out.append("\t\t<FieldName>" + this.fields[i].name + "</FieldName>\n");
		// Only the field value goes through XmlUtil.encode; the other texts are appended as given.
		out.append("\t\t<FieldValue>" + XmlUtil.encode(this.fields[i].value) + "</FieldValue>\n");
		out.append("\t</CiscoIPPhoneFields>\n");
      }
      out.append("</CiscoIPPhoneModeInfo>\n");
      return out.toString();

  }
  /**
   * A single plane field.
   */
  private class Field  {

	protected int type;
  	protected String attr;
  	protected String helpId;
  	protected String name;
  	protected String value;

	/**
	 * Slots never set are written with type 0, attr and helpId "0", and a single space for name
	 * and value.
	 */
	public Field() {
		this.type = 0;
    	this.attr   = "0";
    	this.helpId  = "0";
    	this.name  = " ";
    	this.value = " ";
	}
  }
}
