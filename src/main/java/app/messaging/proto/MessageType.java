/*
 * Protocol enum of message kinds, each holding the fixed wire number that getNumber returns.
 */
package app.messaging.proto;

import protocol.ProtoEnum;

public enum MessageType implements ProtoEnum {
	UNKNOWN(0),
	DATA_MESSAGE(1),
	TOPIC(2),
	DISPLAY_NOTIFICATION(3);

	public final int number;

	MessageType(int i) {
		this.number = i;
	}

	@Override public final int getNumber() {
		return number;
	}
}
