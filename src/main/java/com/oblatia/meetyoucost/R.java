package com.oblatia.meetyoucost;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static final int colour_d = 2131099771;
		public static final int colour_e = 2131099772;
		public static final int colour_f = 2131099773;
		public static final int colour_g = 2131099774;
		public static final int red_b = 2131099950;
		public static final int view_bg_color = 2131100054;
		public static final int view_bg_color_beta = 2131100055;

	}

	public static final class id {
		private id() {
		}

		public static final int scrollView = 2131297510;
		public static final int tvClose = 2131297694;
		public static final int tvLog = 2131297714;

	}

	public static final class layout {
		private layout() {
		}

		public static final int view_layout = 2131427796;

	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131689766;

	}
}
