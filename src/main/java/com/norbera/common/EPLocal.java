/*
 * Holds the app's interface text as a static table, with one row per message and one column per
 * language, and returns single strings by row and column. Each LOC_ constant is a row index. init
 * appends strLan1 through strLan257 to strList in that order, so strLanN lands at index N-1; for
 * example, LOC_ABOUT_DESC (0) reads strLan1. GetString builds the table on its first call. It then
 * returns row[language], where language is a shared static value set through SetLanguage, or
 * row[lang_macro] when the caller names a column. In most rows, column 0 is English, 1 Portuguese,
 * 2 German, 3 Dutch, 4 and 5 Spanish, and 6 and 7 French. Adding a message takes an eight-entry
 * array, an add call at the matching position, a constant equal to that position, and keeping
 * NUM_LOC_MACROS equal to the row count.
 */
package com.norbera.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the table, the chosen language and the built flag are shared by all
 * callers in the process, and no instance is needed to look up text.
 */
public class EPLocal extends AtivLocal {
    // Indices into strList; each entry holds one string per supported language.

     public static final int LOC_ABOUT_DESC = 0;        // Native smartphone application feature list
     /**
      * Selects strLan2, the per-language About heading that carries the product name.
      */
     public static final int LOC_ABOUT_NORBERA = 1;
     /**
      * Selects strLan3, a one-line tagline with no markup, unlike the <br>-separated row at index
      * 0.
      */
     public static final int LOC_ABOUT_TAGLINE = 2;
     /**
      * Looking up this row only returns the text; nothing in this class closes or restarts
      * anything.
      */
     public static final int LOC_ALERT_SCHEDULE_UPDATE = 3; // Alert! App data has been updated. Select OK to close the app, then restart to load the new data set.
     public static final int LOC_ALERTS = 4;            // Alerts
     public static final int LOC_ARTICLES = 5;          // Articles
     public static final int LOC_AUTHENTICATION_ERROR = 6;  // Authentication error
     public static final int LOC_AUTHORS = 7;           // Authors
     public static final int LOC_BACK = 8;              // Back
     public static final int LOC_BLOCK = 9;             // Block
     public static final int LOC_BUILD_SCHEDULE = 10;   // Touch here to build your schedule.
     public static final int LOC_BUMP_REQUIRES_INTERNET = 11;   // Bump requires internet to work, try QR instead.
     public static final int LOC_CALENDAR = 12;         // Calendar
     public static final int LOC_CANCEL = 13;           // Cancel
     public static final int LOC_COMPANY = 14;          // Company
     public static final int LOC_CONTACT_ALREADY_EXISTS = 15;           // Contact Already Exists
     public static final int LOC_CONTACT_ALREADY_EXISTS_DEL = 16;           // contact already exists, delete existing contact to re-add
     public static final int LOC_CONTACTS = 17;         // Contacts
     /**
      * Weekday rows are numbered in alphabetical order of their English names, not calendar order.
      * Sunday is 21, Monday 19 and Tuesday 23, so adding a weekday number to one base constant
      * does not give the right row.
      */
     public static final int LOC_DAY_FRIDAY = 18;       // Friday
     public static final int LOC_DAY_MONDAY = 19;       // Monday
     public static final int LOC_DAY_SATURDAY = 20;     // Saturday
     public static final int LOC_DAY_SUNDAY = 21;       // Sunday
     public static final int LOC_DAY_THURSDAY = 22;     // Thursday
     /**
      * The row's English text ends on the word include with no object, so it reads as the start of
      * a longer message that other text completes.
      */
     public static final int LOC_DAY_TUESDAY = 23;      // Tuesday
     public static final int LOC_DAY_WEDNESDAY = 24;    // Wednesday
     public static final int LOC_DID_YOU_KNOW = 25;     // Did you know?
     public static final int LOC_DONE = 26;             // Done
     public static final int LOC_DOWNLOAD_ERROR = 27;   // Download Error
     public static final int LOC_DYK_ADD_TO_CALENDAR_STR = 28;    // "To add items here, select them from the session detail view.";
     public static final int LOC_DYK_EMAIL_LIKES_STR = 29;      //   // "Email your liked items by selecting Email Notes from the More... tab.";
     public static final int LOC_DYK_EMAIL_NOTES_STR = 30;     //   // "Email your notes by selecting Email Notes from the More... tab.";
     public static final int LOC_DYK_PRESS_SLIDE_LEFT_RIGHT = 31;   //   // "Press the left or right edges of the slide to move back or forward.";
     public static final int LOC_DYK_PROGRAM_TOP_LEVEL_STR = 32;    //   // "You can always go back to the top-level menu by pressing Program on the tab bar below.";
     public static final int LOC_DYK_TWITTER_STR = 33;      //   // "Twitter allows you to stay up-to-date with what's happening. To send tweets, register at twitter.com and include";
     public static final int LOC_EDIT = 34;             // Edit
     public static final int LOC_EMAIL = 35;            // Email
     public static final int LOC_EMAIL_EVENT_NOTES = 36;        // Email Event Notes
     public static final int LOC_EMAIL_NOTES = 37;      // Email Notes
     public static final int LOC_EMAIL_NOTES_DESCRIPTION = 38;  // Email a record of your notes and liked items to yourself or a colleague.
     public static final int LOC_ENTER = 39;            // Enter
     public static final int LOC_ENTER_NOTE = 40;       // Enter Note
     public static final int LOC_ERROR = 41;            // Error
     public static final int LOC_NORBERA_REPORT = 42;  // NorbeRa Report
     public static final int LOC_EXHIBITOR = 43;        // Exhibitor
     public static final int LOC_EXHIBITOR_NOTES = 44;  // Exhibitor Notes
     public static final int LOC_EXHIBITORS = 45;       // Exhibitors
     public static final int LOC_EXPO = 46;             // Expo
     public static final int LOC_FAILED_TO_DECODE = 47;  // Failed to Decode
     public static final int LOC_FEEDBACK = 48;         // Feedback
     public static final int LOC_INCLUDE_EXHIBITORS = 49;  // Include Exhibitors
     public static final int LOC_INCLUDE_SESSIONS = 50;  // Include Sessions
     /**
      * Month rows also follow alphabetical English order: January is 65, February 64 and March 68,
      * so month n is not LOC_MONTH_JAN plus n minus 1.
      */
     public static final int LOC_INCLUDE_SLIDES = 51;    // Include Slides
     public static final int LOC_INCLUDE_SPEAKERS = 52;  // Include Speakers
     public static final int LOC_INFO = 53;              // Info
     public static final int LOC_INTERNET_ERROR = 54;   // Internet Error
     public static final int LOC_INTERNET_UNAVAILABLE_RECONNECT = 55;   // Internet unavailable, please reconnect and try again
     public static final int LOC_LIBRARY = 56;          // Library
     public static final int LOC_MAP = 57;              // Map
     public static final int LOC_MAPS = 58;             // Maps
     public static final int LOC_MEDIA = 59;            // Media
     public static final int LOC_MEMBERS = 60;          // Members
     public static final int LOC_MONTH_APR = 61;        // Apr
     public static final int LOC_MONTH_AUG = 62;        // Aug
     public static final int LOC_MONTH_DEC = 63;        // Dec
     public static final int LOC_MONTH_FEB = 64;        // Feb
     public static final int LOC_MONTH_JAN = 65;        // Jan
     public static final int LOC_MONTH_JUL = 66;        // Jul
     public static final int LOC_MONTH_JUN = 67;        // Jun
     public static final int LOC_MONTH_MAR = 68;        // Mar
     public static final int LOC_MONTH_MAY = 69;        // May
     public static final int LOC_MONTH_NOV = 70;        // Nov
     public static final int LOC_MONTH_OCT = 71;        // Oct
     public static final int LOC_MONTH_SEP = 72;        // Sep
     public static final int LOC_MORE = 73;             // More
     public static final int LOC_NETWORK_NOT_AVAILABLE = 74;   // Network not available
     public static final int LOC_NO_CONTACT_TO_SHARE = 75;     // No contact to share
     public static final int LOC_NO_DESCRIPTION = 76;          // No description for this item.
     public static final int LOC_NO_RESULTS = 77;          // No Results
     public static final int LOC_NO_SEARCH_RESULTS = 78;          // No Search Results
     public static final int LOC_NO_SESSION = 79;          // No Session
     public static final int LOC_NO_TWEETS_FOUND = 80;     // No Twitter messages found.
     public static final int LOC_NOW = 81;                 // Now
     public static final int LOC_OK = 82;                  // OK
     public static final int LOC_PAPER = 83;               // Paper
     public static final int LOC_PAPERS = 84;              // Papers
     /**
      * The English and French columns of this row are lower case, like LOC_USERNAME in English.
      */
     public static final int LOC_PASSWORD = 85;            // password
     public static final int LOC_PLEASE_ADD_CONTACT_INFO = 86;   // Please add your contact information to share.
     public static final int LOC_PLEASE_CHECK_USERNAME = 87;     // Please check your username and password and try again.
     public static final int LOC_PLEASE_WAIT_GATHER_TWEETS = 88; // Please wait one moment while we gather some Tweets.
     public static final int LOC_POPULAR = 89;             // Popular
     public static final int LOC_PRESENTER = 90;           // Presenter
     public static final int LOC_PROGRAM = 91;             // Program
     public static final int LOC_PROGRAM_UPDATED = 92;     // Program updated
     public static final int LOC_PURCHASE_TICKETS = 93;    // Purchase tickets
     public static final int LOC_RECEIVE = 94;             // Receive
     public static final int LOC_REPORT = 95;              // Report
     /**
      * Every column of the row stops on with or its translation, so the text reads as a prefix for
      * something placed after it.
      */
     public static final int LOC_REPORT_CREATED_WITH = 96; // Report created with
     public static final int LOC_SAVE = 97;                // Save
     public static final int LOC_SCHEDULE = 98;            // Schedule
     public static final int LOC_SCHEDULE_EMPTY = 99;      // Your schedule is empty!
     public static final int LOC_SCHEDULE_UPDATED = 100;   // Data updated
     public static final int LOC_SCHEDULED_SESSION = 101;  // Your Scheduled Session:
     public static final int LOC_SEARCH = 102;             // Search
     public static final int LOC_SEARCHING = 103;          // Searching
     public static final int LOC_SEND = 104;               // Send
     public static final int LOC_SESSION = 105;            // Session
     public static final int LOC_SESSION_NOTES = 106;      // Session Notes
     public static final int LOC_SESSIONS = 107;           // Sessions
     public static final int LOC_SETTINGS = 108;           // Settings
     public static final int LOC_SHARE = 109;              // Share
     public static final int LOC_SLIDE_NOTES = 110;        // Slide Notes
     public static final int LOC_SLIDES = 111;             // Slides
     public static final int LOC_SOME_FEATURES_NOT_PRESENT = 112;    // Some features of this application may not be present.
     public static final int LOC_SPEAKER = 113;                // Speaker
     public static final int LOC_SPEAKER_NOTES = 114;          // Speaker Notes
     public static final int LOC_SPEAKERS = 115;               // Speakers
     public static final int LOC_SUBMIT = 116;                 // Submit
     public static final int LOC_THUMBSUP = 117;               // Thumbs up
     public static final int LOC_TWEET_FAILED = 118;           // Tweet Failed, check username/password in settings.
     public static final int LOC_TWEET_SENT = 119;             // Tweet sent!
     public static final int LOC_TWEET_SUCCESSFULLY = 120;     // The tweet was successfully sent.
     public static final int LOC_TWITTER = 121;                // Twitter
     public static final int LOC_TWITTER_DOWN = 122;           // Twitter is down, please wait a few seconds and try again.
     public static final int LOC_TWITTER_ERROR = 123;          // Twitter Error
     public static final int LOC_TWITTER_FEED = 124;           // Twitter Feed
     public static final int LOC_TWITTER_OVERLOADED = 125;     // Twitter is overloaded, please wait a few seconds and try again.
     public static final int LOC_TWITTER_SETTINGS = 126;       // Twitter Settings
     public static final int LOC_UNABLE_FIND_SESSION_IN_BLOCK = 127;  // Unable to find a session that matches this time block
     public static final int LOC_UNABLE_RETRIEVE_MAP = 128;    // Unable to retrieve map
     public static final int LOC_UNABLE_TO_DECODE = 129;       // Unable to decode contact information
     public static final int LOC_UNABLE_TO_LOAD = 130;         // Unable to load
     /**
      * The row behind this index holds digit strings, formatted differently per column, rather
      * than the label named here.
      */
     public static final int LOC_UPCOMING_SESSIONS = 131;      // Upcoming Sessions
     /**
      * The row at 142 (strLan143) holds a company label in each column; the LLC in the name does
      * not appear in the text.
      */
     public static final int LOC_UPDATE_RESTART = 132;         // The content update has been downloaded successfully and the app will close now. You must restart the application to load the new data.
     /**
      * The row holds one sample in e-mail form per column, with a localized domain word, not a
      * field label.
      */
     public static final int LOC_USERNAME = 133;               // username
     /**
      * Like the row before it, this row holds one sample per column in web-address form, not a
      * label.
      */
     public static final int LOC_VIEWED = 134;                 // Viewed
     public static final int LOC_SESSIONS_NEAR_ME = 135;       // "Sessions Near Me"
     public static final int LOC_ENTER_LOGIN = 136;            // Enter your login:"
     public static final int LOC_YOUR_CONTACT_INFO = 137;      // Your contact info:"
     public static final int LOC_FIRST_NAME = 138;             // First Name"
     public static final int LOC_LAST_NAME = 139;              // Last Name"
     public static final int LOC_PROFESSIONAL_TITLE = 140;     // Professional Title"
     public static final int LOC_PHONE_NUMBER = 141;           // Phone Number"
     /**
      * The text at this row ends with a space and three dots in every column.
      */
     public static final int LOC_YOUR_COMPANY_LLC = 142;       // Your Company"
     public static final int LOC_EMAIL_ADDRESS = 143;          // Email Address"
     public static final int LOC_WEBSITE = 144;                // Website"
     public static final int LOC_NOTES = 145;                  // Notes"
     /**
      * Columns 6 and 7 of this row lack the leading asterisk that columns 0 to 5 have.
      */
     public static final int LOC_CONTACT_INFO_DISCLAIMER = 146; // *Contact information shared at user discretion."
     public static final int LOC_BUMP_WITH_ATTENDEE = 147;     // Bump with another attendee."
     public static final int LOC_DISCONNECTED = 148;           // Disconnected"
     public static final int LOC_BUMP_SERVER_CONNECTION_LOST = 149;  // Connection to Bump server was lost."
     /**
      * This row and LOC_CONTACT_DELETE_PART2 are the two halves of one question, with other text
      * placed between them. The French first half already includes le contact de, and the French
      * second half ends with contact?
      */
     public static final int LOC_BUMP_USER_CONNECTION_LOST = 150;  // Connection to other user was lost."
     /**
      * In most columns this starts with an apostrophe-s and no space, so it attaches directly to
      * the end of whatever text precedes it.
      */
     public static final int LOC_BUMP_FAIL_CONNECTION = 151;   // Failed to connect to the Bump service."
     public static final int LOC_LOADING = 152;                // Loading"
     public static final int LOC_TWITTER_LOADING = 153;        // Loading. Please wait...
     public static final int LOC_TWITTER_USER_VALIDATED = 154;  // Twitter username/password validated!
     public static final int LOC_TWITTER_USER_NOT_VALIDATED = 155;// Unable to validate username/password!
     public static final int LOC_TWITTER_AUTHENTICATION = 156; // Twitter Authentication
     public static final int LOC_TWITTER_NO_LOAD_TWEETS = 157; // Unable to load tweets!  Check connection.
     public static final int LOC_ENTER_CONTACT_INFO = 158;     // Enter your contact information to create a digital business card. Send via Bump or QR."
     public static final int LOC_NO_CONTACTS = 159;            // "No contacts, use the Share Tab to add contacts."
     public static final int LOC_CONTACT_DELETE_PART1 = 160;             // Delete
     /**
      * Same text as LOC_CONTACT_DELETE_PART1 in columns 0 to 5; only the French columns differ,
      * because part 1 carries extra words there.
      */
     public static final int LOC_CONTACT_DELETE_PART2 = 161;             // 's contact?
     public static final int LOC_UNABLE_TO_DELETE_PRIMARY_USER = 162;    // Unable to delete primary user!
     public static final int LOC_ENTER_EVENT_CODE = 163;                 // Enter your event code below:"
     public static final int LOC_FILTER_BY = 164;                // Filter by"
     public static final int LOC_STARS = 165;                    // Stars"
     public static final int LOC_NOT_FOUND = 166;                // Not Found"
     public static final int LOC_SEARCH_RETURNED_NO_RESULTS = 167;  // Your search returned no results, try again?"
     public static final int LOC_NOT_AVAILABLE = 168;               // "Not Available"
     public static final int LOC_EVENT_DETAILS = 169;               // "Event Details"
     public static final int LOC_DOWNLOAD = 170;                    // "Download"
     public static final int LOC_DELETE = 171;                      // "Delete"
     public static final int LOC_UNABLE_TO_DOWNLOAD_APP = 172;      // "Unable to download app, check your internet connection and retry."
     public static final int LOC_DELETE_APP_DATA = 173;             // "Delete App Data?"
     public static final int LOC_THIS_ACTION_WILL_DELETE_APP_DATA= 174;  // "This action will delete all data for this event (including notes and user data). Are you sure you want to proceed?"
     public static final int LOC_CLOSE_APP = 175;                   // "Close App?"
     public static final int LOC_THIS_WILL_CLOSE_APP = 176;         // "This action will close the app, your activated event will be available on restart."
     public static final int LOC_INSTALLED = 177;                   // "INSTALLED"
     public static final int LOC_NEED_INTERNET_TO_DL_EVENT = 178;   // "In order to download your event, you must have Internet access. Internet will not be needed once downloaded."
     public static final int LOC_UPCOMING_EVENTS = 179;             // "Upcoming Events"
     public static final int LOC_PAST_EVENTS = 180;                 // "Past Events"
     public static final int LOC_RETRIEVING_EVENT_INFO = 181;       // "Retrieving Event Information"
     public static final int LOC_DOWNLOADING = 182;                 // "Downloading ..."
     public static final int LOC_UNABLE_TO_RETRIEVE_EVENTS = 183;   // "Unable to retrieve events, check your internet connection."
     public static final int LOC_RETRIEVING_EVENTS = 184;           // "Retrieving Events ..."
     public static final int LOC_ONGOING_EVENTS = 185;              // "Ongoing Events"
     public static final int LOC_EXT_DRIVE_UNAVAILABLE = 186;       // "External drive unavailable, please unplug your device so download can progress."
     public static final int LOC_UNABLE_TO_DOWNLOAD_CONTENT = 187;  // "Unable to download content."
     public static final int LOC_EVENT_DL_1 = 188;                  // Event Download (1/2) ...
     public static final int LOC_EVENT_DL_2 = 189;                  // Event Download (2/2) ...
     public static final int LOC_ACTIVE = 190;                      // "ACTIVE"
     public static final int LOC_NOT_INSTALLED = 191;               // "NOT INSTALLED"
     public static final int LOC_CONTACT_INFO = 192;                // "Contact Info"
     public static final int LOC_EDIT_INFO_FOR_CONTACT = 193;       // "Edit the information for your contact below. Don't forget to add a note."
     /**
      * This constant lacks the LOC_ prefix of its neighbours, so a search for LOC_ misses it,
      * though it indexes the same table.
      */
     public static final int NO_CONTACTS_USE_PLUS_BUTTON = 194;     // "No Contacts. Use the plus button to add a new contact."
     public static final int LOC_ADD_A_CONTACT = 195;               // "Add a contact using Bump (with internet) or QR (without internet)."
     public static final int LOC_UNABLE_TO_DEL_CONTACT = 196;       // "Unable to delete contact"
     public static final int LOC_ENTER_ALL_TO_SEE_ALL = 197;        // "Enter 'all' to see all events."
     public static final int LOC_EXIT = 198;                        // "Exit"
     public static final int LOC_NO_INTERNET_AVAILABLE = 199;       // "No internet available to download your event. Please retry when internet access is available."
     public static final int LOC_VERIFY_SUCCESS = 200;              // "Verify success!"
     public static final int LOC_VERIFY_FAILED = 201;               // "Verification failed"
     public static final int LOC_CONFIRM_INTERNET_ACTIVE = 202;     // "Confirm your internet connection is active"
     public static final int LOC_DID_YOU_KNOW_ZOOM = 203;           // "Did you know?  You can zoom out/in by long-pressing then moving up or down."
     public static final int LOC_UNABLE_TO_LAUNCH_PDF_VIEWER = 204; // "Unable to launch PDF Viewer"
     public static final int LOC_FAILED_TO_DOWNLOAD_FILE = 205;     // "Failed to download file. Check Internet connection."
     public static final int LOC_ENTER_NOTE_FOR_CONTACT = 206;      // "Enter a note for your contact ... (optional)"
     public static final int LOC_USE_FILTER_TO_REDUCE_SESSIONS = 207;      // "Use the filter to reduce the number of sessions and see only those you are interested in."
     public static final int LOC_MAIN_SESSION = 208;                        // "Main Session"
     public static final int LOC_REMOTE_SCHEDULE_UPDATED = 209;       // "Remote schedule updated!"
     public static final int LOC_UNABLE_TO_UPDATE_REMOTE_SCHED = 210; // "Unable to update remote schedule!"
     /**
      * Column 0 begins with 's and column 2 with a bare s, so those read as the tail of a phrase
      * begun by other text; the remaining columns are standalone phrases.
      */
     public static final int LOC_CALENDAR_SYNC = 211;                 // "Calendar Sync"
     public static final int LOC_SLIDE_ACCESS = 212;                  // "Slide Access"
     public static final int LOC_YOUR_CONTACT_CARD_IS_BELOW = 213;    // "Your electronic contact card is below. Use the Bump or QR buttons to share it."
     public static final int LOC_NO_INTERNET_AVAILABLE_TRY_QR = 214;  // "No internet available. Try QR instead."
     public static final int LOC_FILL_IN_CONTACT_TO_USE = 215;        // "You must fill in your contact card first."
     public static final int LOC_TAKE_NOTES_ON_SLIDES = 216;          // "Take notes on slides to make them available in your email report."
     public static final int LOC_SLIDE_AUTHENTICATION = 217;          // "Slide Authentication"
     public static final int LOC_AUTH_REQUIRED = 218;                 // "Authorization Required"
     public static final int LOC_GOODBYE = 219;                       //"Goodbye ..."
     public static final int LOC_VERIFYING = 220;                      // "Verifying ..."
     public static final int LOC_CONTACT_RECEIVED = 221;               // "'s contact card received"
     public static final int LOC_UNABLE_TO_SAVE_CONTACT = 222;         // "Unable to save contact!"
     public static final int LOC_UNABLE_TO_DL_SLIDES = 223;            // "Unable to download slides!"
     public static final int LOC_SURE_YOU_WANT_TO_EXIT = 224;          // "Are you sure you want to exit?"
     public static final int LOC_ACTIVATE = 225;                       // "Activate"
     public static final int LOC_NO_MATCHING_SESSIONS = 226;           // "No Matching Sessions"
     /**
      * Together with LOC_EVENT_NOT_AVAIL_PART2, this row forms one sentence: this half is the
      * subject and the next row the predicate, with other text placed between them.
      */
     public static final int LOC_NO_MATCHING_SESSIONS_LONG = 227;      // "No matching sessions for your filter criteria. Please select a different set of filters."
     public static final int LOC_UPDATE = 228;                         // "Update"
     public static final int LOC_REMOTE_SCHEDULE_SYNCHRONIZED = 229;   // "Remote schedule synchronized!"
     public static final int LOC_APP_AUTHENTICATION = 230;             // "App Authentication"
     public static final int LOC_NET_ACCESS_REQURED_TO_AUTHENTICATE = 231;  // "Internet access required to authenticate ..."
     /**
      * The English text ends with a colon, as do most columns, so it reads as a lead-in to text
      * placed after it.
      */
     public static final int LOC_INVALID_AUTH_URL = 232;               // "Invalid Authentication URL"
     public static final int LOC_USE_BAR_CODE = 233;                   // "Use the bar code to retrieve contact information!"
     public static final int LOC_THIS_SCHEDULE_EXISTS = 234;           // "You already have a custom meeting at this date and time."
     public static final int LOC_NO_MATCHING_ITEMS = 235;              // "No matching Items"
     public static final int LOC_NO_MATCHING_ITEMS_LONG = 236;         // "No matching items for your filter criteria. Please select a different set of filters."
     public static final int LOC_EVENT_NOT_AVAIL_PART1 = 237;          // "The event"
     public static final int LOC_EVENT_NOT_AVAIL_PART2 = 238;          // "is not currently available."
     public static final int LOC_SELECT_EVENT_BELOW = 239;             // "Select an event below to install and run."
     public static final int LOC_NO_VALID_EVENT = 240;                 // "No valid event found."
     public static final int LOC_NO_INTERNET_RESTART_TRY_AGAIN = 241; // "Make sure you have a good internet connection and restart app."
     public static final int LOC_CONF_FAILED_DL_RESTART = 242;         // "One or more of the files for your event failed to download. Please make sure you have an internet connection and restart the app:"
     public static final int LOC_DL_AUTH_ERROR = 243;                  // "Download Authentication Error"
     public static final int LOC_LOCATIONS = 244;                      // "Locations";
     public static final int LOC_UNABLE_TO_FIND_MEDIA = 245;           //  "Unable to find Media Item";
     public static final int LOC_NO_MATCHING_LOCATION = 246;           // "No Matching Location"
     public static final int LOC_CANT_FIND_MATCHING_LOCATION = 247;  // "Unable to find a matching location"
     public static final int LOC_CANT_LAUNCH = 248;                 // "Unable to Launch"
     public static final int LOC_CANT_FIND_APP = 249;               // "Unable to find application"
     public static final int LOC_INTERNET_UNAVAILABLE_CANT_DL_SLIDES = 250;  // "Internet unavailable, unable to download slides"
     public static final int LOC_CANT_AUTH_USER = 251;                 // "Unable to authenticate user"
     public static final int LOC_ENTER_CREDS = 252;                    // "Enter Credentials"
     public static final int LOC_RESULTS = 253;                        // "Results"
     public static final int LOC_FILTER_OR_SEARCH_RESULTS = 254;       // "Filter or search your results."
     public static final int LOC_SCHEDULE_SETTINGS = 255;              // "Schedule Settings"
     public static final int LOC_SLIDE_PDF_ACCESS = 256;               // "Slide/PDF Access"
     /**
      * This is one more than the largest index, 256, and equals the 257 add calls in init. Nothing
      * in this class reads it, so it has to be kept in step by hand when rows change.
      */
     public static final int NUM_LOC_MACROS = 257;     // size of the array


