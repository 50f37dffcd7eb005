package com.privania;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.framework.server.HttpServiceServer;

/**
 * Starts the back-office API: reads privania.properties, each setting overridable by a system
 * property of the same name, and serves the registered acts over HTTP.
 */
public class Application {

	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = Application.class.getResourceAsStream("/privania.properties")) {
			settings.load(in);
		}
		for (String name : settings.stringPropertyNames()) {
			settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
		}
		return settings;
	}

	public static void main(String[] args) throws IOException {
		int port = new HttpServiceServer(settings()).start();
		System.out.println("privania listening on port " + port);
	}
}
