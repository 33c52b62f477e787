package unnamed;

public interface RetryCallback {
	void onRetry();
}
