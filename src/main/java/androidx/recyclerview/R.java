package androidx.recyclerview;

public final class R {

    private R() {} // prevent instantiation

    public static final class attr {

        private attr() {} // prevent instantiation

        public static int layoutManager = 2130968868;
        public static int reverseLayout = 2130968992;
        public static int recyclerViewStyle = 2130968991;
        public static int stackFromEnd = 2130969021;
        public static int spanCount = 2130969015;
        public static int fastScrollEnabled = 2130968796;
        public static int fastScrollVerticalThumbDrawable = 2130968799;
        public static int fastScrollVerticalTrackDrawable = 2130968800;
        public static int fastScrollHorizontalThumbDrawable = 2130968797;
        public static int fastScrollHorizontalTrackDrawable = 2130968798;
    }

    public static final class dimen {

        private dimen() {} // prevent instantiation

        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165434;
        public static int item_touch_helper_swipe_escape_velocity = 2131165436;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165435;
        public static int fastscroll_default_thickness = 2131165421;
        public static int fastscroll_margin = 2131165422;
        public static int fastscroll_minimum_range = 2131165423;
    }

    public static final class id {

        private id() {} // prevent instantiation

        public static int item_touch_helper_previous_elevation = 2131296614;
    }

    public static final class styleable {

        private styleable() {} // prevent instantiation

        public static int[] RecyclerView = {
                16842948, 16842987, 16842993, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968868, 2130968992, 2130969015, 2130969021};
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
    }

}
