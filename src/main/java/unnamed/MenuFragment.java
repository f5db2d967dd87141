/*
 * Slide-out navigation menu listing nine sections. Clicking a section other than the current one
 * stores its index in uiConfig, highlights it, and asks the host HomeActivity to show a new
 * fragment built by createFragment. Clicking the current section only reveals the content. Items
 * are built once in onCreate, while onResume rebuilds the adapter, restores the stored selection
 * and reapplies titles from string resources. List positions, the cases in createFragment and the
 * indexes in refreshTitles all depend on the same section order.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private MenuAdapter menuAdapter;
	
	private ListView menuList;
	private List<MenuItem> menuItems;
 	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order of additions here defines positions 0 to 8, which createFragment and
		// refreshTitles rely on.
		menuItems = new ArrayList<MenuItem>();
		
		menuItems.add(new MenuItem(R.drawable.ic_menu_begin, getString(R.string.begin_menu_item_text)));		//Getting started section
		menuItems.add(new MenuItem(R.drawable.ic_menu_screen, getString(R.string.screen_menu_item_text)));		//Screen section
		menuItems.add(new MenuItem(R.drawable.ic_menu_network, getString(R.string.network_menu_item_text)));		//Network section
		menuItems.add(new MenuItem(R.drawable.ic_menu_power, getString(R.string.power_menu_item_text)));		//Power section
		menuItems.add(new MenuItem(R.drawable.ic_menu_memory, getString(R.string.memory_menu_item_text)));		//Memory section		
		menuItems.add(new MenuItem(R.drawable.ic_menu_summary, getString(R.string.summary_menu_item_text)));		//Summary section
		menuItems.add(new MenuItem(R.drawable.ic_menu_settings, getString(R.string.settings_menu_item_text)));	//Settings section	
		menuItems.add(new MenuItem(R.drawable.ic_menu_help, getString(R.string.help_menu_item_text)));			//Help section
		menuItems.add(new MenuItem(R.drawable.ic_menu_about, getString(R.string.about_menu_item_text)));		//About section
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View fragmentView = inflater.inflate(R.layout.fragment_home_menu, null);
		
		menuList = (ListView) fragmentView.findViewById(R.id.lstViewMenuItem);
		menuList.setOnItemClickListener(this);
		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onResume() {
		super.onResume(); 	
		
		// setupAdapter must come first, because refreshTitles calls notifyDataSetChanged on
		// menuAdapter.
		setupAdapter();
		refreshTitles();
	}
	
	private void setupAdapter(){
		// A new adapter is built on every resume around the same menuItems list.
		menuAdapter = new MenuAdapter(getActivity(), menuItems);
		menuList.setAdapter(menuAdapter);
		
		int selectedIndex = uiConfig.getSelectedIndex();
		// Restoring the stored index still writes it back to uiConfig and calls
		// changeProfileMode(false).
		selectPosition(selectedIndex);
	}
		
	public void selectPosition(int position){
		uiConfig.setSelectedIndex(position);		
		
		app.changeProfileMode(false);
		
		// If selectPosition runs before onResume has built the adapter, only the stored index is
		// updated.
		if(menuAdapter!=null && menuItems.size()>0){
			menuAdapter.selectItem(position);
			menuAdapter.notifyDataSetChanged();
		}		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openSection(position);
	}
	
	public void openSection(int position) {
		// A position is new only if it differs from the index stored in uiConfig.
		if(uiConfig.getSelectedIndex() != position){
			selectPosition(position);
			
			Fragment newFragment = createFragment(position);
			if(newFragment != null)
				showFragment(newFragment);
		}
		else{
			HomeActivity hostingActivity = (HomeActivity)getActivity();
			// Re-selecting the current section closes the sliding menu onto the existing content.
			hostingActivity.getSlidingMenu().showContent();
		}
	}
	
	/**
	 * Builds a new fragment for a menu position; any out-of-range position falls back to
	 * BatteryFragment, the same as position 0.
	 */
	public static Fragment createFragment(int position){
    	BaseFragment fragment = null;
    	switch(position){
	    	case (0):	    			//begin
	    		fragment = new BatteryFragment();
	    		break;
	    	case (1):		   			//screen
	    		fragment = new ScreenFragment();
	    		break;
	    	case (2):		   			//network
	    		fragment = new NetworkFragment();
	    		break;
	    	case (3):		   			//power
	    		fragment = new PowerFragment();
	    		break;
	    	case (4):		      		//memory
	    		fragment = new MemoryFragment();
	    		break;
	    	case (5):					//summary
	    		fragment = new SummaryFragment();
	    		break;
	    	case (6):					//settings
	    		fragment = new SettingsFragment();
	    		break;	                
	    	case (7):					//help
	    		fragment = new HelpFragment();
	    		break;
	    	case (8):					//about
	    		fragment = new AboutFragment();
	    		break;
    		default:
    			fragment = new BatteryFragment();
    			break;    		
    	}
    	
    	return fragment;
	}
	
	private void showFragment(Fragment newFragment){
		FragmentActivity currentActivity = getActivity();
		// getActivity() returns null once the fragment is detached, and only a HomeActivity host
		// can swap fragments.
		if(currentActivity != null && currentActivity instanceof HomeActivity){
			((HomeActivity)currentActivity).showFragment(newFragment);
		}
	}
	
	public void refreshTitles(){
		// Reloads each title from resources into the existing items, then redraws the list.
		menuItems.get(0).setTitle(getString(R.string.begin_menu_item_text));
		menuItems.get(1).setTitle(getString(R.string.screen_menu_item_text));
		menuItems.get(2).setTitle(getString(R.string.network_menu_item_text));
		menuItems.get(3).setTitle(getString(R.string.power_menu_item_text));
		menuItems.get(4).setTitle(getString(R.string.memory_menu_item_text));
		menuItems.get(5).setTitle(getString(R.string.summary_menu_item_text));
		menuItems.get(6).setTitle(getString(R.string.settings_menu_item_text));
		menuItems.get(7).setTitle(getString(R.string.help_menu_item_text));
		menuItems.get(8).setTitle(getString(R.string.about_menu_item_text));
		
		menuAdapter.notifyDataSetChanged();
	}
}
