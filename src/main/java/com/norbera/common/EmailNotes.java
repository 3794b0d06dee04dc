/*
 * Builds an HTML email that reports the user's saved notes and likes across conference content:
 * sessions, speakers, members, exhibitors, journal articles, slides and saved contacts. The
 * constructor picks the section titles, taking them from the app layout when one is available.
 * GetLikesAndNotes fills parallel lists of ids, note values and like values for one profile table.
 * email() refills those lists and then writes each non-empty section through the shared Email
 * builder in a fixed order. GetEmail returns the finished text, so it must be called after
 * email().
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

//-----------------------------------------------------------------------
public class EmailNotes implements NorbeRaLaunchFactoryHandler {

    String                  uid           = "";
    /**
     * Accumulates the whole report across one email() call; GetEmail reads its result afterwards.
     */
    Email                   email         = new Email();
    protected Activity      activity      = null;

    // @formatter:off
    private boolean         toggleJournal = false;

    /**
     * These defaults come from EPLocal and are kept only when the layout lookups in the
     * constructor do not replace them.
     */
    private String          sessionsTitle
            = EPLocal.GetString( 107 );
    private String          speakersTitle
            = EPLocal.GetString( 115 );
    private String          exhibitorsTitle
            = EPLocal.GetString( 45 );
    private String          slidesTitle
            = EPLocal.GetString( 59 );
    private String          contactsTitle
            = EPLocal.GetString( 17 );
    private String          membersTitle
            = EPLocal.GetString( 60 );
    private String          journalTitle  = "Journal";

    /**
     * Each category uses parallel lists: for any index i, the note value, uid and like value all
     * belong to the same profile item. Slides also keep a per-item index that selects which slide
     * a note belongs to.
     */
    private ArrayList<String>       sessionList =   new ArrayList<String>();
    private ArrayList<String>       sessionUidList = new ArrayList<String>();
    private ArrayList<String>       sessionLikeList = new ArrayList<String>();

    private ArrayList<String>       speakerList =   new ArrayList<String>();
    private ArrayList<String>       speakerUidList = new ArrayList<String>();
    private ArrayList<String>       speakerLikeList = new ArrayList<String>();

    private ArrayList<String>       memberList =   new ArrayList<String>();
    private ArrayList<String>       memberUidList = new ArrayList<String>();
    private ArrayList<String>       memberLikeList = new ArrayList<String>();

    private ArrayList<String>       exhibitorList =   new ArrayList<String>();
    private ArrayList<String>       exhibitorUidList = new ArrayList<String>();
    private ArrayList<String>       exhibitorLikeList = new ArrayList<String>();

    private ArrayList<String>       slidesList =   new ArrayList<String>();
    private ArrayList<String>       slidesUidList = new ArrayList<String>();
    private ArrayList<String>       slidesLikeList = new ArrayList<String>();
    private ArrayList<String>       slidesIndexList = new ArrayList<String>();
    // @formatter:on

    // -------------------------------------------------------------------
    public EmailNotes( Activity act ) {
        // The activity is kept because the journal section later passes it to GetJournalManager.
        activity = act;
        // Base on Layout
        Context ctx = (Context) activity;
        LayoutXml lxml = ApplicationData.GetLayoutXml( ctx );
        // With no layout, every default title stays and toggleJournal stays false, so email()
        // writes no journal section.
        if ( lxml != null ) {
            DefinesLayout layout = lxml.GetLayout();
            int layoutsize = layout.GetNumLayoutItems();
            int i = 0;
            for ( ; i < layoutsize; i++ ) {
                String str = layout.GetLayoutActivity( i );
                // Only three layout activities are recognised. If one appears more than once, the
                // last entry's title wins.
                if ( str.equals( "AgendaCategories" ) )
                    sessionsTitle = layout.GetLayoutTitle( i );
                else if ( str.equals("Contacts") )
                    contactsTitle = layout.GetLayoutTitle( i );
                else if ( str.equals( "Journal" ) ) {
                    // A Journal entry in the layout is the only thing that enables the journal
                    // section of the email.
                    toggleJournal = true;
                    journalTitle = layout.GetLayoutTitle( i );
                }

            }

            // These tabs may not appear but still need email titles
            slidesTitle = ApplicationData.GetActivityTitle(ctx, "Media");
            // These titles are replaced only when a layout exists, whether or not the matching tab
            // is present in it.
            membersTitle = ApplicationData.GetActivityTitle(ctx, "Members");
            exhibitorsTitle = ApplicationData.GetActivityTitle(ctx, "Exhibitors");
            speakersTitle = ApplicationData.GetActivityTitle(ctx, "Speakers");
        }
    }

    // -------------------------------------
    public void GetLikesAndNotes( final String table, ArrayList<String> noteList, ArrayList<String> uidList,
            ArrayList<String> likeList, ArrayList<String> idxList ) {

        // Asking for both types returns each item that has a note, a like or both, listed once per
        // distinct id.
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add( "note" );
        typeList.add( "like" );

        // All note and like items
        ApplicationData.GetUserProfile().FindItemsByTypesWithDistinctId( table, typeList, uidList, idxList );

        // Exactly one note value and one like value are appended for each uid, using "" when the
        // item is missing, so the three lists stay the same length.
        for ( int i = 0; i < uidList.size(); i++ ) {
            UserProfileItem item = ApplicationData.GetUserProfile().GetItem( table, "note", uidList.get( i ) );

            // Get the index, used for look up special notes/likes
            if ( idxList != null && item != null ) {
                // An index is appended only when a note item exists for this uid.
                idxList.add( item.GetIdx() );
            }

            // Note
            if ( item != null ) {
                noteList.add( item.GetVal() );
            } else {
                // A liked item with no note still gets an entry, so the lists stay aligned with
                // uidList.
                noteList.add( "" );
            }

            // Has like?
            item = ApplicationData.GetUserProfile().GetItem( table, "like", uidList.get( i ) );
            // The like value is stored as text, and callers compare it with "true" or with "".
            if ( item != null ) {
                likeList.add( item.GetVal() );
            } else {
                likeList.add( "" );
            }
        }
    }

    // Load data from notes assembly into an email
    // -------------------------------------------------------------------
    public void email( Context ctx )
    {
        // GetLikesAndNotes only appends, so every list must be cleared first or a second call to
        // email() would duplicate each entry.
        sessionList.clear();
        sessionUidList.clear();
        sessionLikeList.clear();
        speakerList.clear();
        speakerUidList.clear();
        speakerLikeList.clear();
        memberList.clear();
        memberUidList.clear();
        memberLikeList.clear();
        exhibitorList.clear();
        exhibitorUidList.clear();
        exhibitorLikeList.clear();
        slidesList.clear();
        slidesUidList.clear();
        slidesLikeList.clear();
        slidesIndexList.clear();

        // Session Notes
        GetLikesAndNotes( "agenda", sessionList, sessionUidList, sessionLikeList, null );

        // Speaker Notes
        GetLikesAndNotes( "speakers", speakerList, speakerUidList, speakerLikeList, null );

        // Member Notes
        GetLikesAndNotes( "members", memberList, memberUidList, memberLikeList, null );

        // Exhibitor Notes
        GetLikesAndNotes( "exhibitors", exhibitorList, exhibitorUidList, exhibitorLikeList, null );

        // Slide Notes
        GetLikesAndNotes( "media", slidesList, slidesUidList, slidesLikeList, slidesIndexList );

        // The section counts and slide indexes are logged only when the debug flag is on.
        if ( ApplicationData.EP_DEBUG )
            Log.i( "EmailNotesActivity", "Session   Notes: " + sessionList.size() );
        if ( ApplicationData.EP_DEBUG )
            Log.i( "EmailNotesActivity", "Speaker   Notes: " + speakerList.size() );
        if ( ApplicationData.EP_DEBUG )
            Log.i( "EmailNotesActivity", "Member    Notes: " + memberList.size() );
        if ( ApplicationData.EP_DEBUG )
            Log.i( "EmailNotesActivity", "Exhibitor Notes: " + exhibitorList.size() );
        if ( ApplicationData.EP_DEBUG )
            Log.i( "EmailNotesActivity", "Slide     Notes: " + slidesList.size() );

        // Debug
        for ( int dbg = 0; dbg < slidesList.size(); ++dbg ) {
            if ( ApplicationData.EP_DEBUG )
                Log.i( "EmailNotesActivity", "Slide     Index: " + slidesIndexList.get( dbg ) );
        }

        // The email title is the configured report title followed by ": ".
        email.InitEmail( ApplicationData.GetDefine(ctx, "EP_EMAIL_REPORT_TITLE") + ": " );

        // A section is written only when at least one item in it has a note or a like.
        if (sessionList.size() > 0) {
            email.InitTable( sessionsTitle );

                // For each session note, write the pertinent session data
            for ( int i = 0, siz = sessionList.size(); i < siz; ++i ) {
                // Collect info required to build the output
                String uid =  sessionUidList.get(i);
                // The note text is read again through NotesViewActivity with index "0" instead of
                // using the value collected in sessionList.
                String note = NotesViewActivity.GetNote(ctx, "agenda", "note", uid, "0");
                String like = sessionLikeList.get(i);

                // Load agenda, speaker info
                AgendaTable agdTbl = (AgendaTable) ApplicationData.GetTable(ctx, "agenda");
                AgendaData agdData = new AgendaData();
                // Notes whose session id is not found in the agenda table are skipped, and no
                // header or row is written for them.
                if ( agdTbl.GetTableData(uid, agdData) ) {
                    String title  = agdData.GetTitle();
                    // Only a like value of exactly "true" marks a session as liked.
                    if (like.equals("true")) {
                        title += " ";
                        // Appends the HTML star entity as a liked marker, e.g. "Keynote" becomes
                        // "Keynote &#9733".
                        title += "&#9733";
                    }

                    // Speaker
                    int numSpk = agdData.GetNumSpeaker();
                    SpeakerTable spkTbl = (SpeakerTable) ApplicationData.GetTable(ctx, "speakers");
                    // The list is filled with one empty SpeakerData per speaker before
                    // GetListFromIds runs, so it has a slot for each speaker id.
                    ArrayList<TableData> spkDataList = new ArrayList<TableData>();
                    for ( int j = 0; j < numSpk; ++j ) {
                        spkDataList.add( new SpeakerData() );
                    }

                    String spk = "";
                    spkTbl.GetListFromIds( agdData.GetSpeaker(), spkDataList, false );
                    // Each name is followed by a space, so two speakers A and B produce "A B "
                    // with a trailing space.
                    for ( int n = 0; n < spkDataList.size(); ++n ) {
                        SpeakerData spkData = (SpeakerData) spkDataList.get(n);
                        spk += spkData.GetName();
                        spk += " ";
                    }

                    // Begin new table, write title/speaker
                    email.PushTableHeader(title, "", spk);
                    // The note is HTML-escaped before it becomes the row under the session header.
                    email.PushRow(this.Replacer(note));
                }

            }  // end for session notes

            // Write the footer to complete table
            email.FinishTable();
        }

        // Speakers
        if ( speakerList.size() > 0 ) {
            email.InitTable( speakersTitle );

            // For each speaker note, write the pertinent speaker data
            for ( int i = 0, siz = speakerList.size(); i < siz; ++i ) {
                // Collect info required to build the output
                String uid =  speakerUidList.get(i);
                String note = NotesViewActivity.GetNote(ctx, "speakers", "note", uid, "0");
                String like = speakerLikeList.get(i);

                // Load speaker info
                SpeakerTable spkTbl = (SpeakerTable) ApplicationData.GetTable(ctx, "speakers");
                // If the speakers table is missing, every speaker note is skipped, but InitTable
                // and FinishTable still run for this section.
                if ( spkTbl != null ) {
                    SpeakerData spkData = new SpeakerData();
                    if ( spkTbl.GetTableData(uid, spkData) ) {

                        // Build author
                        String spkauth = "";
                        spkauth += spkData.GetFirstName();
                        spkauth += " ";
                        spkauth += spkData.GetLastName();

                        // Gather data
                        String title = spkData.GetTitle();
                        String spklink = spkData.GetURL();
                        String spkemail = spkData.GetEmail();

                        // image
                        String img = spkData.GetImage();
                        String imgurl;
                        if ( img.equals("") ) {
                            String root = ApplicationData.GetDefine(ctx, "ROOT_DOMAIN");
                            imgurl =  root + "doc/common/images/tab_contacts_sta_b.png";
                        }

                        // Mark liked
                        if ( ! like.equals("") ) {
                            // In this section any non-empty like value adds the star after the
                            // name.
                            spkauth += " ";
                            spkauth += "&#9733";
                        }

                        // Write table for this speaker
                        email.PushTableHeader( spkauth, "", title );
                        // Each link row repeats the address as both target and text; a URL of u
                        // becomes URL: <a href="u">u</a>.
                        if ( ! spklink.equals("") ) {
                            String link = "URL: <a href=\"";
                            link += spklink;
                            link += "\">";
                            link += spklink;
                            link += "</a>";
                            email.PushRow( link );
                        }
                        if ( ! spkemail.equals("") ) {
                            String eemail = "Email: <a href=\"mailto:";
                            eemail += spkemail;
                            eemail += "\">";
                            eemail += spkemail;
                            eemail += "</a>";
                            email.PushRow( eemail );
                        }

                        // Note if exists
                        email.StartColumn();
                        // The column is always opened and closed, even when it holds no note, so
                        // every entry has the same structure.
                        if ( ! note.equals("") ) {
                            String noteText = "<br/>" + this.Replacer(note);
                            email.PushColumnString( noteText );
                        }
                        email.EndColumn();
                    }
                }
            }

            // Close speaker table
            email.FinishTable();
        }

        // Members
        if ( memberList.size() > 0 ) {
            email.InitTable( membersTitle );

            // For each member note, write the pertinent member data
            for ( int i = 0, siz = memberList.size(); i < siz; ++i ) {
                // Collect info required to build the output
                String uid =  memberUidList.get(i);
                String note = NotesViewActivity.GetNote(ctx, "members", "note", uid, "0");
                String like = memberLikeList.get(i);

                // Load member info
                SpeakerTable memTbl = (SpeakerTable) ApplicationData.GetTable(ctx, "members");
                // Members are read from the "members" table using the speaker table and data
                // types, so they are laid out like speakers.
                if ( memTbl != null ) {
                    SpeakerData memData = new SpeakerData();
                    if ( memTbl.GetTableData(uid, memData) ) {

                        // Build author
                        String memauth = "";
                        // Special header
                        memauth += memData.GetFirstName();
                        memauth += " ";
                        memauth += memData.GetLastName();

                        // Gather data
                        String title = memData.GetTitle();
                        String memlink = memData.GetURL();
                        String mememail = memData.GetEmail();

                        // image
                        String img = memData.GetImage();
                        String imgurl;
                        if ( img.equals("") ) {
                            String root = ApplicationData.GetDefine(ctx, "ROOT_DOMAIN");
                            imgurl =  root + "doc/common/images/tab_contacts_sta_b.png";
                        }

                        // Mark liked
                        if ( like.equals("true") ) {
                            memauth += " ";
                            memauth += "&#9733";
                        }

                        // Write table for this member
                        email.PushTableHeader( memauth, "", title );
                        if ( ! memlink.equals("") ) {
                            String link = "URL: <a href=\"";
                            link += memlink;
                            link += "\">";
                            link += memlink;
                            link += "</a>";
                            email.PushRow( link );
                        }
                        if ( ! mememail.equals("") ) {
                            String eemail = "Email: <a href=\"mailto:";
                            eemail += mememail;
                            eemail += "\">";
                            eemail += mememail;
                            eemail += "</a>";
                            email.PushRow( eemail );
                        }

                        // Note if exists
                        email.StartColumn();
                        if ( ! note.equals("") ) {
                            String noteText = "<br/>" + this.Replacer(note);
                            email.PushColumnString( noteText );
                        }
                        email.EndColumn();
                    }
                }
            }

            // Close member table
            email.FinishTable();
        }
        // Exhibitors
        if ( exhibitorList.size() > 0 ) {
            email.InitTable( exhibitorsTitle );

            // For each exhibitor note, write the pertinent exhibitor data
            int exhsiz = exhibitorList.size();
            // The exhibitor rows follow the same pattern as speakers, with the exhibitor title as
            // the header and an empty subtitle.
            for ( int i = 0; i < exhsiz; ++i ) {
                // Collect info required to build the output
                String uid =  exhibitorUidList.get(i);
                String note = NotesViewActivity.GetNote(ctx, "exhibitors", "note", uid, "0");
                String like = exhibitorLikeList.get(i);

                // Load exhibitor info
                ExhibitorsTable exhTbl = (ExhibitorsTable) ApplicationData.GetTable(ctx, "exhibitors");
                if ( exhTbl != null ) {
                    ExhibitorData exhData = new ExhibitorData();
                    if ( exhTbl.GetTableData(uid, exhData) ) {
                        // Gather exhibitor data
                        String title = exhData.GetTitle();
                        String exhlink = exhData.GetURL();
                        String exhemail = exhData.GetEmail();

                        // Mark liked
                        if ( like.equals("true") ) {
                            title += " ";
                            title += "&#9733";
                        }

                        // Write the header for this exhibitor
                        email.PushTableHeader( title, "", "" );

                        // Contact link, email
                        if ( ! exhlink.equals("") ) {
                            String exhaddr = "URL: <a href=\"";
                            exhaddr += exhlink;
                            exhaddr += "\">";
                            exhaddr += exhlink;
                            exhaddr += "</a>";
                            email.PushRow( exhaddr );
                        }
                        if ( ! exhemail.equals("") ) {
                            String eexhemail = "Email: <a href=\"mailto:";
                            eexhemail += exhemail;
                            eexhemail += "\">";
                            eexhemail += exhemail;
                            eexhemail += "</a>";
                            email.PushRow( eexhemail );
                        }

                        // Add note
                        email.StartColumn();
                        if ( ! note.equals("") ) {
                            String noteText = "<br/>" + this.Replacer(note);
                            email.PushColumnString( noteText );
                        }
                        email.EndColumn();
                    }
                }
            }
        }

        // Journal articles with likes or notes, grouped by issue
        if ( toggleJournal ) { // issue loop
            // journalTable ensures the journal table opens only once, and only if some article
            // qualifies. issueTable marks whether the current issue's header has been written.
            // firstIssue decides whether a separator line comes before the next issue.
            boolean journalTable = false;
            boolean issueTable = false;
            boolean firstIssue = true;
            // The journal content is walked in order by volume, then issue, then category, then
            // article.
            JournalManager jMgr = ApplicationData.Get(ctx).GetJournalManager( activity, null );
            MediaTable matlTbl = (MediaTable) ApplicationData.GetTable(ctx, "mediaext");
            MediaData slideMatl = new MediaData();
            // The volume, issue and category counts are read again on every pass of the loops.
            for ( int j = 0; j < jMgr.GetNumVolumes(); ++j ) {
                for (int i = 0; i < jMgr.GetNumIssues(j); ++i) {
                    issueTable = false;
                    // These one-element arrays act as output parameters that GetIssue fills.
                    String title[] = new String[1];
                    String link[] = new String[1];
                    String szimage[] = new String[1];

                    // When GetIssue returns false, the whole issue is skipped, but the issue flag
                    // reset above still applies.
                    if (jMgr.GetIssue(j, i, title, link, szimage) ) {
                        for ( int cat = 0; cat < jMgr.GetNumCategories(j, i); ++cat) {
                            String szcategory[] = new String[1];

                            if ( jMgr.GetCategory(j, i, cat, szcategory) ) {
                                ArrayList<String> idlist = new ArrayList<String>();

                                // All articles, id's only
                                int narticles = jMgr.GetArticlesIdList( szcategory[0], j, i, idlist );

                                // loop idlist
                                for ( int k = 0; k < narticles; ++k ) {
                                    // User profile lookups
                                    matlTbl.GetTableData( idlist.get(k), slideMatl );
                                    // The article metadata is loaded into the shared slideMatl
                                    // object, which is reused for every article. Likes are checked
                                    // directly in the profile and notes are fetched with index
                                    // "0".
                                    boolean likeExists = ApplicationData.GetUserProfile().ItemExists("mediaext", "like", idlist.get(k));
                                    String NoteStr = NotesViewActivity.GetNote( ctx, "mediaext", "note", idlist.get(k), "0" );

                                    // An article is written only if it is liked or has a non-empty
                                    // note.
                                    if ( likeExists || NoteStr.length() > 0 ) {

                                        // The table opens lazily, so a journal with no qualifying
                                        // article adds nothing to the email.
                                        if ( journalTable == false ) { // only once
                                            email.InitTable(this.journalTitle);
                                            journalTable = true;
                                        }

                                        if ( issueTable == false ) { // issue title once
                                            // Every issue after the first one written gets a
                                            // separator line before its header.
                                            if ( !firstIssue )
                                                email.BreakWithLine();
                                            firstIssue = false;
                                            // Need header that hosts the title
                                            email.PushTableHeader( title[0], "", "" );
                                            issueTable = true;
                                        }

                                        // Table header, title/author
                                        String artTitle = slideMatl.GetName();
                                        String artSpeaker = slideMatl.GetMetaId3();
                                        // Here the star is placed before the title with no space,
                                        // so an article Intro becomes &#9733Intro.
                                        if ( likeExists )
                                            artTitle = "&#9733" + artTitle;
                                        // When the metadata holds an author, it goes in italics
                                        // above the note inside the header's subtitle text.
                                        if ( artSpeaker.length() > 0 )
                                            NoteStr = "<i>" + artSpeaker + "</i><br><br>" + NoteStr;
                                        // Each article is a header followed by a break and a
                                        // closed column.
                                        email.PushTableHeader( artTitle, "", NoteStr );
                                        email.Break();
                                        email.EndColumn();
                                    }
                                } // end articles
                                // end loop idlist
                            }
                        } // end categories
                    }
                    // The issue's column is closed only if the issue produced output.
                    if ( issueTable == true )
                        email.EndColumn();
                } // end issues
            } // end volumes
            // The journal table is closed only if it was opened.
            if ( journalTable == true )
                email.FinishTable();
        } // end if journal tab toggle

        // Slides
        if ( slidesList.size() > 0 ) {
            // matId holds the uid of the last header written. Consecutive entries with the same
            // uid share one header; for uids A, A, B, headers are written for A and then B.
            String matId = "";
            MediaData slideMatl = new MediaData();
            MediaTable matlTbl = (MediaTable) ApplicationData.GetTable(ctx, "media");

            email.InitTable( slidesTitle );

            // For each slide note, write the pertinent slide data
            for ( int i = 0; i < slidesList.size(); ++i ) {
                // Collect info required to build the output
                String uid =  slidesUidList.get(i);
                // Slide notes are looked up by uid plus the stored slide index, which is read at
                // the same position i, so slidesIndexList needs an entry for each uid.
                String note = NotesViewActivity.GetNote(ctx, "media", "note", uid, slidesIndexList.get(i));

                // Load matl info
                if ( matlTbl.GetTableData(uid, slideMatl) ) {
                    // Compare ids, if new, newline/header
                    if ( ! matId.equals(uid) ) {
                        // book information for header
                        String title = slideMatl.GetName();
                        String like = slidesLikeList.get(i);

                        // Mark liked
                        if ( like.equals("true") ) {
                            title += " ";
                            title += "&#9733";
                        }

                        // A description containing "<html>" is dropped rather than placed in the
                        // header.
                        String desc = slideMatl.GetDesc();
                        if ( desc.contains( "<html>" ) ) {
                            desc = "";
                        }

                        email.PushTableHeader( title, "", desc );
                        // matId is updated only after a header is written, so a later entry with
                        // the same uid adds just a row.
                        matId = uid;
                    }

                    // Build xpubs only
                    String info = "";
                    String content = "";
                    String urltag = "";
                    String noteText = "";
                    if ( slideMatl.GetType().equals("xpub") ) {
                        // Get slide
                        int slideNum = Integer.parseInt(slidesIndexList.get(i)) + 1;
                        content = slideMatl.GetURL() +  "/OEBPS/slide" + slideNum + ".html";
                        urltag = "View Online";
                        info = "<br>";
                        noteText += "<br/>";
                    }

                    // Note
                    noteText += this.Replacer(note);

                    // Slide note with generic link
                    email.PushTableRow( info,  content,"", urltag, noteText, false );
                }
                // Close all columns
                email.EndColumn();
            }
        }

        // Collect contacts
        ArrayList<Map<String, String>> clist = new ArrayList<Map<String, String>>();
        // Saved contacts are collected as maps, and each one's encoded card text is kept under the
        // "val" key.
        ApplicationData.GetUserProfile().GetContacts(ctx, clist);

        // contacts to email
        int siz = clist.size();
        if ( siz > 0 ) {
            email.InitTable(contactsTitle);
            for (int i = 0; i < siz; i++) {
                MECard meCard = new MECard();
                // Each contact's encoded card text is decoded into separate fields before its
                // header and contact row are written.
                meCard.Decode(clist.get(i).get("val"));

                // meCard data
                String nameFirst = meCard.GetFirstName() ;
                String nameLast =  meCard.GetLastName();
                String title = meCard.GetTitle();
                String company = meCard.GetOrg();
                String phone = meCard.GetPhone();
                String email_addr = meCard.GetEmail();
                String url_addr =  meCard.GetURL();
                String note = meCard.GetNote();

                // Contact info
                email.PushTableHeader( nameFirst + " " + nameLast, "", "" );

                // Company, title, email, phone, URL and note are passed as they are decoded, with
                // no escaping applied here.
                email.PushTableContact( company, title, email_addr, phone, url_addr, note );
            }

            // Stretch cols for formatting
            email.EndColumn();
        }

        // Close contacts table that may have been opened
        email.FinishTable();

        // FinishEmail completes the document once every section is written, so GetEmail should
        // only be called after this.
        email.FinishEmail( ctx );
    }

    // @formatter:off
    String GetEmail()          { return email.GetEmail();           }
    // @formatter:on
    // -----------------------------------------------------------------------
    String Replacer( String str ) {
        // Angle brackets and apostrophes become entities and newlines become line breaks, so the
        // text a<b, newline, c becomes a&lt;b<br/>c.
        str = str.replace( "<", "&lt;" );
        str = str.replace( ">", "&gt;" );
        str = str.replace( "'", "&apos;" );
        str = str.replace( "\n", "<br/>" );
        return str;
    }
}
