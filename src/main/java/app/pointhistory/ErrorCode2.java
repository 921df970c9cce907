/*
 * Lists error kinds with fixed integer codes 1 to 7, converting between constant and code through
 * getValue and findByValue.
 */
package app.pointhistory;

import org.apache.thrift.TEnum;

public enum ErrorCode2
implements TEnum {
	NULL_POINTER(1), 
	ILLEGAL_ARGUMENT(2), 
	ILLEGAL_STATE(3), 
	FAILED(4), 
	NOT_IMPLEMENTED(5), 
	INVALID_USER(6), 
	TICKET_SHORTAGE(7)
	;
	private final int value;
	private ErrorCode2(int value) {
		this.value = value;
	}
	public int getValue() {
		return this.value;
	}
	/**
	 * Any code outside 1 to 7, such as 0 or 8, returns null, so callers decoding a wire value must
	 * handle null.
	 */
	public static ErrorCode2 findByValue(int value) {
		switch (value) {
		case 1:
			return NULL_POINTER;
		case 2:
			return ILLEGAL_ARGUMENT;
		case 3:
			return ILLEGAL_STATE;
		case 4:
			return FAILED;
		case 5:
			return NOT_IMPLEMENTED;
		case 6:
			return INVALID_USER;
		case 7:
			return TICKET_SHORTAGE;
		}
		return null;
	}
}
