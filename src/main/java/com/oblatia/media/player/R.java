package com.oblatia.media.player;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static final int black = 2131099691;
		public static final int player_controller_background = 2131099920;
		public static final int transparent = 2131100030;

	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2131165260;
		public static final int activity_vertical_margin = 2131165261;
		public static final int back_btn_padding = 2131165263;
		public static final int player_head_height = 2131165463;
		public static final int seekbar_max_height = 2131165491;
		public static final int seekbar_min_height = 2131165492;
		public static final int text_size_a = 2131165541;
		public static final int text_size_b = 2131165542;
		public static final int text_size_c = 2131165543;
		public static final int text_size_d = 2131165544;
		public static final int text_size_e = 2131165545;
		public static final int text_size_f = 2131165546;
		public static final int text_size_g = 2131165547;
		public static final int text_size_h = 2131165548;
		public static final int text_size_i = 2131165549;
		public static final int watermaker_height = 2131165594;
		public static final int watermaker_width = 2131165595;

	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131689766;

	}
}
