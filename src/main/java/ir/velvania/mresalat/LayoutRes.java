/*
 * Holds layout resource ids from R.layout in public static, non-final int fields, each set once
 * when the class is initialized. Several names differ from the layout they hold, so check the
 * right-hand side before using one.
 */
package ir.velvania.mresalat;

public abstract class LayoutRes {
    public static int layout1 = R.layout.app_settings_bottom_sheet;

    public static int layout2 = R.layout.chat_fragment;

    public static int layout3 = R.layout.cr_channel_background_item;

    public static int layout4 = R.layout.crow_bottom_sheet;

    public static int layout5 = R.layout.dialog;

    public static int layout6 = R.layout.finish_shetab;

    public static int layout7 = R.layout.multi_head_drawer;

    public static int layout8 = R.layout.my_spinner;

    public static int layout9 = R.layout.spinner_popup_item;

    public static int activitySplashScreen = R.layout.activity_splash_screen;

    /**
     * dialogButtons holds the invite link dialog layout, not a layout named after buttons.
     */
    public static int dialogButtons = R.layout.invite_link_dialog;

    public static int homeScreen = R.layout.home_screen;

    public static int imageItem = R.layout.image_item;

    public static int mainContent = R.layout.main_content;

    public static int mainScreen = R.layout.main_screen;

    public static int profile = R.layout.profile;

    public static int recyclerPanel = R.layout.recycler_panel;

    public static int videoEditor = R.layout.video_editor;

    public static int webPage = R.layout.web_page;
    /**
     * The four image row fields select between the square, scaled, filtered and large row layouts.
     */
    public static int squareImageRow = R.layout.square_image_row;
    public static int scaledImageRow = R.layout.scaled_image_row;
    public static int filteredImageRow = R.layout.filtered_image_row;
    public static int largeImageRow = R.layout.large_image_row;

    public static int notificationItem = R.layout.notification_item;
    public static int fragmentFiles = R.layout.fragment_files;
    /**
     * fragment_chat_media and fragmentChatMedia hold two different layouts; the camel-case one
     * maps to the grid layout.
     */
    public static int fragment_chat_media = R.layout.fragment_chat_media;
    public static int fragmentChatMedia = R.layout.fragment_chat_media_grid;
    public static int fragmentChatGallery = R.layout.fragment_chat_gallery;
    public static int postMediaItem = R.layout.post_media_item;
    public static int filePicker = R.layout.file_picker;
    public static int itemEmojiCategory = R.layout.item_emoji_category;
    public static int itemEmojiHeader = R.layout.item_emoji_header;
    public static int itemEmoji = R.layout.item_emoji_cell;
    public static int sendPostStoryHighlight = R.layout.activity_send_post_story_highlight;
    public static int fragmentGalleryFile = R.layout.fragment_gallery_file;
    /**
     * popup_menu and popup_menu_item map to the chat popup menu layouts.
     */
    public static int popup_menu = R.layout.chat_popup_menu;
    public static int popup_menu_item = R.layout.chat_popup_menu_item;
    public static int mediaPagerItem = R.layout.media_pager_item;
    public static int itemAlbumImage = R.layout.item_album_image;
    public static int itemAlbumVideo = R.layout.item_album_video;
    /**
     * itemAlbumVideoThumb holds the same id as itemAlbumVideo, so both inflate item_album_video,
     * and a change to that layout affects both.
     */
    public static int itemAlbumVideoThumb = R.layout.item_album_video;
    /**
     * groupMemberItem maps to the chat list item layout.
     */
    public static int groupMemberItem = R.layout.chat_list_item;
    public static int subItem = R.layout.sub_item;
}
