package com.sysazo.browser.constant;

/**
 * Event ids used across modules, grouped by range: page 4000, function 5000, global 6000, bookmark
 * and history 7000, toolbox 8000, gallery 9000. Each id is its range base plus an offset, so ids
 * stay unique only while every offset stays inside its range's spacing.
 */
public class EEventConstants {


    /**
     * Global events run from 6001 up. EVT_GLOBAL_BACK is 6000 + 1 = 6001.
     */
    public static final int EVT_GLOBAL_START = 6000;
    /**
     * For example, the front is the video details, the back is the news details, then only the news details should be displayed, and the link will be selected from the data in the video details
     */
    public static final int EVT_GLOBAL_BACK = EVT_GLOBAL_START + 1;


    /**
     * Confirm return, it will be hidden by page details, etc
     */
    public static final int EVT_GLOBAL_BACK_CONFIRM = EVT_GLOBAL_START + 2;


    /**
     * @see #EVT_GLOBAL_SHOW_ME
     */
    public static final int EVT_GLOBAL_HIDE_OTHERS = EVT_GLOBAL_START + 3;

    /**
     * Show yourself, this parameter is an int[], accurate to levels, if there are levels between 5000 and 9000, it will also be hidden. Controlled Module When all levels controlled by this module are hidden, this function should be called
     */
    public static final int EVT_GLOBAL_SHOW_ME = EVT_GLOBAL_START + 4;

    /**
     * When all levels belonging to this module are hidden, and another module has no level, this function should be called
     *
     * @see #EVT_GLOBAL_SHOW_ME
     */
    public static final int EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY = EVT_GLOBAL_START + 15;


    /**
     * There is no navigation at the top, and the click event is required to let other modules work
     */
    public static final int EVT_GLOBAL_INTERCEPT_TOUCH = EVT_GLOBAL_START + 5;


    /**
     * Keyboard status change
     */
    public static final int EVT_GLOBAL_KEYBOARD_STATE_CHANGE = EVT_GLOBAL_START + 6;

    /**
     * Menu clicked
     */
    public static final int EVT_GLOBAL_MENU_CLICK = EVT_GLOBAL_START + 7;

    /**
     * user changed
     */
    public static final int EVT_GLOBAL_USER_CHANGE = EVT_GLOBAL_START + 8;

    /**
     * ADMedia video ad has been shown
     */
    public static final int EVT_GLOBAL_VIDEO_ADMEDIA_AD_SHOW = EVT_GLOBAL_START + 10;

    /**
     * News category changed
     */
    public static final int EVT_GLOBAL_NEWS_CATEGORY_CHANGED = EVT_GLOBAL_START + 11;

    /**
     * Start download
     */
    public static final int EVT_GLOBAL_DOWNLOAD_START = EVT_GLOBAL_START + 12;

    /**
     * Download notice
     */
    public static final int EVT_GLOBAL_DOWNLOAD_NOTICE = EVT_GLOBAL_START + 13;

    /**
     * Star notice
     */
    public static final int EVT_GLOBAL_STAR_NOTICE = EVT_GLOBAL_START + 14;


    /**
     * Delete the download list
     */
    public static final int EVT_GLOBAL_DOWNLOAD_LIST_DELETE = EVT_GLOBAL_START + 9;


    /**
     * Function events start at 5000. Offsets here are not in declaration order. For example, quick
     * search (+29) is declared before slide enable (+24). Check the highest offset in use, not the
     * last line, before adding an id.
     */
    public static final int EVT_FUNCTION_START = 5000;
    /**
     * Function: Go home
     */
    public static final int EVT_FUNCTION_GO_HOME = EVT_FUNCTION_START + 1;
    /**
     * Function: Go URL, navigate to this page
     */
    public static final int EVT_FUNCTION_GO_TAB = EVT_FUNCTION_START + 2;