     // Protected members
     protected static List<String[]> strList;
     /**
      * False until the first GetString call runs init, and set only after init returns. A direct
      * call to init therefore leaves it false, and the next GetString rebuilds the list again.
      */
     protected static boolean initialized = false;
     /**
      * This is the column used by the one-argument GetString on every lookup. It starts at 0,
      * which is English in most rows, and a SetLanguage call by any caller changes it for all
      * callers. Valid values are 0 to 7, because each row holds eight entries.
      */
     protected static int language = 0;

     /**
      * Stores the column without a range check. A value outside 0 to 7 is accepted here and only
      * fails later, when GetString indexes a row and throws ArrayIndexOutOfBoundsException.
      * Example: SetLanguage(6) makes GetString(LOC_BACK) return Retour.
      */
     public static void SetLanguage(int lang) {
         language = lang;
     }

     /**
      * Row 0, LOC_ABOUT_DESC. The five feature phrases are joined by <br> tags, so they break into
      * lines only where the text is rendered as HTML. Columns 0, 1, 2, 4 and 5 keep the English
      * list.
      */
     private static String[] strLan1  = {  "Native smartphone application<br>Easy implementation<br>Any-time updates<br>Social media integration<br>Highly scalable",
             "Native smartphone application<br>Easy implementation<br>Any-time updates<br>Social media integration<br>Highly scalable",
             "Native smartphone application<br>Easy implementation<br>Any-time updates<br>Social media integration<br>Highly scalable",
             "Native smartphone application<br>Makkelelijk te implementeren<br>Updates op ieder moment<br>Social media geintegreerd<br>highly scalable",
             "Native smartphone application<br>Easy implementation<br>Any-time updates<br>Social media integration<br>Highly scalable",
             "Native smartphone application<br>Easy implementation<br>Any-time updates<br>Social media integration<br>Highly scalable",
             "Application exclusive pour smartphone <br>Execution simple<br>Mise a jour a tout moment<br> Media social int\u00e9gr\u00e9<br> Hautement evolutive",
             "Application exclusive pour smartphone <br>Execution simple<br>Mise a jour a tout moment<br> Media social int\u00e9gr\u00e9<br> Hautement evolutive" };

     private static String[] strLan2  = { "About NorbeRa",
             "Informa\u00e7\u00f5es sobre o NorbeRa",
             "Mehr \u00fcber NorbeRa",
             "Verdere informatie over NorbeRa",
             "Sobre NorbeRa",
             "Sobre NorbeRa",
             "A propos de norbera",
             "A propos de norbera" };

     /**
      * Row 2, LOC_ABOUT_TAGLINE. Columns 4 and 5 are identical, as are 6 and 7, a pairing that
      * most rows in the table follow.
      */
     private static String[] strLan3  = {"Discover the 21st century interactive event program",
             "Descubra o programa de intera\u00e7\u00e3o para eventos do s\u00e9culo 21",
             "Entdecken Sie das interaktive Konferenzprogramm der Zukunft",
             "Ontdek het interactieve programma van de 21ste eeuw!",
             "Descubra el programa interactivo del siglo 21",
             "Descubra el programa interactivo del siglo 21",
             "D\u00e9couvrez le programme evenementiel interactif du 21e si\u00e8cle",
             "D\u00e9couvrez le programme evenementiel interactif du 21e si\u00e8cle"};

     private static String[] strLan4  = { "Alert! App data has been updated. Select OK to close the app, then restart to load the new data set.",
             "Aten\u00e7\u00e3o! Programa\u00e7\u00e3o atualizada. Selecione OK para fechar o aplicativo e reiniciar.",
             "Achtung! Ihr Programm wurde aktualisiert. Bitte w\u00e4hlen Sie OK und starten Sie die App, um die neuen Daten zu laden.",
             "Let op! Informatie is vernieuwd. Kies OK om te sluiten en de app te herstarten.",
             "\u00A1Atenci\u00F3n! Informaci\u00F3n ha sido actualizada.  Seleccione OK para reiniciar la aplicaci\u00F3n.",
             "\u00A1Atenci\u00F3n! Informaci\u00F3n ha sido actualizada.  Seleccione OK para reiniciar la aplicaci\u00F3n.",
             "Alerte! App donn\u00e9e a \u00e9t\u00e9 actualis\u00e9e Cliquez sur OK pour fermer l'application, puis red\u00e9marrez pour charger les nouvelles informations.",
             "Alerte! App donn\u00e9e a \u00e9t\u00e9 actualis\u00e9e Cliquez sur OK pour fermer l'application, puis red\u00e9marrez pour charger les nouvelles informations."};

     /**
      * Row 4, LOC_ALERTS. The Dutch column keeps the English word, so it equals column 0.
      */
     private static String[] strLan5  = { "Alerts",
             "Avisos",
             "Benachrichtigungen",
             "Alerts",
             "Avisos",
             "Avisos",
             "Alerte",
             "Alerte"};

     /**
      * Row 5, LOC_ARTICLES. The German and Dutch columns read Artikel, the same word row 83
      * (LOC_PAPER) uses in those columns.
      */
     private static String[] strLan6  = { "Articles",
             "Artigos",
             "Artikel",
             "Artikel",
             "Art\u00EDculos",
             "Art\u00EDculos",
             "Articles",
             "Articles"};

     /**
      * Row 6, LOC_AUTHENTICATION_ERROR. Its Portuguese column equals the Portuguese column of row
      * 243 (LOC_DL_AUTH_ERROR), so the two rows cannot be told apart in column 1.
      */
     private static String[] strLan7  = { "Authentication error",
             "Erro de autentica\u00e7\u00e3o",
             "Authentifizierungsfehler",
             "Authentificatie error",
             "Error de autenticaci\u00F3n",
             "Error de autenticaci\u00F3n",
             "Erreur d'authentification",
             "Erreur d'authentification"};

     /**
      * Row 7, LOC_AUTHORS. The Dutch column holds the singular Auteur while the others are plural.
      */
     private static String[] strLan8  = { "Authors",
             "Autores",
             "Autoren",
             "Auteur",
             "Autores",
             "Autores",
             "Auteurs",
             "Auteurs"};

     /**
      * Row 8, LOC_BACK. With language 2 the one-argument GetString returns the escaped form of
      * Zurück, decoded to ü at compile time.
      */
     private static String[] strLan9  = { "Back",
             "Voltar",
             "Zur\u00FCck",
             "Terug",
             "Atr\u00e1s",
             "Atr\u00e1s",
             "Retour",
             "Retour" };

     /**
      * Row 9, LOC_BLOCK. Most columns read as a time period (Zeitblock, Tijdblok, Periodo de
      * tiempo), while French keeps Bloc.
      */
     private static String[] strLan10  = { "Block",
             "Per\u00EDodo",
             "Zeitblock",
             "Tijdblok",
             "Periodo de tiempo",
             "Periodo de tiempo",
             "Bloc",
             "Bloc" };

     /**
      * Row 10, LOC_BUILD_SCHEDULE. Each column ends with a full stop except the Dutch one.
      */
     private static String[] strLan11  = { "Touch here to build your schedule.",
             "Toque aqui para montar sua agenda.",
             "Dr\u00FCcken Sie hier, um Ihren Planer zu f\u00FCllen.",
             "Raak het scherm aan om uw schema op te maken",
             "Toque aqu\u00ED para crear su agenda.",
             "Toque aqu\u00ED para crear su agenda.",
             "Touchez ici pour cr\u00e9er votre calendrier.",
             "Touchez ici pour cr\u00e9er votre calendrier." };

     /**
      * Row 11, LOC_BUMP_REQUIRES_INTERNET. The French columns use a literal é rather than an
      * escape, so the file must be compiled with the encoding it was saved in; a mismatch garbles
      * literal letters while escaped ones stay intact.
      */
     private static String[] strLan12  = { "Bump requires internet to work, try QR instead.",
             "\u00c9 necess\u00e1ria conex\u00e3o internet para o Bump. Tente QR como alternativa.",
             "Bump ben\u00F6tigt eine Internetverbindung. Versuchen Sie es mit QR.",
             "Voor Bump om te functioneren is Internet vereist, probeer QR .",
             "Bump requiere el internet para funcionar, intente QR como alternativa",
             "Bump requiere el internet para funcionar, intente QR como alternativa",
             "Bump nécessite l'internet pour fonctionner, essayez QR a la place.",
             "Bump nécessite l'internet pour fonctionner, essayez QR a la place." };

     /**
      * Row 12, LOC_CALENDAR. French Calendrier also appears in row 98 (LOC_SCHEDULE), so those two
      * rows read the same in columns 6 and 7.
      */
     private static String[] strLan13  = { "Calendar",
             "Calend\u00e1rio",
             "Kalender",
             "Kalender",
             "Calendario",
             "Calendario",
             "Calendrier",
             "Calendrier" };

     /**
      * Row 13, LOC_CANCEL. The Portuguese and Spanish columns share Cancelar.
      */
     private static String[] strLan14  = { "Cancel",
             "Cancelar",
             "Abbrechen",
             "Annuleren",
             "Cancelar",
             "Cancelar",
             "Annuler",
             "Annuler" };

     /**
      * Row 14, LOC_COMPANY. The German column keeps the English word Company, while row 142 reads
      * Firma in column 2.
      */
     private static String[] strLan15  = { "Company",
             "Empresa",
             "Company",
             "Bedrijf",
             "Empresa",
             "Empresa",
             "Compagnie",
             "Compagnie" };


     /**
      * Row 15, LOC_CONTACT_ALREADY_EXISTS, a short title; row 16 holds the longer sentence on the
      * same subject.
      */
     private static String[] strLan16  = { "Contact Already Exists",
             "Contato j\u00e1 existente",
             "Kontakt existiert bereits",
             "Contact bestaat al",
             "Contacto ya existe",
             "Contacto ya existe",
             "Contact existant",
             "Contact existant" };


     /**
      * Row 16, LOC_CONTACT_ALREADY_EXISTS_DEL. The English column starts in lower case, and the
      * Spanish columns carry a literal ñ that depends on the source encoding.
      */
     private static String[] strLan17  = { "contact already exists, delete existing contact to re-add",
             "Contato j\u00e1 existente. Delete o contato atual para substitu\u00ed-lo",
             "Dieser Kontakt existiert bereits. L\u00F6schen Sie die Kontaktdaten um sie erneut hinzuzuf\u00FCgen.",
             "Contact bestaat al, verwijder het bestaande contact om opnieuw data toe te voegen.",
             "Contacto ya existe, suprima el contacto existente para añadirlo otra vez",
             "Contacto ya existe, suprima el contacto existente para añadirlo otra vez",
             "Le contact existe deja, effacer le contact existant pour pouvoir reajouter",
             "Le contact existe deja, effacer le contact existant pour pouvoir reajouter" };

     /**
      * Row 17, LOC_CONTACTS. The French columns hold the same spelling as the English one.
      */
     private static String[] strLan18  = { "Contacts",
             "Contatos",
             "Kontakte",
             "Contacten",
             "Contactos",
             "Contactos",
             "Contacts",
             "Contacts" };

     /**
      * Row 18, LOC_DAY_FRIDAY. The Portuguese column gives Sexta, a short form of the weekday
      * name.
      */
     private static String[] strLan19  = { "Friday",
             "Sexta",
             "Freitag",
             "Vrijdag",
             "Viernes",
             "Viernes",
             "Vendredi",
             "Vendredi" };

     /**
      * Row 19, LOC_DAY_MONDAY. With language 2, GetString(LOC_DAY_MONDAY) reads index 19, entry 2,
      * and returns Montag.
      */
     private static String[] strLan20  = { "Monday",
             "Segunda",
             "Montag",
             "Maandag",
             "Lunes",
             "Lunes",
             "Lundi",
             "Lundi" };

     /**
      * Row 20, LOC_DAY_SATURDAY. Columns 1, 4 and 5 share the same escaped spelling of Sábado.
      */
     private static String[] strLan21  = { "Saturday",
             "S\u00e1bado",
             "Samstag",
             "Zaterdag",
             "S\u00e1bado",
             "S\u00e1bado",
             "Samedi",
             "Samedi" };

     /**
      * Row 21, LOC_DAY_SUNDAY. It sits after Saturday and before Thursday because the weekday rows
      * are sorted by English name.
      */
     private static String[] strLan22  = { "Sunday",
             "Domingo",
             "Sonntag",
             "Zondag",
             "Domingo",
             "Domingo",
             "Dimanche",
             "Dimanche" };

     /**
      * Row 22, LOC_DAY_THURSDAY. Portuguese again uses the short form, Quinta.
      */
     private static String[] strLan23  = { "Thursday",
             "Quinta",
             "Donnerstag",
             "Donderdag",
             "Jueves",
             "Jueves",
             "Jeudi",
             "Jeudi" };

     /**
      * Row 23, LOC_DAY_TUESDAY. The Portuguese Terça is written with an escaped ç.
      */
     private static String[] strLan24  = { "Tuesday",
             "Ter\u00e7a",
             "Dienstag",
             "Dinsdag",
             "Martes",
             "Martes",
             "Mardi",
             "Mardi" };

     /**
      * Row 24, LOC_DAY_WEDNESDAY, the last weekday row; index 25 leaves the weekday group.
      */
     private static String[] strLan25  = { "Wednesday",
             "Quarta",
             "Mittwoch",
             "Woensdag",
             "Mi\u00e9rcoles",
             "Mi\u00e9rcoles",
             "Mercredi",
             "Mercredi" };

     /**
      * Row 25, LOC_DID_YOU_KNOW. German and Dutch use the single word Tip instead of a question,
      * so the text length varies widely by column.
      */
     private static String[] strLan26  = { "Did you know?",
             "Voc\u00ea sabia?",
             "Tip",
             "Tip",
             "\u00BFSabe usted?",
             "\u00BFSabe usted?",
             "Saviez-vous?",
             "Saviez-vous?" };

     /**
      * Row 26, LOC_DONE. The Portuguese and Dutch columns show OK, the same text as row 82
      * (LOC_OK) in those columns.
      */
     private static String[] strLan27  = { "Done",
             "OK",
             "Fertig",
             "OK",
             "Completa",
             "Completa",
             "Fini",
             "Fini" };

     /**
      * Row 27, LOC_DOWNLOAD_ERROR. The Dutch column keeps the English wording, and the French
      * columns use literal é characters.
      */
     private static String[] strLan28  = { "Download Error",
             "Falha no download",
             "Download Fehler",
             "Download Error",
             "Error con el download",
             "Error con el download",
             "Erreur de téléchargement",
             "Erreur de téléchargement" };

     /**
      * Row 28, LOC_DYK_ADD_TO_CALENDAR_STR. The Portuguese and Spanish texts quote a screen name
      * with plain single quotes, which need no escaping inside a Java string.
      */
     private static String[] strLan29  = { "To add items here, select them from the session detail view.",
             "Para adicionar itens aqui, selecione-os na tela 'detalhamento'",
             "F\u00fcgen Sie Termine via der Veranstaltungdetailsansicht Ihrem Kalender hinzu",
             "Selecteer van de onderstaande sessies de gewenste items  om ze toe te voegen.",
             "Para añadir artículos aquí, escógalas en la sección 'detalles de la sesión'",
             "Para añadir artículos aquí, escógalas en la sección 'detalles de la sesión'",
             "Pour ajouter des éléments ici, les choisir dans la vue de détail session.",
             "Pour ajouter des éléments ici, les choisir dans la vue de détail session." };

     /**
      * Row 29, LOC_DYK_EMAIL_LIKES_STR. The French columns keep the English words Email and More
      * for the menu labels they name.
      */
     private static String[] strLan30  = { "Email your liked items by selecting Email Notes from the More... tab.",
             "Envie os itens selecionados por email, selecionando Enviar Anota\u00e7\u00f5es na op\u00e7\u00e3o Extras...",
             "Senden Sie markierte Posten via 'Email Notizen' im 'Mehr ...'-Tab.",
             "Stuur uw favorieten via 'Email Notes' onder de 'Meer' tab.",
             "Envia por email sus objetos aficionados por selecionar 'Envia Notas' en la pestaña 'Extras...'",
             "Envia por email sus objetos aficionados por selecionar 'Envia Notas' en la pestaña 'Extras...'",
             "Email vos articles de choix en sélectionnant notes Email de la ... More tab.",
             "Email vos articles de choix en sélectionnant notes Email de la ... More tab." };

     /**
      * Row 30, LOC_DYK_EMAIL_NOTES_STR, worded like row 29 but about notes. German and Dutch quote
      * the menu names with single quotes.
      */
     private static String[] strLan31  = { "Email your notes by selecting Email Notes from the More... tab.",
             "Envie suas anota\u00e7\u00f5es por email, selecionando Enviar Anota\u00e7\u00f5es na op\u00e7\u00e3o Extras...",
             "Senden Sie Notizen via 'Email Notizen' im 'Mehr ...'-Tab.",
             "Stuur uw aantekeningen via 'Email Notes' onder de 'Meer' tab.",
             "Envia por email sus notas por selecionar 'Envia Notas' en la pestaña 'Extras...'",
             "Envia por email sus notas por selecionar 'Envia Notas' en la pestaña 'Extras...'",
             "Email vos notes en sélectionnant Email notes de la ... More tab.",
             "Email vos notes en sélectionnant Email notes de la ... More tab." };

     /**
      * Row 31, LOC_DYK_PRESS_SLIDE_LEFT_RIGHT. The Portuguese and Spanish columns have no final
      * full stop, while the others end with one.
      */
     private static String[] strLan32  = { "Press the left or right edges of the slide to move back or forward.",
             "Toque nas margens esquerda ou direita do slide para voltar ou avan\u00e7ar",
             "W\u00e4hlen Sie den linken oder rechten Folienrand, um die letzte oder n\u00e4chste Folie zu sehen.",
             "Kies de linker of rechter marge van de slidefunctie om terug of verder te gaan.",
             "Toque los márgenes a la izquierda o a la derecha de la diapositiva para avanzar o volver atrás",
             "Toque los márgenes a la izquierda o a la derecha de la diapositiva para avanzar o volver atrás",
             "Appuyez sur le bord gauche ou droit de la diapositive pour avancer ou reculer.",
             "Appuyez sur le bord gauche ou droit de la diapositive pour avancer ou reculer." };

