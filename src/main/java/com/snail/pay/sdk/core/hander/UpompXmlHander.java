/*
 * A Handler that takes a payment result as UTF-8 XML bytes in Message.obj and reads respCode and
 * respDesc from it with a SAX parser. It reports the outcome to the subclass through PayResult. A
 * respCode of "0000" reports 1; any other code reports -1 with the response description, and any
 * exception reports -1 with its message. A message with a null obj produces no callback at all.
 */
package com.snail.pay.sdk.core.hander;

import android.os.Handler;
import android.os.Message;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class UpompXmlHander extends Handler{
	
	public abstract void PayResult(int result, String resultDesc);
	
	/**
	 * Both fields stay null when their element is absent, so PayResult can receive a null
	 * description. An element that appears twice has its texts joined.
	 */
	public class XmlHander extends DefaultHandler
	{
		public String respCode;
		public String respDesc;
		private String currentElement;
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// Remembers which element's text is being read. The parser is not namespace aware, so
			// the name comes in qName and localName is empty.
			this.currentElement = qName;			
		}
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			 // The parser may hand one text over in several pieces, so the pieces are joined.
			 String value = String.valueOf(ch, start, length);
			 if("respCode".equals(currentElement))
			 {
				 this.respCode = null == respCode ? value : respCode + value;	
			 }
			 else if("respDesc".equals(currentElement))
			 {
				 this.respDesc = null == respDesc ? value : respDesc + value;	
			 }
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Clearing the element name keeps text after a closing tag, such as the line break
			// before the next element, from being added to respCode or respDesc.
			this.currentElement = null;
		}
		
	}
	
	@Override 
    public void handleMessage(Message msg) { 		 
        super.handleMessage(msg); 
        try {
        	if(null == msg.obj)
        	{
        		return;
        	}
        	// An obj that is not a byte[] throws ClassCastException here and is reported as -1 by
        	// the catch below.
        	byte[] data = (byte[])msg.obj;
        	String result = new String(data, "utf-8");
        	SAXParserFactory factory = SAXParserFactory.newInstance();
        	// If the parser rejects either feature, parsing still goes ahead with its defaults.
        	try {
        		// 禁止解析外部实体
        		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	} catch (Exception ignored) {
        		// 解析器不支持该特性
        	}
        	SAXParser parser = factory.newSAXParser(); 
        	XmlHander hander = new XmlHander();
        	parser.parse(new InputSource(new StringReader(result)), hander);
        	// The comparison is exact, so surrounding whitespace inside respCode makes the result
        	// -1.
        	if("0000".equals(hander.respCode))
        	{
        		this.PayResult(1, "完成支付");
        	}
        	else 
			{
        		this.PayResult(-1, hander.respDesc);
			}
		} catch (Exception e) {
			this.PayResult(-1, e.getMessage());
		}       
    } 
}