    /**
     * Function: Input URL, the link displayed in the address bar
     */
    public static final int EVT_FUNCTION_GO_INPUT = EVT_FUNCTION_START + 3;
    /**
     * Function: select tabs
     */
    public static final int EVT_FUNCTION_TAB_SELECT = EVT_FUNCTION_START + 4;
    /**
     * Function: add tabs, short press, will open the home page
     */
    public static final int EVT_FUNCTION_TAB_ADD = EVT_FUNCTION_START + 5;
    /**
     * Function: Add page, long press
     */
    public static final int EVT_FUNCTION_TAB_LONG_ADD = EVT_FUNCTION_START + 6;
    /**
     * Function: close the tabs page
     */
    public static final int EVT_FUNCTION_TAB_CLOSE_LIST = EVT_FUNCTION_START + 7;
    /**
     * Function: Change the style of tabs, list or card
     */
    public static final int EVT_FUNCTION_TAB_CHANGED_STYLE = EVT_FUNCTION_START + 8;

    /**
     * Function: font size setting
     */
    public static final int EVT_FUNCTION_SET_FONT_SIZE = EVT_FUNCTION_START + 9;
    /**
     * Function: Set the uniform Y-direction scrolling window
     */
    public static final int EVT_FUNCTION_SET_SCROLL_PAGE = EVT_FUNCTION_START + 10;
    /**
     * Function: Set if cookie is allowed
     */
    public static final int EVT_FUNCTION_SET_COOKIES = EVT_FUNCTION_START + 11;
    /**
     * Function: Set clearing of history
     */
    public static final int EVT_FUNCTION_SET_CLEAR_HISTORY = EVT_FUNCTION_START + 12;
    /**
     * Function: Set UA
     */
    public static final int EVT_FUNCTION_SET_UA = EVT_FUNCTION_START + 13;
    /**
     * Function: SetSearch Engine
     */
    public static final int EVT_FUNCTION_SET_SEARCHER_ENGINE = EVT_FUNCTION_START + 14;
    /**
     * Function: Restore default settings
     */
    public static final int EVT_FUNCTION_SET_RESTORE_DEFAULT = EVT_FUNCTION_START + 15;
    /**
     * Function: Display the input view
     */
    public static final int EVT_FUNCTION_GO_INPUT_VIEW = EVT_FUNCTION_START + 16;
    /**
     * Function: set night mode
     */
    public static final int EVT_FUNCTION_NIGHT_MODE = EVT_FUNCTION_START + 17;

    /**
     * Function: Night mode animation
     */
    public static final int EVT_FUNCTION_NIGHT_ANIM = EVT_FUNCTION_START + 18;

    /**
     * Function: no image mode
     */
    public static final int EVT_FUNCTION_NO_IMAGE = EVT_FUNCTION_START + 19;

    /**
     * Function: incognito mode
     */
    public static final int EVT_FUNCTION_INCOGNITO = EVT_FUNCTION_START + 20;

    /**
     * Function: Full screen
     */
    public static final int EVT_FUNCTION_FULL_SCREEN = EVT_FUNCTION_START + 21;

    /**
     * Function: Open a page in the background
     */
    public static final int EVT_FUNCTION_ADD_BACKGROUND_TAB = EVT_FUNCTION_START + 22;

    /**
     * Function: pull the page to go to the home page
     */
    public static final int EVT_FUNCTION_PULL_TO_HOME = EVT_FUNCTION_START + 23;

    /**
     * Function: quick search
     */
    public static final int EVT_FUNCTION_QUICK_SEARCH = EVT_FUNCTION_START + 29;

    /**
     * Function: set full version (desktop desktop)
     */
    public static final int EVT_FUNCTION_SET_FULL_VERSION = EVT_FUNCTION_START + 30;
    /**
     * Function: Home screen display method switch
     */
    public static final int EVT_FUNCTION_HOME_SWITCH_PAGE = EVT_FUNCTION_START + 31;

    /**
     * Function: enable or disable sliding
     */
    public static final int EVT_FUNCTION_SLIDE_ENABLE = EVT_FUNCTION_START + 24;

    /**
     * Function: Capture tabs
     */
    public static final int EVT_FUNCTION_TAB_CAPTURE = EVT_FUNCTION_START + 25;
    /**
     * Function: Clear Data
     */
    public static final int EVT_FUNCTION_CLEAR_DATA = EVT_FUNCTION_START + 26;
    /**
     * Function: Change the style of the tool bar (enable, turn off)
     */
    public static final int EVT_FUNCTION_CHANGE_TOOLBAR_STYLE = EVT_FUNCTION_START + 27;