     /**
      * Row 32, LOC_DYK_PROGRAM_TOP_LEVEL_STR. The tab name inside the hint matches the label of
      * row 91 (LOC_PROGRAM) in the same column; in Portuguese both read Programação.
      */
     private static String[] strLan33  = { "You can always go back to the top-level menu by pressing Program on the tab bar below.",
             "Para retornar ao menu principal, selecione Programa\u00e7\u00e3o na barra de op\u00e7\u00f5es inferior.",
             "Der Programmtab bringt Sie zur Hauptansicht zur\u00fcck.",
             "Kies de programmatoets om terug te keren naar het beginmenu.",
             "Siempre se puede volver al menu principal por selecciona 'Programa' en la pestaña abajo",
             "Siempre se puede volver al menu principal por selecciona 'Programa' en la pestaña abajo",
             "Vous pouvez toujours retourner au menu du haut niveau en appuyant sur Program la barre des tab ci-dessous.",
             "Vous pouvez toujours retourner au menu du haut niveau en appuyant sur Program la barre des tab ci-dessous." };

     /**
      * Row 33, LOC_DYK_TWITTER_STR. Columns 0, 2, 4, 5, 6 and 7 stop on a word that needs an
      * object (include, mit, incluye, incluez), while Portuguese and Dutch end as finished
      * sentences, so text appended after this row reads differently per column.
      */
     private static String[] strLan34  = { "Twitter allows you to stay up-to-date with what's happening. To send tweets, register at twitter.com and include",
             "Twitter mant\u00e9m voc\u00ea atualizado. Para acessar, registre-se em twitter.com",
             "Twitter h\u00e4lt Sie auf dem Laufenden. Melden Sie sich bei Twitter.com an, um selbst Tweets zu senden mit",
             "Met behulp van Twitter blijft u op de hoogte van alle ontwikkelingen. Om tweets te sturen kunt u zich registreren op twitter.com.",
             "Twitter se permite mantenerse actualizado con lo que ocurre. Para enviar tweets, registre en twitter.com y incluye",
             "Twitter se permite mantenerse actualizado con lo que ocurre. Para enviar tweets, registre en twitter.com y incluye",
             "Twitter vous permet de rester à jour avec l'actualite. Pour envoyer des tweets, enregistrez vous  à l'adresse twitter.com et incluez",
             "Twitter vous permet de rester à jour avec l'actualite. Pour envoyer des tweets, enregistrez vous  à l'adresse twitter.com et incluez" };


     /**
      * Row 34, LOC_EDIT. The Portuguese and Spanish columns share Editar.
      */
     private static String[] strLan35  = { "Edit",
             "Editar",
             "Editieren",
             "Aanpassen",
             "Editar",
             "Editar",
             "Modifier",
             "Modifier" };


     /**
      * Row 35, LOC_EMAIL. All eight columns hold the same word, so the language setting has no
      * effect on this row.
      */
     private static String[] strLan36  = { "Email",
             "Email",
             "Email",
             "Email",
             "Email",
             "Email",
             "Email",
             "Email" };


     /**
      * Row 36, LOC_EMAIL_EVENT_NOTES. The Portuguese column equals that of row 37
      * (LOC_EMAIL_NOTES), so the two rows cannot be told apart in column 1.
      */
     private static String[] strLan37  = { "Email Event Notes",
             "Enviar anota\u00e7\u00f5es",
             "Veranstaltungsbericht Senden",
             "Email aantekeningen event",
             "Envia notas de evento",
             "Envia notas de evento",
             "Email notes de l'événement",
             "Email notes de l'événement" };


     /**
      * Row 37, LOC_EMAIL_NOTES. The French columns keep the English label.
      */
     private static String[] strLan38  = { "Email Notes",
             "Enviar anota\u00e7\u00f5es",
             "Email Notizen",
             "Email aantekeningen",
             "Envia notas por email",
             "Envia notas por email",
             "Email Notes",
             "Email Notes" };


     /**
      * Row 38, LOC_EMAIL_NOTES_DESCRIPTION. The Portuguese and Spanish columns have no final full
      * stop.
      */
     private static String[] strLan39  = { "Email a record of your notes and liked items to yourself or a colleague.",
             "Envie por email anota\u00e7\u00f5es e itens selecionados, para si mesmo ou para um amigo",
             "Senden Sie einen Bericht aller Notizen und markierten Posten an sich selbst oder Ihre Kollegen und Freunde.",
             "Stuur een bericht met uw aantekeningen en favoriete items naar uzelf of een collega.",
             "Envia por email una copía de sus notas y objectos aficionados para si mismo o para un colega",
             "Envia por email una copía de sus notas y objectos aficionados para si mismo o para un colega",
             "Email un dossier de vos notes et articles de votre choix a vous ou un collègue.",
             "Email un dossier de vos notes et articles de votre choix a vous ou un collègue." };


     /**
      * Row 39, LOC_ENTER. German and Dutch keep Enter, and Portuguese reads Incluir, the verb that
      * row 40 also starts with.
      */
     private static String[] strLan40  = { "Enter",
             "Incluir",
             "Enter",
             "Enter",
             "Entrar",
             "Entrar",
             "Entrez",
             "Entrez" };


     /**
      * Row 40, LOC_ENTER_NOTE. The Portuguese and Spanish columns both start with Incluir but use
      * different nouns.
      */
     private static String[] strLan41  = { "Enter Note",
             "Incluir anota\u00e7\u00f5es",
             "Notizen eintragen",
             "Aantekeningen toevoegen",
             "Incluir notas",
             "Incluir notas",
             "Entrez Note",
             "Entrez Note" };


     /**
      * Row 41, LOC_ERROR. The English and Spanish columns share the spelling Error.
      */
     private static String[] strLan42  = { "Error",
             "Erro",
             "Fehler",
             "Fout",
             "Error",
             "Error",
             "Erreur",
             "Erreur" };


     /**
      * Row 42, LOC_NORBERA_REPORT. Every column except Portuguese carries the product name; column
      * 1 reads Anotações only.
      */
     private static String[] strLan43  = { "NorbeRa Report",
             "Anota\u00e7\u00f5es",
             "NorbeRa Bericht",
             "NorbeRa Bericht",
             "Informe de NorbeRa",
             "Informe de NorbeRa",
             "Rapport de NorbeRa",
             "Rapport de NorbeRa" };


     /**
      * Row 43, LOC_EXHIBITOR. The Dutch and French columns share Exposant.
      */
     private static String[] strLan44  = { "Exhibitor",
             "Expositor",
             "Aussteller",
             "Exposant",
             "Expositor(a)",
             "Expositor(a)",
             "Exposant",
             "Exposant" };


     /**
      * Row 44, LOC_EXHIBITOR_NOTES. The French columns join Notes de with the singular Exposant.
      */
     private static String[] strLan45  = { "Exhibitor Notes",
             "Anota\u00e7\u00f5es sobre expositores",
             "Ausstellernotizen",
             "Aantekeningen Exposant",
             "Notas sobre expositor(a)",
             "Notas sobre expositor(a)",
             "Notes de Exposant",
             "Notes de Exposant" };


     /**
      * Row 45, LOC_EXHIBITORS. Column 3 holds the singular Exposant, so Dutch shows the same word
      * for rows 43 and 45.
      */
     private static String[] strLan46  = { "Exhibitors",
             "Expositores",
             "Aussteller",
             "Exposant",
             "Expositores",
             "Expositores",
             "Exposants",
             "Exposants" };


     /**
      * Row 46, LOC_EXPO. Only the Portuguese and Spanish columns translate it; the rest keep Expo.
      */
     private static String[] strLan47  = { "Expo",
             "Exposi\u00e7\u00e3o",
             "Expo",
             "Expo",
             "Exposici\u00f3n",
             "Exposici\u00f3n",
             "Expo",
             "Expo" };


     /**
      * Row 47, LOC_FAILED_TO_DECODE, a short title. Row 129 (LOC_UNABLE_TO_DECODE) holds the
      * longer contact message.
      */
     private static String[] strLan48  = { "Failed to Decode",
             "Falha ao decodificar",
             "Entschl\u00FCsselungsfehler",
             "Decoderen mislukt",
             "Falta de descodificar",
             "Falta de descodificar",
             "Echec de Décode",
             "Echec de Décode" };


     /**
      * Row 48, LOC_FEEDBACK. Columns 0 to 3 keep the English word.
      */
     private static String[] strLan49  = { "Feedback",
             "Feedback",
             "Feedback",
             "Feedback",
             "Retroalimentación",
             "Retroalimentación",
             "Commentaires",
             "Commentaires" };


     /**
      * Row 49, LOC_INCLUDE_EXHIBITORS. It is the first of four Include rows, 49 to 52, ordered
      * alphabetically by English noun: Exhibitors, Sessions, Slides, Speakers.
      */
     private static String[] strLan50  = { "Include Exhibitors",
             "Incluir Expositores",
             "Mit Ausstellernotizen",
             "Inclusief exposanten",
             "Incluye expositores",
             "Incluye expositores",
             "Inclure les Exposants",
             "Inclure les Exposants" };


     /**
      * Row 50, LOC_INCLUDE_SESSIONS. The German column builds on Vortrag, the German text of row
      * 105 (LOC_SESSION).
      */
     private static String[] strLan51  = { "Include Sessions",
             "Incluir Eventos",
             "Mit Vortragnotizen",
             "Voeg sessie toe",
             "Incluye sesiones",
             "Incluye sesiones",
             "Inclure les Sessions",
             "Inclure les Sessions" };


     /**
      * Row 51, LOC_INCLUDE_SLIDES. German reads Mit Foliennotizen, reusing the word row 110
      * (LOC_SLIDE_NOTES) shows in column 2.
      */
     private static String[] strLan52  = { "Include Slides",
             "Incluir Apresenta\u00e7\u00f5es",
             "Mit Foliennotizen",
             "Voeg slides toe",
             "Incluye diapositivas",
             "Incluye diapositivas",
             "Inclure les Diapositives",
             "Inclure les Diapositives" };


     /**
      * Row 52, LOC_INCLUDE_SPEAKERS. German reads Mit Rednernotizen, reusing the word row 114
      * (LOC_SPEAKER_NOTES) shows in column 2.
      */
     private static String[] strLan53  = { "Include Speakers",
             "Incluir Palestrantes",
             "Mit Rednernotizen",
             "Voeg spreker toe",
             "Incluye ponentes",
             "Incluye ponentes",
             "Inclure des Orateurs",
             "Inclure des Orateurs" };


     /**
      * Row 53, LOC_INFO. German and Dutch keep Info, while French adds an s.
      */
     private static String[] strLan54  = { "Info",
             "Informa\u00e7\u00f5es",
             "Info",
             "Info",
             "Información",
             "Información",
             "Infos",
             "Infos" };


     /**
      * Row 54, LOC_INTERNET_ERROR, the short title; row 55 holds the longer message.
      */
     private static String[] strLan55  = { "Internet Error",
             "Erro de conex\u00e3o",
             "Internetfehler",
             "Internet error",
             "Error de Internet",
             "Error de Internet",
             "Erreur d'Internet",
             "Erreur d'Internet" };


     /**
      * Row 55, LOC_INTERNET_UNAVAILABLE_RECONNECT. The German column only says the internet is
      * unavailable and leaves out the request to reconnect.
      */
     private static String[] strLan56  = { "Internet unavailable, please reconnect and try again",
             "Internet n\u00e3o dispon\u00edvel. Reconecte-se e tente novamente.",
             "Internet nicht verf\u00fcgbar.",
             "Internet niet beschikbaar, probeert u het later nogmaals",
             "Internet no disponible, conecte de nuevo",
             "Internet no disponible, conecte de nuevo",
             "Internet indisponible, s'il vous plaît se reconnecter et essayer de nouveau",
             "Internet indisponible, s'il vous plaît se reconnecter et essayer de nouveau" };


     /**
      * Row 56, LOC_LIBRARY. Portuguese Arquivos is also the Portuguese text of row 59 (LOC_MEDIA),
      * and French Bibliotheque has no accent.
      */
     private static String[] strLan57  = { "Library",
             "Arquivos",
             "Archiv",
             "Archief",
             "Archivo",
             "Archivo",
             "Bibliotheque",
             "Bibliotheque" };


     /**
      * Row 57, LOC_MAP. German Plan is also the word row 128 (LOC_UNABLE_RETRIEVE_MAP) uses in
      * column 2.
      */
     private static String[] strLan58  = { "Map",
             "Mapa",
             "Plan",
             "Plattegrond",
             "Plano",
             "Plano",
             "Carte",
             "Carte" };


     /**
      * Row 58, LOC_MAPS, the plural of row 57. The German column switches to Karten rather than a
      * plural of Plan.
      */
     private static String[] strLan59  = { "Maps",
             "Mapas",
             "Karten",
             "Kaarten",
             "Planos",
             "Planos",
             "Cartes",
             "Cartes" };


     /**
      * Row 59, LOC_MEDIA. Columns 0, 3, 4 and 5 read Media, French adds an accent, and Portuguese
      * reads Arquivos.
      */
     private static String[] strLan60  = { "Media",
             "Arquivos",
             "Medien",
             "Media",
             "Media",
             "Media",
             "Média",
             "Média" };


     /**
      * Row 60, LOC_MEMBERS, the last row before the twelve month rows at 61 to 72.
      */
     private static String[] strLan61  = { "Members",
             "Membros",
             "Mitglieder",
             "Leden",
             "Miembros",
             "Miembros",
             "Membres",
             "Membres" };


     /**
      * Row 61, LOC_MONTH_APR, the first month row. English, German and Dutch give capitalized
      * three-letter forms, Portuguese and Spanish give lower-case ones, and French gives the full
      * name, so French text is longer than the rest.
      */
     private static String[] strLan62  = { "Apr",
             "abr",
             "Apr",
             "Apr",
             "abr",
             "abr",
             "Avril",
             "Avril" };


     /**
      * Row 62, LOC_MONTH_AUG. French Août carries an escaped û.
      */
     private static String[] strLan63  = { "Aug",
             "ago",
             "Aug",
             "Aug",
             "ago",
             "ago",
             "Ao\u00fbt",
             "Ao\u00fbt" };


     /**
      * Row 63, LOC_MONTH_DEC. The columns read Dec, dez, Dez, dic and Décembre, the last with a
      * literal é.
      */
     private static String[] strLan64  = { "Dec",
             "dez",
             "Dez",
             "Dec",
             "dic",
             "dic",
             "Décembre",
             "Décembre" };


     /**
      * Row 64, LOC_MONTH_FEB, which sits one below January's row 65 because of the alphabetical
      * order.
      */
     private static String[] strLan65  = { "Feb",
             "fev",
             "Feb",
             "Feb",
             "feb",
             "feb",
             "Février",
             "Février" };


     /**
      * Row 65, LOC_MONTH_JAN. The Spanish columns use ene.
      */
     private static String[] strLan66  = { "Jan",
             "jan",
             "Jan",
             "Jan",
             "ene",
             "ene",
             "Janvier",
             "Janvier" };


     /**
      * Row 66, LOC_MONTH_JUL. Columns 0 to 5 hold the same three letters apart from case.
      */
     private static String[] strLan67  = { "Jul",
             "jul",
             "Jul",
             "Jul",
             "jul",
             "jul",
             "Juillet",
             "Juillet" };


     /**
      * Row 67, LOC_MONTH_JUN. Columns 1, 4 and 5 are lower-case jun.
      */
     private static String[] strLan68  = { "Jun",
             "jun",
             "Jun",
             "Jun",
             "jun",
             "jun",
             "Juin",
             "Juin" };


     /**
      * Row 68, LOC_MONTH_MAR. The German Mär uses a literal ä.
      */
     private static String[] strLan69  = { "Mar",
             "mar",
             "Mär",
             "Mar",
             "mar",
             "mar",
             "Mars",
             "Mars" };


     /**
      * Row 69, LOC_MONTH_MAY. Dutch reads Mei, while German and French both read Mai.
      */
     private static String[] strLan70  = { "May",
             "mai",
             "Mai",
             "Mei",
             "may",
             "may",
             "Mai",
             "Mai" };


     /**
      * Row 70, LOC_MONTH_NOV. French gives Novembre in full, eight letters against three
      * elsewhere.
      */
     private static String[] strLan71  = { "Nov",
             "nov",
             "Nov",
             "Nov",
             "nov",
             "nov",
             "Novembre",
             "Novembre" };


     /**
      * Row 71, LOC_MONTH_OCT. Portuguese reads out, and German and Dutch read Okt.
      */
     private static String[] strLan72  = { "Oct",
             "out",
             "Okt",
             "Okt",
             "oct",
             "oct",
             "Octobre",
             "Octobre" };


     /**
      * Row 72, LOC_MONTH_SEP, the last month row. Portuguese reads set.
      */
     private static String[] strLan73  = { "Sep",
             "set",
             "Sep",
             "Sep",
             "sep",
             "sep",
             "Septembre",
             "Septembre" };


     /**
      * Row 73, LOC_MORE. The Portuguese and Spanish columns read Extras, the label that rows 29
      * and 30 name in those columns.
      */
     private static String[] strLan74  = { "More",
             "Extras",
             "Mehr",
             "Meer",
             "Extras",
             "Extras",
             "Plus",
             "Plus" };


     /**
      * Row 74, LOC_NETWORK_NOT_AVAILABLE. The German column speaks of no internet connection
      * rather than no network.
      */
     private static String[] strLan75  = { "Network not available",
             "Rede n\u00e3o dispon\u00edvel",
             "Keine Internetverbindung",
             "Geen netwerk beschikbaar",
             "Red no disponible",
             "Red no disponible",
             "Réseau non disponible",
             "Réseau non disponible" };


     /**
      * Row 75, LOC_NO_CONTACT_TO_SHARE. The German column says that no contact data is stored.
      */
     private static String[] strLan76  = { "No contact to share",
             "Nenhum contato a compartilhar",
             "Keine Kontaktdaten gespeichert",
             "Geen contacten om te delen",
             "No hay contacto para compartir",
             "No hay contacto para compartir",
             "Aucun contact à partager",
             "Aucun contact à partager" };


     /**
      * Row 76, LOC_NO_DESCRIPTION. The Portuguese column has no final full stop.
      */
     private static String[] strLan77  = { "No description for this item.",
             "Item sem descri\u00e7\u00e3o",
             "Keine Beschreibung.",
             "Geen omschrijving voor dit item",
             "No existe una descripción de este objeto.",
             "No existe una descripción de este objeto.",
             "Pas de description pour cet article.",
             "Pas de description pour cet article." };


     /**
      * Row 77, LOC_NO_RESULTS. Its Portuguese text also appears in rows 78 and 166, so all three
      * read the same in column 1.
      */
     private static String[] strLan78  = { "No Results",
             "Item n\u00e3o encontrado",
             "Keine Ergebnisse",
             "Geen resultaten",
             "No resultos",
             "No resultos",
             "Aucun résultat",
             "Aucun résultat" };


     /**
      * Row 78, LOC_NO_SEARCH_RESULTS. It shares its Portuguese text with rows 77 and 166.
      */
     private static String[] strLan79  = { "No Search Results",
             "Item n\u00e3o encontrado",
             "Keine Suchergebnisse",
             "Geen zoek resultaten",
             "No resultos econtrada",
             "No resultos econtrada",
             "Aucun Résultats de Recherche",
             "Aucun Résultats de Recherche" };


     /**
      * Row 79, LOC_NO_SESSION. The Portuguese and German columns use plural wording.
      */
     private static String[] strLan80  = { "No Session",
             "Sem eventos",
             "Keine Veranstaltungen",
             "Geen sessie",
             "No sesión",
             "No sesión",
             "Pas de Session",
             "Pas de Session" };


     /**
      * Row 80, LOC_NO_TWEETS_FOUND. Each column mentions Twitter or Tweets by name.
      */
     private static String[] strLan81  = { "No Twitter messages found.",
             "N\u00e3o foram encontradas mensagens do Twitter",
             "Keine Tweets gefunden.",
             "Geen Tweets gevonden",
             "No mensajes encontradas de Twitter",
             "No mensajes encontradas de Twitter",
             "Pas de messages Twitter trouvés.",
             "Pas de messages Twitter trouvés." };


     /**
      * Row 81, LOC_NOW, a single word in every column.
      */
     private static String[] strLan82  = { "Now",
             "Agora",
             "Jetzt",
             "Nu",
             "Ahora",
             "Ahora",
             "Maintenant",
             "Maintenant" };


     /**
      * Row 82, LOC_OK. Every column reads OK, so GetString(LOC_OK, n) returns the same text for
      * any n from 0 to 7.
      */
     private static String[] strLan83  = { "OK",
             "OK",
             "OK",
             "OK",
             "OK",
             "OK",
             "OK",
             "OK" };


     /**
      * Row 83, LOC_PAPER. The German and Dutch Artikel also appear in row 5 (LOC_ARTICLES).
      */
     private static String[] strLan84  = { "Paper",
             "Artigo",
             "Artikel",
             "Artikel",
             "Artículo",
             "Artículo",
             "Papier",
             "Papier" };


     /**
      * Row 84, LOC_PAPERS. The Dutch column holds the singular Document.
      */
     private static String[] strLan85  = { "Papers",
             "Artigos",
             "Dokumente",
             "Document",
             "Artículos",
             "Artículos",
             "Documents",
             "Documents" };


     /**
      * Row 85, LOC_PASSWORD. The English, Spanish and French columns are lower case; the Spanish ñ
      * is escaped.
      */
     private static String[] strLan86  = { "password",
             "Senha",
             "Kennwort",
             "Wachtwoord",
             "contrase\u00F1a",
             "contrase\u00F1a",
             "mot de passe",
             "mot de passe" };


     /**
      * Row 86, LOC_PLEASE_ADD_CONTACT_INFO. The German column speaks of exchanging business cards.
      */
     private static String[] strLan87  = { "Please add your contact information to share.",
             "Adicione a informa\u00e7\u00e3o do contato a compartilhar",
             "Bitte geben Sie Ihre Daten ein, um Visitenkarten zu tauschen.",
             "Voeg de contact informatie toe die u wilt delen.",
             "Por favor, añade su información para compartirla",
             "Por favor, añade su información para compartirla",
             "S'il vous plaît ajoutez votre information de contact à partager.",
             "S'il vous plaît ajoutez votre information de contact à partager." };


     /**
      * Row 87, LOC_PLEASE_CHECK_USERNAME. Every column ends with a full stop except Portuguese,
      * which also ends with one, and Spanish, which does not.
      */
     private static String[] strLan88  = { "Please check your username and password and try again.",
             "Verifique usu\u00e1rio e senha, e tente novamente.",
             "Bitte Benutzernamen und Passwort neu eingeben.",
             "Controleer uw gebruikersnaam en wachtwoord en probeer opnieuw.",
             "Verifique su nombre de usuario y contraseña y intente otra vez",
             "Verifique su nombre de usuario y contraseña y intente otra vez",
             "S'il vous plaît vérifiez votre nom d'utilisateur et mot de passe et réessayez.",
             "S'il vous plaît vérifiez votre nom d'utilisateur et mot de passe et réessayez." };


