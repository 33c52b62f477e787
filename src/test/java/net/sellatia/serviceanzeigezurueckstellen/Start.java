package net.sellatia.serviceanzeigezurueckstellen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts a program in Robolectric, its host here, against the stub services, prints its first
 * screen and saves a screenshot under target/. Not a test: mvn -B test -Dtest=Start#news (or #channels)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void news() throws Exception {
		show(MainActivity.class, R.id.list_news, "news");
	}

	@Test
	public void channels() throws Exception {
		TestSupport.saveFavorites("3,7");
		show(net.lantevo.MainActivity.class, R.id.sender_favorite_listview, "channels");
	}

	private static void show(Class<? extends AppCompatActivity> type, int listId, String name) throws Exception {
		TestSupport.startStubs();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), type);
			AppCompatActivity activity = Robolectric.buildActivity(type, launch).setup().get();
			ListView list = (ListView) activity.findViewById(listId);
			TestSupport.waitFor(() -> list.getAdapter() != null);
			long pictures = System.currentTimeMillis() + 2000;
			TestSupport.waitFor(() -> System.currentTimeMillis() > pictures);
			View screen = activity.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			System.out.println("== " + activity.getSupportActionBar().getTitle());
			for (int i = 0; i < list.getChildCount(); i++) {
				System.out.println("   " + texts(list.getChildAt(i)));
			}
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File file = new File("target", name + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: " + file);
		} finally {
			TestSupport.stopStubs();
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