    /**
     * 5000 + 28 = 5028, between the toolbar style id (+27) and quick search (+29).
     */
    public static final int EVT_FUNCTION_YOUTUBE_PLUGIN = EVT_FUNCTION_START + 28;


    /**
     * Toolbox functions start
     */
    public static final int EVT_TOOLBOX_START = 8000;
    /**
     * Toolbox: Find the web page, start the page search
     */
    public static final int EVT_TOOLBOX_FIND_IN_PAGE = EVT_TOOLBOX_START + 1;
    /**
     * Toolbox: Hide web page lookup, exit web page lookup
     */
    public static final int EVT_TOOLBOX_HIDE_FIND_PAGE = EVT_TOOLBOX_START + 2;


    /**
     * page startup
     */
    public static final int EVT_PAGE_START = 4000;
    /**
     * switch desktop
     */
    public static final int EVT_PAGE_DESK_SWITCH = EVT_PAGE_START + 1;
    /**
     * The page has been initialized
     */
    public static final int EVT_PAGE_INIT_FINISH = EVT_PAGE_START + 2;
    /**
     * Load the URL from [], combined into one control instead of into an array
     */
    public static final int EVT_PAGE_LOAD_URL = EVT_PAGE_START + 3;
    /**
     * Force reload current page
     */
    public static final int EVT_PAGE_RELOAD_URL = EVT_PAGE_START + 4;
    /**
     * Starting to load the page
     */
    public static final int EVT_PAGE_LOAD_START = EVT_PAGE_START + 5;
    /**
     * Get the title of the web page
     */
    public static final int EVT_PAGE_RECEIVED_TITLE = EVT_PAGE_START + 6;
    /**
     * Get the icon of the web page
     */
    public static final int EVT_PAGE_RECEIVED_FAVICON = EVT_PAGE_START + 7;
    /**
     * override URL navigation
     */
    public static final int EVT_PAGE_OVERRIDE_URL = EVT_PAGE_START + 8;
    /**
     * changed progress
     */
    public static final int EVT_PAGE_PROGRESS_CHANGED = EVT_PAGE_START + 9;
    /**
     * the loading is canceled
     */
    public static final int EVT_PAGE_LOAD_CANCELED = EVT_PAGE_START + 10;
    /**
     * finish loading
     */
    public static final int EVT_PAGE_LOAD_FINISHED = EVT_PAGE_START + 11;
    /**
     * loading failed
     */
    public static final int EVT_PAGE_LOAD_FAILED = EVT_PAGE_START + 12;
    /**
     * need choosing file
     */
    public static final int EVT_PAGE_SHOW_FILE_CHOOSER = EVT_PAGE_START + 13;
    /**
     * Select a file has been chosen
     */
    public static final int EVT_PAGE_OPEN_FILE_CHOOSER = EVT_PAGE_START + 14;
    /**
     * scroll down view
     */
    public static final int EVT_PAGE_SCROLL_DOWN = EVT_PAGE_START + 15;
    /**
     * scroll up view
     */
    public static final int EVT_PAGE_SCROLL_UP = EVT_PAGE_START + 16;

    /**
     * 4000 + 17 = 4017. It sits between the scroll events (+15, +16) and go back (+18).
     */
    public static final int EVT_PAGE_RESET_PADDING = EVT_PAGE_START + 17;

    /**
     * On return, this event is used to refresh the page
     */
    public static final int EVT_PAGE_GO_BACK = EVT_PAGE_START + 18;
    /**
     * Forward
     */
    public static final int EVT_PAGE_GO_FORWARD = EVT_PAGE_START + 19;


    /**
     * Start the coordinate movement of the changing desktop, from beginning to end
     */
    public static final int EVT_PAGE_DESK_CHANGED_START = EVT_PAGE_START + 20;

    /**
     * Start position of change desktop
     */
    public static final int EVT_PAGE_DESK_CHANGED_POSITION_START = EVT_PAGE_START + 21;

    /**
     * Refresh history
     */
    public static final int EVT_PAGE_UPDATE_HISTORY = EVT_PAGE_START + 22;
    /**
     * Re-display the page, used after clearing the cache, refresh the page
     */
    public static final int EVT_PAGE_VISIBLE = EVT_PAGE_START + 23;

