package net.lantevo;

import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.saveFavorites;
import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.startStubs;
import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.stopStubs;
import static net.sellatia.serviceanzeigezurueckstellen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.lantevo.service.SatelliteUtils;
import net.satelite.object.Channel;
import net.sellatia.serviceanzeigezurueckstellen.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@BeforeClass
	public static void startServer() {
		startStubs();
	}

	@AfterClass
	public static void stopServer() {
		stopStubs();
	}

	@Test
	public void favoriteChannelsShowAndATapOpensTheChannel() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.sender_favorite_listview);
		waitFor(() -> true);
		assertNull(list.getAdapter());

		saveFavorites("3,7");
		controller.pause().resume();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Beta TV", ((Channel) list.getAdapter().getItem(1)).getName());

		list.performItemClick(null, 1, 1);
		waitFor(() -> "Beta TV".equals(((TextView) controller.get().findViewById(R.id.channel_name)).getText().toString()));
		controller.pause().stop().destroy();
	}

	@Test
	public void leavingBeforeTheAnswerArrivesDoesNotCrash() throws Exception {
		saveFavorites("3,7");
		// No step here runs the main looper, so each answer is handled only after its screen is gone.
		Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.GoTo(7, MainActivity.FRAGMENT_ARG.SENDER_FAVORITE, "99");
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unreachableServiceSaysGettingDataFailure() throws Exception {
		saveFavorites("3");
		stopStubs();
		ActivityController<MainActivity> controller = null;
		try {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			waitFor(() -> "getting data failure".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			startStubs();
			if (controller != null) {
				controller.pause().stop().destroy();
			}
		}
	}

	@Test
	public void aUrlShorterThanFiveCharactersShowsTheDefaultPicture() {
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		SatelliteUtils.setImageFromURL(image, "a.pn", RuntimeEnvironment.getApplication());
		assertEquals(R.drawable.ic_menu_home, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
