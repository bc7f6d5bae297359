package cn.thinkingdata.android;

public final class R {

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name = 2131165602;
        public static final int thinking_analytics_tag_view_id = 2131165603;
        public static final int thinking_analytics_tag_view_ignored = 2131165604;
        public static final int thinking_analytics_tag_view_onclick_timestamp = 2131165605;
        public static final int thinking_analytics_tag_view_properties = 2131165606;
        public static final int thinking_analytics_tag_view_value = 2131165607;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131427355;

        private string() {
        }
    }

    private R() {
    }
}
