package com.syroro;

/**
 * 资源引用类
 */
public final class R {

    // 私有构造函数防止实例化
    private R() {}
    
    // ==================== String 资源 ====================
    public static final class string {
        public static int connect_button = 2131492904;
        public static int disconnect_button = 2131492908;
        public static int expires_format = 2131492911;
        public static int hide_password = 2131492913;
        public static int login_title = 2131492919;
        public static int no_account = 2131492979;
        public static int password_label = 2131492987;
        public static int register_button = 2131492994;
        public static int refresh_nodes = 2131492993;
        public static int slogan = 2131493003;
        public static int subscribed = 2131493009;
        public static int vpn_connecting = 2131493017;
        public static int email_label = 2131492910;
        public static int no_nodes_available = 2131492980;
        public static int request_failed = 2131492997;
        public static int show_password = 2131493002;
        public static int login_button = 2131492917;
        public static int vpn_connected = 2131493016;
        public static int back = 2131492893;
        public static int vpn_disconnected = 2131493018;
        public static int not_subscribed = 2131492983;
        public static int renew = 2131492996;
        public static int logout = 2131492920;
        public static int confirm_password = 2131492903;
        public static int vpn_permission_denied = 2131493020;
        public static int subscribe_first = 2131493006;
        public static int psk_not_ready = 2131492990;
        public static int nodes_load_failed = 2131492981;
        public static int have_account = 2131492912;
        public static int subscribe_to_use = 2131493008;
        public static int subscribe_now = 2131493007;
        public static int create_account = 2131492905;
        public static int app_name = 2131492892;
        public static int login_now = 2131492918;
        public static int nickname_optional = 2131492978;
        public static int offline = 2131492985;
        public static int password_min_8 = 2131492988;
        public static int password_mismatch = 2131492989;
        public static int register_now = 2131492995;
        public static int select_node = 2131492999;
        public static int select_node_first = 2131493000;
        public static int start_experience = 2131493004;
        public static int timeout = 2131493013;
        public static int vpn_error_format = 2131493019;
        public static int app_name_full = 2131493024;
        public static int connect = 2131493025;
        public static int disconnect = 2131493026;
        public static int footer_credentials = 2131493027;
        public static int help = 2131493028;
        public static int manage = 2131493030;
        public static int no_nodes = 2131493031;
        public static int ping = 2131493032;
        public static int retry = 2131493033;
        public static int subscribe = 2131493034;
        public static int subscription_active = 2131493035;
        public static int subscription_inactive = 2131493036;
        
        private string() {}
    }
    
    // ==================== Style 资源 ====================
    public static final class style {
        public static int Theme_SyroRo = 2131558669;
        
        private style() {}
    }
    
    // ==================== XML 资源 ====================
    public static final class xml {
        public static int locales_config = 2131689472;
        
        private xml() {}
    }
}
