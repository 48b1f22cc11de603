/*
 * Exposes layout resource ids as public static int fields that other code reads by name. The first
 * block holds literal numbers, each equal to 0x7F0D0000 plus the hex offset spelled in its field
 * name. The second block copies values from the generated R.layout class when LayoutRes2 is
 * initialized. No field is final, so none is a compile-time constant: callers read the current
 * value at run time, and an assignment from anywhere changes what later reads return.
 */
package ir.velvania.mresalat;

// Layout resource ids, each field named after its id in hex.
public abstract class LayoutRes2 {
   /**
    * Worked example of the naming rule: 0x7F0D0000 is 2131558400 and 0x3B is 59, so the value is
    * 2131558400 + 59 = 2131558459.
    */
   public static int layout7f0d003b = 2131558459;
   /**
    * To go from an id to its field, subtract the base and write the rest in hex: 2131558651 -
    * 2131558400 = 251 = 0xFB, so the field is layout7f0d00fb.
    */
   public static int layout7f0d00fb = 2131558651;
   /**
    * Rows here hold three fields: a low offset, one from 0xFB to 0x122 and one from 0x185 to
    * 0x1F8; row order has no effect because each field is read by name.
    */
   public static int layout7f0d0185 = 2131558789;
   /**
    * These literals are written into this source and are not linked to R, so if the build assigns
    * different layout ids they keep the old numbers while the R-backed fields below take the new
    * ones.
    */
   public static int layout7f0d003d = 2131558461;
   public static int layout7f0d00fc = 2131558652;
   /**
    * 0x186 = 390 gives 2131558790; each step of one in the offset adds exactly one to the decimal
    * value, as the move from 0x185 to 0x186 shows.
    */
   public static int layout7f0d0186 = 2131558790;
   public static int layout7f0d003e = 2131558462;
   public static int layout7f0d00fd = 2131558653;
   public static int layout7f0d0187 = 2131558791;
   public static int layout7f0d003f = 2131558463;
   public static int layout7f0d00fe = 2131558654;
   public static int layout7f0d0188 = 2131558792;
   /**
    * Every name here is unique and encodes its own value, so no two literal fields hold the same
    * id; 0x40 = 64 gives 2131558464.
    */
   public static int layout7f0d0040 = 2131558464;
   /**
    * Offsets under 0x100 are still padded to four hex digits in the name: 0xFF = 255 is written
    * 00ff and gives 2131558655.
    */
   public static int layout7f0d00ff = 2131558655;
   /**
    * The high column skips ahead from 0x188 to 0x1B1 here: 0x1B1 = 1*256 + 11*16 + 1 = 433, so the
    * value is 2131558833.
    */
   public static int layout7f0d01b1 = 2131558833;
   public static int layout7f0d0041 = 2131558465;
   public static int layout7f0d0101 = 2131558657;
   public static int layout7f0d01bf = 2131558847;
   public static int layout7f0d0042 = 2131558466;
   public static int layout7f0d0102 = 2131558658;
   public static int layout7f0d01c0 = 2131558848;
   public static int layout7f0d0043 = 2131558467;
   public static int layout7f0d0107 = 2131558663;
   public static int layout7f0d01d1 = 2131558865;
   public static int layout7f0d0044 = 2131558468;
   public static int layout7f0d0108 = 2131558664;
   public static int layout7f0d01d6 = 2131558870;
   public static int layout7f0d0045 = 2131558469;
   public static int layout7f0d0109 = 2131558665;
   public static int layout7f0d01d7 = 2131558871;
   public static int layout7f0d0047 = 2131558471;
   public static int layout7f0d010b = 2131558667;
   public static int layout7f0d01d8 = 2131558872;
   public static int layout7f0d0048 = 2131558472;
   public static int layout7f0d010d = 2131558669;
   public static int layout7f0d01d9 = 2131558873;
   public static int layout7f0d004d = 2131558477;
   public static int layout7f0d010f = 2131558671;
   public static int layout7f0d01da = 2131558874;
   public static int layout7f0d0051 = 2131558481;
   public static int layout7f0d0111 = 2131558673;
   public static int layout7f0d01e2 = 2131558882;
   public static int layout7f0d0053 = 2131558483;
   public static int layout7f0d0112 = 2131558674;
   public static int layout7f0d01e3 = 2131558883;
   /**
    * The low column jumps from 0x53 to 0x7E in this row: 0x7E = 126, giving 2131558526.
    */
   public static int layout7f0d007e = 2131558526;
   public static int layout7f0d0113 = 2131558675;
   public static int layout7f0d01eb = 2131558891;
   public static int layout7f0d0082 = 2131558530;
   public static int layout7f0d0114 = 2131558676;
   public static int layout7f0d01ec = 2131558892;
   public static int layout7f0d0083 = 2131558531;
   public static int layout7f0d0115 = 2131558677;
   public static int layout7f0d01ef = 2131558895;
   public static int layout7f0d0090 = 2131558544;
   public static int layout7f0d0116 = 2131558678;
   /**
    * 0x1F1 = 497 gives 2131558897; the high column stays below 0x200 until the four-field rows
    * begin.
    */
   public static int layout7f0d01f1 = 2131558897;
   public static int layout7f0d0092 = 2131558546;
   public static int layout7f0d0119 = 2131558681;
   public static int layout7f0d01f2 = 2131558898;
   /**
    * Hex letters in the name are lowercase, as in 00a2; 0xA2 = 162, so the value is 2131558562.
    */
   public static int layout7f0d00a2 = 2131558562;
   public static int layout7f0d011a = 2131558682;
   public static int layout7f0d01f3 = 2131558899;
   public static int layout7f0d00a3 = 2131558563;
   public static int layout7f0d011b = 2131558683;
   public static int layout7f0d01f4 = 2131558900;
   public static int layout7f0d00b5 = 2131558581;
   public static int layout7f0d011c = 2131558684;
   public static int layout7f0d01f5 = 2131558901;
   public static int layout7f0d00b6 = 2131558582;
   public static int layout7f0d011f = 2131558687;
   public static int layout7f0d01f6 = 2131558902;
   public static int layout7f0d00b7 = 2131558583;
   public static int layout7f0d0121 = 2131558689;
   public static int layout7f0d01f7 = 2131558903;
   public static int layout7f0d00ba = 2131558586;
   public static int layout7f0d0122 = 2131558690;
   public static int layout7f0d01f8 = 2131558904;
   /**
    * Rows from here to the 0x20E row hold four fields; this one carries the smallest offset in the
    * class, 0x1C = 28, giving 2131558428.
    */
   public static int layout7f0d001c = 2131558428;
   public static int layout7f0d00bd = 2131558589;
   public static int layout7f0d0123 = 2131558691;
   public static int layout7f0d01f9 = 2131558905;
   public static int layout7f0d001d = 2131558429;
   /**
    * 0xCE = 206 gives 2131558606; in the four-field rows the columns run 0x1C to 0x28, 0xBD to
    * 0xDB, 0x123 to 0x130 and 0x1F9 to 0x20E.
    */
   public static int layout7f0d00ce = 2131558606;
   public static int layout7f0d0125 = 2131558693;
   public static int layout7f0d01fa = 2131558906;
   public static int layout7f0d001f = 2131558431;
   public static int layout7f0d00d4 = 2131558612;
   public static int layout7f0d0126 = 2131558694;
   public static int layout7f0d01fc = 2131558908;
   public static int layout7f0d0022 = 2131558434;
   public static int layout7f0d00d5 = 2131558613;
   public static int layout7f0d012a = 2131558698;
   public static int layout7f0d01fd = 2131558909;
   public static int layout7f0d0023 = 2131558435;
   public static int layout7f0d00d7 = 2131558615;
   public static int layout7f0d012c = 2131558700;
   /**
    * Offsets past 0x1FF follow the same arithmetic: 0x200 = 512, so 2131558400 + 512 = 2131558912.
    */
   public static int layout7f0d0200 = 2131558912;
   public static int layout7f0d0024 = 2131558436;
   public static int layout7f0d00d8 = 2131558616;
   public static int layout7f0d012d = 2131558701;
   public static int layout7f0d0201 = 2131558913;
   public static int layout7f0d0025 = 2131558437;
   public static int layout7f0d00d9 = 2131558617;
   public static int layout7f0d012e = 2131558702;
   public static int layout7f0d0203 = 2131558915;
   public static int layout7f0d0027 = 2131558439;
   public static int layout7f0d00da = 2131558618;
   public static int layout7f0d012f = 2131558703;
   public static int layout7f0d0204 = 2131558916;
   public static int layout7f0d0028 = 2131558440;
   public static int layout7f0d00db = 2131558619;
   public static int layout7f0d0130 = 2131558704;
   /**
    * Largest literal in the class: 0x20E = 526 gives 2131558926, well below Integer.MAX_VALUE
    * (2147483647), so every id here is a positive int.
    */
   public static int layout7f0d020e = 2131558926;
   public static int layout7f0d0029 = 2131558441;
   public static int layout7f0d00dc = 2131558620;
   public static int layout7f0d0131 = 2131558705;
   public static int layout7f0d002a = 2131558442;
   public static int layout7f0d00dd = 2131558621;
   public static int layout7f0d0137 = 2131558711;
   public static int layout7f0d002b = 2131558443;
   public static int layout7f0d00df = 2131558623;
   public static int layout7f0d013a = 2131558714;
   /**
    * 0x2C = 44 gives 2131558444; in these closing three-field rows the columns run 0x29 to 0x3A,
    * 0xDC to 0xF9 and 0x131 to 0x164.
    */
   public static int layout7f0d002c = 2131558444;
   public static int layout7f0d00e0 = 2131558624;
   public static int layout7f0d0144 = 2131558724;
   public static int layout7f0d002d = 2131558445;
   public static int layout7f0d00e3 = 2131558627;
   public static int layout7f0d0148 = 2131558728;
   public static int layout7f0d002e = 2131558446;
   public static int layout7f0d00e4 = 2131558628;
   public static int layout7f0d014a = 2131558730;
   public static int layout7f0d002f = 2131558447;
   public static int layout7f0d00e5 = 2131558629;
   public static int layout7f0d014b = 2131558731;
   public static int layout7f0d0030 = 2131558448;
   public static int layout7f0d00e6 = 2131558630;
   public static int layout7f0d0158 = 2131558744;
   public static int layout7f0d0031 = 2131558449;
   public static int layout7f0d00e7 = 2131558631;
   public static int layout7f0d0159 = 2131558745;
   public static int layout7f0d0032 = 2131558450;
   public static int layout7f0d00e8 = 2131558632;
   public static int layout7f0d015a = 2131558746;
   public static int layout7f0d0033 = 2131558451;
   public static int layout7f0d00e9 = 2131558633;
   public static int layout7f0d015b = 2131558747;
   public static int layout7f0d0034 = 2131558452;
   public static int layout7f0d00ea = 2131558634;
   public static int layout7f0d015c = 2131558748;
   public static int layout7f0d0036 = 2131558454;
   public static int layout7f0d00eb = 2131558635;
   public static int layout7f0d015d = 2131558749;
   public static int layout7f0d0037 = 2131558455;
   public static int layout7f0d00ef = 2131558639;
   public static int layout7f0d0160 = 2131558752;
   public static int layout7f0d0038 = 2131558456;
   public static int layout7f0d00f1 = 2131558641;
   public static int layout7f0d0162 = 2131558754;
   public static int layout7f0d0039 = 2131558457;
   public static int layout7f0d00f8 = 2131558648;
   public static int layout7f0d0163 = 2131558755;
   public static int layout7f0d003a = 2131558458;
   public static int layout7f0d00f9 = 2131558649;
   /**
    * Last of the 165 literal fields: 0x164 = 356, giving 2131558756.
    */
   public static int layout7f0d0164 = 2131558756;