     /**
      * Row 88, LOC_PLEASE_WAIT_GATHER_TWEETS. The Portuguese and Spanish columns lack a final full
      * stop.
      */
     private static String[] strLan89  = { "Please wait one moment while we gather some Tweets.",
             "Por favor aguarde enquanto selecionamos Tweets",
             "Bitte warten Sie einen Augenblick w\u00e4hrend wir Tweets sammeln.",
             "Een moment a.u.b. uw tweets worden verzameld.",
             "Por favor espere un momento mientras que coleccionamos unos tweets",
             "Por favor espere un momento mientras que coleccionamos unos tweets",
             "Veuillez attendre un moment pendant que nous cherchons quelques tweets.",
             "Veuillez attendre un moment pendant que nous cherchons quelques tweets." };


     /**
      * Row 89, LOC_POPULAR. Columns 0, 1, 2, 4 and 5 read Popular.
      */
     private static String[] strLan90  = { "Popular",
             "Popular",
             "Popular",
             "Populair",
             "Popular",
             "Popular",
             "Populaire",
             "Populaire" };


     /**
      * Row 90, LOC_PRESENTER. The German and Dutch words (Redner, Spreker) are the same as in row
      * 113 (LOC_SPEAKER).
      */
     private static String[] strLan91  = { "Presenter",
             "Apresentador",
             "Redner",
             "Spreker",
             "Presentador(a)",
             "Presentador(a)",
             "Présentateur",
             "Présentateur" };


     /**
      * Row 91, LOC_PROGRAM. The Spanish Programa is also the Spanish text of row 98
      * (LOC_SCHEDULE).
      */
     private static String[] strLan92  = { "Program",
             "Programa\u00e7\u00e3o",
             "Programm",
             "Programma",
             "Programa",
             "Programa",
             "Programme",
             "Programme" };


     /**
      * Row 92, LOC_PROGRAM_UPDATED. Its Spanish columns are identical to those of row 100
      * (LOC_SCHEDULE_UPDATED).
      */
     private static String[] strLan93  = { "Program updated",
             "Programa atualizado",
             "Programm wurde aktualisiert",
             "Programma is geactualiseerd",
             "Programa actualizado",
             "Programa actualizado",
             "Programme mis à jour",
             "Programme mis à jour" };


     /**
      * Row 93, LOC_PURCHASE_TICKETS. The Portuguese and Spanish columns read the same.
      */
     private static String[] strLan94  = { "Purchase tickets",
             "Comprar entradas",
             "Tickets kaufen",
             "Tickets kopen",
             "Comprar entradas",
             "Comprar entradas",
             "Achetez des billets",
             "Achetez des billets" };


     /**
      * Row 94, LOC_RECEIVE. Each column is a single verb.
      */
     private static String[] strLan95  = { "Receive",
             "Receber",
             "Empfangen",
             "Ontvangen",
             "Recibir",
             "Recibir",
             "Recevoir",
             "Recevoir" };


     /**
      * Row 95, LOC_REPORT. Dutch reads Verslag here, although row 42 uses Bericht in the same
      * column.
      */
     private static String[] strLan96  = { "Report",
             "Relat\u00F3rio",
             "Bericht",
             "Verslag",
             "Informe",
             "Informe",
             "Rapport",
             "Rapport" };


     /**
      * Row 96, LOC_REPORT_CREATED_WITH. Each column ends on a preposition, so the text reads
      * complete only once something is placed after it.
      */
     private static String[] strLan97  = { "Report created with",
             "Relat\u00F3rio criado com",
             "Bericht gestaltet mit",
             "Verslag gemaakt met",
             "Informe creado con",
             "Informe creado con",
             "Rapport créé avec",
             "Rapport créé avec" };


     /**
      * Row 97, LOC_SAVE. The Spanish columns read Guardar.
      */
     private static String[] strLan98  = { "Save",
             "Salvar",
             "Speichern",
             "Opslaan",
             "Guardar",
             "Guardar",
             "Sauvegarder",
             "Sauvegarder" };


     /**
      * Row 98, LOC_SCHEDULE. Spanish Programa matches row 91 and French Calendrier matches row 12,
      * so in those columns this label equals another label.
      */
     private static String[] strLan99  = { "Schedule",
             "Agenda",
             "Planer",
             "Schema",
             "Programa",
             "Programa",
             "Calendrier",
             "Calendrier" };


     /**
      * Row 99, LOC_SCHEDULE_EMPTY. The Spanish columns begin with a literal ¡, another character
      * tied to the source encoding.
      */
     private static String[] strLan100  = { "Your schedule is empty!",
             "Sua agenda est\u00e1 vazia!",
             "Ihr Zeitplaner ist leer!",
             "Uw agenda is leeg!",
             "¡Su agenda está vacía!",
             "¡Su agenda está vacía!",
             "Votre calendrier est vide!",
             "Votre calendrier est vide!" };


     /**
      * Row 100, LOC_SCHEDULE_UPDATED. The Dutch column mixes in the English word updated.
      */
     private static String[] strLan101  = { "Data updated",
             "Programa\u00e7\u00e3o atualizada",
             "Programm aktualisiert",
             "Schema is updated",
             "Programa actualizado",
             "Programa actualizado",
             "Informations mises à jour",
             "Informations mises à jour" };


     /**
      * Row 101, LOC_SCHEDULED_SESSION. Every column ends with a colon, so further text is expected
      * after it.
      */
     private static String[] strLan102  = { "Your Scheduled Session:",
             "Seus compromissos agendados:",
             "Geplante Veranstaltungen:",
             "Uw ingeplande sessies:",
             "Sus sesiones previstos:",
             "Sus sesiones previstos:",
             "Vos rendez vous prevus:",
             "Vos rendez vous prevus:" };


     /**
      * Row 102, LOC_SEARCH. Each column is one word.
      */
     private static String[] strLan103  = { "Search",
             "Localizar",
             "Suche",
             "Zoeken",
             "Buscar",
             "Buscar",
             "Rechercher",
             "Rechercher" };


     /**
      * Row 103, LOC_SEARCHING. Only the German column adds a trailing ellipsis.
      */
     private static String[] strLan104  = { "Searching",
             "Procurando",
             "Suchen ...",
             "Zoekt",
             "Buscando",
             "Buscando",
             "Recherchant",
             "Recherchant" };


     /**
      * Row 104, LOC_SEND. It is distinct from row 116 (LOC_SUBMIT), though German reads Senden in
      * both.
      */
     private static String[] strLan105  = { "Send",
             "Enviar",
             "Senden",
             "Zenden",
             "Enviar",
             "Enviar",
             "Envoi",
             "Envoi" };


     /**
      * Row 105, LOC_SESSION. The Portuguese column reads Evento, the same noun the event rows use.
      */
     private static String[] strLan106  = { "Session",
             "Evento",
             "Vortrag",
             "Sessie",
             "Sesión",
             "Sesión",
             "Session",
             "Session" };


     /**
      * Row 106, LOC_SESSION_NOTES. The Portuguese column reads as notes about an event, in line
      * with row 105.
      */
     private static String[] strLan107  = { "Session Notes",
             "Anota\u00e7\u00f5es sobre Evento",
             "Vortragsnotizen",
             "Sessie Notities",
             "Notas sobre sesión",
             "Notas sobre sesión",
             "Notes de Session",
             "Notes de Session" };


     /**
      * Row 107, LOC_SESSIONS. The German Vorträge writes its escape with upper-case hex.
      */
     private static String[] strLan108  = { "Sessions",
             "Eventos",
             "Vortr\u00E4ge",
             "Sessies",
             "Sesiones",
             "Sesiones",
             "Sessions",
             "Sessions" };


     /**
      * Row 108, LOC_SETTINGS. The French Paramètres uses a literal è.
      */
     private static String[] strLan109  = { "Settings",
             "Configura\u00e7\u00f5es",
             "Einstellungen",
             "Instellingen",
             "Configuraciones",
             "Configuraciones",
             "Paramètres",
             "Paramètres" };


     /**
      * Row 109, LOC_SHARE. German and Dutch keep the English word; row 159's English and French
      * texts name a tab that matches columns 0 and 6 here.
      */
     private static String[] strLan110  = { "Share",
             "Compartilhe",
             "Share",
             "Share",
             "Compartir",
             "Compartir",
             "Partage",
             "Partage" };


     /**
      * Row 110, LOC_SLIDE_NOTES. The French columns mix French and English words.
      */
     private static String[] strLan111  = { "Slide Notes",
             "Anota\u00e7\u00f5es sobre Apresenta\u00e7\u00e3o",
             "Foliennotizen",
             "Slide Notities",
             "Notas sobre diapositiva",
             "Notas sobre diapositiva",
             "Notes des Slides",
             "Notes des Slides" };


     /**
      * Row 111, LOC_SLIDES. Columns 0, 3, 6 and 7 read Slides.
      */
     private static String[] strLan112  = { "Slides",
             "Apresenta\u00e7\u00f5es",
             "Folien",
             "Slides",
             "Diapositivas",
             "Diapositivas",
             "Slides",
             "Slides" };


     /**
      * Row 112, LOC_SOME_FEATURES_NOT_PRESENT. The Spanish columns have no final full stop.
      */
     private static String[] strLan113  = { "Some features of this application may not be present.",
             "Algumas funcionalidades deste programa podem n\u00E3o estar dispon\u00EDveis.",
             "Einige Funktionen sind nicht verf\u00fcgbar.",
             "Sommige functies van deze app. zijn mogelijk niet beschikbaar.",
             "Algunas funciones de esta aplicación pudiera no estar disponible",
             "Algunas funciones de esta aplicación pudiera no estar disponible",
             "Certaines fonctions de cette application ne sont pas accessibles.",
             "Certaines fonctions de cette application ne sont pas accessibles." };


     /**
      * Row 113, LOC_SPEAKER. Its German and Dutch words are also used by row 90.
      */
     private static String[] strLan114  = { "Speaker",
             "Palestrante",
             "Redner",
             "Spreker",
             "Ponente",
             "Ponente",
             "Conférencier",
             "Conférencier" };


     /**
      * Row 114, LOC_SPEAKER_NOTES. German Rednernotizen matches the German text of row 52.
      */
     private static String[] strLan115  = { "Speaker Notes",
             "Anota\u00e7\u00f5es sobre Palestrante",
             "Rednernotizen",
             "Spreker Notities",
             "Notas sobre ponente",
             "Notas sobre ponente",
             "Notes du conférencier",
             "Notes du conférencier" };


     /**
      * Row 115, LOC_SPEAKERS. The Spanish columns read Ponente, the singular, the same as row 113.
      */
     private static String[] strLan116  = { "Speakers",
             "Palestrantes",
             "Redner",
             "Sprekers",
             "Ponente",
             "Ponente",
             "Conférenciers",
             "Conférenciers" };


     /**
      * Row 116, LOC_SUBMIT. Portuguese and Spanish read Enviar, the same as row 104 (LOC_SEND).
      */
     private static String[] strLan117  = { "Submit",
             "Enviar",
             "Senden",
             "Versturen",
             "Enviar",
             "Enviar",
             "Envoyer",
             "Envoyer" };


     /**
      * Row 117, LOC_THUMBSUP. The German and Dutch columns name a star and French reads OK, so the
      * meaning of the label differs by column.
      */
     private static String[] strLan118  = { "Thumbs up",
             "Gostei!",
             "Stern",
             "Ster",
             "Luz verde",
             "Luz verde",
             "OK",
             "OK" };


     /**
      * Row 118, LOC_TWEET_FAILED. The Portuguese text names a longer menu path than the other
      * columns.
      */
     private static String[] strLan119  = { "Tweet Failed, check username/password in settings.",
             "Falha no envio do tweet. Verifique usu\u00e1rio/senha em Extras, Informa\u00e7\u00f5es, Configura\u00e7\u00f5es",
             "Tweet erfolglos. Bitte Benutzername/Passwort unter 'Settings' pr\u00fcfen.",
             "Tweet mislukt, controleer a.u.b. uw gebruikersnaam en wachtwoord onder instellingen.",
             "Falta de enviar tweet, verifique su usuario y contraseña en las configuraciones",
             "Falta de enviar tweet, verifique su usuario y contraseña en las configuraciones",
             "Tweet a échoué, vérifiez votre nom d'utilisateur / mot de passe dans les paramètres.",
             "Tweet a échoué, vérifiez votre nom d'utilisateur / mot de passe dans les paramètres." };


     /**
      * Row 119, LOC_TWEET_SENT, the short form; row 120 is the full sentence.
      */
     private static String[] strLan120  = { "Tweet sent!",
             "Tweet enviado!",
             "Tweet gesendet.",
             "Tweet verzonden",
             "¡Tweet enviado!",
             "¡Tweet enviado!",
             "Tweet envoyé!",
             "Tweet envoyé!" };


     /**
      * Row 120, LOC_TWEET_SUCCESSFULLY. The Dutch and Spanish columns lack a final full stop.
      */
     private static String[] strLan121  = { "The tweet was successfully sent.",
             "Tweet enviado com sucesso.",
             "Tweet wurde erfolgreich gesendet.",
             "Tweet is succesvol verzonden",
             "Tweet enviado con éxito",
             "Tweet enviado con éxito",
             "Le tweet a été envoyé avec succès.",
             "Le tweet a été envoyé avec succès." };


     /**
      * Row 121, LOC_TWITTER. All eight columns are identical.
      */
     private static String[] strLan122  = { "Twitter",
             "Twitter",
             "Twitter",
             "Twitter",
             "Twitter",
             "Twitter",
             "Twitter",
             "Twitter" };


     /**
      * Row 122, LOC_TWITTER_DOWN. Its German text is the same as in row 125
      * (LOC_TWITTER_OVERLOADED), so German shows one message for both cases.
      */
     private static String[] strLan123  = { "Twitter is down, please wait a few seconds and try again.",
             "Sem conex\u00e3o com Twitter. Aguarde um instante e tente novamente.",
             "Twitter ist nicht verf\u00fcgbar. Bitte probieren Sie es sp\u00e4ter.",
             "Twitter is momenteel niet beschikbaar. Probeert u het later nog een keer.",
             "Twitter no está disponible, espere un momento y intente otra vez",
             "Twitter no está disponible, espere un momento y intente otra vez",
             "Twitter ne fonctionne plus, veuillez patienter quelques secondes et essayez à nouveau.",
             "Twitter ne fonctionne plus, veuillez patienter quelques secondes et essayez à nouveau." };


     /**
      * Row 123, LOC_TWITTER_ERROR. The Dutch column keeps the English text.
      */
     private static String[] strLan124  = { "Twitter Error",
             "Erro no Twitter",
             "Twitterfehler",
             "Twitter Error",
             "Error de Twitter",
             "Error de Twitter",
             "Twitter erreur",
             "Twitter erreur" };

     /**
      * Row 124, LOC_TWITTER_FEED. Only the Portuguese column translates it.
      */
     private static String[] strLan125  = { "Twitter Feed",
             "Tweets do evento",
             "Twitter Feed",
             "Twitter Feed",
             "Twitter Feed",
             "Twitter Feed",
             "Twitter Feed",
             "Twitter Feed" };


     /**
      * Row 125, LOC_TWITTER_OVERLOADED. Its German column repeats row 122's German text word for
      * word.
      */
     private static String[] strLan126  = { "Twitter is overloaded, please wait a few seconds and try again.",
             "Twitter sobrecarregado. Aguarde um instante e tente novamente.",
             "Twitter ist nicht verf\u00fcgbar. Bitte probieren Sie es sp\u00e4ter.",
             "Twitter is overbelast, probeert u het later nog een keer.",
             "Twitter está sobrecargado, espere un momento y intente otra vez",
             "Twitter está sobrecargado, espere un momento y intente otra vez",
             "Twitter est surchargé, veuillez patienter quelques secondes et essayez à nouveau.",
             "Twitter est surchargé, veuillez patienter quelques secondes et essayez à nouveau." };


     /**
      * Row 126, LOC_TWITTER_SETTINGS. The French columns put Twitter before the noun.
      */
     private static String[] strLan127  = { "Twitter Settings",
             "Configura\u00e7\u00f5es do Twitter",
             "Twitter Einstellungen",
             "Twitter instellingen",
             "Configuraciones de Twitter",
             "Configuraciones de Twitter",
             "Twitter préférences",
             "Twitter préférences" };


     /**
      * Row 127, LOC_UNABLE_FIND_SESSION_IN_BLOCK, the message that goes with the time-block label
      * of row 9.
      */
     private static String[] strLan128 = { "Unable to find a session that matches this time block",
             "N\u00e3o foi poss\u00edvel localizar eventos no per\u00EDodo escolhido",
             "Keine Veranstaltungen in diesem Zeitraum",
             "Het is niet mogelijk een sessie te vinden onder dit tijdblok.",
             "No es posible encontrar una sesión durante la hora eligida",
             "No es posible encontrar una sesión durante la hora eligida",
             "Impossible de trouver une séance qui correspond à ce lapse de temps",
             "Impossible de trouver une séance qui correspond à ce lapse de temps" };


     /**
      * Row 128, LOC_UNABLE_RETRIEVE_MAP. German reuses Plan from row 57.
      */
     private static String[] strLan129  = { "Unable to retrieve map",
             "Falha no carregamento do mapa",
             "Plan konnte nicht geladen werden",
             "Niet mogelijk om de map te laden",
             "Falta de cargar el mapa",
             "Falta de cargar el mapa",
             "Impossible de récupérer la carte",
             "Impossible de récupérer la carte" };


     /**
      * Row 129, LOC_UNABLE_TO_DECODE. The German column uses the same escaped ü as row 47.
      */
     private static String[] strLan130  = { "Unable to decode contact information",
             "Falha ao decodificar informa\u00e7\u00f5es do contato",
             "Kontaktdaten konnten nicht entschl\u00FCsselt werden.",
             "Niet mogelijk om de contact informatie te decoderen",
             "Falta de descodificar información del contacto",
             "Falta de descodificar información del contacto",
             "Impossible de décoder les informations de contact",
             "Impossible de décoder les informations de contact" };


     /**
      * Row 130, LOC_UNABLE_TO_LOAD. Each column is a short phrase with no final punctuation.
      */
     private static String[] strLan131  = { "Unable to load",
             "Falha no carregamento",
             "Laden nicht m\u00f6glich",
             "Laden niet mogelijk",
             "Falta de cargar",
             "Falta de cargar",
             "Chargement impossible",
             "Chargement impossible" };


     /**
      * Row 131, LOC_UPCOMING_SESSIONS. The Portuguese column speaks of events, not sessions.
      */
     private static String[] strLan132  = { "Upcoming Sessions",
             "Pr\u00f3ximos eventos",
             "Bevorstehende Termine",
             "Aanstaande sessies",
             "Próximos sesiones",
             "Próximos sesiones",
             "Sessions à venir",
             "Sessions à venir" };


     /**
      * Row 132, LOC_UPDATE_RESTART, a two-sentence message in every column. The Portuguese column
      * mixes lower- and upper-case hex escapes.
      */
     private static String[] strLan133  = { "The content update has been downloaded successfully and the app will close now. You must restart the application to load the new data.",
             "O download de novos conte\u00fados foi realizado com sucesso, e o aplicativo ser\u00E1 fechado. Reinicie o programa para carregar os novos dados.",
             "Ihr Programm wurde erfolgreich aktualisiert und die App muss geschlossen werden. Bitte starten Sie die App neu, um die neuen Informationen zu laden.",
             "De inhoud update is succesvol gedownload. De app. sluit nu af. Herstart u alstublieft de applicatie om de nieuwe data te laden.",
             "La actualización del contenido se ha descargado correctamente y la aplicación se cerrará ahora. Debe reiniciar la aplicación para cargar los nuevos datos.",
             "La actualización del contenido se ha descargado correctamente y la aplicación se cerrará ahora. Debe reiniciar la aplicación para cargar los nuevos datos.",
             "L'actualisation du contenu a été téléchargée avec succès et l'application se ferme maintenant. Veuillez redémarrer l'application pour charger les nouvelles données.",
             "L'actualisation du contenu a été téléchargée avec succès et l'application se ferme maintenant. Veuillez redémarrer l'application pour charger les nouvelles données." };


     /**
      * Row 133, LOC_USERNAME. Only the English column is lower case.
      */
     private static String[] strLan134  = { "username",
             "Nome de usu\u00e1rio",
             "Benutzername",
             "Gebruikersnaam",
             "Usuario",
             "Usuario",
             "Nom d'utilisateur",
             "Nom d'utilisateur" };


     /**
      * Row 134, LOC_VIEWED. The German column reads Archiv, the same as row 56 (LOC_LIBRARY) in
      * column 2.
      */
     private static String[] strLan135 = { "Viewed",
             "Acessados",
             "Archiv",
             "Geschiedenis",
             "Visto",
             "Visto",
             "Vues",
             "Vues" };


     /**
      * Row 135, LOC_SESSIONS_NEAR_ME. The Spanish í is escaped and the French è is literal.
      */
     private static String[] strLan136 = { "Sessions Near Me",
             "Sess\u00f5es de perto de mim",
             "Vortr\u00E4ge in der N\u00E4he",
             "Sessie in de buurt",
             "Sesiones cerca de m\u00ed",
             "Sesiones cerca de m\u00ed",
             "Sessions près de chez moi",
             "Sessions près de chez moi" };

     /**
      * Row 136, LOC_ENTER_LOGIN. Columns 0 to 5 end with a colon; the French ones do not.
      */
     private static String[] strLan137 = { "Enter your login:",
             "Digite seu login:",
             "Einloggen:",
             "Voeg je login toe:",
             "Usuario:",
             "Usuario:",
             "Entrez votre login",
             "Entrez votre login" };


     /**
      * Row 137, LOC_YOUR_CONTACT_INFO. Every column ends with a colon.
      */
     private static String[] strLan138 = { "Your contact info:",
             "Informa\u00e7\u00e3o de contato:",
             "Kontakt:",
             "Contact informatie:",
             "Datos de contacto:",
             "Datos de contacto:",
             "Votre information de contact:",
             "Votre information de contact:" };

     /**
      * Row 138, LOC_FIRST_NAME. The French columns use a literal é.
      */
     private static String[] strLan139 = { "First Name",
             "Primeiro Nome",
             "Vorname",
             "Voornaam",
             "Nombre",
             "Nombre",
             "Prénom",
             "Prénom" };


