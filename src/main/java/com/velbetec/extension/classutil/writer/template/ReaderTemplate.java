/*
 * Loads the entity, DAO and manager source templates from the classpath folder /source once,
 * inside a lazily created singleton, and hands them out as strings through static getters. The
 * first call to any getter builds the instance, and the constructor reads all three files at that
 * moment.
 */
package com.velbetec.extension.classutil.writer.template;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * 读取编译源模板
 * 
 */
public class ReaderTemplate {
	private static ReaderTemplate instance;
	private String entityTemplate = null;
	private String daoTemplate = null;
	private String managerTemplate = null;

	private ReaderTemplate() {
		readerEntityTemplate();
		readerDaoTemplate();
		readerManagerTemplate();
	}

	public static synchronized ReaderTemplate getIntance() {
		// Synchronized so two first callers cannot build two instances and read the templates
		// twice.
		if (instance == null) instance = new ReaderTemplate();
		return instance;
	}
	
	public static String getEntityTemplate(){
		return getIntance().entityTemplate;
	}
	
	public static String getDaoTemplate(){
		return getIntance().daoTemplate;
	}

	public static String getManagerTemplate(){
		return getIntance().managerTemplate;
	}
	
	private void readerEntityTemplate() {
		InputStream in = this.getClass().getResourceAsStream("/source/entity.template");
		try {
			entityTemplate = IOUtils.toString(in);
		} catch (IOException e) {
			// A read failure is only printed, and the template field keeps its null value.
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	private void readerDaoTemplate(){
		InputStream in = this.getClass().getResourceAsStream("/source/dao.template");
		try {
			daoTemplate = IOUtils.toString(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	private void readerManagerTemplate(){
		InputStream in = this.getClass().getResourceAsStream("/source/manager.template");
		try {
			managerTemplate = IOUtils.toString(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
