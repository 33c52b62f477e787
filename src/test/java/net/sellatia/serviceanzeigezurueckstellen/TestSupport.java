package net.sellatia.serviceanzeigezurueckstellen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * Starts the stub services and runs the main looper until the app's background work has shown
 * its result.
 */
public final class TestSupport {

	private static StubServer stubs;

	private TestSupport() {
	}

	public static void startStubs() {
		try {
			stubs = new StubServer(80);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static void stopStubs() {
		stubs.stop();
	}

	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
