/*
 * Starts the adapter process by first configuring log4j from the file named in the
 * log4j.ESB_configuration system property. The no-argument startup then loads configuration for
 * the adt.type property, initialises EaiFactory and logs an alternative PID. The command-line
 * entry only sets eai.home and eai.config, then configures logging.
 */
package com.tibco.kr.ems;

import com.tibco.kr.mig.Number4UID;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * ESB bootstrap.
 */
public class Bootstrap {
	
	private static Logger logger = null;
	
	public static void startup() {
		logInit();
		EaiConfig.getInstance().loadConfig(System.getProperty("adt.type"));
		EaiFactory.getInstance().init();
		logger.info("My alternative PID=" + Number4UID.getInstance().getAlternativePid());
		logger.info("◆◆◆◆ WS ADT Version 0.7.8 ◆◆◆◆");
	}
	
	public static void startup(String eaiHome) {
		System.out.println("\n~~~~~~~~~~~~~~~ eai.home:" + eaiHome + "\n");
		System.setProperty("eai.home", eaiHome);
		System.setProperty("eai.config", eaiHome + "/config");
		logInit();
	}

	private static void logInit() {
		// Must run before this class logs anything, because the static logger stays null until
		// this line assigns it.
		PropertyConfigurator.configure(System.getProperty("log4j.ESB_configuration"));
		logger = Logger.getLogger(Bootstrap.class);		
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("need eai.home parameter!!");
			System.exit(1);
		}
		Bootstrap.startup(args[0]);
	}

}
