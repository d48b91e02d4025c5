/*
 * Bundles a push request with the response being filled for it and the listener to notify. It also
 * carries error and status codes that start at 0 and are updated while the request is processed.
 */
package cip.push;

public class PushElement {

	private PushRequest pushRequest;
	private PushResponse pushResponse;
	private IPushListener pushListener;
	/**
	 * status becomes 3 when PendingElement completes the request.
	 */
	private int error, status;
	
	public PushElement(PushRequest pushRequest,PushResponse pushResponse,IPushListener pushListener){
		 this.pushRequest = pushRequest;
		 this.pushResponse = pushResponse;
		 this.pushListener = pushListener;
		 error = 0;
		 status = 0;
	}

	public int getError(){
		return error;
	}
	
	public int getStatus(){
		return status;	
	}

	public PushRequest getPushRequest() {
		return pushRequest;
	}
	public PushResponse getPushResponse() {
		return pushResponse;
	}
	
	public IPushListener getPushListener() {
		return pushListener;
	}
	
	public void setStatus(int s){
		status = s;
	}
	public void setError(int e){
		error = e;
	}

}