    /**
     * News details are closed
     */
    public static final int EVT_PAGE_NEWS_DETAIL_HIDE = EVT_PAGE_START + 24;

    /**
     * Show bottom bar
     */
    public static final int EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR = EVT_PAGE_START + 25;

    /**
     * Hide bottom bar
     */
    public static final int EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR = EVT_PAGE_START + 26;

    /**
     * Click video download button
     */
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_CLICK = EVT_PAGE_START + 27;

    /**
     * Update video download button
     */
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_UPDATE = EVT_PAGE_START + 28;

    /**
     * Close Download Video
     */
    public static final int EVT_PAGE_CLOSE_DOWNLOAD_VIDEO = EVT_PAGE_START + 29;

    /**
     * Page download rename
     */
    public static final int EVT_PAGE_DOWNLOAD_RENAME = EVT_PAGE_START + 30;

    /**
     * Page video full-screen
     */
    public static final int EVT_PAGE_VIDEO_FULL_SCREEN = EVT_PAGE_START + 31;

    /**
     * Gallery Start
     */
    public static final int EVT_GALLERY_START = 9000;

    /**
     * Delete picture
     */
    public static final int EVT_GALLERY_DELETE = EVT_GALLERY_START + 1;

    /**
     * login success
     */
    public static final int EVT_LOGIN_SUCCESS = EVT_GALLERY_START + 2;

    /**
     * Request login
     */
    public static final int EVT_REQUIRE_LOGIN = EVT_GALLERY_START + 3;

    /**
     * download complete
     */
    public static final int EVT_DOWNLOAD_SUCCESS = EVT_GALLERY_START + 4;

    /**
     * grade star
     */
    public static final int EVT_RATE_STAR = EVT_GALLERY_START + 5;


    /**
     * Get the download list
     */
    public static final int EVT_GET_DOWNLOAD_LIST = EVT_GALLERY_START + 6;

    /**
     * Crawler item data
     */
    public static final int EVT_CRAWLER_ITEM = EVT_GALLERY_START + 7;


    /**
     * Bookmark function start
     */
    public static final int EVT_BOOKMARK_HISTORY_START = 7000;

    /**
     * Add bookmarks from history
     */
    public static final int EVT_ADD_BOOKMARK_FROM_HISTORY = EVT_BOOKMARK_HISTORY_START + 10;


    /**
     * Bookmark and history events start at 7001. Offset +10 is used above by
     * EVT_ADD_BOOKMARK_FROM_HISTORY, so these run +1 to +9 and then continue from +11.
     */
    public static final int EVT_BOOKMARK_QUERY_ALL = EVT_BOOKMARK_HISTORY_START + 1;

    public static final int EVT_BOOKMARK_EDIT = EVT_BOOKMARK_HISTORY_START + 2;

    public static final int EVT_BOOKMARK_SELECT_ALL = EVT_BOOKMARK_HISTORY_START + 3;

    public static final int EVT_BOOKMARK_EDIT_FINISH = EVT_BOOKMARK_HISTORY_START + 4;

    public static final int EVT_BOOKMARK_EDIT_SELECT_ALL = EVT_BOOKMARK_HISTORY_START + 5;

    public static final int EVT_HISTORY_DELETE_ALL = EVT_BOOKMARK_HISTORY_START + 6;

    public static final int EVT_BOOKMARK_CHANGED = EVT_BOOKMARK_HISTORY_START + 7;

    public static final int EVT_HISTORY_CHANGED = EVT_BOOKMARK_HISTORY_START + 8;

    public static final int EVT_EXTENSTIONS_CHANGED = EVT_BOOKMARK_HISTORY_START + 9;

    public static final int EVT_BOOKMARK_FOLDER = EVT_BOOKMARK_HISTORY_START + 11;

    public static final int EVT_BOOKMARK_MOVE_FOLDER = EVT_BOOKMARK_HISTORY_START + 12;


    /**
     * Offsets +13 and +14 come after the folder ids (+11, +12). The next free offset in this range
     * is +15.
     */
    public static final int EVT_BOOKMARK_ADD_OR_UPDATE_FOLDER = EVT_BOOKMARK_HISTORY_START + 13;

    public static final int EVT_BOOKMARK_MODIFY_BOOKMARK = EVT_BOOKMARK_HISTORY_START + 14;

}
