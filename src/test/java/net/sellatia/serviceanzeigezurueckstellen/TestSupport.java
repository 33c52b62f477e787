package net.sellatia.serviceanzeigezurueckstellen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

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

	/** Writes the satellite program's Setting.xml with those Sender favorites, such as "3,7". */
	public static void saveFavorites(String ids) throws IOException {
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Setting.xml").toPath(),
				("<Setting><Sender>" + ids + "</Sender></Setting>").getBytes());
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
