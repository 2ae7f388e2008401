/*
 * Command-line driver that repeats one FileAgent transfer ten times, with a different remote file
 * name each time. The constructor reads the command, interface id, file names, ESB id and timeout
 * from system properties, fixes eai.home and prints the settings. doProcess appends the loop index
 * to the remote name, then dispatches G1, G2, P1 or P2 to a wrapper that calls FileAgent with that
 * name. Each wrapper prints the result or the exception message and does not stop the loop.
 */
package test;

import com.tibco.kr.file.FileAgent;

import java.util.Date;

public class FileTest_Loop {
	/**
	 * Initialised before the constructor body runs, which lets the constructor reject a missing
	 * command.
	 */
	String command = System.getProperty("command", null);
	String interfaceId;
	String localFileName;
	String remoteFileName;
	String esbId;
	int timeout;
	int result;
	
	public static void main(String[] args) {
		FileTest_Loop ft = new FileTest_Loop();
		ft.doProcess();
	}

	private void doProcess() {
		System.out.println(new Date() + " : Start Process");
		
		for(int i=0;i<10;i++){
			// The index is appended as-is, so remoteFileName "a.txt" gives "a.txt0" through
			// "a.txt9". An empty name gives just "0" to "9".
			String temp=remoteFileName+String.valueOf(i);
			// The command is re-checked on every pass. An unknown command exits with -1 on the
			// first pass, before any transfer.
			if (command.equals("G1")) {
				this.fileGetNoReply(temp);
			} else if (command.equals("G2")) {
				this.fileRequestWaitReply(temp);
			} else if (command.equals("P1")) {
				this.filePutNoReply(temp);
			} else if (command.equals("P2")) {
				this.fileSendWaitReply(temp);
			} else {
				System.err.println("Undefined command error. command=["+command+"]");
				System.exit(-1);
			}
			
			
		}
		System.out.println(new Date() + " : End Process");
	}
	
	public FileTest_Loop() {
		if (command == null) {
			System.err.println("File command is null!!");
			System.exit(-1);
		}
		
		this.interfaceId = System.getProperty("interfaceId", "");
		this.localFileName = System.getProperty("localFileName", "");
		this.remoteFileName = System.getProperty("remoteFileName", "");
		this.esbId = System.getProperty("esbId", "");

		
		// Default timeout is 10000, used only by the G2 and P2 calls. Non-numeric text makes
		// parseInt throw.
		this.timeout = Integer.parseInt(System.getProperty("timeout", "10000"));
		
		
		// Set unconditionally, replacing any eai.home passed in, before the first FileAgent is
		// built.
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

	private void fileSendWaitReply(String tmpRemoteFileName) {
		// A new FileAgent is built on every call, so each of the ten transfers uses its own agent.
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileSendWaitReply(this.interfaceId,
					this.localFileName, tmpRemoteFileName, this.esbId,
					this.timeout);
			System.out.println("Result = File send ok!! : (" + ret + ")");
		} catch (Exception e) {
			// The exception is caught here, so a failed transfer is reported and the loop moves on
			// to the next index.
			System.out.println("File get request fail : " + e.getMessage());
		}
	}

	private void filePutNoReply(String tmpRemoteFileName) {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.filePutNoReply(this.interfaceId, this.localFileName,
					tmpRemoteFileName, this.esbId);
			System.out.println("Result = File put ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail : " + e.getMessage());
		}
	}

	private void fileRequestWaitReply(String tmpRemoteFileName) {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileRequestWaitReply(this.interfaceId,
					this.localFileName, tmpRemoteFileName, this.esbId,
					this.timeout);
			System.out.println("Result = File request ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail :" + e.getMessage());
		}

	}

	private void fileGetNoReply(String tmpRemoteFileName) {
		FileAgent fa = new FileAgent();
		try {
			String ret = fa.fileGetNoReply(this.interfaceId,
					this.localFileName, tmpRemoteFileName, this.esbId);
			System.out.println("Result = File get ok!! : (" + ret + ")");
		} catch (Exception e) {
			System.out.println("File get request fail : " + e.getMessage());
		}

	}

	
	/**
	 * The argument is in seconds and is multiplied by 1000 for Thread.sleep. An interrupt returns
	 * early without rethrowing.
	 */
	private static void sleep(int i) {
		try {
			Thread.sleep(i*1000);
		} catch (InterruptedException e) {
		}
	}
	
	

}