   /**
    * Unlike the literals above, this value is copied from R.layout during static initialization of
    * LayoutRes2, so it follows whatever id the build generated for coordinator_layout.
    */
   public static int coordinatorLayout = R.layout.coordinator_layout;

   /**
    * Reading any of these fields first triggers the static initializer of LayoutRes2, which also
    * assigns all the literal fields above in source order.
    */
   public static int bottomSheet = R.layout.bottom_sheet;
   public static int cameraPreview = R.layout.camera_preview;
   public static int chatList = R.layout.chat_list;
   public static int chatListItem = R.layout.chat_list_item;
   public static int serviceItemLayout = R.layout.service_item_layout;
   public static int item_sub_item = R.layout.item_sub_item;
   public static int layoutCheckItem = R.layout.layout_check_item;
   public static int chipPanel = R.layout.chip_panel;
   public static int container = R.layout.container;
   public static int conversationInfo = R.layout.conversation_info;
   public static int detailCard = R.layout.detail_card;
   public static int layoutDetailScreen = R.layout.layout_detail_screen;
   public static int filterPanel = R.layout.filter_panel;
   public static int fragmentChatList = R.layout.fragment_chat_list;
   public static int frameContainer = R.layout.frame_container;
   public static int frameRecyclerLayout = R.layout.frame_recycler_layout;
   public static int layoutGrid = R.layout.layout_grid;
   public static int headerList = R.layout.header_list;
   public static int home = R.layout.home;
   public static int list = R.layout.list;
   public static int listContainerLayout = R.layout.list_container_layout;
   public static int layoutListFrame = R.layout.layout_list_frame;
   public static int listScreen = R.layout.list_screen;
   public static int dialogSurvey = R.layout.dialog_survey;
   public static int main = R.layout.main;
   public static int layoutMainPanel = R.layout.layout_main_panel;
   public static int map_screen = R.layout.map_screen;
   public static int photo_viewer = R.layout.photo_viewer;
   public static int postItem = R.layout.post_item;
   public static int profileLayout = R.layout.profile_layout;
   public static int profileEdit = R.layout.profile_edit;
   /**
    * recyclerList and recycler_list below both copy R.layout.recycler_list, so they start out
    * equal and comparing ids cannot tell which name was used.
    */
   public static int recyclerList = R.layout.recycler_list;
   public static int recycler_list = R.layout.recycler_list;
   public static int refreshList = R.layout.refresh_list;
   public static int scrollButtonTextAlt = R.layout.scroll_button_text_alt;
   public static int scrollButtonText = R.layout.scroll_button_text;
   public static int layoutScrollPanel = R.layout.layout_scroll_panel;
   public static int scrollableForm = R.layout.scrollable_form;
   public static int second2 = R.layout.second2;
   public static int second = R.layout.second;
   public static int secondaryList = R.layout.secondary_list;
   public static int settingsItem = R.layout.settings_item;
   public static int simpleList = R.layout.simple_list;
   public static int simpleListLayout = R.layout.simple_list_layout;
   public static int tabPager = R.layout.tab_pager;
   public static int updateDialog = R.layout.update_dialog;
   public static int videoPlayerLayout = R.layout.video_player_layout;
   public static int webViewLayout = R.layout.web_view_layout;
   public static int imageAttachmentItem = R.layout.image_attachment_item;
   public static int videoAttachmentItem = R.layout.video_attachment_item;
   public static int fragmentSearch = R.layout.fragment_search;
   public static int activityGroupInviteUser = R.layout.activity_group_invite_user;
   /**
    * layoutF1 and layoutO further down both copy R.layout.simple_dialog; reassigning one of them
    * leaves the other unchanged.
    */
   public static int layoutF1 = R.layout.simple_dialog;
   public static int storyListItem = R.layout.story_list_item;
   public static int item_media_pager = R.layout.item_media_pager;
   public static int item_contact = R.layout.item_contact;
   public static int fragmentGallery = R.layout.fragment_gallery;
   public static int item_gallery_file = R.layout.item_gallery_file;
   public static int fileListItem = R.layout.file_list_item;
   public static int fileBrowserFragment = R.layout.file_browser_fragment;
   public static int chatFileItemLayout = R.layout.chat_file_item_layout;
   public static int item_media = R.layout.item_media;
   /**
    * layoutI1 holds the id of report_bottom_sheet; search for that resource name, not the field
    * name, when looking for the layout file.
    */
   public static int layoutI1 = R.layout.report_bottom_sheet;
   public static int dialogReaction = R.layout.dialog_reaction;
   public static int layoutb1 = R.layout.layoutb1;
   public static int item_emoji = R.layout.item_emoji;
   public static int photoEditorLayout = R.layout.photo_editor_fragment;
   public static int emojiBottomSheetLayout = R.layout.emoji_bottom_sheet;
   public static int item_story_grid = R.layout.item_story_grid;
   public static int itemChatMessage = R.layout.item_chat_message;
   public static int reactionItem = R.layout.reaction_item;
   public static int mediaPreview = R.layout.media_preview;
   public static int layoutO = R.layout.simple_dialog;
   public static int descriptionBottomSheet = R.layout.description_bottom_sheet;
   /**
    * forward_list_item is filled from R.layout.swipestyle_chatitem8, so it carries that layout's
    * id; no layout named forward_list_item is referenced here.
    */
   public static int forward_list_item = R.layout.swipestyle_chatitem8;
   /**
    * Last field; like the rest it is set once when LayoutRes2 is initialized and changes only if
    * some code assigns it.
    */
   public static int fragmentMap = R.layout.fragment_map;
}
