/*
 * Shows weather map images in a WebView, with the image picked from a navigation drawer. Picking a
 * drawer entry swaps in a PlaceholderFragment that carries a 1-based section number. Once that
 * fragment's activity exists, it calls onSectionAttached, which sets the screen title and imageUrl
 * and then calls loadData. loadData checks connectivity: when online it loads imageUrl, and when
 * offline it shows a text message and reveals the retry button, whose refreshImage handler runs
 * loadData again. The title stored in mTitle reaches the action bar through restoreActionBar
 * whenever the options menu is built with the drawer closed.
 */
package nl.torbeza.hetweer_nederland;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

public class MainWeather extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    //url navigator
    private WebView weatherImage = null;
    /**
     * URL of the map currently on screen. onCreate and onSectionAttached write it, and loadData
     * reads it, so a retry reloads whichever section was shown last.
     */
    private String imageUrl = "";
    private String weatherUrlOne = "http://cdn.knmi.nl/knmi/map/general/weather-map.gif";
    private String weatherUrlTwo = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/temperatuur.png";
    private String expectationToday = "http://cdn.knmi.nl/knmi/map/current/weather/forecast/kaart_verwachtingen_Vandaag_dag.gif";
    private String expectationNight = "http://cdn.knmi.nl/knmi/map/current/weather/forecast/kaart_verwachtingen_Morgen_nacht.gif";
    private String expectationTommorow = "http://cdn.knmi.nl/knmi/map/current/weather/forecast/kaart_verwachtingen_Morgen_dag.gif";
    private String rainfall = "http://cdn.knmi.nl/knmi/map/page/klimatologie/geografische-overzichten/prec/prec.png";
    private String radareu = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/satelliet/satloop.gif";
    private String feeling = "http://www.weerplaza.nl/gdata/10min/GMT_WCHILL_latest.png";
    private String pluim = "http://cdn.knmi.nl/knmi/map/page/weer/waarschuwingen_verwachtingen/ensemble/detail/ensemble-verwachtingen-detail10.png";
    private String uvToday = "http://cdn.knmi.nl/knmi/map/page/weer/waarschuwingen_verwachtingen/zonkracht/zonkracht_dag0.gif";
    private String uvTommorow = "http://cdn.knmi.nl/knmi/map/page/weer/waarschuwingen_verwachtingen/zonkracht/zonkracht_dag1.gif";
    private String windMs = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/windsnelheid.png";
    private String windBft = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/windkracht.png";
    private String sight = "http://cdn.knmi.nl/knmi/map/page/weer/actueel-weer/zicht.png";
    private String warningToday = "http://cdn.knmi.nl/knmi/map/current/weather/warning/waarschuwing_land_0_new.gif";
    private String warningTommorow = "http://cdn.knmi.nl/knmi/map/current/weather/warning/waarschuwing_land_1_new.gif";

    private String customUrl = "about:blank";
    /**
     * Set to the activity itself in onCreate before the first loadData, because the connectivity
     * check needs a Context to reach the system service.
     */
    private Context context;
    private boolean isConnected = false;
    final String offlineMessageHtml = "No internet connection detected! -   ";
    final String onlineMessageHtml = "internet connection detected! -   ";

    /**
     * Shown only in the offline state and hidden again after any load made while online.
     */
    private Button retryButton = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_weather);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));


        // Both views must be found before the first loadData call below, which dereferences them.
        weatherImage = findViewById(R.id.webView);
        retryButton = findViewById(R.id.button);


        //Context
        context = this;


        //set top image url
        imageUrl = weatherUrlOne;


        //enable zooming
        weatherImage.getSettings().setBuiltInZoomControls(true);
        // A scale of 0 leaves the initial zoom to the WebView's default, which works together with
        // the overview mode and wide viewport set in loadData.
        weatherImage.setInitialScale(0);

        //load data
        loadData();

    }

    /**
     * Re-applies the fit-to-screen settings on every call, then chooses between the online and
     * offline states. It never changes imageUrl; it only acts on the value already stored.
     */
    private void loadData() {


        // Overview mode together with a wide viewport zooms out so the whole map image fits the
        // view width at first.
        weatherImage.getSettings().setLoadWithOverviewMode(true);
        weatherImage.getSettings().setUseWideViewPort(true);


        // Connectivity is checked on every call, so a retry after the network comes back takes the
        // online branch.
        if(getNetworkState(context)) {
            //load url in webview
            weatherImage.loadUrl(imageUrl);
            // Set after loadUrl so the area around the image is black while the map is shown.
            weatherImage.setBackgroundColor(Color.BLACK);
            //hide retry button
            retryButton.setVisibility(View.GONE);

        } else {
           //load error state
            weatherImage.loadData(offlineMessageHtml + getNetworkState(context), "text/html", "utf-8");
            retryButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true if an active network exists and is connected or still connecting. A network
     * that is only connecting counts as online, and a null active network counts as offline.
     */
    public static boolean getNetworkState(Context ctx) {

        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net!=null && net.isConnectedOrConnecting()) {
            connected = true;
        }

        return connected;
    }

    /**
     * Takes a View so it fits the click-handler signature. It ignores the view and reloads the
     * current imageUrl.
     */
    public void refreshImage(View view){
        loadData();
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The drawer position is zero-based and the sections start at 1, hence position + 1.
        // Replacing the fragment attaches a new PlaceholderFragment, whose onActivityCreated picks
        // the URL and triggers the reload.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }



    /**
     * Maps a 1-based section number to its title and map URL, then reloads. Numbers 1 to 16 are
     * handled; any other number keeps the previous title and URL but still reloads. This runs from
     * PlaceholderFragment.onActivityCreated, so it also fires when the fragment is re-created with
     * the activity, after the activity's onCreate has set up the WebView.
     */
    public void onSectionAttached(int number) {
        // For example, number 7 sets the title to title_section7 and imageUrl to radareu. A number
        // such as 0 or 17 matches no case, so the previous title and URL stay in place.
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                imageUrl = weatherUrlOne;
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                imageUrl = weatherUrlTwo;
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                imageUrl = expectationToday;
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                imageUrl =  expectationNight;
                break;
            case 5:
                mTitle = getString(R.string.title_section5);
                imageUrl = expectationTommorow;
                break;
            case 6:
                mTitle = getString(R.string.title_section6);
                imageUrl = rainfall;
                break;
            case 7:
                mTitle = getString(R.string.title_section7);
                imageUrl = radareu;
                break;
            case 8:
                mTitle = getString(R.string.title_section8);
                imageUrl = feeling;
                break;
            case 9:
                mTitle = getString(R.string.title_section9);
                imageUrl = pluim;
                break;
            case 10:
                mTitle = getString(R.string.title_section10);
                imageUrl = uvToday;
                break;
            case 11:
                mTitle = getString(R.string.title_section11);
                imageUrl = uvTommorow;
                break;
            case 12:
                mTitle = getString(R.string.title_section12);
                imageUrl = windMs;
                break;
            case 13:
                mTitle = getString(R.string.title_section13);
                imageUrl = windBft;
                break;
            case 14:
                mTitle = getString(R.string.title_section14);
                imageUrl = sight;
                break;
            case 15:
                mTitle = getString(R.string.title_section15);
                imageUrl = warningToday;
                break;
            case 16:
                mTitle = getString(R.string.title_section16);
                imageUrl = warningTommorow;
                break;
        }

        // Runs for every number, handled or not, so each call refreshes the view and re-checks
        // connectivity.
        loadData();


    }

    /**
     * Applies mTitle, which onSectionAttached last set, to the action bar. Because this only runs
     * from onCreateOptionsMenu, a new title appears when the menu is rebuilt.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true while the drawer is closed makes this activity's menu and title visible.
        // While the drawer is open, the superclass result is returned and the title stays
        // unchanged.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main_weather, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments Bundle rather than in a field, so the
            // framework restores it when it re-creates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * A public no-argument constructor lets the framework re-instantiate the fragment; the
         * state it needs comes back from the arguments.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Passing false inflates without attaching, because the fragment manager adds the
            // returned view to the container itself.
            View rootView = inflater.inflate(R.layout.fragment_main_weather, container, false);

            return rootView;
        }



        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // The host is cast to MainWeather, so this fragment can only live in that activity.
            // Running this in onActivityCreated means the activity's views are set up before
            // onSectionAttached calls loadData.
            super.onActivityCreated(savedInstanceState);
            ((MainWeather) getActivity()).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

}