     /**
      * Row 139, LOC_LAST_NAME. The French columns read just Nom.
      */
     private static String[] strLan140 = { "Last Name",
             "Sobrenome",
             "Nachname",
             "Achternaam",
             "Apellido",
             "Apellido",
             "Nom",
             "Nom" };


     /**
      * Row 140, LOC_PROFESSIONAL_TITLE. Portuguese escapes the Í, while Spanish writes it
      * literally.
      */
     private static String[] strLan141 = { "Professional Title",
             "T\u00EDtulo profissional",
             "Berufsbezeichnung",
             "Beroepstitel",
             "Título profesional",
             "Título profesional",
             "Titre professionnel",
             "Titre professionnel" };


     /**
      * Row 141, LOC_PHONE_NUMBER. Each column holds digits grouped with dots or spaces in a
      * different pattern, and columns 4 and 5 differ from each other here.
      */
     private static String[] strLan142 = { "1.510.555.1234",
             "011 55 21 5555 1234",
             "49 5100 55 51 23",
             "1.510.555.1234",
             "1 510 55 51 23 44",
             "1.510.555.1234",
             "01 23 45 67 89",
             "1.450.555.1234" };


     /**
      * Row 142, LOC_YOUR_COMPANY_LLC. The German column reads Firma.
      */
     private static String[] strLan143 = { "Your Company",
             "Companhia",
             "Firma",
             "Je bedrijf",
             "Empresa",
             "Empresa",
             "Votre Entreprise",
             "Votre Entreprise" };


     /**
      * Row 143, LOC_EMAIL_ADDRESS. Each column holds a sample in e-mail form with a localized
      * domain word, rather than the field's name.
      */
     private static String[] strLan144 = { "email@yourcompany.com",
             "email@companhia.com",
             "email@firma.com",
             "email@bedrijf.com",
             "email@empresa.com",
             "email@empresa.com",
             "email@votreentreprise.com",
             "email@votreentreprise.com" };


     /**
      * Row 144, LOC_WEBSITE. Like row 143, each column holds a sample in web-address form rather
      * than a label.
      */
     private static String[] strLan145 = { "www.yourcompany.com",
             "www.companhia.com",
             "www.firma.com",
             "www.bedrijf.com",
             "www.empresa.com",
             "www.empresa.com",
             "www.votreentreprise.com",
             "www.votreentreprise.com" };


     /**
      * Row 145, LOC_NOTES. English and French share the spelling Notes.
      */
     private static String[] strLan146 = { "Notes",
             "Notas",
             "Notizen",
             "Aantekeningen",
             "Notas",
             "Notas",
             "Notes",
             "Notes" };


     /**
      * Row 146, LOC_CONTACT_INFO_DISCLAIMER. Columns 0 to 5 start with an asterisk; the French
      * ones do not.
      */
     private static String[] strLan147 = { "*Contact information shared at user discretion.",
             "*As informa\u00e7\u00f5es de contato compartilhada a crit\u00E9rio do usu\u00E1rio.",
             "*Nutzer entscheidet \u00fcber die Ausgabe der Kontakdaten.",
             "*Contact informatie gedeeld onder discreet gebruik van de gebruiker.",
             "*La información de contacto compartida a discreción del usuario.",
             "*La información de contacto compartida a discreción del usuario.",
             "Informations de contact partagées à la discrétion de l'utilisateur.",
             "Informations de contact partagées à la discrétion de l'utilisateur." };


     /**
      * Row 147, LOC_BUMP_WITH_ATTENDEE. The French columns have no final full stop.
      */
     private static String[] strLan148 = { "Bump with another attendee.",
             "Bump com outro participante.",
             "Bump mit anderem Teilnehmer.",
             "Bump met andere aanwezigen.",
             "Bump con otro participante.",
             "Bump con otro participante.",
             "Bump avec un autre participant",
             "Bump avec un autre participant" };


     /**
      * Row 148, LOC_DISCONNECTED. The Dutch column keeps the English word.
      */
     private static String[] strLan149 = { "Disconnected",
             "Desligado",
             "Nicht verbunden",
             "Disconnected",
             "Desconectado",
             "Desconectado",
             "Déconnecté",
             "Déconnecté" };


     /**
      * Row 149, LOC_BUMP_SERVER_CONNECTION_LOST. It is about the server link, while row 150 is
      * about the peer.
      */
     private static String[] strLan150 = { "Connection to Bump server was lost.",
             "Conex\u00e3o com Bump servidor foi perdida.",
             "Verbindung zum Bump Server verloren.",
             "De verbinding met Bump is verbroken.",
             "Se perdió la conexión al servidor Bump.",
             "Se perdió la conexión al servidor Bump.",
             "La connexion au serveur Bump a été perdue.",
             "La connexion au serveur Bump a été perdue." };


     /**
      * Row 150, LOC_BUMP_USER_CONNECTION_LOST. It is about the peer link.
      */
     private static String[] strLan151 = { "Connection to other user was lost.",
             "Conex\u00e3o com outro usu\u00e1rio perdido.",
             "Verbindung mit anderem Nutzer verloren.",
             "De verbinding met andere gebruiker is verbroken.",
             "Se perdió la conexión con otro usuario.",
             "Se perdió la conexión con otro usuario.",
             "La connexion à un autre utilisateur a été perdue.",
             "La connexion à un autre utilisateur a été perdue." };


     /**
      * Row 151, LOC_BUMP_FAIL_CONNECTION. The Portuguese column escapes ç and ã.
      */
     private static String[] strLan152 = { "Failed to connect to the Bump service.",
             "Sem conex\u00e3o de Bump servi\u00e7o.",
             "Kein Verbindung zum Bump-Service.",
             "Kan geen verbinding maken met de Bump service.",
             "La conexión al servicio Bump se fracasó.",
             "La conexión al servicio Bump se fracasó.",
             "Pas de connexion au service de Bump.",
             "Pas de connexion au service de Bump." };


     /**
      * Row 152, LOC_LOADING. Every column ends with a space and three dots.
      */
     private static String[] strLan153 = { "Loading ...",
             "Carregando ...",
             "Laden ...",
             "Aan het laden ...",
             "Cargando ...",
             "Cargando ...",
             "Chargement en cours ...",
             "Chargement en cours ..." };


     /**
      * Row 153, LOC_TWITTER_LOADING. Despite the name, no column mentions Twitter; it is a general
      * wait message.
      */
     private static String[] strLan154 = { "Loading. Please wait...",
             "Carregando. Por favor aguarde ...",
             "Laden. Bitte warten ...",
             "Aan het laden. Moment geduld a.u.b....",
             "Cargando. Por favor espere ...",
             "Cargando. Por favor espere ...",
             "Chargement. Veuillez patienter ...",
             "Chargement. Veuillez patienter ..." };


     /**
      * Row 154, LOC_TWITTER_USER_VALIDATED. The Portuguese column keeps the English words username
      * and password.
      */
     private static String[] strLan155 = { "Twitter username/password validated!",
             "Twitter username / password validados!",
             "Twitter Benutzername / Passwort best\u00e4tigt!",
             "Twitter gebruikersnaam/wachtwoord gevalideerd!",
             "¡Nombre de usuario / contraseña de Twitter validados!",
             "¡Nombre de usuario / contraseña de Twitter validados!",
             "Twitter nom d'utilisateur / mot de passe validé!",
             "Twitter nom d'utilisateur / mot de passe validé!" };


     /**
      * Row 155, LOC_TWITTER_USER_NOT_VALIDATED. The Portuguese and German columns use literal
      * accented letters instead of escapes.
      */
     private static String[] strLan156 = { "Unable to validate username/password!",
             "Não é possível validar usuário / senha!",
             "Kann Benutzername / Passwort nicht bestätigen!",
             "Niet mogelijk om de gebruikersnaam en het wachtwoord te valideren!",
             "¡No se puede validar nombre de usuario / contraseña!",
             "¡No se puede validar nombre de usuario / contraseña!",
             "Incapable de valider nom d'utilisateur / mot de passe!",
             "Incapable de valider nom d'utilisateur / mot de passe!" };


     /**
      * Row 156, LOC_TWITTER_AUTHENTICATION. The German column reads Twitter Login.
      */
     private static String[] strLan157 = { "Twitter Authentication",
             "Autentica\u00e7\u00e3o do Twitter",
             "Twitter Login",
             "Twitter Authenticatie",
             "Autenticación de Twitter",
             "Autenticación de Twitter",
             "Twitter authentification",
             "Twitter authentification" };


     /**
      * Row 157, LOC_TWITTER_NO_LOAD_TWEETS. The English column has two spaces after its first
      * sentence.
      */
     private static String[] strLan158 = { "Unable to load tweets!  Check connection.",
             "Não é possível carregar os tweets! Verifique a conexão.",
             "Kann Tweets nicht laden! Überprüfen Sie die Verbindung.",
             "Niet mogelijk om tweets te laden!  Controleer de verbinding.",
             "¡No se puede cargar tweets! Compruebe la conexión.",
             "¡No se puede cargar tweets! Compruebe la conexión.",
             "Impossible de charger les tweets! Vérifiez la connexion.",
             "Impossible de charger les tweets! Vérifiez la connexion." };


     /**
      * Row 158, LOC_ENTER_CONTACT_INFO. Every column names both Bump and QR.
      */
     private static String[] strLan159 = { "Enter your contact information to create a digital business card. Send via Bump or QR.",
             "Digite suas informações de contato para criar um cartão de visita digital. Enviar por Bump ou QR.",
             "Erstellen Sie eine digitale Visitenkarte erstellen und per Bump oder QR verteilen.",
             "Voeg je contact informatie toe om een digitaal bedrijfskaartje aan te maken. Verzenden via Bump of QR.",
             "Introduzca su información de contacto para crear una tarjeta de visita digital. Envia por Bump o QR.",
             "Introduzca su información de contacto para crear una tarjeta de visita digital. Envia por Bump o QR.",
             "Saisissez vos informations de contact pour créer une carte de visite numérique. Envoyer par Bump ou QR.",
             "Saisissez vos informations de contact pour créer une carte de visite numérique. Envoyer par Bump ou QR." };


     /**
      * Row 159, LOC_NO_CONTACTS. The Portuguese and Spanish columns point to a Contacts tab, while
      * English and French name a Share tab.
      */
     private static String[] strLan160 = { "No contacts, use the Share Tab to add contacts.",
             "Nenhum contato, use a guia Contatos para adicionar contatos.",
             "Keine Kontakte. Fügen Sie neue Kontakte hinzu.",
             "Geen contacten, gebruik de deel toets om contacten toe te voegen.",
             "No hay contactos, use la pestaña Contactos para añadir contactos.",
             "No hay contactos, use la pestaña Contactos para añadir contactos.",
             "Pas de contacts, utilisez l'onglet Partage afin d' ajouter des contacts.",
             "Pas de contacts, utilisez l'onglet Partage afin d' ajouter des contacts." };


     /**
      * Row 160, LOC_CONTACT_DELETE_PART1. The French text adds le contact de, so French carries
      * the noun in both halves.
      */
     private static String[] strLan161 = { "Delete",
             "Suprimir",
             "Löschen",
             "Verwijderen",
             "Suprimir",
             "Suprimir",
             "Supprimer le contact de",
             "Supprimer le contact de" };


     /**
      * Row 161, LOC_CONTACT_DELETE_PART2. The Spanish columns place ¿ after the apostrophe.
      */
     private static String[] strLan162 = { "'s contact?",
             "'s contato?",
             "'s Kontactinfo?",
             "s contact?",
             "'¿s contacto?",
             "'¿s contacto?",
             "contact?",
             "contact?" };


     /**
      * Row 162, LOC_UNABLE_TO_DELETE_PRIMARY_USER. Every column ends with an exclamation mark.
      */
     private static String[] strLan163 = { "Unable to delete primary user!",
             "Não é possível eliminar usuário principal!",
             "Hauptnutzer der App kann nicht gelöscht werden!",
             "Niet mogelijk om de eerste gebruiker te verwijderen!",
             "¡No se puede suprimir el usuario principal!",
             "¡No se puede suprimir el usuario principal!",
             "Impossible de supprimer le principal utilisateur!",
             "Impossible de supprimer le principal utilisateur!" };


     /**
      * Row 163, LOC_ENTER_EVENT_CODE. The English, German, Dutch and French columns end with a
      * colon; Portuguese and Spanish do not.
      */
     private static String[] strLan164 = { "Enter your event code below:",
             "Entre com seu código de evento",
             "Bitte geben Sie den Eventcode ein:",
             "Evenementen code:",
             "Introduzca su código de evento",
             "Introduzca su código de evento",
             "Entrez votre code d'événement dessous:",
             "Entrez votre code d'événement dessous:" };

     /**
      * Row 164, LOC_FILTER_BY. The German column reads Filter alone.
      */
     private static String[] strLan165 = { "Filter by",
             "Filtro",
             "Filter",
             "Filteren op",
             "Filtrar por",
             "Filtrar por",
             "Filtrer par",
             "Filtrer par" };


     /**
      * Row 165, LOC_STARS. The French columns read Etoiles without an accent.
      */
     private static String[] strLan166 = { "Stars",
             "Estrelas",
             "Sterne",
             "Sterren",
             "Estrellas",
             "Estrellas",
             "Etoiles",
             "Etoiles" };


     /**
      * Row 166, LOC_NOT_FOUND. It shares its Portuguese text with rows 77 and 78, and the Spanish
      * columns say no results.
      */
     private static String[] strLan167 = { "Not Found",
             "Item n\u00e3o encontrado",
             "Nicht gefunden",
             "Niet gevonden",
             "No hay resultados",
             "No hay resultados",
             "Pas Trouvé",
             "Pas Trouvé" };


     /**
      * Row 167, LOC_SEARCH_RETURNED_NO_RESULTS. Every column ends with a question mark.
      */
     private static String[] strLan168 = { "Your search returned no results, try again?",
             "Sua busca não retornou resultados, tente novamente?",
             "Ihre Suche ergab keine Ergebnisse. Erneut versuchen?",
             "Uw zoekactie heeft geen resultaten opgeleverd. Wilt u het opnieuw proberen?",
             "Su busqueda no produjo resultados, ¿intenta de nuevo?",
             "Su busqueda no produjo resultados, ¿intenta de nuevo?",
             "Aucun résultats de recherche, réessayer?",
             "Aucun résultats de recherche, réessayer?" };


     /**
      * Row 168, LOC_NOT_AVAILABLE. The Portuguese and German columns use literal accented letters.
      */
     private static String[] strLan169 = { "Not Available",
             "Não disponível",
             "Nicht verfügbar",
             "Niet beschikbaar",
             "No disponible",
             "No disponible",
             "Non Disponible",
             "Non Disponible" };


     /**
      * Row 169, LOC_EVENT_DETAILS. The Dutch column speaks of a conference.
      */
     private static String[] strLan170 = { "Event Details",
             "Detalhes do evento",
             "Veranstaltungsdetails",
             "Conferentie details",
             "Detalles del evento",
             "Detalles del evento",
             "Détails de L'événement",
             "Détails de L'événement" };


     /**
      * Row 170, LOC_DOWNLOAD. Columns 0 to 3 keep the English word.
      */
     private static String[] strLan171 = { "Download",
             "Download",
             "Download",
             "Download",
             "Descargar",
             "Descargar",
             "Télécharger",
             "Télécharger" };


     /**
      * Row 171, LOC_DELETE. Columns 0 to 5 match row 160 exactly.
      */
     private static String[] strLan172 = { "Delete",
             "Suprimir",
             "Löschen",
             "Verwijderen",
             "Suprimir",
             "Suprimir",
             "Supprimer",
             "Supprimer" };


     /**
      * Row 172, LOC_UNABLE_TO_DOWNLOAD_APP. The French columns have no final full stop.
      */
     private static String[] strLan173 = { "Unable to download app, check your internet connection and retry.",
             "Não é possível transferir app. Verifique sua conexão com a internet.",
             "App kann nicht geladen werden. Überprüfen Sie Ihre Internet-Verbindung und versuchen Sie es erneut.",
             "App kan niet downloaden. Controleer uw internetverbinding.",
             "No se puede descargar la aplicación. Compruebe la conexión a Internet.",
             "No se puede descargar la aplicación. Compruebe la conexión a Internet.",
             "Impossible de télécharger app, vérifiez votre connexion Internet et réessayez",
             "Impossible de télécharger app, vérifiez votre connexion Internet et réessayez" };


     /**
      * Row 173, LOC_DELETE_APP_DATA. Columns 4 and 5 differ here; only column 4 opens with ¿.
      */
     private static String[] strLan174 = { "Delete App Data?",
             "Excluir dados app?",
             "App-Daten löschen?",
             "Verwijderen van de app gegevens?",
             "¿Elimina los datos de la aplicación?",
             "Eliminar los datos de la aplicación?",
             "Supprimer les Données App?",
             "Supprimer les Données App?" };


     /**
      * Row 174, LOC_THIS_ACTION_WILL_DELETE_APP_DATA, the body text that goes with row 173's
      * question.
      */
     private static String[] strLan175 = { "This action will delete all data for this event (including notes and user data). Are you sure you want to proceed?",
             "Esta a\u00e7\u00e3o ir\u00e1 apagar todos os dados para este evento, incluindo notas e dados do usu\u00e1rio. Continuar?",
             "Diese Aktion löscht alle Daten für diese Veranstaltung, einschließlich Notizen und Benutzerdaten. Vorgang fortsetzen?",
             "Deze actie verwijdert alle gegevens voor dit evenement, inclusief notities en gebruikersgegevens. Wilt u met deze actie doorgaan?",
             "Esta acción eliminará todos los datos para este evento, incluyendo notas y datos del usuario. ¿Está seguro que desea continuar?",
             "Esta acción eliminará todos los datos para este evento, incluyendo notas y datos del usuario. ¿Está seguro que desea continuar?",
             "Cette action va effacer toutes les données pour cet événement (incluant les notes et les données utilisateur) êtes-vous sûr de vouloir continuer?",
             "Cette action va effacer toutes les données pour cet événement (incluant les notes et les données utilisateur) êtes-vous sûr de vouloir continuer?" };


     private static String[] strLan176 = { "Close App?",
             "Fechar app?",
             "App schlie\u00DFen?",
             "App sluiten?",
             "¿Termina la aplicación?",
             "¿Termina la aplicación?",
             "Ferme l'application?",
             "Ferme l'application?" };


     /**
      * Row 176, LOC_THIS_WILL_CLOSE_APP, the body text for row 175.
      */
     private static String[] strLan177 = { "This action will close the app, your activated event will be available on restart.",
             "Esta a\u00e7\u00e3o ir\u00e1 fechar o app, o seu evento ativado estar\u00e1 dispon\u00edvel ao reiniciar.",
             "Diese Aktion wird die App schließen. Starten Sie die App neu um die Veranstaltung zu aktivieren.",
             "Deze actie zal de app sluiten. De geactiveerde conferentie is beschikbaar na het herstarten.",
             "Esta acción terminará la aplicación. Su evento activa estará disponible en el reinicio.",
             "Esta acción terminará la aplicación. Su evento activa estará disponible en el reinicio.",
             "Cette action va fermer l'application, votre événement activé sera disponible sur le redémarrer.",
             "Cette action va fermer l'application, votre événement activé sera disponible sur le redémarrer." };


     /**
      * Row 177, LOC_INSTALLED. It is all upper case, like rows 190 and 191.
      */
     private static String[] strLan178 = { "INSTALLED",
             "INSTALADO",
             "INSTALLIERT",
             "GEÏNSTALLEERD",
             "INSTALADO",
             "INSTALADO",
             "INSTALLÉ",
             "INSTALLÉ" };


     /**
      * Row 178, LOC_NEED_INTERNET_TO_DL_EVENT. This is a two-sentence message in every column.
      */
     private static String[] strLan179 = { "In order to download your event, you must have Internet access. Internet will not be needed once downloaded.",
             "Para poder baixar seu evento, voc\u00ea deve ter internet. Internet n\u00e3o vai ser necess\u00e1ria uma vez baixado.",
             "Zum Downloaden Ihrer Veranstaltung ist Internetzugang erforderlich. Nach dem Herunterladen kann die Anwendung ohne Internet benutzt werden.",
             "Om uw conferentie te downloaden moet u verbinding hebben met het internet. Als de conferentie eenmaal is gedownload is internet verbinding niet meer nodig.",
             "Para descargar el evento, se debe tener acceso al Internet. Internet no será necesario despues de descargar.",
             "Para descargar el evento, se debe tener acceso al Internet. Internet no será necesario despues de descargar.",
             "Pour télécharger votre événement, vous devez avoir d'Internet. Internet n'est pas nécessaire une fois téléchargés.",
             "Pour télécharger votre événement, vous devez avoir d'Internet. Internet n'est pas nécessaire une fois téléchargés." };


     /**
      * Row 179, LOC_UPCOMING_EVENTS. The French É is escaped.
      */
     private static String[] strLan180 = { "Upcoming Events",
             "Eventos Futuros",
             "Zuk\u00FCnftige Veranstaltungen",
             "Komende Conferenties",
             "Próximos eventos",
             "Próximos eventos",
             "Ev\u00e9nements \u00e0 venir",
             "Ev\u00e9nements \u00e0 venir" };


     /**
      * Row 180, LOC_PAST_EVENTS. The Dutch column reads singular.
      */
     private static String[] strLan181 = { "Past Events",
             "Eventos Passados",
             "Vergangene Veranstaltungen",
             "Verleden Conferentie",
             "Eventos Pasados",
             "Eventos Pasados",
             "Ev\u00e9nements pass\u00e9s",
             "Ev\u00e9nements pass\u00e9s" };


     /**
      * Row 181, LOC_RETRIEVING_EVENT_INFO. The text ends without dots, unlike row 184.
      */
     private static String[] strLan182 = { "Retrieving Event Information",
             "Recuperando Informa\u00e7\u00f5es sobre o evento",
             "Veranstaltungsinformationen werden geladen",
             "Ophalen Event Informatie",
             "Recuperando información del evento",
             "Recuperando información del evento",
             "Récupérer des informations de l'événement",
             "Récupérer des informations de l'événement" };


     /**
      * Row 182, LOC_DOWNLOADING. The German Laden ... is the same as row 152's German text.
      */
     private static String[] strLan183 = { "Downloading ...",
             "Baixando ...",
             "Laden ...",
             "Downloaden ...",
             "Descargando ...",
             "Descargando ...",
             "Télécharger ...",
             "Télécharger ..." };


