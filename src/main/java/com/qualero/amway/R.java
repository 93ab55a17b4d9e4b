package com.qualero.amway;

/**
 * Class bridge resources file in folder res to class in code
 **/
public final class R {
    private R() {}

    public static final class anim {
        public static final int left_out=0x7f010000;
        public static final int linear=0x7f010001;
        public static final int right_in=0x7f010002;
        public static final int slide_in_left=0x7f010003;
        public static final int slide_in_right=0x7f010004;
        public static final int slide_out_left=0x7f010005;
        public static final int slide_out_right=0x7f010006;
        private anim() {}
    }
    public static final class array {
        public static final int quantity=0x7f020000;
        private array() {}
    }
    public static final class color {
        public static final int button_blue=0x7f030000;
        public static final int button_text_color=0x7f030001;
        public static final int color_text=0x7f030002;
        public static final int color_total_green=0x7f030003;
        public static final int color_total_red=0x7f030004;
        public static final int dialog_btn_bg_color=0x7f030005;
        public static final int dialog_button_color=0x7f030006;
        public static final int dialog_content_text_color=0x7f030007;
        public static final int dialog_title_text_color=0x7f030008;
        public static final int light_font=0x7f030009;
        public static final int text_black=0x7f03000a;
        public static final int text_blue=0x7f03000b;
        public static final int transparent=0x7f03000c;
        private color() {}
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
        public static final int list_font_size=0x7f040002;
        public static final int list_header_font_size=0x7f040003;
        public static final int list_header_height=0x7f040004;
        public static final int list_image_header_width=0x7f040005;
        public static final int list_image_height=0x7f040006;
        public static final int list_image_width=0x7f040007;
        public static final int list_item_height=0x7f040008;
        public static final int list_quantity_width=0x7f040009;
        public static final int qr_margin=0x7f04000a;
        public static final int text_size_quantity=0x7f04000b;
        public static final int text_size_total=0x7f04000c;
        private dimen() {}
    }
    public static final class drawable {
        public static final int add=0x7f050000;
        public static final int bar_pink=0x7f050001;
        public static final int bardelete=0x7f050002;
        public static final int bg=0x7f050003;
        public static final int button_add=0x7f050004;
        public static final int button_cancel=0x7f050005;
        public static final int button_cart=0x7f050006;
        public static final int button_delete=0x7f050007;
        public static final int button_deleteall=0x7f050008;
        public static final int button_logout=0x7f050009;
        public static final int button_order=0x7f05000a;
        public static final int button_selector=0x7f05000b;
        public static final int button_shape_pressed=0x7f05000c;
        public static final int cancel=0x7f05000d;
        public static final int cart=0x7f05000e;
        public static final int delete_all=0x7f05000f;
        public static final int delete_item=0x7f050010;
        public static final int divider=0x7f050011;
        public static final int edittext_selector=0x7f050012;
        public static final int ic_launcher=0x7f050013;
        public static final int ic_tab_order=0x7f050014;
        public static final int ic_tab_payment=0x7f050015;
        public static final int ic_tab_promotion=0x7f050016;
        public static final int icon=0x7f050017;
        public static final int image_border=0x7f050018;
        public static final int login=0x7f050019;
        public static final int loginkey=0x7f05001a;
        public static final int logo=0x7f05001b;
        public static final int logout_icon=0x7f05001c;
        public static final int logout_icon_2=0x7f05001d;
        public static final int no_image_load=0x7f05001e;
        public static final int order=0x7f05001f;
        public static final int order_bg=0x7f050020;
        public static final int order_icon=0x7f050021;
        public static final int order_payment=0x7f050022;
        public static final int order_topbar=0x7f050023;
        public static final int ordericon=0x7f050024;
        public static final int payment=0x7f050025;
        public static final int payment_b=0x7f050026;
        public static final int payment_btn=0x7f050027;
        public static final int payment_topbar=0x7f050028;
        public static final int payment_topbar_bg=0x7f050029;
        public static final int piker=0x7f05002a;
        public static final int promotion=0x7f05002b;
        public static final int promotion_w=0x7f05002c;
        public static final int qr_title_phone=0x7f05002d;
        public static final int qr_title_tablet=0x7f05002e;
        public static final int quantity=0x7f05002f;
        public static final int rounded_corners=0x7f050030;
        public static final int rounded_dialog=0x7f050031;
        public static final int sawandee=0x7f050032;
        public static final int table1=0x7f050033;
        public static final int table2=0x7f050034;
        public static final int tableheader=0x7f050035;
        public static final int thankyou=0x7f050036;
        public static final int waiting=0x7f050037;
        public static final int button_scan=0x7f050038;
        private drawable() {}
    }
    public static final class id {
        public static final int ImagePreview=0x7f060000;
        public static final int ListView01=0x7f060001;
        public static final int androidVersion=0x7f060002;
        public static final int appNameVersion=0x7f060003;
        public static final int btnAdd=0x7f060004;
        public static final int btnBack=0x7f060005;
        public static final int btnCancel=0x7f060006;
        public static final int btnDelete=0x7f060007;
        public static final int btnLogin=0x7f060008;
        public static final int btnLogout=0x7f060009;
        public static final int btnOrder=0x7f06000a;
        public static final int btnQty=0x7f06000b;
        public static final int btnScan=0x7f06000c;
        public static final int cameraPreview=0x7f06000d;
        public static final int container=0x7f06000e;
        public static final int content_text_view=0x7f06000f;
        public static final int copyright=0x7f060010;
        public static final int dialog_cancel=0x7f060011;
        public static final int dialog_close=0x7f060012;
        public static final int dialog_deleteAll=0x7f060013;
        public static final int dialog_deleteItem=0x7f060014;
        public static final int editParent=0x7f060015;
        public static final int editQty=0x7f060016;
        public static final int edtPassword=0x7f060017;
        public static final int edtUserName=0x7f060018;
        public static final int forgotpassword=0x7f060019;
        public static final int genList=0x7f06001a;
        public static final int genListLayId=0x7f06001b;
        public static final int genListTitTv=0x7f06001c;
        public static final int icon=0x7f06001d;
        public static final int image=0x7f06001e;
        public static final int imageView1=0x7f06001f;
        public static final int imageView3=0x7f060020;
        public static final int listView1=0x7f060021;
        public static final int payment=0x7f060022;
        public static final int powerPlayVersion=0x7f060023;
        public static final int searchView=0x7f060024;
        public static final int shoppingcart_fragment=0x7f060025;
        public static final int textAp=0x7f060026;
        public static final int textBv=0x7f060027;
        public static final int textCp=0x7f060028;
        public static final int textPrice=0x7f060029;
        public static final int textProductId=0x7f06002a;
        public static final int textProductName=0x7f06002b;
        public static final int textPv=0x7f06002c;
        public static final int textQty=0x7f06002d;
        public static final int textTotal=0x7f06002e;
        public static final int title=0x7f06002f;
        public static final int title_text_view=0x7f060030;
        public static final int txtDelete=0x7f060031;
        public static final int txtDescription=0x7f060032;
        public static final int txtQuantity=0x7f060033;
        public static final int webview=0x7f060034;
        public static final int webviewProcess=0x7f060035;
        private id() {}
    }
    public static final class integer {
        public static final int duration=0x7f070000;
        private integer() {}
    }
    public static final class layout {
        public static final int alert_dialog=0x7f080000;
        public static final int barcode_scanner=0x7f080001;
        public static final int cart_header_row=0x7f080002;
        public static final int cart_item_row=0x7f080003;
        public static final int delete_dialog=0x7f080004;
        public static final int delete_fragment=0x7f080005;
        public static final int delete_header_row=0x7f080006;
        public static final int forgot=0x7f080007;
        public static final int gen_list_layout=0x7f080008;
        public static final int list_promotion_group=0x7f080009;
        public static final int list_promotion_header=0x7f08000a;
        public static final int list_promotion_item=0x7f08000b;
        public static final int login=0x7f08000c;
        public static final int main=0x7f08000d;
        public static final int order=0x7f08000e;
        public static final int payment=0x7f08000f;
        public static final int promotion=0x7f080010;
        public static final int promotion_fragment=0x7f080011;
        public static final int qr=0x7f080012;
        public static final int quantity_item_row=0x7f080013;
        public static final int shopping_cart_fragment=0x7f080014;
        public static final int tab_indicator=0x7f080015;
        public static final int thankyou_blue=0x7f080016;
        public static final int thankyou_red=0x7f080017;
        public static final int waiting_blue=0x7f080018;
        public static final int waiting_red=0x7f080019;
        private layout() {}
    }
    public static final class string {
        public static final int Promotion=0x7f090000;
        public static final int androidVersionSpec=0x7f090001;
        public static final int ap=0x7f090002;
        public static final int app_name=0x7f090003;
        public static final int authPwd=0x7f090004;
        public static final int authUser=0x7f090005;
        public static final int back=0x7f090006;
        public static final int bv=0x7f090007;
        public static final int copyright=0x7f090008;
        public static final int cp=0x7f090009;
        public static final int delete=0x7f09000a;
        public static final int delete_promotion=0x7f09000b;
        public static final int description=0x7f09000c;
        public static final int dialog_button_close=0x7f09000d;
        public static final int dialog_cancel=0x7f09000e;
        public static final int dialog_default_title=0x7f09000f;
        public static final int dialog_delete_all=0x7f090010;
        public static final int dialog_delete_item=0x7f090011;
        public static final int dialog_latest_prompt=0x7f090012;
        public static final int dialog_msg_confirm=0x7f090013;
        public static final int dialog_ok_label=0x7f090014;
        public static final int dialog_title=0x7f090015;
        public static final int forgotpassword=0x7f090016;
        public static final int group_header=0x7f090017;
        public static final int image=0x7f090018;
        public static final int iphone=0x7f090019;
        public static final int item=0x7f09001a;
        public static final int key_appName=0x7f09001b;
        public static final int key_appVersion=0x7f09001c;
        public static final int key_authPwd=0x7f09001d;
        public static final int key_authUser=0x7f09001e;
        public static final int key_currVersion=0x7f09001f;
        public static final int key_encPassword=0x7f090020;
        public static final int key_encUsername=0x7f090021;
        public static final int key_info=0x7f090022;
        public static final int key_passwordID=0x7f090023;
        public static final int key_reasonCode=0x7f090024;
        public static final int key_replyCode=0x7f090025;
        public static final int key_replyMessage=0x7f090026;
        public static final int key_requestType=0x7f090027;
        public static final int key_return=0x7f090028;
        public static final int key_siteName=0x7f090029;
        public static final int key_userID=0x7f09002a;
        public static final int login_fail=0x7f09002b;
        public static final int menuFull2018=0x7f09002c;
        public static final int menuOrderHalf2018=0x7f09002d;
        public static final int msg_cart_empty=0x7f09002e;
        public static final int msg_newVersion=0x7f09002f;
        public static final int msg_promotion_added=0x7f090030;
        public static final int msg_promotion_difference=0x7f090031;
        public static final int msg_promotion_else=0x7f090032;
        public static final int msg_promotion_not_add=0x7f090033;
        public static final int msg_promotion_null=0x7f090034;
        public static final int msg_promotion_ordering=0x7f090035;
        public static final int msg_promotion_quantity=0x7f090036;
        public static final int msg_promotion_status_2=0x7f090037;
        public static final int msg_promotion_status_4=0x7f090038;
        public static final int msg_promotion_status_4_sku=0x7f090039;
        public static final int network_fail=0x7f09003a;
        public static final int one=0x7f09003b;
        public static final int order=0x7f09003c;
        public static final int password=0x7f09003d;
        public static final int payment=0x7f09003e;
        public static final int payment_path=0x7f09003f;
        public static final int phone=0x7f090040;
        public static final int powerPlayVersion=0x7f090041;
        public static final int price=0x7f090042;
        public static final int pv=0x7f090043;
        public static final int quantity=0x7f090044;
        public static final int requestType=0x7f090045;
        public static final int returnIntent=0x7f090046;
        public static final int screen_type=0x7f090047;
        public static final int service_password=0x7f090048;
        public static final int service_username=0x7f090049;
        public static final int siteName=0x7f09004a;
        public static final int successCode=0x7f09004b;
        public static final int tablet=0x7f09004c;
        public static final int targetPackage=0x7f09004d;
        public static final int title_network_fail=0x7f09004e;
        public static final int title_newVersion=0x7f09004f;
        public static final int total=0x7f090050;
        public static final int type_i=0x7f090051;
        public static final int type_sku=0x7f090052;
        public static final int url_checkMobileApplicationVersion=0x7f090053;
        public static final int url_confirmMposPayment=0x7f090054;
        public static final int url_forgotpassword=0x7f090055;
        public static final int url_login=0x7f090056;
        public static final int url_promotion=0x7f090057;
        public static final int url_promotion_details=0x7f090058;
        public static final int url_timeout=0x7f090059;
        public static final int username=0x7f09005a;
        public static final int zero=0x7f09005b;
        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int CustomAlertDialogStyle=0x7f0a0002;
        public static final int CustomDialog=0x7f0a0003;
        public static final int CustomListView=0x7f0a0004;
        public static final int LightTheme=0x7f0a0005;
        public static final int NewDialog=0x7f0a0006;
        public static final int TransparentDialog=0x7f0a0007;
        public static final int VertialLine=0x7f0a0008;
        private style() {}
    }
}
