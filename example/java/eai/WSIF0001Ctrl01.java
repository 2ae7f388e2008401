package eai;

/**
 * The WAS application's class for interface WSIF0001, which the inbounds call by name:
 * TIB1WayInbound by the ProcessId (stubs/hub/routes.properties), TIB2WayInbound as
 * "eai." + interface id + "Ctrl01".
 */
public class WSIF0001Ctrl01 {

	public void receive(byte[] data) {
		System.out.println("WSIF0001Ctrl01.receive: " + new String(data));
	}

	public byte[] reply(byte[] data) {
		System.out.println("WSIF0001Ctrl01.reply: " + new String(data));
		return new String(data).toUpperCase().getBytes();
	}
}