     /**
      * Row 183, LOC_UNABLE_TO_RETRIEVE_EVENTS. Every column ends with a full stop.
      */
     private static String[] strLan184 = { "Unable to retrieve events, check your internet connection.",
             "Não é possível recuperar eventos, verifique sua conexão de internet.",
             "Nicht möglich Veranstaltungen abzurufen. Überprüfen Sie Ihre Internetverbindung.",
             "Niet in staat om evenementen op te halen. Controleer uw internetverbinding.",
             "No puede recuperar los eventos, comprueba su conexión al Internet.",
             "No puede recuperar los eventos, comprueba su conexión al Internet.",
             "Impossible de récupérer les événements, vérifiez votre connexion Internet.",
             "Impossible de récupérer les événements, vérifiez votre connexion Internet." };


     /**
      * Row 184, LOC_RETRIEVING_EVENTS. Every column ends with a space and three dots.
      */
     private static String[] strLan185 = { "Retrieving Events ...",
             "Recuperando eventos ...",
             "Veranstaltungsliste wird geladen ...",
             "Ophalen van evenementen ...",
             "Recuperando eventos ...",
             "Recuperando eventos ...",
             "Récupération des événements ...",
             "Récupération des événements ..." };


     /**
      * Row 185, LOC_ONGOING_EVENTS, alongside rows 179 and 180 as event-list labels.
      */
     private static String[] strLan186 = { "Ongoing Events",
             "Eventos em andamento",
             "Laufende Veranstaltungen",
             "Lopende evenementen",
             "Eventos actuales",
             "Eventos actuales",
             "Evènements en Cours",
             "Evènements en Cours" };


     /**
      * Row 186, LOC_EXT_DRIVE_UNAVAILABLE. The Spanish columns contain a double space.
      */
     private static String[] strLan187 = { "External drive unavailable, please unplug your device so download can progress.",
             "Unidade externa indisponíveis. Por favor, desligue o dispositivo para download pode progredir.",
             "Externes Laufwerk nicht verfügbar. Bitte trennen Sie das Gerät so Download kann beenden.",
             "Externe schijf niet beschikbaar. Gelieve de stekker uit het apparaat te halen zodat het downloaden kan voortzetten.",
             "Unidad externa no disponible, por favor desenchufa  su dispositivo para que pueda seguir el descargar.",
             "Unidad externa no disponible, por favor desenchufa  su dispositivo para que pueda seguir el descargar.",
             "Disque dur externe n'est pas disponible, s'il vous plaît débranchez votre appareil de façon téléchargement peut progresser.",
             "Disque dur externe n'est pas disponible, s'il vous plaît débranchez votre appareil de façon téléchargement peut progresser." };


     /**
      * Row 187, LOC_UNABLE_TO_DOWNLOAD_CONTENT. The German column escapes ö.
      */
     private static String[] strLan188 = { "Unable to download content.",
             "Não é possível baixar o conteúdo.",
             "Inhalte k\u00F6nnen nicht geladen werden.",
             "Niet in staat om de inhoud te downloaden.",
             "No es posible descargar el contenido.",
             "No es posible descargar el contenido.",
             "Impossible de télécharger du contenu.",
             "Impossible de télécharger du contenu." };


     /**
      * Row 188, LOC_EVENT_DL_1. German and Dutch drop the word event, and French drops the
      * trailing dots.
      */
     private static String[] strLan189 = { "Event Download (1/2) ...",
             "Baixar evento (1/2) ...",
             "Download (1/2) ...",
             "Download (1/2) ...",
             "Descargar del evento (1/2) ...",
             "Descargar del evento (1/2) ...",
             "Télécharger l'événement (1/2)",
             "Télécharger l'événement (1/2)" };


     /**
      * Row 189, LOC_EVENT_DL_2. It follows the same column pattern as row 188, with 2/2.
      */
     private static String[] strLan190 = { "Event Download (2/2) ...",
             "Baixar evento (2/2) ...",
             "Download (2/2) ...",
             "Download (2/2) ...",
             "Descargar del evento (2/2) ...",
             "Descargar del evento (2/2) ...",
             "Télécharger l'événement (2/2)",
             "Télécharger l'événement (2/2)" };


     /**
      * Row 190, LOC_ACTIVE. All upper case in every column.
      */
     private static String[] strLan191 = { "ACTIVE",
             "ATIVO",
             "ACTIV",
             "ACTIEF",
             "ACTIVO",
             "ACTIVO",
             "ACTIF",
             "ACTIF" };


     /**
      * Row 191, LOC_NOT_INSTALLED. All upper case; the Portuguese Ã is literal.
      */
     private static String[] strLan192 = { "NOT INSTALLED",
             "NÃO INSTALADO",
             "NICHT INSTALLIERT",
             "NIET GEINSTALLEERD",
             "NO INSTALADO",
             "NO INSTALADO",
             "PAS INSTALLÉE",
             "PAS INSTALLÉE" };


     /**
      * Row 192, LOC_CONTACT_INFO. It has no colon, unlike row 137.
      */
     private static String[] strLan193 = { "Contact Info",
             "Informações de contato",
             "Kontakt Info",
             "Contact Informatie",
             "Información de contacto",
             "Información de contacto",
             "Information de Contact",
             "Information de Contact" };


     private static String[] strLan194 = { "Edit the information for your contact below. Don't forget to add a note.",
             "Edite as informações para o contato. Não se esqueça de adicionar uma nota.",
             "Bearbeiten Sie Ihre Kontaktinformationen. Vergessen Sie nicht, eine Notiz hinzuzufügen.",
             "Bewerk de informatie voor uw contact. Vergeet niet om een \u200b\u200bnotitie toe te voegen.",
             "Edita la información para su contacto abajo, no se olvida añadir una nota.",
             "Edita la información para su contacto abajo, no se olvida añadir una nota.",
             "Modifiez les informations de votre contact ci-dessous, n'oublie pas d'ajouter une note.",
             "Modifiez les informations de votre contact ci-dessous, n'oublie pas d'ajouter une note." };


     /**
      * Row 194, NO_CONTACTS_USE_PLUS_BUTTON. Dutch again holds two zero-width spaces, and the
      * French columns repeat row 159's text about the Share tab instead of a plus button.
      */
     private static String[] strLan195 = { "No Contacts. Use the plus button to add a new contact.",
             "Nenhum contato. Use o botão de adição para adicionar um novo contato.",
             "Keine Kontakte. Drücken Sie Plus, um einen neuen Kontakt hinzuzufügen.",
             "Geen Contacten. Gebruik plus om een \u200b\u200bnieuw contact toe te voegen.",
             "No Contactos, usa el botón 'plus' para añadir un contacto nuevo.",
             "No Contactos, usa el botón 'plus' para añadir un contacto nuevo.",
             "Pas de contacts, utilisez l'onglet Partage afin d' ajouter des contacts.",
             "Pas de contacts, utilisez l'onglet Partage afin d' ajouter des contacts." };


     /**
      * Row 195, LOC_ADD_A_CONTACT. Every column names Bump and QR with or without internet.
      */
     private static String[] strLan196 = { "Add a contact using Bump (with internet) or QR (without internet).",
             "Adicionar um contato usando Bump (com internet) ou QR (sem internet).",
             "Hinzufügen eines Kontakts mit Bump (mit Internetanschluss) oder QR (ohne Internet).",
             "Een contactpersoon toevoegen met behulp van Bump (met internet) of QR (zonder internet).",
             "Añade un contacto usando el Bump (con Internet) o usando QR (sin Internet)",
             "Añade un contacto usando el Bump (con Internet) o usando QR (sin Internet)",
             "Ajouter un contact à l'aide Bump (avec Internet) ou QR (sans Internet)",
             "Ajouter un contact à l'aide Bump (avec Internet) ou QR (sans Internet)" };


     /**
      * Row 196, LOC_UNABLE_TO_DEL_CONTACT. No column ends with punctuation.
      */
     private static String[] strLan197 = { "Unable to delete contact",
             "Não é possível excluir contato",
             "Nicht möglich Kontakt zu löschen",
             "Niet in staat om contact te verwijderen",
             "No puede eliminar el contacto",
             "No puede eliminar el contacto",
             "Impossible de supprimer de contact",
             "Impossible de supprimer de contact" };


     /**
      * Row 197, LOC_ENTER_ALL_TO_SEE_ALL. Columns 0 to 3 are all English, and the word all stays
      * in English in every column.
      */
     private static String[] strLan198 = { "Enter 'all' to see all events.",
             "Enter 'all' to see all events.",
             "Enter 'all' to see all events.",
             "Enter 'all' to see all events.",
             "Introduzca 'all' para ver todos los eventos.",
             "Introduzca 'all' para ver todos los eventos.",
             "Entrez /'all/' pour voir tous les événements.",
             "Entrez /'all/' pour voir tous les événements." };


     /**
      * Row 198, LOC_EXIT. Columns 0, 1 and 3 read Exit.
      */
     private static String[] strLan199 = { "Exit",
             "Exit",
             "Beenden",
             "Exit",
             "Salir",
             "Salir",
             "Quittez",
             "Quittez" };


     /**
      * Row 199, LOC_NO_INTERNET_AVAILABLE. The Portuguese column mixes escapes and the word No.
      */
     private static String[] strLan200 = { "No internet available to download your event. Please retry when internet access is available.",
             "No internet dispon\u00edvel para download o seu evento. Tente novamente quando o acesso \u00e0 internet est\u00e1 dispon\u00edvel.",
             "Kein Internetzugang verf\u00fcgbar, um Ihre Veranstaltung herunterzuladen. Versuchen Sie es erneut, wenn Internet-Zugang zur Verf\u00fcgung steht.",
             "Geen internet beschikbaar om uw evenement te downloaden. Probeer het nog eens als internet beschikbaar is.",
             "El internet no está disponible para descargar su evento, por favor intentalo de nuevo cuando el internet está disponible.",
             "El internet no está disponible para descargar su evento, por favor intentalo de nuevo cuando el internet está disponible.",
             "Pas d'Internet disponible pour télécharger votre événement, s'il vous plaît réessayer lorsque l'accès internet est disponible.",
             "Pas d'Internet disponible pour télécharger votre événement, s'il vous plaît réessayer lorsque l'accès internet est disponible." };


     /**
      * Row 200, LOC_VERIFY_SUCCESS. Every column ends with an exclamation mark.
      */
     private static String[] strLan201 = { "Verify success!",
             "Sucesso!",
             "Erfolg!",
             "Succes!",
             "¡Verificación con éxito!",
             "¡Verificación con éxito!",
             "Vérifiez succès!",
             "Vérifiez succès!" };


     /**
      * Row 201, LOC_VERIFY_FAILED. No column ends with punctuation.
      */
     private static String[] strLan202 = { "Verification failed",
             "Falha na verificação",
             "Nicht verfiziert",
             "Verificatie mislukt",
             "Verificación se fracasó",
             "Verificación se fracasó",
             "Échoué la vérification",
             "Échoué la vérification" };


     /**
      * Row 202, LOC_CONFIRM_INTERNET_ACTIVE. No column ends with a full stop.
      */
     private static String[] strLan203 = { "Confirm your internet connection is active",
             "Confirme sua conexão com a internet está ativa",
             "Bestätigen Sie, Ihre Internet-Verbindung ist aktiv",
             "Bevestig dat uw internet verbinding actief is",
             "Confirma que su conexión al Internet está activa",
             "Confirma que su conexión al Internet está activa",
             "Confirmez votre connexion Internet est active",
             "Confirmez votre connexion Internet est active" };


     /**
      * Row 203, LOC_DID_YOU_KNOW_ZOOM. Columns 0 to 2 are English, and the question from row 25 is
      * built into the text rather than taken from that row.
      */
     private static String[] strLan204 = { "Did you know?  You can zoom out/in by long-pressing then moving up or down.",
             "Did you know?  You can zoom out/in by long-pressing then moving up or down.",
             "Did you know?  You can zoom out/in by long-pressing then moving up or down.",
             "Wist je dat je in en uit kan zoomen door de knop lang ingedrukt te houden en de knop vervolgens omhoog of omlaag te duwen.",
             "¿Sabe usted?  Se puede hacer un zoom out/in por oprimir por largo tiempo y arrastrando arriba o abajo.",
             "¿Sabe usted?  Se puede hacer un zoom out/in por oprimir por largo tiempo y arrastrando arriba o abajo.",
             "Saviez-vous? Vous pouvez effectuer un zoom arrière / dans de longue pressant puis en déplaçant vers le haut ou  bas.",
             "Saviez-vous? Vous pouvez effectuer un zoom arrière / dans de longue pressant puis en déplaçant vers le haut ou  bas." };


     /**
      * Row 204, LOC_UNABLE_TO_LAUNCH_PDF_VIEWER. Every column keeps PDF.
      */
     private static String[] strLan205 = { "Unable to launch PDF Viewer",
             "Não é possível iniciar o Visualizador de PDF",
             "Kann PDF-Viewer nicht starten",
             "Kan PDF Viewer niet starten",
             "No puede iniciar el Visualizador PDF",
             "No puede iniciar el Visualizador PDF",
             "Impossible d'ouvrir le PDF Viewer",
             "Impossible d'ouvrir le PDF Viewer" };


     /**
      * Row 205, LOC_FAILED_TO_DOWNLOAD_FILE. The Portuguese column escapes its accented letters.
      */
     private static String[] strLan206 = { "Failed to download file. Check Internet connection.",
             "O arquivo n\u00e3o p\u00f4de ser baixado. Verifique a conex\u00e3o internet.",
             "Datei konnte nicht heruntergeladen werden. Überprüfen Sie Internet-Verbindung.",
             "File kon niet worden gedownload. Controleer internetverbinding.",
             "El archivo no se puede ser descargado, verifique la conexión al Internet",
             "El archivo no se puede ser descargado, verifique la conexión al Internet",
             "Impossible de télécharger le fichier, vérifiez la connexion",
             "Impossible de télécharger le fichier, vérifiez la connexion" };


     /**
      * Row 206, LOC_ENTER_NOTE_FOR_CONTACT. Every column ends with an optional marker in
      * parentheses.
      */
     private static String[] strLan207 = { "Enter a note for your contact ... (optional)",
             "Digite uma nota para o seu contato ... (opcional)",
             "Fügen Sie Ihrem Kontakt eine Notiz hinzu ... (optional)",
             "Voeg een notitie in voor uw contactpersoon ... (optioneel)",
             "Introduzca una nota para su contacto ... (opcional)",
             "Introduzca una nota para su contacto ... (opcional)",
             "Entrez une note à votre contact ... (facultatif)",
             "Entrez une note à votre contact ... (facultatif)" };


     /**
      * Row 207, LOC_USE_FILTER_TO_REDUCE_SESSIONS. This is a one-sentence hint in each column.
      */
     private static String[] strLan208 = { "Use the filter to reduce the number of sessions and see only those you are interested in.",
             "Use o filtro para reduzir o n\u00famero de sess\u00f5es e ver apenas aqueles que voc\u00ea est\u00e1 interessado polegadas",
             "Verwenden Sie den Filter, um die Anzahl der Sessions zu reduzieren und sehen nur die, an denen Sie interessiert sind.",
             "Gebruik de filter om alleen sessies waarin u interesse heeft te tonen.",
             "Usa el filtro para reducir el número de sesiones a los que le interesan a usted.",
             "Usa el filtro para reducir el número de sesiones a los que le interesan a usted.",
             "Utilisez le filtre pour réduire le nombre de séances à seulement ceux que vous êtes intéressé po.",
             "Utilisez le filtre pour réduire le nombre de séances à seulement ceux que vous êtes intéressé po." };


     /**
      * Row 208, LOC_MAIN_SESSION. The Spanish columns give the plural.
      */
     private static String[] strLan209 = { "Main Session",
             "Sess\u00e3o principal",
             "Hauptveranstaltung",
             "Hoofd sessie",
             "Sesiones principales",
             "Sesiones principales",
             "Session Principale",
             "Session Principale" };


     /**
      * Row 209, LOC_REMOTE_SCHEDULE_UPDATED. Once escapes are resolved, its Portuguese, German and
      * Dutch texts equal those of row 229 (LOC_REMOTE_SCHEDULE_SYNCHRONIZED).
      */
     private static String[] strLan210 = { "Remote schedule updated!",
             "Programa\u00e7\u00e3o remota sincronizada!",
             "Zeitplan synchronisiert!",
             "Agenda gesynchroniseerd!",
             "Agenda remota actualizada",
             "Agenda remota actualizada",
             "Calendrier télécommande mis à jour!",
             "Calendrier télécommande mis à jour!" };


     /**
      * Row 210, LOC_UNABLE_TO_UPDATE_REMOTE_SCHED. Every column ends with an exclamation mark.
      */
     private static String[] strLan211 = { "Unable to update remote schedule!",
             "Não é possível atualizar agenda remoto!",
             "Zeitplan kann nicht aktualisiert werden!",
             "Agenda kan niet geactualiseerd worden!",
             "¡No puede actualizar la agenda remota!",
             "¡No puede actualizar la agenda remota!",
             "Impossible de mettre à jour calendrier télécommande!",
             "Impossible de mettre à jour calendrier télécommande!" };


     /**
      * Row 211, LOC_CALENDAR_SYNC. The Portuguese column keeps the English text.
      */
     private static String[] strLan212 = { "Calendar Sync",
             "Calendar Sync",
             "Zeitplaner Sync",
             "Agenda synchroniseren",
             "Sincronización del calendario",
             "Sincronización del calendario",
             "Synchronisation de calendrier",
             "Synchronisation de calendrier" };


     /**
      * Row 212, LOC_SLIDE_ACCESS. The German column reads Slides alone.
      */
     private static String[] strLan213 = { "Slide Access",
             "Slide Acesso",
             "Slides",
             "Powerpoint presentatie",
             "Acceso a Slide",
             "Acceso a Slide",
             "PowerPoint Accès",
             "PowerPoint Accès" };


     /**
      * Row 213, LOC_YOUR_CONTACT_CARD_IS_BELOW. The Portuguese column escapes its accented
      * letters.
      */
     private static String[] strLan214 = { "Your electronic contact card is below. Use the Bump or QR buttons to share it.",
             "Seu cart\u00e3o de contato eletr\u00f4nico est\u00E1 abaixo. Use o Bump ou bot\u00f5es qr para compartilh\u00e1-lo.",
             "Hier ist Ihre elektronische Visitenkarte. Verwenden Sie die Bump oder QR, um die Karte zu senden.",
             "Uw elektronische contactgegevens kaart is hieronder. Gebruik Bump of QR om het te delen.",
             "Tu tarjeta de contacto electrónico está abajo, usa el Bump o los botones QR para compartirla",
             "Tu tarjeta de contacto electrónico está abajo, usa el Bump o los botones QR para compartirla",
             "Votre fiche de contact électronique est ci-dessous, utilisez Bump ou les boutons QR de la partager.",
             "Votre fiche de contact électronique est ci-dessous, utilisez Bump ou les boutons QR de la partager." };


     /**
      * Row 214, LOC_NO_INTERNET_AVAILABLE_TRY_QR. It is close in meaning to row 11, which names
      * Bump.
      */
     private static String[] strLan215 = { "No internet available. Try QR instead.",
             "No internet dispon\u00edvel. Tente QR vez.",
             "Kein Internetzugang verf\u00fcgbar. Versuchen sie es mit QR.",
             "Geen internet beschikbaar. Probeer QR.",
             "El internet no está disponible, usa el QR como alternativo",
             "El internet no está disponible, usa el QR como alternativo",
             "Pas d'Internet disponible, essayez de QR au lieu.",
             "Pas d'Internet disponible, essayez de QR au lieu." };


     /**
      * Row 215, LOC_FILL_IN_CONTACT_TO_USE. The German column uses a literal ü.
      */
     private static String[] strLan216 = { "You must fill in your contact card first.",
             "Primeiro voc\u00ea deve preencher o seu cart\u00e3o de contacto.",
             "Füllen Sie zuerst Ihre Kontaktdaten aus.",
             "Vul eerst de gegevens voor uw visitekaartje in.",
             "Debes completar tu tarjeta de contacto para usarla.",
             "Debes completar tu tarjeta de contacto para usarla.",
             "Vous devez remplir votre fiche de contact à utiliser.",
             "Vous devez remplir votre fiche de contact à utiliser." };


     /**
      * Row 216, LOC_TAKE_NOTES_ON_SLIDES. The Portuguese column keeps the English text.
      */
     private static String[] strLan217 = { "Take notes on slides to make them available in your email report.",
             "Take notes on slides to make them available in your email report.",
             "Machen Sie sich Slidenotizen und versenden Sie diese via dem Emailreport.",
             "Maak notities op de powerpoint slides om ze ter beschikking te stellen in uw e-mail rapport.",
             "Tome notas en los slides para hacerlas disponibles en su informe de email",
             "Tome notas en los slides para hacerlas disponibles en su informe de email",
             "Prenez des notes sur des lames afin de les rendre disponibles dans votre rapport par courriel.",
             "Prenez des notes sur des lames afin de les rendre disponibles dans votre rapport par courriel." };


     /**
      * Row 217, LOC_SLIDE_AUTHENTICATION. The French columns read Authentification PowerPoint.
      */
     private static String[] strLan218 = { "Slide Authentication",
             "Autentica\u00e7\u00E3o de slides",
             "Slide-Authentifizierung",
             "Powerpoint autentificatie",
             "Autenticación de slide",
             "Autenticación de slide",
             "Authentification PowerPoint",
             "Authentification PowerPoint" };


     /**
      * Row 218, LOC_AUTH_REQUIRED. The Portuguese column escapes its accents with upper-case hex.
      */
     private static String[] strLan219 = { "Authorization Required",
             "Autoriza\u00E7\u00E3o obrigat\u00F3ria",
             "Anmeldung erforderlich",
             "Autorisatie vereist",
             "Se requiere autorización",
             "Se requiere autorización",
             "Autorisation Nécessaire",
             "Autorisation Nécessaire" };


     /**
      * Row 219, LOC_GOODBYE. Every column ends with a space and three dots.
      */
     private static String[] strLan220 = { "Goodbye ...",
             "Adeus ...",
             "Auf Wiedersehen ...",
             "Tot ziens ...",
             "Adi\u00F3s ...",
             "Adi\u00F3s ...",
             "Au Revoir ...",
             "Au Revoir ..." };


     /**
      * Row 220, LOC_VERIFYING. The German Ü and ü are both escaped.
      */
     private static String[] strLan221 = { "Verifying ...",
             "Verificando ...",
             "\u00DCberpr\u00FCfen ...",
             "Controleren ...",
             "Verificando ...",
             "Verificando ...",
             "Vérification ...",
             "Vérification ..." };


