/*
 * Protocol enum of platform kinds, each holding the fixed wire number getNumber returns.
 */
package app.messaging.proto;

import protocol.ProtoEnum;

public enum PlatformType implements ProtoEnum {
	UNKNOWN_OS(0),
	ANDROID(1),
	IOS(2),
	WEB(3);

	public final int number;

	PlatformType(int i) {
		this.number = i;
	}

	@Override public final int getNumber() {
		return number;
	}
}
