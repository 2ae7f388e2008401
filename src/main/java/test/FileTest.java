/*
 * Command-line driver that performs one FileAgent file transfer chosen by system properties. The
 * constructor reads the command, interface id, local and remote file names, ESB id and timeout,
 * sets eai.home and prints them all. doProcess then maps G1, G2, P1 or P2 to one FileAgent method,
 * and each wrapper prints the returned string or the exception message. A missing or unknown
 * command ends the JVM with status -1.
 */
package test;

import com.tibco.kr.file.FileAgent;

import java.util.Date;

public class FileTest {
	/**
	 * The field initializer runs before the constructor body, so command is already set when the
	 * null check runs.
	 */
	String command = System.getProperty("command", null);
	String interfaceId;
	String localFileName;
	String remoteFileName;
	String esbId;
	int timeout;
	int result;

	public static void main(String[] args) {
		FileTest ft = new FileTest();
		ft.doProcess();
	}

	public FileTest() {
		if (command == null) {
			System.err.println("File command is null!!");
			System.exit(-1);
		}
		
		this.interfaceId = System.getProperty("interfaceId", "");
		this.localFileName = System.getProperty("localFileName", "");
		this.remoteFileName = System.getProperty("remoteFileName", "");
		this.esbId = System.getProperty("esbId", "");

		
		// Defaults to 10000. A non-numeric value makes parseInt throw out of the constructor.
		this.timeout = Integer.parseInt(System.getProperty("timeout", "10000"));
		
		
		// Overrides any eai.home given on the command line, and is set before doProcess creates a
		// FileAgent.
		System.setProperty("eai.home", "/home/esb/ADAPTER/FL");
		
		
		
		printArguments();

	}

	private void printArguments() {
		System.out.println("========== File Put/Get Example ==============");
		System.out.println("=== command        =\"" + this.command + "\"");
		System.out.println("=== interfaceId    =\"" + this.interfaceId + "\"");
		System.out.println("=== localFileName  =\"" + this.localFileName + "\"");
		System.out
				.println("=== remoteFileName =\"" + this.remoteFileName + "\"");
		System.out.println("=== esbId          =\"" + this.esbId + "\"");
		System.out.println("=== timeout        =\"" + this.timeout + "\"");
		System.out.println("=== eaiHome        =\""
				+ System.getProperty("eai.home") + "\"");
		System.out.println("");
	}

	private void doProcess() {
		System.out.println(new Date() + " : Start Process");

		// Command matching is case-sensitive, so "g1" falls through to the error exit and "End
		// Process" is not printed.
		if (command.equals("G1")) {
			this.fileGetNoReply();
		} else if (command.equals("G2")) {
			this.fileRequestWaitReply();
		} else if (command.equals("P1")) {
			this.filePutNoReply();
		} else if (command.equals("P2")) {
			this.fileSendWaitReply();
		} else {
			System.err.println("Undefined command error. command=["+command+"]");
			System.exit(-1);
		}

		System.out.println(new Date() + " : End Process");
	}

	private void fileSendWaitReply() {
		// Each wrapper builds its own FileAgent and catches every exception, so doProcess always
		// reaches its end message.
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileSendWaitReply(this.interfaceId,
					this.localFileName, this.remoteFileName, this.esbId,
					this.timeout);
			System.out.println("Result = File send ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail : " + e.getMessage());
		}
	}

	private void filePutNoReply() {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.filePutNoReply(this.interfaceId, this.localFileName,
					this.remoteFileName, this.esbId);
			System.out.println("Result = File put ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail : " + e.getMessage());
		}
	}

	private void fileRequestWaitReply() {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileRequestWaitReply(this.interfaceId,
					this.localFileName, this.remoteFileName, this.esbId,
					this.timeout);
			System.out.println("Result = File request ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail :" + e.getMessage());
		}

	}

	private void fileGetNoReply() {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileGetNoReply(this.interfaceId,
					this.localFileName, this.remoteFileName, this.esbId);
			System.out.println("Result = File get ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail : " + e.getMessage());
		}

	}

	
	/**
	 * The argument is in seconds and is multiplied by 1000 for Thread.sleep. An interrupt simply
	 * ends the wait early.
	 */
	private static void sleep(int i) {
		try {
			Thread.sleep(i*1000);
		} catch (InterruptedException e) {
		}
	}
	
	

}