     /**
      * Row 221, LOC_CONTACT_RECEIVED. Columns 0 and 2 begin with an s that needs preceding text,
      * while the rest stand alone.
      */
     private static String[] strLan222 = { "'s contact card received",
             "cart\u00e3o de contacto recebeu",
             "s Kontakt Karte erhalten",
             "Visitekaartje ontvangen",
             "'Tarjeta de contacto 's' recibido",
             "'Tarjeta de contacto 's' recibido",
             "Contact Carte Reçu",
             "Contact Carte Reçu" };


     /**
      * Row 222, LOC_UNABLE_TO_SAVE_CONTACT. Every column ends with an exclamation mark.
      */
     private static String[] strLan223 = { "Unable to save contact!",
             "Contato n\u00e3o pode ser salvo!",
             "Kontakt kann nicht gespeichert werden!",
             "Contact kan niet worden opgeslagen!",
             "¡No puede ahorrar el contacto!",
             "¡No puede ahorrar el contacto!",
             "Impossible d'enregistrer de contact!",
             "Impossible d'enregistrer de contact!" };


     /**
      * Row 223, LOC_UNABLE_TO_DL_SLIDES. The Portuguese column uses an upper-case hex escape.
      */
     private static String[] strLan224 = { "Unable to download slides!",
             "Slides n\u00E3o pode ser baixado!",
             "Folien k\u00F6nnen nicht heruntergeladen werden!",
             "Slides kunnen niet worden gedownload!",
             "¡Los slides no se pueden ser descargado!",
             "¡Los slides no se pueden ser descargado!",
             "Impossible de télécharger les diapositives!",
             "Impossible de télécharger les diapositives!" };


     /**
      * Row 224, LOC_SURE_YOU_WANT_TO_EXIT. Every column ends with a question mark.
      */
     private static String[] strLan225 = { "Are you sure you want to exit?",
             "Tem certeza de que quer sair?",
             "Sind Sie sicher, Sie wollen beenden?",
             "Weet u zeker dat u wilt afsluiten?",
             "¿Está seguro usted que quiere salir?",
             "¿Está seguro usted que quiere salir?",
             "Etes-vous sûr de vouloir quitter?",
             "Etes-vous sûr de vouloir quitter?" };


     /**
      * Row 225, LOC_ACTIVATE, a verb, unlike row 190, which holds the ACTIVE status.
      */
     private static String[] strLan226 = { "Activate",
             "Ativar",
             "Aktivieren",
             "Activeren",
             "Activar",
             "Activar",
             "Activer",
             "Activer" };


     /**
      * Row 226, LOC_NO_MATCHING_SESSIONS, the title that goes with row 227.
      */
     private static String[] strLan227 = { "No Matching Sessions",
             "Nenhuma sess\u00E3o que combine",
             "Keine passenden Sessions",
             "Geen overeenkomende sessies",
             "No hay sesiones adecuadas",
             "No hay sesiones adecuadas",
             "Aucun Séances Correspondant",
             "Aucun Séances Correspondant" };


     /**
      * Row 227, LOC_NO_MATCHING_SESSIONS_LONG. The Portuguese column escapes its accents with
      * upper-case hex.
      */
     private static String[] strLan228 = { "No matching sessions for your filter criteria. Please select a different set of filters.",
             "N\u00E3o combinando sess\u00F5es para os crit\u00E9rios de filtro. Por favor seleccione um conjunto diferente de filtros.",
             "Keine passende Veranstaltung für Ihre Filterkriterien. Bitte wählen Sie einen andere Filter.",
             "Geen overeenkomende sessies voor uw filter criteria. Selecteer een andere filter.",
             "No hay sesiones adecuadas para su criterio de filtro, por favor selecciona un conjunto diferente de filtros.",
             "No hay sesiones adecuadas para su criterio de filtro, por favor selecciona un conjunto diferente de filtros.",
             "Aucun séances correspondant pour vos critères de filtre, s'il vous plaît sélectionner un ensemble de filtres différente.",
             "Aucun séances correspondant pour vos critères de filtre, s'il vous plaît sélectionner un ensemble de filtres différente." };


     /**
      * Row 228, LOC_UPDATE. The Dutch column keeps the English word.
      */
     private static String[] strLan229 = { "Update",
             "Atualizar",
             "Aktualisieren",
             "Update",
             "Actualizar",
             "Actualizar",
             "Mettre à Jour",
             "Mettre à Jour" };


     /**
      * Row 229, LOC_REMOTE_SCHEDULE_SYNCHRONIZED. It shares its Portuguese, German and Dutch texts
      * with row 209.
      */
     private static String[] strLan230 = { "Remote schedule synchronized!",
             "Programa\u00E7\u00e3o remota sincronizada!",
             "Zeitplan synchronisiert!",
             "Agenda gesynchroniseerd!",
             "¡Agenda remota sincronizada!",
             "¡Agenda remota sincronizada!",
             "Calendrier télécommande synchronisé!",
             "Calendrier télécommande synchronisé!" };


     /**
      * Row 230, LOC_APP_AUTHENTICATION. The Portuguese ç and ã are escaped.
      */
     private static String[] strLan231 = { "App Authentication",
             "Autentica\u00e7\u00e3o App",
             "App-Authentifizierung",
             "App Verificatie",
             "Autenticación de aplicación",
             "Autenticación de aplicación",
             "Authentification App",
             "Authentification App" };


     /**
      * Row 231, LOC_NET_ACCESS_REQURED_TO_AUTHENTICATE. Every column ends with a space and three
      * dots.
      */
     private static String[] strLan232 = { "Internet access required to authenticate ...",
             "Acesso \u00E0 Internet necess\u00E1rio para autenticar ...",
             "Internetzugang erforderlich zur Authentifizierung ...",
             "Voor verificatie is internettoegang vereist ...",
             "Se necesita acceso al Internet para autenticar ...",
             "Se necesita acceso al Internet para autenticar ...",
             "Accès Internet requis pour authentifier ...",
             "Accès Internet requis pour authentifier ..." };


     /**
      * Row 232, LOC_INVALID_AUTH_URL. Every column keeps URL.
      */
     private static String[] strLan233 = { "Invalid Authentication URL",
             "URL de autentica\u00E7\u00E3o inv\u00E1lido",
             "Ung\u00FCltige Authentifizierungs-URL",
             "Ongeldige verificatie-URL",
             "Autenticación inválido de URL",
             "Autenticación inválido de URL",
             "URL D'authentification Pas Valide",
             "URL D'authentification Pas Valide" };

     /**
      * Row 233, LOC_USE_BAR_CODE. Columns 0 to 2 are English.
      */
     private static String[] strLan234 = { "Use the bar code to retrieve contact information!",
             "Use the bar code to retrieve contact information!",
             "Use the bar code to retrieve contact information!",
             "Gebruik de barcode om contactgegevens op te halen!",
             "Usa el código de barras para recuperar la información de contacto.",
             "Usa el código de barras para recuperar la información de contacto.",
             "Utilisez le code à barres pour récupérer des informations de contact!",
             "Utilisez le code à barres pour récupérer des informations de contact!" };


     /**
      * Row 234, LOC_THIS_SCHEDULE_EXISTS. The French wording differs in form from the others.
      */
     private static String[] strLan235 = { "You already have a custom meeting at this date and time.",
             "Voc\u00ea j\u00E1 tem uma reuni\u00E3o costume nesta data e hora.",
             "Sie haben bereits ein Treffen zu dieser Zeit an diesem Tag.",
             "U heeft al een vergadering op deze datum en tijd gepland.",
             "Usted ya tiene una reunión única que tiene lugar en esta fecha y hora.",
             "Usted ya tiene una reunión única que tiene lugar en esta fecha y hora.",
             "Cette date calendrier personnel et du temps existe déjà.",
             "Cette date calendrier personnel et du temps existe déjà." };

     /**
      * Row 235, LOC_NO_MATCHING_ITEMS. The Portuguese column keeps the English text.
      */
     private static String[] strLan236 = { "No matching Items",
             "No matching Items",
             "Keine passenden Ergebnisse",
             "Geen overeenkomstige resultaten",
             "No hay artículos adecuados",
             "No hay artículos adecuados",
             "Pas de produits égalant",
             "Pas de produits égalant" };

     /**
      * Row 236, LOC_NO_MATCHING_ITEMS_LONG. This is a two-sentence message in every column.
      */
     private static String[] strLan237 = { "No matching items for your filter criteria. Please select a different set of filters.",
             "N\u00E3o h\u00E1 itens atendem aos seus crit\u00E9rios de filtro. Por favor seleccione um conjunto diferente de filtros.",
             "Keine passenden Resultate für Ihre Filterkriterien. Bitte wählen Sie andere Filter.",
             "Geen overeenkomende items voor uw filter criteria. Selecteer andere filters.",
             "No hay artículos adecuados para su criterio de filtro, por favor selecciona un conjunto diferente de filtros.",
             "No hay artículos adecuados para su criterio de filtro, por favor selecciona un conjunto diferente de filtros.",
             "Pas d'articles correspondants à vos critères de filtre, s'il vous plaît sélectionner un ensemble de filtres différente.",
             "Pas d'articles correspondants à vos critères de filtre, s'il vous plaît sélectionner un ensemble de filtres différente." };

     /**
      * Row 237, LOC_EVENT_NOT_AVAIL_PART1. Every column is a subject with no verb, finished by row
      * 238.
      */
     private static String[] strLan238 = { "The event",
             "O evento",
             "Die Veranstaltung",
             "Het evenement",
             "El evento",
             "El evento",
             "L'événement",
             "L'événement" };

     /**
      * Row 238, LOC_EVENT_NOT_AVAIL_PART2. The French columns have no final full stop.
      */
     private static String[] strLan239 = { "is not currently available.",
             "n\u00E3o est\u00E1 dispon\u00EDvel.",
             "ist derzeit nicht verf\u00FCgbar.",
             "is momenteel niet beschikbaar.",
             "no esta disponible en este momento.",
             "no esta disponible en este momento.",
             "n'est pas disponible actuellement",
             "n'est pas disponible actuellement" };

     /**
      * Row 239, LOC_SELECT_EVENT_BELOW. The German column escapes ä and ü.
      */
     private static String[] strLan240 = { "Select an event below to install and run.",
             "Selecione um evento abaixo para instalar e executar.",
             "W\u00E4hlen Sie eine Veranstaltung zum Installieren und Ausf\u00FChren.",
             "Selecteer hieronder een evenement om te installeren en uit te voeren.",
             "Selecciona un evento abajo para instalarlo y ejecutarlo.",
             "Selecciona un evento abajo para instalarlo y ejecutarlo.",
             "Sélectionnez un événement ci-dessous pour installer et exécuter.",
             "Sélectionnez un événement ci-dessous pour installer et exécuter." };

     /**
      * Row 240, LOC_NO_VALID_EVENT. Every column ends with a full stop.
      */
     private static String[] strLan241 = { "No valid event found.",
             "Nenhum evento v\u00E1lido encontrado.",
             "Keine g\u00FCltige Veranstaltung gefunden.",
             "Geen geldige evenement gevonden.",
             "No econtró un evento válido.",
             "No econtró un evento válido.",
             "Pas d'événement valide n'a été trouvée.",
             "Pas d'événement valide n'a été trouvée." };

     /**
      * Row 241, LOC_NO_INTERNET_RESTART_TRY_AGAIN. The Dutch column contains a double space.
      */
     private static String[] strLan242 = { "Make sure you have a good internet connection and restart app.",
             "Certifique-se de ter uma boa conex\u00E3o \u00E0 Internet e reinicie o aplicativo.",
             "Stellen Sie sicher, Sie haben eine gute Internetverbindung und starten Sie die App erneut.",
             "Zorg ervoor dat u een goede internet verbinding  heeft en herstart de app.",
             "Asegurase que tenga una conexión buena al Internet y reinicia la aplicación.",
             "Asegurase que tenga una conexión buena al Internet y reinicia la aplicación.",
             "Assurez-vous que vous avez une bonne connexion Internet et redémarrez app.",
             "Assurez-vous que vous avez une bonne connexion Internet et redémarrez app." };

     /**
      * Row 242, LOC_CONF_FAILED_DL_RESTART. Only the Spanish columns end with a full stop instead
      * of a colon.
      */
     private static String[] strLan243 = { "One or more of the files for your event failed to download. Please make sure you have an internet connection and restart the app:",
             "Um ou mais dos arquivos para seu evento n\u00E3o conseguiu baixar. Por favor, verifique se voc\u00EA tem uma conex\u00E3o \u00E0 Internet e reinicie o aplicativo:",
             "Eine oder mehrere der Dateien f\u00FCr Ihre Veranstaltung konnten nicht heruntergeladen werden. Bitte stellen Sie sicher, dass Sie eine Internetverbindung haben und starten Sie die App neu:",
             "Het is niet mogelijk om een of meer van de bestanden voor uw evenement te downloaden. Zorg voor een internetverbinding en start de app:",
             "Uno o más de sus archivos para su evento no pudo descargar.  Por favor verifique que tiene usted una conexión al Internet y reinicia la aplicación.",
             "Uno o más de sus archivos para su evento no pudo descargar.  Por favor verifique que tiene usted una conexión al Internet y reinicia la aplicación.",
             "Un ou plusieurs des fichiers de votre conférence n'a pas pu télécharger, s'il vous plaît assurez-vous que vous avez une connexion Internet et redémarrez l'application:",
             "Un ou plusieurs des fichiers de votre conférence n'a pas pu télécharger, s'il vous plaît assurez-vous que vous avez une connexion Internet et redémarrez l'application:" };

     /**
      * Row 243, LOC_DL_AUTH_ERROR. Its Portuguese text equals row 6's.
      */
     private static String[] strLan244 = { "Download Authentication Error",
             "Erro de autentica\u00E7\u00E3o",
             "Fehler bei der Authentifizierung",
             "Authentificatie fout",
             "Error de autenticación de descargar",
             "Error de autenticación de descargar",
             "Télécharger Erreur d'authentification",
             "Télécharger Erreur d'authentification" };

     /**
      * Row 244, LOC_LOCATIONS. The Spanish columns read Localizaciones.
      */
     private static String[] strLan245 = { "Locations",
             "Locais",
             "Standorte",
             "Locaties",
             "Localizaciones",
             "Localizaciones",
             "Emplacements",
             "Emplacements" };

     /**
      * Row 245, LOC_UNABLE_TO_FIND_MEDIA. The Portuguese and German columns escape their accents.
      */
     private static String[] strLan246 = { "Unable to find Media Item",
             "N\u00E3o foi poss\u00EDvel encontrar item de m\u00EDdia",
             "Nicht m\u00F6glich Medien zu finden",
             "Kan media-item niet vinden",
             "No puede encontrar el artículo Media",
             "No puede encontrar el artículo Media",
             "Impossible de trouver l'article avec les médias",
             "Impossible de trouver l'article avec les médias" };

     /**
      * Row 246, LOC_NO_MATCHING_LOCATION. Its Portuguese, German and Dutch columns equal those of
      * row 247.
      */
     private static String[] strLan247 = { "No Matching Location",
             "No local que satisfa\u00E7a",
             "Keinen passenden Standort gefunden",
             "Geen overeenkomende Locatie",
             "No hay una localización adecuada",
             "No hay una localización adecuada",
             "Non Localisation Correspondants",
             "Non Localisation Correspondants" };

     /**
      * Row 247, LOC_CANT_FIND_MATCHING_LOCATION. It shares three columns with row 246.
      */
     private static String[] strLan248 = { "Unable to find a matching location",
             "No local que satisfa\u00E7a",
             "Keinen passenden Standort gefunden",
             "Geen overeenkomende Locatie",
             "No puede encontrar una localización adecuada",
             "No puede encontrar una localización adecuada",
             "Impossible de trouver un emplacement appariement",
             "Impossible de trouver un emplacement appariement" };

     /**
      * Row 248, LOC_CANT_LAUNCH. The Portuguese column escapes ã and é.
      */
     private static String[] strLan249 = { "Unable to Launch",
             "N\u00E3o \u00E9 poss\u00EDvel iniciar",
             "Starten nicht m\u00F6glich",
             "Starten is niet mogelijk",
             "No puede iniciar",
             "No puede iniciar",
             "Impossible de Lancer",
             "Impossible de Lancer" };

     /**
      * Row 249, LOC_CANT_FIND_APP. Portuguese, German and Dutch say App.
      */
     private static String[] strLan250 = { "Unable to find application",
             "App n\u00E3o pode ser encontrado",
             "App kann nicht gefunden werden",
             "App kan niet worden gevonden",
             "No puede encontrar la aplicación",
             "No puede encontrar la aplicación",
             "Impossible de trouver l'application",
             "Impossible de trouver l'application" };

     /**
      * Row 250, LOC_INTERNET_UNAVAILABLE_CANT_DL_SLIDES. It combines the sense of rows 55 and 223.
      */
     private static String[] strLan251 = { "Internet unavailable, unable to download slides",
             "Internet n\u00E3o dispon\u00EDvel. Slides n\u00E3o pode ser baixado.",
             "Internet nicht verf\u00FCgbar. Folien k\u00F6nnen nicht heruntergeladen werden.",
             "Internet niet beschikbaar. Slides kunnen niet worden gedownload.",
             "Internet no está disponible, no puede descargar slides",
             "Internet no está disponible, no puede descargar slides",
             "Internet indisponible, incapables de télécharger les diapositives",
             "Internet indisponible, incapables de télécharger les diapositives" };

     /**
      * Row 251, LOC_CANT_AUTH_USER. The Dutch column uses a literal ë.
      */
     private static String[] strLan252 = { "Unable to authenticate user",
             "N\u00E3o \u00E9 poss\u00EDvel autenticar usu\u00E1rio",
             "Nicht m\u00F6glich, Benutzer zu authentifizieren",
             "Kan gebruiker niet verifiëren",
             "No puede autenticar el usuario",
             "No puede autenticar el usuario",
             "Impossible d'authentifier l'utilisateur",
             "Impossible d'authentifier l'utilisateur" };

     /**
      * Row 252, LOC_ENTER_CREDS. The French wording differs in form from the others.
      */
     private static String[] strLan253 = { "Enter Credentials",
             "Inserir Credenciais",
             "Anmeldeinformationen eingeben",
             "Voer persoonsgegevens in",
             "Introduzca credenciales",
             "Introduzca credenciales",
             "Entrez de vérification des pouvoirs",
             "Entrez de vérification des pouvoirs" };

     /**
      * Row 253, LOC_RESULTS. The Portuguese and Spanish columns share Resultados.
      */
     private static String[] strLan254 = { "Results",
             "Resultados",
             "Ergebnisse",
             "Resultaten",
             "Resultados",
             "Resultados",
             "Résultats",
             "Résultats" };

     /**
      * Row 254, LOC_FILTER_OR_SEARCH_RESULTS. Every column ends with a full stop.
      */
     private static String[] strLan255 = { "Filter or search your results.",
             "Filtrar ou procurar seus resultados.",
             "Filtern oder Suchen Sie Ihre Ergebnisse.",
             "Filter of zoek in uw resultaten.",
             "Filtra o busca sus resultados.",
             "Filtra o busca sus resultados.",
             "Filtrer ou rechercher vos résultats.",
             "Filtrer ou rechercher vos résultats." };

     /**
      * Row 255, LOC_SCHEDULE_SETTINGS. The Portuguese column uses upper-case hex escapes.
      */
     private static String[] strLan256 = { "Schedule Settings",
             "Agende Configura\u00E7\u00F5es",
             "Planer-Einstellungen",
             "Agenda Instellingen",
             "Configuraciones de agenda",
             "Configuraciones de agenda",
             "Paramètres de planification",
             "Paramètres de planification" };


     /**
      * Row 256, LOC_SLIDE_PDF_ACCESS, the last row. Its index plus one gives NUM_LOC_MACROS, 257.
      */
     private static String[] strLan257 = { "Slide/PDF Access",
             "Acesso Slide / PDF",
             "Folien/PDFs",
             "Slide/PDF toegang",
             "Acceso a Slide/PDF",
             "Acceso a Slide/PDF",
             "PowerPoint / accès PDF",
             "PowerPoint / accès PDF" };

