/*
 * Robolectric tests that drive MainWeather through an activity controller and check the address
 * the WebView last loaded, the action bar title, the retry button and the options menu. JUnit
 * makes a new instance for each test, so every test sets up a fresh activity. The helpers read the
 * WebView through its shadow. pick() taps a drawer row and runs the main looper until the drawer
 * has closed. Section positions are zero-based, matching the fragment's list order.
 */
package nl.torbeza.hetweer_nederland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainWeatherTest {
    private static final String MAP_ONE = "http://cdn.knmi.nl/knmi/map/general/weather-map.gif";
    private static final String MAP_TWO = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/temperatuur.png";

    private final ActivityController<MainWeather> controller = Robolectric.buildActivity(MainWeather.class);
    private MainWeather activity;

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    private String loadedUrl() {
        // Records only loadUrl calls. Content passed to loadData is read separately through
        // getLastLoadData.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Taps a section in the open drawer, as a user would, and lets the drawer's close run out. */
    private void pick(int position) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        // Passing false opens without animation, so the drawer is open at once before the tap.
        drawer.openDrawer(drawerView, false);
        ((ListView) drawerView).performItemClick(null, position, position);
        // Robolectric draws nothing, so the close animation is stepped here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drives the drawer's settle step by hand so the close finishes within the idled time.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(drawerView));
    }

    @Test
    public void startsOnTheFirstMap() {
        activity = controller.setup().get();
        assertEquals(MAP_ONE, loadedUrl());
        // The map addresses use plain http, so the app must allow cleartext traffic.
        assertTrue((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        assertTrue(webView().getSettings().getBuiltInZoomControls());
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        assertEquals("Het Weer Nederland", title());
    }

    @Test
    public void pickingASectionLoadsItsMapAndTitle() {
        activity = controller.setup().get();
        ListView list = activity.findViewById(R.id.navigation_drawer);
        assertEquals(16, list.getCount());
        // Position 15 is the last of the sixteen rows. Each expected title also has to match the
        // list label checked below.
        int[] positions = {1, 6, 15};
        String[] maps = {MAP_TWO,
                "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/satelliet/satloop.gif",
                "http://cdn.knmi.nl/knmi/map/current/weather/warning/waarschuwing_land_1_new.gif"};
        String[] titles = {"Temperature", "Satellite", "Warnings tomorrow"};
        for (int i = 0; i < positions.length; i++) {
            pick(positions[i]);
            assertEquals(titles[i], list.getItemAtPosition(positions[i]));
            assertEquals(maps[i], loadedUrl());
            assertEquals(titles[i], title());
        }
    }

    @Test
    public void menuShowsOnlyWhileTheDrawerIsClosed() {
        activity = controller.setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View drawerView = activity.findViewById(R.id.navigation_drawer);
        // AppCompat puts the support action bar in this toolbar, so its menu shows what the
        // activity built.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertNotNull(bar.getMenu().findItem(R.id.action_settings));
        // Returns true only if the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));

        drawer.openDrawer(drawerView, false);
        // Lets the drawer listener's invalidateOptionsMenu rebuild run before the menu is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bar.getMenu().findItem(R.id.action_settings));

        drawer.closeDrawer(drawerView, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bar.getMenu().findItem(R.id.action_settings));
    }

    @Test
    public void offlineShowsRetryThatLoadsThePickedMap() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the activity starts in its offline state.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = controller.setup().get();
        View button = activity.findViewById(R.id.button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The offline message goes in through loadData, not as a URL.
        assertTrue(shadowOf(webView()).getLastLoadData().data.startsWith("No internet connection detected!"));

        pick(1);
        // Picking a section while offline calls no loadUrl at all.
        assertNull(loadedUrl());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry loads the section picked while offline, position 1 giving MAP_TWO, and hides the
        // button again.
        button.performClick();
        assertEquals(MAP_TWO, loadedUrl());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void turningTheDeviceKeepsTheMapAndTitle() {
        activity = controller.setup().get();
        pick(1);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance proves the orientation change was handled without re-creating the
        // activity.
        assertSame(activity, controller.get());
        assertEquals(MAP_TWO, loadedUrl());
        assertEquals("Temperature", title());

        // Any other change re-creates the activity, and the restored section is attached again.
        activity = controller.recreate().get();
        // Runs pending main-thread work so the restored state has been applied before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MAP_TWO, loadedUrl());
        assertEquals("Temperature", title());
    }
}
