/*
 * Immutable pair of a service reply's success flag and its message, both set once in the
 * constructor and only read afterwards.
 */
package unnamed;

/**
 * What the news service answers: success, or a failure with its message.
 */
public class BaseResponse {

	private final boolean success;
	private final String message;

	public BaseResponse(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
