/*
 * Two static helpers built on system services: a network check and hiding the soft keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ExternalStorage {

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the result is null, so this is false whenever nothing is
		// connected.
		return network != null && network.isConnected();
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token; any view in that window will do.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
