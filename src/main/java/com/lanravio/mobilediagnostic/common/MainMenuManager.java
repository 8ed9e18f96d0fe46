/*
 * Builds the ordered list of main menu entries from stored preference flags and keeps simple menu
 * state for the screens that show it. buildMenu reads SELF_ASSIST_MODE first: when it is "1" only
 * the report and optimize tabs appear; otherwise a fixed set of tabs is built, with device info,
 * app profiler and device reset entries added only when their flags allow it. Each entry is a
 * MenuItem holding an id, a localised title, a drawable name, a tag and whether it opens a tab or
 * runs a method. The remaining members are getters and setters over fields with fixed defaults.
 */
package com.lanravio.mobilediagnostic.common;

import android.content.Context;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;

public class MainMenuManager {
	private MobileDiagnosticApplication app;
	
	private ArrayList<MenuItem> menuItems;
	
	/**
	 * No member of this class sets enabled, so isEnabled always returns false.
	 */
	private boolean enabled = false;
	private String repairCenterName = "Repair Center";
	private boolean visible = false;

	private String contactEmail = "frontdesk@support.example";
	private String contactPhone = "01234567890";
	
	// It indicates which menu is selected
	private int selectedIndex;
	
	/**
	 * The application context must be a MobileDiagnosticApplication, or this cast throws
	 * ClassCastException.
	 */
	public MainMenuManager(Context context){
		this.app = (MobileDiagnosticApplication) context.getApplicationContext();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean isVisible(){
		return this.visible;
	}
	
	public void setVisible(boolean value){
		this.visible = value;
	}
	
	public String getRepairCenterName() {
		return this.repairCenterName;
	}

	public String getContactEmail() {
		return contactEmail;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex (int index){
		this.selectedIndex = index;
	}

	public String getContactPhone() {
		return contactPhone;
	}
	
	/**
	 * Replaces the stored list on each call and returns it. Titles come from the given context's
	 * resources, while the flags are read through the application context.
	 */
	public ArrayList<MenuItem> buildMenu(int properties, Context context) {
		menuItems = new ArrayList<>();

		String assistantflag = PreferenceHelper.getString(this.app.getApplicationContext(), "SELF_ASSIST_MODE", "0");
		// In self-assist mode the home tab and every later entry are left out, leaving report then
		// optimize.
		if (assistantflag.equalsIgnoreCase("1"))
		{
			menuItems.add(new MenuItem(MenuId.TEST_REPORT,context.getString(R.string.report),"ic_menu_report","Result", MenuItemType.TAB));
			menuItems.add(new MenuItem(MenuId.XTUNE, context.getString(R.string.optimize),"ic_menu_xtune","xTune", MenuItemType.TAB));
		}
		else
		{
			menuItems.add(new MenuItem(MenuId.TEST_CENTER,context.getString(R.string.home),"ic_menu_smartchk","Diagnostic", MenuItemType.TAB));
			menuItems.add(new MenuItem(MenuId.TEST_REPORT,context.getString(R.string.report),"ic_menu_report","Result", MenuItemType.TAB));
			menuItems.add(new MenuItem(MenuId.XTUNE, context.getString(R.string.optimize),"ic_menu_xtune","xTune", MenuItemType.TAB));

			// These two flags default to "off" when unset, so their entries need a stored "on";
			// matching ignores case, so "ON" also counts.
			String deviceinfoFlag = PreferenceHelper.getString(this.app.getApplicationContext(), "deviceInfoMenu", "off");
			if (deviceinfoFlag.equalsIgnoreCase("on"))
			{
				menuItems.add(new MenuItem(MenuId.DEVICE_INFO, context.getString(R.string.device_status),"ic_menu_device_info","DeviceInformationActivity", MenuItemType.TAB));
			}
			String appProfilerFlag = PreferenceHelper.getString(this.app.getApplicationContext(), "appProfilerMenu", "off");
			if (appProfilerFlag.equalsIgnoreCase("on"))
			{
				menuItems.add(new MenuItem(MenuId.APP_PROFILER, context.getString(R.string.app_profiler),"ic_menu_app_profiler","AppProfilerActivity", MenuItemType.TAB));
			}
			// This flag defaults to "On", so the reset entry shows unless a different value is
			// stored; it is the only entry buildMenu marks as METHOD.
			String deviceResetFlag = PreferenceHelper.getString(this.app.getApplicationContext(), "deviceResetFlag", "On");
			if (deviceResetFlag.equalsIgnoreCase("On"))
			{
				menuItems.add(new MenuItem(MenuId.DEVICE_RESET,context.getString(R.string.device_reset),"ic_menu_device_reset","DeviceReset", MenuItemType.METHOD));
			}
			// Help and about always end the list; with all flags unset the list is home, report,
			// optimize, reset, help, about, and with all on it holds eight entries.
			menuItems.add(new MenuItem(MenuId.HELP, context.getString(R.string.help),"ic_menu_help","HelpActivity", MenuItemType.TAB));
			menuItems.add(new MenuItem(MenuId.ABOUT, context.getString(R.string.about),"ic_menu_about","AboutUsActivity", MenuItemType.TAB));
		}
		return menuItems;
	}
	/**
	 * Any exception while reading backup_flag falls back to 1, so the result is true unless some
	 * value other than 1 is stored.
	 */
	private boolean isBackupEnabled() {
		int backupflag;
		try {
			backupflag = this.app.getIntSetting("backup_flag");
		}catch (Exception e){
			backupflag = 1;
		}
		return backupflag == 1;
	}
	
	public class MenuItem {
		MenuId id;
		String title;
		String iconName;
		String tag;
		MenuItemType type;
		
		public MenuItem(MenuId id, String title, String iconName, String tag, MenuItemType type) {
			this.id = id;
			this.title = title;
			this.iconName = iconName;
			this.tag = tag;
			this.type = type;
		}
		
		public MenuId getId() {
			return this.id;
		}
		
		public String getTitle(){
			return this.title;
		}
		
		public String getIconName(){
			return this.iconName;
		}
		
		public String getTag(){
			return this.tag;
		}
		
		public MenuItemType getType(){
			return this.type;
		}
	}
	
	/**
	 * buildMenu produces eight of these sixteen ids.
	 */
	public enum MenuId {
		TEST_CENTER,
		DATA_TRANSFER,
		TEST_REPORT,
		CLEAR_RESULT,
		DEVICE_INFO,
		XTUNE,
		APP_PROFILER,
		SETTING,
		HELP,
		TIPS,
		PROCESS,
		CPU,
		MEMORY,
		BATTERY,
		DEVICE_RESET,
		ABOUT,
	}

	public enum MenuItemType {
		METHOD,
		TAB,
	}
}
