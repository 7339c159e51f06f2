package com.lorrilio.dbbrowser.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds a jar to what the current thread can load: a class loader over the jar, on top of the
 * thread's context class loader, becomes the thread's context class loader. ConnectionBuilder
 * loads driver classes through it.
 */
public class HackClassPath {

	private HackClassPath() {
	}

	public static void addFile(String jarPath) throws MalformedURLException {
		Thread thread = Thread.currentThread();
		URL[] urls = {new File(jarPath).toURI().toURL()};
		thread.setContextClassLoader(new URLClassLoader(urls, thread.getContextClassLoader()));
	}
}
