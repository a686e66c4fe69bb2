package com.dralazo;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 2130771969;
        public static final int isGoneWithoutAd = 2130771973;
        public static final int keywords = 2130771971;
        public static final int refreshInterval = 2130771972;
        public static final int testing = 2130771968;
        public static final int textColor = 2130771970;
    }

    public static final class drawable {
        public static final int arrow = 2130837504;
        public static final int body_bg = 2130837505;
        public static final int bottom_bg = 2130837506;
        public static final int btn2 = 2130837507;
        public static final int btn_back = 2130837508;
        public static final int btn_install = 2130837509;
        public static final int btn_share = 2130837510;
        public static final int category_item = 2130837511;
        public static final int category_tab = 2130837512;
        public static final int category_tab_bg = 2130837513;
        public static final int category_tab_choose = 2130837514;
        public static final int delete = 2130837515;
        public static final int detail_small_bg = 2130837516;
        public static final int detail_tab = 2130837517;
        public static final int detail_tab_choose = 2130837518;
        public static final int download_btn = 2130837519;
        public static final int ic_launcher = 2130837520;
        public static final int item_bottom = 2130837521;
        public static final int logo = 2130837522;
        public static final int logo_facebook = 2130837523;
        public static final int logo_sina = 2130837524;
        public static final int logo_twitter = 2130837525;
        public static final int menu_category = 2130837526;
        public static final int menu_dl = 2130837527;
        public static final int menu_home = 2130837528;
        public static final int menu_more = 2130837529;
        public static final int menu_rank = 2130837530;
        public static final int menubgdown = 2130837531;
        public static final int pause = 2130837532;
        public static final int progressbar = 2130837533;
        public static final int refresh = 2130837534;
        public static final int search = 2130837535;
        public static final int search_bg = 2130837536;
        public static final int start = 2130837537;
        public static final int top_bg = 2130837538;
    }

    public static final class id {
        public static final int about = 2131034160;
        public static final int adView = 2131034114;
        public static final int app = 2131034124;
        public static final int back = 2131034112;
        public static final int category_layout = 2131034156;
        public static final int container = 2131034154;
        public static final int delete = 2131034147;
        public static final int discription = 2131034138;
        public static final int download = 2131034118;
        public static final int download_layout = 2131034158;
        public static final int downloadingLayout = 2131034143;
        public static final int game = 2131034125;
        public static final int headLayout = 2131034150;
        public static final int home_layout = 2131034155;
        public static final int icon = 2131034115;
        public static final int img = 2131034128;
        public static final int install = 2131034146;
        public static final int installedListview = 2131034144;
        public static final int keyword = 2131034152;
        public static final int layout = 2131034149;
        public static final int layout_img = 2131034139;
        public static final int layout_imgs = 2131034140;
        public static final int layout_info = 2131034134;
        public static final int layout_links = 2131034141;
        public static final int listLayout = 2131034121;
        public static final int listview = 2131034123;
        public static final int listview_app = 2131034126;
        public static final int listview_game = 2131034127;
        public static final int more_layout = 2131034159;
        public static final int name = 2131034116;
        public static final int nolink = 2131034142;
        public static final int progressBar = 2131034145;
        public static final int refresh = 2131034129;
        public static final int release = 2131034137;
        public static final int search = 2131034153;
        public static final int searchLayout = 2131034151;
        public static final int seller = 2131034117;
        public static final int share = 2131034130;
        public static final int size = 2131034136;
        public static final int subcate = 2131034135;
        public static final int tab_img = 2131034132;
        public static final int tab_info = 2131034131;
        public static final int tab_links = 2131034133;
        public static final int td = 2131034120;
        public static final int textView1 = 2131034113;
        public static final int title = 2131034122;
        public static final int top10_layout = 2131034157;
        public static final int unstall = 2131034148;
        public static final int version = 2131034119;
        public static final int webview = 2131034161;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int app_item = 2130903041;
        public static final int category = 2130903042;
        public static final int category_item = 2130903043;
        public static final int detail = 2130903044;
        public static final int download = 2130903045;
        public static final int downloading_item = 2130903046;
        public static final int foot = 2130903047;
        public static final int home = 2130903048;
        public static final int installed_item = 2130903049;
        public static final int link_item = 2130903050;
        public static final int logo = 2130903051;
        public static final int main = 2130903052;
        public static final int more = 2130903053;
        public static final int top20 = 2130903054;
        public static final int webview = 2130903055;
    }

    public static final class string {
        public static final int app_name = 2130968577;
        public static final int hello = 2130968576;
    }

    public static final class styleable {
        public static final int com_admob_android_ads_AdView_backgroundColor = 1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd = 5;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_testing = 0;
        public static final int com_admob_android_ads_AdView_textColor = 2;
        public static final int[] com_admob_android_ads_AdView = {2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973};
    }
}
