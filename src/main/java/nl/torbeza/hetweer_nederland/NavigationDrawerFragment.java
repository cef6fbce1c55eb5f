/*
 * Builds the drawer's content as a plain white list of sixteen section titles and reports a tap by
 * closing the drawer, then passing the zero-based position to the hosting activity, which must
 * implement NavigationDrawerCallbacks. The activity must call setUp before any tap or
 * isDrawerOpen, because both use the drawer and container fields it sets. setUp also registers a
 * listener that rebuilds the options menu whenever the drawer finishes opening or closing.
 */
package nl.torbeza.hetweer_nederland;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Fragment that lists the sections in the navigation drawer and reports the one that is tapped.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Callbacks interface that the activity holding this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when a section in the drawer is tapped; position 0 is section 1.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set only in setUp, so it is null until then and a tap or isDrawerOpen before setUp fails.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The view found by id in the activity layout, which is what the drawer opens and closes,
     * rather than the ListView built here.
     */
    private View mFragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list is created in code with no layout, so the container and saved state are not
        // used.
        ListView drawerListView = new ListView(getActivity());
        drawerListView.setBackgroundColor(Color.WHITE);
        // Array order is position order: position 0 shows title_section1 and position 15 shows
        // title_section16.
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.title_section1),
                getString(R.string.title_section2),
                getString(R.string.title_section3),
                getString(R.string.title_section4),
                getString(R.string.title_section5),
                getString(R.string.title_section6),
                getString(R.string.title_section7),
                getString(R.string.title_section8),
                getString(R.string.title_section9),
                getString(R.string.title_section10),
                getString(R.string.title_section11),
                getString(R.string.title_section12),
                getString(R.string.title_section13),
                getString(R.string.title_section14),
                getString(R.string.title_section15),
                getString(R.string.title_section16),
        }));
        drawerListView.setOnItemClickListener((parent, view, position, id) -> {
            // Closing comes first so the drawer is already on its way shut when the activity
            // switches sections.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
            ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
        });
        return drawerListView;
    }

    /**
     * Keeps the drawer and this fragment's view in it. The activity builds its action bar in
     * onCreateOptionsMenu, so the options menu is rebuilt whenever the drawer opens or closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Both handlers fire only once the drawer has settled, so the menu is rebuilt after the
        // state has changed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }
}
