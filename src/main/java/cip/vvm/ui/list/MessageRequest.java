package cip.vvm.ui.list;

import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.log.Log;

/**
 * Simple data storage class for a range of messages (start number and length) and the search criteria.
 *
 */
public class MessageRequest {
	private int start;
    private int total;
    private MsgFilterType msgFilterType;
    private MsgSortType msgSortType;

    public MessageRequest(int start, int total, MsgFilterType msgFilterType, MsgSortType msgSortType){
        // At least one of filter and sort must be given. Either one alone may be null.
        if (msgFilterType == null && msgSortType == null){
            throw new IllegalArgumentException("sort or filter cannot be null");
        }
        this.start = start;
        this.total = total;
        this.msgFilterType = msgFilterType;
        this.msgSortType = msgSortType;
    }

	/**
	 * @return the first message in this request.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @return how many messages are covered by this request.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return the filter to be applied to the retrieved data
	 */
	public MsgFilterType getMsgFilterType() {
		return msgFilterType;
	}

	/**
	 * @return the sorting to be applied to the retrieved data
	 */
	public MsgSortType getMsgSortType() {
		return msgSortType;
	}

   /**
    * Construct a new request of max messages based on the existing request.
    * If the existing start lies beyond total, the start is moved back to the
    * block of max messages containing the last message.
    *
    * @param existingRequest request whose start is used; its start is updated as well
    * @param max number of messages in the new request
    * @param total number of messages available
    * @return the new request
    */
    static MessageRequest createLargeRequest(MessageRequest existingRequest, int max, int total) {

		// A null request is rejected because its start and criteria are needed.
		if (existingRequest == null) {
			throw new IllegalArgumentException("Invalid parameter in createWithin");
		}

         // in case the server count has decreased, and they are now under next index, may do another update
        int strt = existingRequest.getStart();
		// When the count has shrunk below the start, the start moves back to the block that holds
		// the last message. For example, total=45, max=20, start=50: last=44, and 44-(44%20)=40.
		if ((total > 0) && (strt >= total)) {
			int last = total - 1;
			strt = last - (last % max);
		}

		// This covers a negative stored start, and the case where total is 0 or negative.
		if (strt < 0) {
			strt = 0;
		}

		if (Log.isDebugEnabled()) {
			Log.debug("MessageRequest", "createWithin(): strt=" + strt + " max=" + max);
		}

		// The adjusted start is written back, so the existing request and the new one begin at the
		// same message.
		existingRequest.setStart(strt);
        return new MessageRequest(strt, max, existingRequest.getMsgFilterType(), existingRequest.getMsgSortType());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        MessageRequest msg = (MessageRequest) obj;
        // Sort and filter are compared by identity, so requests built from the same instances are
        // equal.
        return ((msg.getStart() == this.getStart()) && (msg.getTotal() == this.getTotal()) && (msg.msgSortType == this.msgSortType)
            && (msg.msgFilterType == this.msgFilterType));
    }

    public int hashCode() {
        int result = 7;
        result = 31 * result + getStart();
        result = 31 * result + getTotal();
        // These are added rather than multiplied. Equal requests still get equal hashes, because
        // equals needs the same sort and filter.
        result += (msgSortType == null) ? 0 : msgSortType.hashCode();
        result += (msgFilterType == null) ? 0 : msgFilterType.hashCode();
        return result;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("<MsgReq: strt=[");
        buffer.append(getStart()).append("] totl=[").append(getTotal()).append("]>");

        return buffer.toString();
    }

	void setStart(int start) {
		// A negative start is stored as 0.
		if (start < 0) {
			this.start = 0;
		}
		else {
			this.start = start;
		}
	}
}
