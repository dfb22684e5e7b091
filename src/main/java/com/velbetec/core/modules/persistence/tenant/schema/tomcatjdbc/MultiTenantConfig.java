/*
 * Reads multiTenant-tomcat-jdbc.xml once, lazily, into static state: a list of db names and a flat
 * map of their properties keyed by db name plus property name. The static accessors call
 * getIntance first, so the parse happens before any read. For example, a db element named "t1"
 * with a property "url" is stored under "t1_url". Parse failures are logged rather than thrown.
 */
package com.velbetec.core.modules.persistence.tenant.schema.tomcatjdbc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class MultiTenantConfig {

	/**
	 * These are property names passed as the key to getDbConfig, which joins them to a db name
	 * with split.
	 */
	public static final String driverClassName = "driverClassName";
	public static final String url = "url";
	public static final String username = "username";
	public static final String password = "password";
	public static final String maxActive = "maxActive";
	public static final String maxIdle = "maxIdle";
	public static final String defaultAutoCommit = "defaultAutoCommit";
	public static final String timeBetweenEvictionRunsMillis = "timeBetweenEvictionRunsMillis";
	public static final String minEvictableIdleTimeMillis = "minEvictableIdleTimeMillis";
	public static final String validationQuery = "validationQuery";
	
	/**
	 * Joins a db name and a property name into a map key, so db "t1" with property "maxActive"
	 * gives "t1_maxActive".
	 */
	public static final String split = "_";

	private static MultiTenantConfig instance = null;

	/**
	 * Both are filled once by parseDbConfig in document order, one list entry per db element. A
	 * repeated db name therefore appears twice in the list, and its properties share map keys, so
	 * the last value wins.
	 */
	private static List<String> dbs = Lists.newArrayList();
	private static Map<String, String> dbConfig = Maps.newHashMap();

	private static final Logger logger = LoggerFactory.getLogger(MultiTenantConfig.class);

	private MultiTenantConfig() {
		parseDbConfig();
	}

	/**
	 * Synchronized so that concurrent first calls construct the instance, and parse the file, only
	 * once.
	 */
	public synchronized static MultiTenantConfig getIntance() {
		if (instance == null) {
			instance = new MultiTenantConfig();
		}
		return instance;
	}

	private void parseDbConfig() {
		SAXReader reader = new SAXReader();
		try {
			// 禁止加载外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn("xml parser features not supported.");
		}
		FileInputStream in = null;
		// The config is opened as a file in the directory the classpath root resolves to, not read
		// as a classpath stream.
		File dbXml = new File(MultiTenantConfig.class.getResource("/").getFile() + "/multiTenant-tomcat-jdbc.xml");
		try{
			in = new FileInputStream(dbXml);
			Document doc = reader.read(in);
			// The result is cast unchecked; each matching node is assumed to be an Element.
			List<Element> elements = doc.selectNodes("/dbs/db");
			for(Element node : elements){
				String dbName = node.attributeValue("name");
				dbs.add(dbName);
				List<Element> child = node.selectNodes("property");
				if(child != null && child.size() > 0){
					for(Element ele : child){
						dbConfig.put(dbName+split+ele.attributeValue("name"), ele.attributeValue("value"));
					}
				}
			}
		}catch(DocumentException e){
			// Errors are only logged, so a missing or malformed file leaves dbs empty or partly
			// filled, and lookups then return null.
			logger.error("parse file error.", e);
		}catch(FileNotFoundException e){
			logger.error("multiTenant db config file not found.", e);
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static List<String> getAllDbs() {
		// Forces the one-time parse before the static collections are read.
		getIntance();
		// Callers get a read-only view of the shared list, not a copy.
		return Collections.unmodifiableList(dbs);
	}
	
	public static String getDbConfig(String prefix, String key) {
		getIntance();
		return dbConfig.get(prefix+split+key);
	}
}
