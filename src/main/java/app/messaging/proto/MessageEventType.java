/*
 * Protocol enum of message event kinds, each carrying the fixed wire number returned by getNumber.
 */
package app.messaging.proto;

import protocol.ProtoEnum;

public enum MessageEventType implements ProtoEnum {
	UNKNOWN_EVENT(0),
	MESSAGE_DELIVERED(1),
	MESSAGE_OPEN(2);

	public final int number;

	MessageEventType(int i) {
		this.number = i;
	}

	@Override public final int getNumber() {
		return number;
	}
}