     /**
      * Fills strList with a new ArrayList holding the 257 rows in strLan1 to strLan257 order, so
      * the position of each add call is the value its constant must have. Moving, dropping or
      * inserting one add shifts every later index by one, and each later constant then returns the
      * wrong row. ArrayList.add stores references, so the list shares the arrays held by the
      * strLan fields.
      */
     public static void init() {
         // Creating a new list rather than appending to the old one means a repeated call starts
         // again at index 0, instead of adding a second set of rows after index 256.
         strList = new ArrayList<String[]>();
         // Index 0, LOC_ABOUT_DESC; from here on, the order of the add calls fixes every
         // constant's value.
         strList.add(strLan1);
         // Index 1, LOC_ABOUT_NORBERA.
         strList.add(strLan2);
         // Index 2, LOC_ABOUT_TAGLINE.
         strList.add(strLan3);
         // Index 3, LOC_ALERT_SCHEDULE_UPDATE.
         strList.add(strLan4);
         // Index 4, LOC_ALERTS.
         strList.add(strLan5);
         // Index 5, LOC_ARTICLES.
         strList.add(strLan6);
         // Index 6, LOC_AUTHENTICATION_ERROR.
         strList.add(strLan7);
         // Index 7, LOC_AUTHORS.
         strList.add(strLan8);
         // Index 8, LOC_BACK.
         strList.add(strLan9);
         // Index 9, LOC_BLOCK.
         strList.add(strLan10);
         // Index 10, LOC_BUILD_SCHEDULE.
         strList.add(strLan11);
         // Index 11, LOC_BUMP_REQUIRES_INTERNET.
         strList.add(strLan12);
         // Index 12, LOC_CALENDAR.
         strList.add(strLan13);
         // Index 13, LOC_CANCEL.
         strList.add(strLan14);
         // Index 14, LOC_COMPANY.
         strList.add(strLan15);
         // Index 15, LOC_CONTACT_ALREADY_EXISTS.
         strList.add(strLan16);
         // Index 16, LOC_CONTACT_ALREADY_EXISTS_DEL.
         strList.add(strLan17);
         // Index 17, LOC_CONTACTS.
         strList.add(strLan18);
         // Index 18, LOC_DAY_FRIDAY, the first weekday row.
         strList.add(strLan19);
         // Index 19, LOC_DAY_MONDAY.
         strList.add(strLan20);
         // Index 20, LOC_DAY_SATURDAY.
         strList.add(strLan21);
         // Index 21, LOC_DAY_SUNDAY.
         strList.add(strLan22);
         // Index 22, LOC_DAY_THURSDAY.
         strList.add(strLan23);
         // Index 23, LOC_DAY_TUESDAY.
         strList.add(strLan24);
         // Index 24, LOC_DAY_WEDNESDAY, the last weekday row.
         strList.add(strLan25);
         // Index 25, LOC_DID_YOU_KNOW.
         strList.add(strLan26);
         // Index 26, LOC_DONE.
         strList.add(strLan27);
         // Index 27, LOC_DOWNLOAD_ERROR.
         strList.add(strLan28);
         // Index 28, LOC_DYK_ADD_TO_CALENDAR_STR.
         strList.add(strLan29);
         // Index 29, LOC_DYK_EMAIL_LIKES_STR.
         strList.add(strLan30);
         // Index 30, LOC_DYK_EMAIL_NOTES_STR.
         strList.add(strLan31);
         // Index 31, LOC_DYK_PRESS_SLIDE_LEFT_RIGHT.
         strList.add(strLan32);
         // Index 32, LOC_DYK_PROGRAM_TOP_LEVEL_STR.
         strList.add(strLan33);
         // Index 33, LOC_DYK_TWITTER_STR.
         strList.add(strLan34);
         // Index 34, LOC_EDIT.
         strList.add(strLan35);
         // Index 35, LOC_EMAIL.
         strList.add(strLan36);
         // Index 36, LOC_EMAIL_EVENT_NOTES.
         strList.add(strLan37);
         // Index 37, LOC_EMAIL_NOTES.
         strList.add(strLan38);
         // Index 38, LOC_EMAIL_NOTES_DESCRIPTION.
         strList.add(strLan39);
         // Index 39, LOC_ENTER.
         strList.add(strLan40);
         // Index 40, LOC_ENTER_NOTE.
         strList.add(strLan41);
         // Index 41, LOC_ERROR.
         strList.add(strLan42);
         // Index 42, LOC_NORBERA_REPORT.
         strList.add(strLan43);
         // Index 43, LOC_EXHIBITOR.
         strList.add(strLan44);
         // Index 44, LOC_EXHIBITOR_NOTES.
         strList.add(strLan45);
         // Index 45, LOC_EXHIBITORS.
         strList.add(strLan46);
         // Index 46, LOC_EXPO.
         strList.add(strLan47);
         // Index 47, LOC_FAILED_TO_DECODE.
         strList.add(strLan48);
         // Index 48, LOC_FEEDBACK.
         strList.add(strLan49);
         // Index 49, LOC_INCLUDE_EXHIBITORS.
         strList.add(strLan50);
         // Index 50, LOC_INCLUDE_SESSIONS.
         strList.add(strLan51);
         // Index 51, LOC_INCLUDE_SLIDES.
         strList.add(strLan52);
         // Index 52, LOC_INCLUDE_SPEAKERS.
         strList.add(strLan53);
         // Index 53, LOC_INFO.
         strList.add(strLan54);
         // Index 54, LOC_INTERNET_ERROR.
         strList.add(strLan55);
         // Index 55, LOC_INTERNET_UNAVAILABLE_RECONNECT.
         strList.add(strLan56);
         // Index 56, LOC_LIBRARY.
         strList.add(strLan57);
         // Index 57, LOC_MAP.
         strList.add(strLan58);
         // Index 58, LOC_MAPS.
         strList.add(strLan59);
         // Index 59, LOC_MEDIA.
         strList.add(strLan60);
         // Index 60, LOC_MEMBERS.
         strList.add(strLan61);
         // Index 61, LOC_MONTH_APR, the first month row.
         strList.add(strLan62);
         // Index 62, LOC_MONTH_AUG.
         strList.add(strLan63);
         // Index 63, LOC_MONTH_DEC.
         strList.add(strLan64);
         // Index 64, LOC_MONTH_FEB.
         strList.add(strLan65);
         // Index 65, LOC_MONTH_JAN.
         strList.add(strLan66);
         // Index 66, LOC_MONTH_JUL.
         strList.add(strLan67);
         // Index 67, LOC_MONTH_JUN.
         strList.add(strLan68);
         // Index 68, LOC_MONTH_MAR.
         strList.add(strLan69);
         // Index 69, LOC_MONTH_MAY.
         strList.add(strLan70);
         // Index 70, LOC_MONTH_NOV.
         strList.add(strLan71);
         // Index 71, LOC_MONTH_OCT.
         strList.add(strLan72);
         // Index 72, LOC_MONTH_SEP, the last month row.
         strList.add(strLan73);
         // Index 73, LOC_MORE.
         strList.add(strLan74);
         // Index 74, LOC_NETWORK_NOT_AVAILABLE.
         strList.add(strLan75);
         // Index 75, LOC_NO_CONTACT_TO_SHARE.
         strList.add(strLan76);
         // Index 76, LOC_NO_DESCRIPTION.
         strList.add(strLan77);
         // Index 77, LOC_NO_RESULTS.
         strList.add(strLan78);
         // Index 78, LOC_NO_SEARCH_RESULTS.
         strList.add(strLan79);
         // Index 79, LOC_NO_SESSION.
         strList.add(strLan80);
         // Index 80, LOC_NO_TWEETS_FOUND.
         strList.add(strLan81);
         // Index 81, LOC_NOW.
         strList.add(strLan82);
         // Index 82, LOC_OK.
         strList.add(strLan83);
         // Index 83, LOC_PAPER.
         strList.add(strLan84);
         // Index 84, LOC_PAPERS.
         strList.add(strLan85);
         // Index 85, LOC_PASSWORD.
         strList.add(strLan86);
         // Index 86, LOC_PLEASE_ADD_CONTACT_INFO.
         strList.add(strLan87);
         // Index 87, LOC_PLEASE_CHECK_USERNAME.
         strList.add(strLan88);
         // Index 88, LOC_PLEASE_WAIT_GATHER_TWEETS.
         strList.add(strLan89);
         // Index 89, LOC_POPULAR.
         strList.add(strLan90);
         // Index 90, LOC_PRESENTER.
         strList.add(strLan91);
         // Index 91, LOC_PROGRAM.
         strList.add(strLan92);
         // Index 92, LOC_PROGRAM_UPDATED.
         strList.add(strLan93);
         // Index 93, LOC_PURCHASE_TICKETS.
         strList.add(strLan94);
         // Index 94, LOC_RECEIVE.
         strList.add(strLan95);
         // Index 95, LOC_REPORT.
         strList.add(strLan96);
         // Index 96, LOC_REPORT_CREATED_WITH.
         strList.add(strLan97);
         // Index 97, LOC_SAVE.
         strList.add(strLan98);
         // Index 98, LOC_SCHEDULE.
         strList.add(strLan99);
         // Index 99, LOC_SCHEDULE_EMPTY.
         strList.add(strLan100);
         // Index 100, LOC_SCHEDULE_UPDATED.
         strList.add(strLan101);
         // Index 101, LOC_SCHEDULED_SESSION.
         strList.add(strLan102);
         // Index 102, LOC_SEARCH.
         strList.add(strLan103);
         // Index 103, LOC_SEARCHING.
         strList.add(strLan104);
         // Index 104, LOC_SEND.
         strList.add(strLan105);
         // Index 105, LOC_SESSION.
         strList.add(strLan106);
         // Index 106, LOC_SESSION_NOTES.
         strList.add(strLan107);
         // Index 107, LOC_SESSIONS.
         strList.add(strLan108);
         // Index 108, LOC_SETTINGS.
         strList.add(strLan109);
         // Index 109, LOC_SHARE.
         strList.add(strLan110);
         // Index 110, LOC_SLIDE_NOTES.
         strList.add(strLan111);
         // Index 111, LOC_SLIDES.
         strList.add(strLan112);
         // Index 112, LOC_SOME_FEATURES_NOT_PRESENT.
         strList.add(strLan113);
         // Index 113, LOC_SPEAKER.
         strList.add(strLan114);
         // Index 114, LOC_SPEAKER_NOTES.
         strList.add(strLan115);
         // Index 115, LOC_SPEAKERS.
         strList.add(strLan116);
         // Index 116, LOC_SUBMIT.
         strList.add(strLan117);
         // Index 117, LOC_THUMBSUP.
         strList.add(strLan118);
         // Index 118, LOC_TWEET_FAILED.
         strList.add(strLan119);
         // Index 119, LOC_TWEET_SENT.
         strList.add(strLan120);
         // Index 120, LOC_TWEET_SUCCESSFULLY.
         strList.add(strLan121);
         // Index 121, LOC_TWITTER.
         strList.add(strLan122);
         // Index 122, LOC_TWITTER_DOWN.
         strList.add(strLan123);
         // Index 123, LOC_TWITTER_ERROR.
         strList.add(strLan124);
         // Index 124, LOC_TWITTER_FEED.
         strList.add(strLan125);
         // Index 125, LOC_TWITTER_OVERLOADED.
         strList.add(strLan126);
         // Index 126, LOC_TWITTER_SETTINGS.
         strList.add(strLan127);
         // Index 127, LOC_UNABLE_FIND_SESSION_IN_BLOCK.
         strList.add(strLan128);
         // Index 128, LOC_UNABLE_RETRIEVE_MAP.
         strList.add(strLan129);
         // Index 129, LOC_UNABLE_TO_DECODE.
         strList.add(strLan130);
         // Index 130, LOC_UNABLE_TO_LOAD.
         strList.add(strLan131);
         // Index 131, LOC_UPCOMING_SESSIONS.
         strList.add(strLan132);
         // Index 132, LOC_UPDATE_RESTART.
         strList.add(strLan133);
         // Index 133, LOC_USERNAME.
         strList.add(strLan134);
         // Index 134, LOC_VIEWED.
         strList.add(strLan135);
         // Index 135, LOC_SESSIONS_NEAR_ME.
         strList.add(strLan136);
         // Index 136, LOC_ENTER_LOGIN.
         strList.add(strLan137);
         // Index 137, LOC_YOUR_CONTACT_INFO.
         strList.add(strLan138);
         // Index 138, LOC_FIRST_NAME.
         strList.add(strLan139);
         // Index 139, LOC_LAST_NAME.
         strList.add(strLan140);
         // Index 140, LOC_PROFESSIONAL_TITLE.
         strList.add(strLan141);
         // Index 141, LOC_PHONE_NUMBER.
         strList.add(strLan142);
         // Index 142, LOC_YOUR_COMPANY_LLC.
         strList.add(strLan143);
         // Index 143, LOC_EMAIL_ADDRESS.
         strList.add(strLan144);
         // Index 144, LOC_WEBSITE.
         strList.add(strLan145);
         // Index 145, LOC_NOTES.
         strList.add(strLan146);
         // Index 146, LOC_CONTACT_INFO_DISCLAIMER.
         strList.add(strLan147);
         // Index 147, LOC_BUMP_WITH_ATTENDEE.
         strList.add(strLan148);
         // Index 148, LOC_DISCONNECTED.
         strList.add(strLan149);
         // Index 149, LOC_BUMP_SERVER_CONNECTION_LOST.
         strList.add(strLan150);
         // Index 150, LOC_BUMP_USER_CONNECTION_LOST.
         strList.add(strLan151);
         // Index 151, LOC_BUMP_FAIL_CONNECTION.
         strList.add(strLan152);
         // Index 152, LOC_LOADING.
         strList.add(strLan153);
         // Index 153, LOC_TWITTER_LOADING.
         strList.add(strLan154);
         // Index 154, LOC_TWITTER_USER_VALIDATED.
         strList.add(strLan155);
         // Index 155, LOC_TWITTER_USER_NOT_VALIDATED.
         strList.add(strLan156);
         // Index 156, LOC_TWITTER_AUTHENTICATION.
         strList.add(strLan157);
         // Index 157, LOC_TWITTER_NO_LOAD_TWEETS.
         strList.add(strLan158);
         // Index 158, LOC_ENTER_CONTACT_INFO.
         strList.add(strLan159);
         // Index 159, LOC_NO_CONTACTS.
         strList.add(strLan160);
         // Index 160, LOC_CONTACT_DELETE_PART1.
         strList.add(strLan161);
         // Index 161, LOC_CONTACT_DELETE_PART2.
         strList.add(strLan162);
         // Index 162, LOC_UNABLE_TO_DELETE_PRIMARY_USER.
         strList.add(strLan163);
         // Index 163, LOC_ENTER_EVENT_CODE.
         strList.add(strLan164);
         // Index 164, LOC_FILTER_BY.
         strList.add(strLan165);
         // Index 165, LOC_STARS.
         strList.add(strLan166);
         // Index 166, LOC_NOT_FOUND.
         strList.add(strLan167);
         // Index 167, LOC_SEARCH_RETURNED_NO_RESULTS.
         strList.add(strLan168);
         // Index 168, LOC_NOT_AVAILABLE.
         strList.add(strLan169);
         // Index 169, LOC_EVENT_DETAILS.
         strList.add(strLan170);
         // Index 170, LOC_DOWNLOAD.
         strList.add(strLan171);
         // Index 171, LOC_DELETE.
         strList.add(strLan172);
         // Index 172, LOC_UNABLE_TO_DOWNLOAD_APP.
         strList.add(strLan173);
         // Index 173, LOC_DELETE_APP_DATA.
         strList.add(strLan174);
         // Index 174, LOC_THIS_ACTION_WILL_DELETE_APP_DATA.
         strList.add(strLan175);
         // Index 175, LOC_CLOSE_APP.
         strList.add(strLan176);
         // Index 176, LOC_THIS_WILL_CLOSE_APP.
         strList.add(strLan177);
         // Index 177, LOC_INSTALLED.
         strList.add(strLan178);
         // Index 178, LOC_NEED_INTERNET_TO_DL_EVENT.
         strList.add(strLan179);
         // Index 179, LOC_UPCOMING_EVENTS.
         strList.add(strLan180);
         // Index 180, LOC_PAST_EVENTS.
         strList.add(strLan181);
         // Index 181, LOC_RETRIEVING_EVENT_INFO.
         strList.add(strLan182);
         // Index 182, LOC_DOWNLOADING.
         strList.add(strLan183);
         // Index 183, LOC_UNABLE_TO_RETRIEVE_EVENTS.
         strList.add(strLan184);
         // Index 184, LOC_RETRIEVING_EVENTS.
         strList.add(strLan185);
         // Index 185, LOC_ONGOING_EVENTS.
         strList.add(strLan186);
         // Index 186, LOC_EXT_DRIVE_UNAVAILABLE.
         strList.add(strLan187);
         // Index 187, LOC_UNABLE_TO_DOWNLOAD_CONTENT.
         strList.add(strLan188);
         // Index 188, LOC_EVENT_DL_1.
         strList.add(strLan189);
         // Index 189, LOC_EVENT_DL_2.
         strList.add(strLan190);
         // Index 190, LOC_ACTIVE.
         strList.add(strLan191);
         // Index 191, LOC_NOT_INSTALLED.
         strList.add(strLan192);
         // Index 192, LOC_CONTACT_INFO.
         strList.add(strLan193);
         // Index 193, LOC_EDIT_INFO_FOR_CONTACT.
         strList.add(strLan194);
         // Index 194, NO_CONTACTS_USE_PLUS_BUTTON.
         strList.add(strLan195);
         // Index 195, LOC_ADD_A_CONTACT.
         strList.add(strLan196);
         // Index 196, LOC_UNABLE_TO_DEL_CONTACT.
         strList.add(strLan197);
         // Index 197, LOC_ENTER_ALL_TO_SEE_ALL.
         strList.add(strLan198);
         // Index 198, LOC_EXIT.
         strList.add(strLan199);
         // Index 199, LOC_NO_INTERNET_AVAILABLE.
         strList.add(strLan200);
         // Index 200, LOC_VERIFY_SUCCESS.
         strList.add(strLan201);
         // Index 201, LOC_VERIFY_FAILED.
         strList.add(strLan202);
         // Index 202, LOC_CONFIRM_INTERNET_ACTIVE.
         strList.add(strLan203);
         // Index 203, LOC_DID_YOU_KNOW_ZOOM.
         strList.add(strLan204);
         // Index 204, LOC_UNABLE_TO_LAUNCH_PDF_VIEWER.
         strList.add(strLan205);
         // Index 205, LOC_FAILED_TO_DOWNLOAD_FILE.
         strList.add(strLan206);
         // Index 206, LOC_ENTER_NOTE_FOR_CONTACT.
         strList.add(strLan207);
         // Index 207, LOC_USE_FILTER_TO_REDUCE_SESSIONS.
         strList.add(strLan208);
         // Index 208, LOC_MAIN_SESSION.
         strList.add(strLan209);
         // Index 209, LOC_REMOTE_SCHEDULE_UPDATED.
         strList.add(strLan210);
         // Index 210, LOC_UNABLE_TO_UPDATE_REMOTE_SCHED.
         strList.add(strLan211);
         // Index 211, LOC_CALENDAR_SYNC.
         strList.add(strLan212);
         // Index 212, LOC_SLIDE_ACCESS.
         strList.add(strLan213);
         // Index 213, LOC_YOUR_CONTACT_CARD_IS_BELOW.
         strList.add(strLan214);
         // Index 214, LOC_NO_INTERNET_AVAILABLE_TRY_QR.
         strList.add(strLan215);
         // Index 215, LOC_FILL_IN_CONTACT_TO_USE.
         strList.add(strLan216);
         // Index 216, LOC_TAKE_NOTES_ON_SLIDES.
         strList.add(strLan217);
         // Index 217, LOC_SLIDE_AUTHENTICATION.
         strList.add(strLan218);
         // Index 218, LOC_AUTH_REQUIRED.
         strList.add(strLan219);
         // Index 219, LOC_GOODBYE.
         strList.add(strLan220);
         // Index 220, LOC_VERIFYING.
         strList.add(strLan221);
         // Index 221, LOC_CONTACT_RECEIVED.
         strList.add(strLan222);
         // Index 222, LOC_UNABLE_TO_SAVE_CONTACT.
         strList.add(strLan223);
         // Index 223, LOC_UNABLE_TO_DL_SLIDES.
         strList.add(strLan224);
         // Index 224, LOC_SURE_YOU_WANT_TO_EXIT.
         strList.add(strLan225);
         // Index 225, LOC_ACTIVATE.
         strList.add(strLan226);
         // Index 226, LOC_NO_MATCHING_SESSIONS.
         strList.add(strLan227);
         // Index 227, LOC_NO_MATCHING_SESSIONS_LONG.
         strList.add(strLan228);
         // Index 228, LOC_UPDATE.
         strList.add(strLan229);
         // Index 229, LOC_REMOTE_SCHEDULE_SYNCHRONIZED.
         strList.add(strLan230);
         // Index 230, LOC_APP_AUTHENTICATION.
         strList.add(strLan231);
         // Index 231, LOC_NET_ACCESS_REQURED_TO_AUTHENTICATE.
         strList.add(strLan232);
         // Index 232, LOC_INVALID_AUTH_URL.
         strList.add(strLan233);
         // Index 233, LOC_USE_BAR_CODE.
         strList.add(strLan234);
         // Index 234, LOC_THIS_SCHEDULE_EXISTS.
         strList.add(strLan235);
         // Index 235, LOC_NO_MATCHING_ITEMS.
         strList.add(strLan236);
         // Index 236, LOC_NO_MATCHING_ITEMS_LONG.
         strList.add(strLan237);
         // Index 237, LOC_EVENT_NOT_AVAIL_PART1.
         strList.add(strLan238);
         // Index 238, LOC_EVENT_NOT_AVAIL_PART2.
         strList.add(strLan239);
         // Index 239, LOC_SELECT_EVENT_BELOW.
         strList.add(strLan240);
         // Index 240, LOC_NO_VALID_EVENT.
         strList.add(strLan241);
         // Index 241, LOC_NO_INTERNET_RESTART_TRY_AGAIN.
         strList.add(strLan242);
         // Index 242, LOC_CONF_FAILED_DL_RESTART.
         strList.add(strLan243);
         // Index 243, LOC_DL_AUTH_ERROR.
         strList.add(strLan244);
         // Index 244, LOC_LOCATIONS.
         strList.add(strLan245);
         // Index 245, LOC_UNABLE_TO_FIND_MEDIA.
         strList.add(strLan246);
         // Index 246, LOC_NO_MATCHING_LOCATION.
         strList.add(strLan247);
         // Index 247, LOC_CANT_FIND_MATCHING_LOCATION.
         strList.add(strLan248);
         // Index 248, LOC_CANT_LAUNCH.
         strList.add(strLan249);
         // Index 249, LOC_CANT_FIND_APP.
         strList.add(strLan250);
         // Index 250, LOC_INTERNET_UNAVAILABLE_CANT_DL_SLIDES.
         strList.add(strLan251);
         // Index 251, LOC_CANT_AUTH_USER.
         strList.add(strLan252);
         // Index 252, LOC_ENTER_CREDS.
         strList.add(strLan253);
         // Index 253, LOC_RESULTS.
         strList.add(strLan254);
         // Index 254, LOC_FILTER_OR_SEARCH_RESULTS.
         strList.add(strLan255);
         // Index 255, LOC_SCHEDULE_SETTINGS.
         strList.add(strLan256);
         // Index 256, LOC_SLIDE_PDF_ACCESS, the last row; after this add the list holds 257 rows,
         // the value of NUM_LOC_MACROS.
         strList.add(strLan257);
     }

     /**
      * Returns one row's text in the shared language column. The first call builds the table;
      * after that, each call is a list lookup plus an array index. Example: with language 2,
      * GetString(LOC_DAY_MONDAY) reads index 19, entry 2, and returns Montag. An index outside 0
      * to 256 throws IndexOutOfBoundsException from List.get.
      */
     public static String GetString(int str_macro) {
         // The table is built lazily on this first call, so no setup call is needed before the
         // first lookup.
         if (!initialized) {
             init();
             // The flag is set only after init returns, so it becomes true only once strList holds
             // all the rows.
             initialized = true;
         }
         // strList.get picks the row and [language] picks the column. The language is read at call
         // time, so a SetLanguage call between two lookups changes the second result.
         return (strList.get(str_macro))[language];
     }

     /**
      * Same lookup, but the caller supplies the column, and the stored language is neither used
      * nor changed. Example: GetString(LOC_BACK, 6) returns Retour whatever SetLanguage last set.
      */
     public static String GetString(int str_macro, int lang_macro) {
         // Runs the same first-call build as the one-argument version, so either overload can be
         // the first call made.
         if (!initialized) {
             init();
             initialized = true;
         }
         // lang_macro must be 0 to 7; nothing here clamps it, so any other value throws
         // ArrayIndexOutOfBoundsException.
         return (strList.get(str_macro))[lang_macro];
     }
}
