/*
 * Holds ad entries as plain records: each AdData carries an app description, icon, name and
 * package string, all starting empty, read and written through getters and setters. Two static
 * lists, one for the main ad list and one for the exit list, are shared by all callers through
 * static accessors; the static setters replace the list object itself, so code still holding the
 * old list keeps reading the old one.
 */
package com.gp.multi.photo.cam;

import java.util.ArrayList;

public class TapToStartActivity {
	public static class AdData {
		public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
		String app_desc = "";
		String app_icon = "";
		String app_name = "";
		String package_name = "";

		public static ArrayList<AdData> getArrAdData() {
			return arrAdData;
		}

		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}

		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}

		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}

		public String getApp_desc() {
			return this.app_desc;
		}

		public String getApp_icon() {
			return this.app_icon;
		}

		public String getApp_name() {
			return this.app_name;
		}

		public String getPackage_name() {
			return this.package_name;
		}

		public void setApp_desc(String value) {
			this.app_desc = value;
		}

		public void setApp_icon(String value) {
			this.app_icon = value;
		}

		public void setApp_name(String value) {
			this.app_name = value;
		}

		public void setPackage_name(String value) {
			this.package_name = value;
		}
	}
}
