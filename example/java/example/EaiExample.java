package example;

import com.e1.eai.excp.EAIException;
import com.e1.eai.service.Eai;
import com.tibco.kr.ems.Bootstrap;

/**
 * The WAS application's calls: start the adapter, send, request, and a send on the interface that
 * the hub locks (stubs/hub/WS.properties).
 */
public class EaiExample {

	public static void main(String[] args) throws EAIException {
		Bootstrap.startup();
		Eai eai = new Eai();
		eai.setTimeOut(10000);

		eai.send("WSIF0001", "one-way text", "");
		eai.send("WSIF0001", "one-way bytes".getBytes(), "");
		System.out.println("reply: " + eai.request("WSIF0001", "request text", "", "30"));
		System.out.println("reply: " + new String(eai.request("WSIF0001", "request bytes".getBytes(), "", "30")));

		try {
			eai.send("WSLOCK01", "locked", "");
		} catch (EAIException e) {
			System.out.println("WSLOCK01 refused: " + e.getErrorCode() + " " + e.getEAIErrStr());
		}
	}
}
