/*
 * Makes the drawer's list of section names from nav_drawer_items and turns a row click into a
 * selection. The click records the position, checks the row, closes the drawer and reports the
 * position to the host activity through NavigationDrawerCallbacks. onAttach casts the host to that
 * interface, so the host must implement it. The host must also call setUp before any row click,
 * because selectItem uses the DrawerLayout and container view that setUp stores. setUp also turns
 * on the home button and rebuilds the options menu each time the drawer closes, and
 * showGlobalContextActionBar switches the action bar to the app title in standard mode.
 */
package com.galvafen.best_love_wallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The drawer: a list of the sections. A click on a row selects that section and closes the drawer.
 */
public class NavigationDrawerFragment extends Fragment {

  /**
   * Callbacks that the activity holding this fragment must implement.
   */
  public static interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
  }

  private NavigationDrawerCallbacks mCallbacks;
  public DrawerLayout mDrawerLayout;
  private ListView mDrawerListView;
  public View mFragmentContainerView;
  /**
   * Starts at 0, so the first row is checked when the list is first made.
   */
  public int mCurrentSelectedPosition = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
    mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
            android.R.layout.simple_list_item_activated_1, getResources().getStringArray(R.array.nav_drawer_items)));
    // The last selection is checked again whenever the view is made again, because the field
    // outlives the view.
    mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
    return mDrawerListView;
  }

  public boolean isDrawerOpen() {
    // Returns false before setUp, while mDrawerLayout is still null.
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
  }

  /**
   * Keeps the drawer's views and enables the home button, which opens and closes it.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    // The id is looked up in the activity, so the fragment's container must already be in the
    // activity's layout.
    mFragmentContainerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    // Once closed, the options menu is made again, which brings the tabs back.
    mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerClosed(View drawerView) {
        ((SherlockFragmentActivity) getActivity()).supportInvalidateOptionsMenu();
      }
    });
  }

  /**
   * Records the selection and closes the drawer before calling back, so the host is told only
   * after the drawer state is updated.
   */
  private void selectItem(int position) {
    mCurrentSelectedPosition = position;
    mDrawerListView.setItemChecked(position, true);
    mDrawerLayout.closeDrawer(mFragmentContainerView);
    mCallbacks.onNavigationDrawerItemSelected(position);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException when the activity does not implement NavigationDrawerCallbacks.
    mCallbacks = (NavigationDrawerCallbacks) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the fragment keeps no reference to an activity it has left.
    mCallbacks = null;
  }

  /**
   * Shows the app's global context in the action bar while the drawer is open: its name, no tabs.
   */
  public void showGlobalContextActionBar() {
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setTitle(R.string.app_name);
  }

  /**
   * The host must be a SherlockFragmentActivity, or this cast throws.
   */
  private ActionBar getActionBar() {
    return ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
  }
}
