/*
 * Wraps a bundled SQLite scripture database for a B4A app and turns lookups into HTML fragments
 * and full pages. _initialize must run first: it copies the database out of the assets when it is
 * not yet on the device, opens the connection, computes _cyclelength and builds the two
 * page-header strings. _buildversehtml parses a reference into a bcid/bjid query that _renderquery
 * executes and formats, and _buildframehtml combines such renders or several _queryrecords lookups
 * into a comparison layout. Almost every method shares the cursor _rs, the builder _sb and the
 * string _sql1, so a caller must copy one call's result before making the next. _loadconfig and
 * _saveconfig move the saved reading position between the config table and main.
 */
package read.bible;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Implements SubDelegator so the B4A runtime can look up this class's subs by name through the BA
 * built in innerInitialize.
 */
public class bsql extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static cache of this class's sub methods; it is filled once by the first instance and then
     * handed to every later BA.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Main connection, opened in _initialize; every query method in this class runs against it.
     */
    public SQL _sqlite = null;
    public SQL _sqlite_note = null;
    public String _dbfilename = "";
    public String _dbfilename_note = "";
    public String _dbfiledir = "";
    public String _dbfiledir_note = "";
    public String _dir_note = "";
    public String _cssdir = "";
    /**
     * Holds the last SQL text, but is also reused to carry results: _findplace leaves its
     * not-found message here for _searchpage, and _getnotetext returns it.
     */
    public String _sql1 = "";
    public boolean _indline = false;
    public boolean _shownhao = false;
    public int _displaymode = 0;
    public boolean _keywordexpl = false;
    public int _idata = 0;
    public int _isect = 0;
    public int[] _rquery = null;
    public int _iacall = 0;
    public int _ihyread = 0;
    public int _ict = 0;
    public boolean _isclick = false;
    public boolean _ret = false;
    public StringBuilderWrapper _st = null;
    /**
     * Two-digit, zero-padded book number; _bookid followed by the three-digit _chapterno forms a
     * five-character bcid, and a three-digit verse appended to that forms a bjid, e.g. book 1,
     * chapter 3, verse 16 gives "01003" and "01003016".
     */
    public String _bookid = "";
    public String _chapterno = "";
    /**
     * Shared output buffer for most methods; _renderquery also reads its SQL from here, so callers
     * load the query into _sb just before calling it.
     */
    public StringBuilderWrapper _sb = null;
    public String _pageheader = "";
    public String _songpageheader = "";
    public int _psect = 0;
    /**
     * Column names that _getmbfield selects by index, so only 0 and 1 are valid column arguments.
     */
    public String[] _mbcolumns = null;
    public int _lastcol = 0;
    public int _cyclelength = 0;
    public int _panelheight = 0;
    /**
     * Single cursor shared by every query method; each method closes it before returning on its
     * normal path.
     */
    public SQL.CursorWrapper _rs = null;
    /**
     * Set by _buildversehtml when the verse part is "*"; _renderquery then always shows the
     * heading column and leaves out the verse number and text.
     */
    public boolean _isnote = false;
    public String[] _booknames = null;
    public main _mymain = null;

    /**
     * Creates the BA once per instance, then sets the field defaults either by calling
     * _class_globals directly through reflection (shell mode) or by raising the class_globals
     * event.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(ba, this, htSubs, "read.bible.bsql");
            // Only the first instance in the process loads the sub table; later ones reuse the
            // static copy passed into the BA constructor.
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", bsql.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Resets every field to its default; _dbfiledir starts as the internal directory and gets
     * "/bible" appended only in _initialize.
     */
    public String _class_globals() throws Exception {
        _sqlite = new SQL();
        _sqlite_note = new SQL();
        _dbfilename = "bible.db";
        _dbfilename_note = "biblenote.db";
        _dbfiledir = File.getDirInternal();
        _dbfiledir_note = "";
        _dir_note = "bdbible";
        _cssdir = File.getDirInternal();
        _sql1 = "";
        _indline = false;
        _shownhao = true;
        _displaymode = 0;
        _keywordexpl = true;
        _idata = 0;
        _isect = 0;
        _rquery = new int[0];
        _iacall = 0;
        _ihyread = 0;
        _ict = 0;
        _isclick = false;
        _ret = false;
        _st = new StringBuilderWrapper();
        _bookid = "";
        _chapterno = "";
        _sb = new StringBuilderWrapper();
        _pageheader = "";
        _songpageheader = "";
        _psect = 0;
        _mbcolumns = new String[]{"gy", "ycmn"};
        _lastcol = 0;
        // Placeholder until _initialize replaces it with the value from _getcyclelength.
        _cyclelength = 1;
        _panelheight = 0;
        _rs = new SQL.CursorWrapper();
        _isnote = false;
        // book names, indexed by book number (1..66)
        _booknames = new String[]{"", "\u521b\u4e16\u8bb0", "\u51fa\u57c3\u53ca\u8bb0", "\u5229\u672a\u8bb0",
                "\u6c11\u6570\u8bb0", "\u7533\u547d\u8bb0", "\u7ea6\u4e66\u4e9a\u8bb0", "\u58eb\u5e08\u8bb0",
                "\u8def\u5f97\u8bb0", "\u6492\u6bcd\u8033\u8bb0\u4e0a", "\u6492\u6bcd\u8033\u8bb0\u4e0b",
                "\u5217\u738b\u7eaa\u4e0a", "\u5217\u738b\u7eaa\u4e0b", "\u5386\u4ee3\u5fd7\u4e0a",
                "\u5386\u4ee3\u5fd7\u4e0b", "\u4ee5\u65af\u62c9\u8bb0", "\u5c3c\u5e0c\u7c73\u8bb0",
                "\u4ee5\u65af\u5e16\u8bb0", "\u7ea6\u4f2f\u8bb0", "\u8bd7\u7bc7", "\u7bb4\u8a00", "\u4f20\u9053\u4e66",
                "\u96c5\u6b4c", "\u4ee5\u8d5b\u4e9a\u4e66", "\u8036\u5229\u7c73\u4e66",
                "\u8036\u5229\u7c73\u54c0\u6b4c", "\u4ee5\u897f\u7ed3\u4e66", "\u4f46\u4ee5\u7406\u4e66",
                "\u4f55\u897f\u963f\u4e66", "\u7ea6\u73e5\u4e66", "\u963f\u6469\u53f8\u4e66",
                "\u4fc4\u5df4\u5e95\u4e9a\u4e66", "\u7ea6\u62ff\u4e66", "\u5f25\u8fe6\u4e66", "\u90a3\u9e3f\u4e66",
                "\u54c8\u5df4\u8c37\u4e66", "\u897f\u756a\u96c5\u4e66", "\u54c8\u8be5\u4e66",
                "\u6492\u8fe6\u5229\u4e9a\u4e66", "\u739b\u62c9\u57fa\u4e66", "\u9a6c\u592a\u798f\u97f3",
                "\u9a6c\u53ef\u798f\u97f3", "\u8def\u52a0\u798f\u97f3", "\u7ea6\u7ff0\u798f\u97f3",
                "\u4f7f\u5f92\u884c\u4f20", "\u7f57\u9a6c\u4e66", "\u54e5\u6797\u591a\u524d\u4e66",
                "\u54e5\u6797\u591a\u540e\u4e66", "\u52a0\u62c9\u592a\u4e66", "\u4ee5\u5f17\u6240\u4e66",
                "\u8153\u7acb\u6bd4\u4e66", "\u6b4c\u7f57\u897f\u4e66", "\u5e16\u6492\u7f57\u5c3c\u8fe6\u524d\u4e66",
                "\u5e16\u6492\u7f57\u5c3c\u8fe6\u540e\u4e66", "\u63d0\u6469\u592a\u524d\u4e66",
                "\u63d0\u6469\u592a\u540e\u4e66", "\u63d0\u591a\u4e66", "\u8153\u5229\u95e8\u4e66",
                "\u5e0c\u4f2f\u6765\u4e66", "\u96c5\u5404\u4e66", "\u5f7c\u5f97\u524d\u4e66",
                "\u5f7c\u5f97\u540e\u4e66", "\u7ea6\u7ff0\u58f9\u4e66", "\u7ea6\u7ff0\u8d30\u4e66",
                "\u7ea6\u7ff0\u53c1\u4e66", "\u72b9\u5927\u4e66", "\u542f\u793a\u5f55"};
        return "";
    }

    // Runs the query held in _sb and renders the resulting verses as HTML.
    public String _renderquery(String idfield, String verses, String bookname, String columns) throws Exception {
        try {
            String query = BA.ObjectToString(_sb);
            // Clears _sb as soon as the query text is taken, so the same builder can collect the
            // HTML.
            _sb.Remove(0, _sb.getLength());
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(query));
            String chapter;
            // strip leading zeros
            for (chapter = _chapterno; chapter.substring(0, 1).equals("0"); chapter = chapter.substring(1)) {}
            if (verses.length() > 0) {
                for (; verses.substring(0, 1).equals("0"); verses = verses.substring(1)) {}
            }
            _sb.Remove(0, _sb.getLength());
            _sb.Append("<big>");
            // Modes 1 and 2 show the book name plus the chapter, followed by the chapter suffix
            // when no verses were asked for or by ":" otherwise. Mode 0 and modes above 2 show the
            // book name alone.
            if (_displaymode > 0) {
                if (_displaymode != 1 && _displaymode != 2) {
                    _sb.Append(bookname);
                } else {
                    _sb.Append(bookname).Append(chapter);
                    if (verses.equals("")) {
                        _sb.Append("\u7ae0\u3000");
                    } else {
                        _sb.Append(":");
                    }
                }
            } else {
                _sb.Append(bookname);
            }
            _sb.Append("</big>");
            int last = _rs.getRowCount() - 1;
            for (int row = 0; row <= last; row++) {
                _rs.setPosition(row);
                // The heading column is shown when headings are enabled or in note mode, and a
                // line break is inserted after each closing big tag inside it.
                if (_shownhao || _isnote) {
                    String heading = _rs.GetString2(0);
                    if (heading != null) {
                        _sb.Append(heading.replace("</big>", "</big><br>"));
                    }
                }
                String text = _rs.GetString2(1);
                // a paragraph mark right after the first character starts a new paragraph
                int mark = text.indexOf("\u25cb");
                // A mark at index 1 drops the first character and the mark itself, e.g. "X" + mark
                // + "abc" becomes "abc", with the indent placed in front when _indline is set.
                if (mark == 1) {
                    if (_indline) {
                        _sb.Append("\u3000\u3000");
                    }
                    mark++;
                    text = text.substring(mark);
                } else if (mark > 1) {
                    if (_indline) {
                        text = text.replace("\u25cb", "\u3000\u3000");
                    } else {
                        text = text.replace("\u25cb", "");
                    }
                }
                // The id ends in a three-digit verse number, so modulo 1000 extracts it:
                // "01003016" gives 1003016 % 1000 = 16.
                int verse = (int) (Double.parseDouble(_rs.GetString2(2)) % 1000.0);
                if (!_isnote) {
                    _sb.Append("<s>").Append(BA.NumberToString(verse)).Append("</s>").Append(text);
                }
                // A break is added only between rows, never after the last one, and only when
                // headings are on, the text is longer than five characters and it does not already
                // end in "<br>".
                if (text.length() > 5 && row < _rs.getRowCount() - 1
                        && text.lastIndexOf("<br>") != text.length() - 4) {
                    if (_shownhao) {
                        _sb.Append("<br>");
                    }
                }
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("35308500", Common.LastException(getActivityBA()).getMessage(), 0);
        }
        return BA.ObjectToString(_sb);
    }

    // Builds the side-by-side (modes 1, 2) or stacked (modes 3, 4) comparison page for an entry.
    public String _buildframehtml(int id, int mode) throws Exception {
        String[] refs = new String[0];
        StringBuilderWrapper wrapper = new StringBuilderWrapper();
        int xlid = 0;
        wrapper.Initialize();
        // Both reference pairs are fetched for every mode; each call reinitialises _sb, so only
        // the split arrays are kept.
        String[] mbrefs = Regex.Split(",", _getrefpair(id, true));
        String[] xlrefs = Regex.Split(",", _getrefpair(id, false));
        if (mode == 1) {
            refs = mbrefs;
        } else if (mode == 2) {
            refs = xlrefs;
        } else {
            if (mode != 3 && mode != 4) {
                return "";
            }
            // Maps any id onto 1..220 the same way _getrefpair does for wp_xl, e.g. 221 gives 1
            // and 440 gives 220.
            xlid = (id - 1) % 220 + 1;
        }
        // An entry with no row comes back from _getrefpair as the error text alone, not as a pair.
        if (mbrefs.length < 2 && mode != 2 || xlrefs.length < 2 && (mode == 2 || mode == 3)) {
            return "\u5bf9\u7167\u53f7\u51fa\u9519";
        }
        // Forces the header style with chapter numbers for the renders below; the value stays 2
        // after this method returns.
        _displaymode = 2;
        // Panel height is the screen height minus one 28-dip bar in landscape or two in portrait,
        // minus 140, divided by the scale: at 1920x1080 with scale 3 the bar is 84, giving (1920 -
        // 168 - 140) / 3 = 537.
        int barheight = Common.DipToCurrent(28);
        int screenheight = Common.GetDeviceLayoutValues(getActivityBA()).Height;
        int reserved = screenheight > Common.GetDeviceLayoutValues(getActivityBA()).Width ? barheight + barheight : barheight;
        double available = Common.GetDeviceLayoutValues(getActivityBA()).Height - reserved - 140;
        _panelheight = (int) (available / Common.GetDeviceLayoutValues(getActivityBA()).Scale);
        // Mode 0 has already returned, so mode < 2 means mode 1 only; modes 2 to 4 use the upp id,
        // and only mode 1 gets the fixed-height left class.
        wrapper.Append("<div id=" + _iif(mode < 2, "lft", "upp") + " class=");
        wrapper.Append(_iif(mode == 1,
                "left style='height:" + Common.SmartStringFormatter("", _panelheight) + "px'>", "updn>"));
        if (mode != 3 && mode != 4) {
            // _buildversehtml is called without page head or tail, and its result is copied into
            // wrapper before the next call overwrites the shared _sb.
            wrapper.Append(_buildversehtml(refs[0], "b_j", "b_bt,b_jw,bjid", false, ""));
            wrapper.Append("</div>");
            if (mode == 2) {
                wrapper.Append("<hr>");
            }
            wrapper.Append("<div id=rht class=").Append(_iif(mode == 1,
                    "left style='height:" + Common.SmartStringFormatter("", _panelheight) + "px'>", "updn>"));
            wrapper.Append(_buildversehtml(refs[1], "b_j", "b_bt,b_jw,bjid", false, "")).Append("<br>");
        } else {
            // Each _queryrecords call clears _sb, so its value is appended right away, separated
            // by the literal joiners in between.
            wrapper.Append("<style>#dv0{margin:0px;float:left}#dv1{margin:0px 4px 0px 0px;float:left;border:0px #3 solid;}#dv2{margin:0px 8px 0px 4px;float:left;border:1px #3 solid;}#dv3{margin:0;float:left;border:1px #3 solid;}</style><div id=dv0><big>"
                    + mbrefs[0] + mbrefs[1]).Append("</big>");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl1js", false)).Append("\u8282\u5bf9");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl2js", false)).Append("\u8282,\u5206");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dzs", false)).Append("\u6bb5");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl1ds", false)).Append("\u5bf9");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl2ds", false)).Append("<br><big>");
            wrapper.Append(_queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "zt", false)).Append("</big><br>");
            wrapper.Append("<div id=dv1><em>");
            _sql1 = _queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl1bt", false);
            // Only the text before the first "<br>" is emphasised, and without a "<br>" the whole
            // value is: "T<br>body" becomes "<em>T</em><br>body".
            int titleend = _sql1.indexOf("<br>") < 0 ? _sql1.length() : _sql1.indexOf("<br>");
            wrapper.Append(_sql1.substring(0, titleend) + "</em>"
                    + _sql1.substring(titleend) + "</div>");
            wrapper.Append("<div id=dv2><em>");
            _sql1 = _queryrecords("m_id=" + BA.NumberToString(id), "wp_mb", "dl2bt", false);
            int titleend2 = _sql1.indexOf("<br>") < 0 ? _sql1.length() : _sql1.indexOf("<br>");
            wrapper.Append(_sql1.substring(0, titleend2) + "</em>"
                    + _sql1.substring(titleend2) + "</div></div>");
            wrapper.Append("<div id=dv3>");
            // Mode 4 leaves the dv3 block empty.
            if (mode == 3) {
                wrapper.Append("<big>").Append(xlrefs[0] + xlrefs[1]).Append("<br>");
                wrapper.Append(_queryrecords("xlid=" + BA.NumberToString(xlid), "wp_xl", "bt2", false)).Append("</big><br>");
            }
            if (mode == 3) {
                wrapper.Append("<em>").Append(_queryrecords("xlid=" + BA.NumberToString(xlid), "wp_xl", "xlzt", false))
                        .Append("</em><br>");
                wrapper.Append(_queryrecords("xlid=" + BA.NumberToString(xlid), "wp_xl", "xlbt", false));
            }
            wrapper.Append("</div>");
        }
        // Closes rht in modes 1 and 2, or the outer upp div in modes 3 and 4.
        wrapper.Append("</div>");
        return BA.ObjectToString(wrapper);
    }

    /**
     * Returns a full page of page header, one wp_mb column of the entry and the closing tags, or
     * the error text in place of the value when no row matches.
     */
    public String _getmbfield(int column, int id) throws Exception {
        try {
            String field = Common.SmartStringFormatter("", _mbcolumns[column]);
            _sql1 = "select " + field + " from wp_mb where m_id=" + Common.SmartStringFormatter("", id);
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(_sql1));
            _sb.Remove(0, _sb.getLength());
            _sb.Append(_pageheader);
            if (_rs.getRowCount() == 0) {
                _sb.Append("\u5bf9\u7167\u53f7\u51fa\u9519");
            } else {
                _rs.setPosition(0);
                _sb.Append(_rs.GetString2(0));
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            // The error path returns without the closing tags.
            return BA.ObjectToString(_sb.Append("\u5bf9\u7167\u53f7\u6709\u95ee\u9898"
                    + BA.NumberToString(id)));
        }
        _sb.Append("</body></html>");
        return BA.ObjectToString(_sb);
    }

    // Returns the two references of an entry, comma separated, from wp_mb (fromMb) or wp_xl.
    public String _getrefpair(int id, boolean fromMb) throws Exception {
        if (fromMb) {
            _sql1 = "select dl1,dl2 from wp_mb where m_id=" + BA.NumberToString(id);
        } else {
            // Same 1..220 wrap as in _buildframehtml.
            _sql1 = "select XL2,XL1 from wp_xl where xlid=" + BA.NumberToString((id - 1) % 220 + 1);
        }
        try {
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(_sql1));
            _sb.Initialize();
            if (_rs.getRowCount() == 0) {
                _sb.Append("\u5bf9\u7167\u53f7\u51fa\u9519");
            } else {
                _rs.setPosition(0);
                if (fromMb) {
                    _sb.Append(_rs.GetString("DL1")).Append(",")
                            .Append(_rs.GetString("DL2"));
                } else {
                    _sb.Append(_rs.GetString("XL2"));
                    _sb.Append(",");
                    _sb.Append(_rs.GetString("XL1"));
                }
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("35439523", Common.LastException(getActivityBA()).getMessage(), 0);
        }
        return BA.ObjectToString(_sb);
    }

    // Reads the saved position from the config table and restores the panel in main.
    public slidingpanels._supsub _loadconfig() throws Exception {
        slidingpanels._supsub supsub = new slidingpanels._supsub();
        supsub.Initialize();
        _sql1 = "select * from config  where id=1";
        try {
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(_sql1));
            if (_rs.getRowCount() == 1) {
                _rs.setPosition(0);
                _lastcol = _rs.GetInt("LastCol");
                main._curvolchp.iVol = _rs.GetInt("iVol");
                main._curvolchp.iChp = _rs.GetInt("iChp");
                supsub.sp = _rs.GetInt("curPnl");
                // Passes the panel and column on to main so it can rebuild the view.
                Common.CallSubNew3(ba, main.getObject(), "restorePnl", supsub.sp, _lastcol);
            } else {
                _lastcol = 0;
                main._curvolchp.iVol = 1;
                main._curvolchp.iChp = 1;
                supsub.sp = 0;
            }
            // iSect is always reset here, so the branch that formats a section number below is not
            // reached from this method.
            main._curvolchp.iSect = 0;
            main._curvolchp.sVol = main._volumenames[main._curvolchp.iVol];
            if (main._curvolchp.iSect == 0) {
                main._curvolchp.sSect = "";
            } else {
                main._curvolchp.sSect = BA.NumberToString(main._curvolchp.iSect);
            }
            _rs.Close();
        } catch (Exception e) {
            this.ba.setLastException(e);
            Common.LogImpl("35636147", Common.LastException(getActivityBA()).getMessage(), 0);
        }
        return supsub;
    }

    // Parses a scripture reference (book, chapter:verses with "," lists and "-" ranges) and renders it.
    public String _buildversehtml(String ref, String table, String columns, boolean withhead, String defaultid) throws Exception {
        StringBuilderWrapper result = null;
        // Non-negative when the first two characters occur in the four-character literal; in that
        // case book and chapter come from defaultid and the rest of ref is the verse list.
        int scopeindex = "\u672c\u7ae0\u672c\u7bc7".indexOf(ref.substring(0, 2));
        _isnote = false;
        // Normalises the full-width colon to ":" so either separator works.
        String normalized = ref.replace("\uff1a", ":");
        switch (BA.switchObjectToInt(table, "b_j")) {
            case 0:
                {
                    int namelen;
                    // The book abbreviation is one character when the second character is a digit,
                    // otherwise two: "X3:16" gives 1 and "XY3:16" gives 2.
                    if (Common.IsNumber(normalized.substring(1, 2))) {
                        namelen = 1;
                    } else {
                        namelen = 2;
                    }
                    String bookname;
                    String verses;
                    // A reference that starts with a digit keeps the current _bookid and only
                    // changes chapter and verses.
                    if (Common.IsNumber(normalized.substring(0, 1))) {
                        int book = (int) Double.parseDouble(_bookid);
                        bookname = _booknames[book];
                        verses = "";
                    } else if (scopeindex < 0) {
                        // Rewrites three two-character prefixes to the spelling used in
                        // main._volumenames, then searches books 1..66. If nothing matches, the
                        // loop ends with book 67. The header then shows the abbreviation as typed.
                        bookname = normalized.substring(0, namelen).replace("\u7ea6\u4e00", "\u7ea6\u58f9")
                                .replace("\u7ea6\u4e8c", "\u7ea6\u8d30").replace("\u7ea6\u4e09", "\u7ea6\u53c1");
                        normalized = normalized.substring(namelen);
                        int book;
                        for (book = 1; book <= 66; book++) {
                            if (main._volumenames[book].equals(bookname)) {
                                break;
                            }
                        }
                        // Zero-pads to two digits, e.g. 1 becomes "01".
                        _bookid = Common.NumberFormat(book, 2, 0);
                        verses = "";
                    } else {
                        // defaultid is two book digits followed by the chapter, e.g. "01003" gives
                        // book "01" and chapter "003".
                        _bookid = defaultid.substring(0, 2);
                        _chapterno = defaultid.substring(2);
                        int book = (int) Double.parseDouble(_bookid);
                        bookname = _booknames[book];
                        verses = normalized.substring(2);
                    }
                    // Without a colon the remainder is the chapter, so "3" queries the whole of
                    // chapter "003" by bcid.
                    int colon = normalized.indexOf(":");
                    String idfield;
                    if (colon < 0) {
                        if (scopeindex < 0) {
                            _chapterno = Common.NumberFormat(Double.parseDouble(normalized), 3, 0);
                            idfield = "bcid";
                        } else {
                            idfield = "bcid";
                        }
                    } else {
                        _chapterno = Common.NumberFormat(Double.parseDouble(normalized.substring(0, colon)), 3,
                                0);
                        // A trailing colon such as "3:" also selects the whole chapter.
                        if (colon + 1 >= normalized.length()) {
                            verses = "";
                            idfield = "bcid";
                        } else {
                            verses = normalized.substring(colon + 1);
                            // A one- or two-character verse is padded ("16" becomes "016"), "*"
                            // means verse 001 in note mode, and longer strings such as "1-3" are
                            // kept as they are for splitting below.
                            if (verses.length() < 3) {
                                if (verses.equals("*")) {
                                    verses = "001";
                                    _isnote = true;
                                } else {
                                    verses = Common.NumberFormat(Double.parseDouble(verses), 3, 0);
                                }
                            }
                            idfield = "bjid";
                        }
                    }
                    StringBuilderWrapper query = new StringBuilderWrapper();
                    result = new StringBuilderWrapper();
                    result.Initialize();
                    query.Initialize();
                    if (withhead) {
                        result.Append(_pageheader);
                    }
                    // Common prefix for every part; baselen records its length so each later part
                    // can reuse it.
                    query.Append("SELECT ").Append(columns).Append(" FROM ").Append(table).Append(" where ");
                    // No verse list means a single whole-chapter query, rendered once.
                    if (verses.equals("")) {
                        query.Append(idfield).Append("=\"").Append(_bookid).Append(_chapterno)
                                .Append("\"");
                        query.Append(" ORDER by bjid");
                        _sb.Initialize();
                        _sb.Append(BA.ObjectToString(query));
                        result.Append(_renderquery(idfield, verses, bookname, columns));
                        break;
                    }
                    int baselen = query.getLength();
                    // Example "1-3,5": the first part queries bjid from chapter id + "001" to
                    // chapter id + "003", and the second queries chapter id + "005"; each render
                    // is followed by "<br>".
                    String[] parts = Regex.Split(",", verses);
                    int lastpart = parts.length - 1;
                    for (int p = 0; p <= lastpart; p++) {
                        String[] range = Regex.Split("-", parts[p]);
                        String field;
                        if (range.length > 1) {
                            String chapterid = _bookid + _chapterno;
                            field = "bjid";
                            query.Append("(").Append("bjid").Append(">=\"");
                            query.Append(chapterid)
                                    .Append(Common.NumberFormat(Double.parseDouble(range[0]), 3, 0)).Append("\" and ");
                            query.Append("bjid").Append("<=\"").Append(chapterid)
                                    .Append(Common.NumberFormat(Double.parseDouble(range[1]), 3, 0)).Append("\")");
                        } else {
                            String fullid = _bookid + _chapterno + Common.NumberFormat(Double.parseDouble(range[0]), 3, 0);
                            // An id of exactly five characters is treated as a chapter id (bcid),
                            // and any other length as a verse id.
                            if (fullid.length() == 5) {
                                field = "bcid";
                            } else {
                                field = "bjid";
                            }
                            query.Append("(").Append(field).Append("=\"").Append(fullid).Append("\")");
                        }
                        query.Append(" ORDER by bjid");
                        _sb.Initialize();
                        _sb.Append(BA.ObjectToString(query));
                        result.Append(_renderquery(field, verses, bookname, columns)).Append("<br>");
                        // Truncates the query back to its prefix before the next part is appended.
                        query.Remove(baselen, query.getLength());
                    }
                    break;
                }
            default:
                break;
        }
        if (withhead) {
            result.Append("</body></html>");
        }
        return BA.ObjectToString(result);
    }

    /**
     * Trace: _nthprime(1) = 2, _nthprime(4) = 7, _nthprime(7) = 17, then (17^2 - 3*17 + 1) * 2 =
     * 239 * 2 = 478. _psect is left at that value too.
     */
    public int _getcyclelength() throws Exception {
        _psect = _nthprime(1);
        _psect = _nthprime((int) Common.Power(_psect, 2.0));
        _psect = _nthprime(_psect);
        _psect = (int) ((Common.Power(_psect, 2.0) - _psect * 3 + 1.0)
                * 2.0);
        return _psect;
    }

    // Shows the place entry for a name, retrying with "u" and "b" swapped when nothing is found.
    public String _searchpage(String name) throws Exception {
        _sb.Remove(0, _sb.getLength());
        _sb.Append(_pageheader);
        _sb.Append(name).Append("<br>");
        String found = _findplace(name);
        // _findplace reports its result as the string form of a boolean, hence the comparison with
        // BA.ObjectToString(false).
        if (found.equals(BA.ObjectToString(false))) {
            // Reads the second character, so name must be at least two characters long; every "u"
            // becomes "b" when that character is "u", otherwise every "b" becomes "u".
            String retried = _findplace(name.charAt(1) == BA.ObjectToChar("u") ? name.replace("u", "b")
                    : name.replace("b", "u"));
            if (retried.equals(BA.ObjectToString(false))) {
                _sb.Append(_sql1);
            }
        }
        _sb.Append("</body></html>");
        return BA.ObjectToString(_sb);
    }

    // Returns the n-th prime for n below 3, otherwise walks odd numbers up to n squared.
    public int _nthprime(int n) throws Exception {
        int remaining = n - 1;
        if (n >= 3) {
            int limit = (int) Common.Power(n, 2.0);
            int candidate;
            for (candidate = 3; candidate <= limit; candidate += 2) {
                int divisor;
                // Trial division by every integer from 3 up, stopping at the first divisor; the
                // candidate is prime only when that divisor is the candidate itself.
                for (divisor = 3; divisor <= candidate && candidate % divisor != 0; divisor++) {}
                if (divisor == candidate) {
                    remaining--;
                }
                if (remaining == 0) {
                    return candidate;
                }
            }
            return candidate;
        }
        return 2;
    }

    // Returns the number of verses of a chapter, or -1 when it cannot be determined.
    public int _sectcount(int book, int chapter) throws Exception {
        StringBuilderWrapper wrapper = new StringBuilderWrapper();
        wrapper.Initialize();
        wrapper.Append("select count(*) as sectno from b_j where bcid='");
        wrapper.Append(Common.NumberFormat(book * 1000 + chapter, 5, 0));
        wrapper.Append("' group by bcid");
        try {
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(BA.ObjectToString(wrapper)));
            int count;
            if (_rs.getRowCount() == 0) {
                count = -1;
            } else {
                _rs.setPosition(0);
                count = (int) Double.parseDouble(_rs.GetString("sectno"));
            }
            _rs.Close();
            return count;
        } catch (Exception e) {
            ba.setLastException(e);
            return -1;
        }
    }

    /**
     * Commas are stripped from bcid and both values are bound as parameters. The first b_cz value
     * is returned, a fixed message when nothing matches, or "" on an exception; the result is also
     * left in _sql1.
     */
    public String _getnotetext(String bcid, String czh) throws Exception {
        String bcidvalue = bcid.replace(",", "");
        _sql1 = "select b_cz from bcz where (bcid=?) and (b_czh=?)";
        try {
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery2(_sql1, new String[]{bcidvalue, czh}));
            if (_rs.getRowCount() == 0) {
                _sql1 = "\u8be5\u4e32\u73e0\u51fa\u4e86\u95ee\u9898\uff0c\u8bf7\u95ee\u62a5\u544a\u9519\u8bef\u4e48\uff1f";
            } else {
                _rs.setPosition(0);
                _sql1 = _rs.GetString2(0);
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            return "";
        }
        return _sql1;
    }

    // Reads the given columns of the first matching row of a table.
    public String _queryrecords(String where, String table, String columns, boolean withhead) throws Exception {
        try {
            String columnlist = Common.SmartStringFormatter("", columns);
            String tablename = Common.SmartStringFormatter("", table);
            _sql1 = "SELECT " + columnlist + " FROM " + tablename + " where " + Common.SmartStringFormatter("", where);
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery(_sql1));
            _sb.Remove(0, _sb.getLength());
            if (withhead) {
                _sb.Append(_pageheader);
            }
            if (_rs.getRowCount() == 0) {
                _sb.Append("\u6b64\u90e8\u5206\u8d44\u6599\u5f85\u5b8c\u5584");
            } else {
                try {
                    _rs.setPosition(0);
                    String first = _rs.GetString2(0);
                    String[] names = Regex.Split(",", columns);
                    // j_Yjgs holds a pointer to another row
                    if (Common.IsNumber(first) && columns.equalsIgnoreCase("j_Yjgs")) {
                        _rs.Close();
                        where = where.substring(0, where.indexOf("=") + 1) + BA.NumberToString(Double.parseDouble(first) / 1000.0);
                        _sql1 = "SELECT " + columnlist + " FROM " + tablename + " where "
                                + Common.SmartStringFormatter("", where);
                        _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                                _sqlite.ExecQuery(_sql1));
                        // If the follow-up query has no row, reading it throws and the inner catch
                        // below logs it.
                        _rs.setPosition(0);
                    }
                    // Each requested name is matched to the cursor's column name ignoring case
                    // before reading; where is reused as scratch here and no longer holds the
                    // condition.
                    for (String column : names) {
                        int lastcol = _rs.getColumnCount() - 1;
                        for (int col = 0; col <= lastcol; col++) {
                            where = _rs.GetColumnName(col);
                            if (where.equalsIgnoreCase(column)) {
                                column = where;
                                break;
                            }
                        }
                        _sb.Append(_rs.GetString(column));
                    }
                } catch (Exception e) {
                    ba.setLastException(e);
                    Common.LogImpl("35111848",
                            Common.LastException(getActivityBA()).getMessage() + "\\n" + _sql1, 0);
                }
            }
            _rs.Close();
        } catch (Exception e) {
            ba.setLastException(e);
            return BA.ObjectToString(_sb.Append("501 GetTabRec \u68c0\u7d22\u6761\u4ef6\u51fa\u9519"
                    + where));
        }
        if (withhead) {
            _sb.Append("</body></html>");
        }
        return BA.ObjectToString(_sb);
    }

    /**
     * Uses a single-value query instead of the shared cursor, but still overwrites _sql1.
     */
    public int _countrows(String where, String table) throws Exception {
        String tablename = Common.SmartStringFormatter("", table);
        _sql1 = "select count(*) from " + tablename + " where " + Common.SmartStringFormatter("", where);
        return (int) Double.parseDouble(_sqlite.ExecQuerySingleResult(_sql1));
    }

    /**
     * Both branch strings are built by the caller before the choice is made.
     */
    public String _iif(boolean condition, String whentrue, String whenfalse) throws Exception {
        return !condition ? whenfalse : whentrue;
    }

    /**
     * Must run before any other method: it fixes the database path, opens the connection and
     * builds _pageheader and _songpageheader, which are empty until then.
     */
    public String _initialize(BA ba, boolean copyassets) throws Exception {
        innerInitialize(ba);
        File.MakeDir(_dbfiledir, "bible");
        _dbfiledir = _dbfiledir + "/bible";
        String root = Common.SmartStringFormatter("", File.getDirRootExternal());
        _dbfiledir_note = root + "/" + Common.SmartStringFormatter("", _dir_note);
        // The notes directory under external storage is created only when the notes database is
        // not already there.
        if (!File.Exists(_dbfiledir_note, _dbfilename_note)) {
            File.MakeDir(File.getDirRootExternal(), _dir_note);
        }
        Common.LogImpl("34784144", "bSql:91," + File.getDirAssets(), 0);
        // Copies the database, and optionally the CSS and font files, only when the database is
        // not yet on the device, so an existing copy is kept.
        if (!File.Exists(_dbfiledir, _dbfilename)) {
            File.Copy(File.getDirAssets(), _dbfilename, _dbfiledir, _dbfilename);
            if (copyassets) {
                File.Copy(File.getDirAssets(), "biblen.css", _cssdir, "biblen.css");
                File.Copy(File.getDirAssets(), "bibled.css", _cssdir, "bibled.css");
                File.Copy(File.getDirAssets(), "jianpu3.ttf", _cssdir, "jianpu3.ttf");
                File.Copy(File.getDirAssets(), "bdbfont.ttf", _cssdir, "bdbfont.ttf");
            }
        }
        // Opens the connection only once, even if _initialize runs again.
        if (!_sqlite.IsInitialized()) {
            _sqlite.Initialize(_dbfiledir, _dbfilename, false);
        }
        _sb.Initialize();
        // Replaces the placeholder value 1 with 478 (see _getcyclelength).
        _cyclelength = _getcyclelength();
        String internaldir = Common.SmartStringFormatter("", File.getDirInternal());
        _songpageheader = "<HTML><HEAD><META HTTP-EQUIV='Content-Type' CONTENT='text/html; charset=gb2312'>\n<meta name=viewport content=\"width=device-width,initial-scale=0.7,minimum-scale=0.65,maximum-scale=2,user-scalable=yes\" />\n<style>@font-face {font-family: 'JianPu';src:url(\n"
                + internaldir
                + "/jianpu3.ttf) format('truetype');\nfont-weight:normal;font-style:normal;}\n@font-face{font-family:bdbfont;src:url(\n"
                + Common.SmartStringFormatter("", File.getDirInternal())
                + "/bdbfont.ttf) format('truetype');}\ni{font-style:normal;font-family:JianPu;line-height:175%}\na{font-family:bdbfont}\nbody{margin:8px;background:black;color:white}</style></HEAD><BODY><table><tr><td width=10%>";
        // Links biblen.css from _cssdir and adds touch handlers that report positions through
        // APP.CallSub, so each page built with a head gets both.
        _pageheader = "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width,user-scalable=yes' /><link id=css rel=stylesheet Type=text/css href="
                + Common.SmartStringFormatter("", _cssdir)
                + "/biblen.css>\n<script>\nvar x,y,vid,vtag,vtxt,vc;\nvc=88;\ndocument.ontouchmove=tchm;\ndocument.ontouchstart=tchs;\ndocument.ontouchend=tche;\ndocument.ontouchcancel=tchc;\nfunction tchs(et){\ntry{\nz=et.touches[0];\nx=parseInt(z.clientX);\ny=parseInt(z.clientY);\nv=z.target;\nvtag=v.tagName;\nvid=v.id;\nvtxt=('A,U,B,Q'.indexOf(vtag)>=0)?v.outerText.replace(/,/g,'`'):\" \";\nvitt='s,'+x+','+y+','+v.id+','+v.tagName+','+vtxt+','+window.screen.width+','+vc+','+et.touches.length;\nAPP.CallSub('vv0',true,vitt);\n}\ncatch (er)\n{\ndocument.body.innerHTML=vitt+'<br>touchStart:Catch err<br>'+document.body.innerHTML;\n}\n}\nfunction tchm(et){\nz=et.touches;\nvar vp=\"\";\ntry {\nx1=parseInt(z[0].clientX);\ny1=parseInt(z[0].clientY);\nvp='x='+x+',x1='+x1+',y='+y+',y1='+y1\n/*if(Math.abs(x-x1)>Math.abs(y-y1)+2){\net.preventDefault();\n}*/\nAPP.CallSub('vv0',true,'m,'+x1+','+y1+','+vc);\n}\ncatch (er)\n{\ndocument.body.innerHTML=vp+'<br>touchMove<br>'+document.body.innerHTML;\n}\n}\nfunction tchc(et){\nz=et.touches;\nx1=parseInt(z[0].clientX);\ny1=parseInt(z[0].clientY);\nAPP.CallSub('vv0',true,'c,'+x1+','+y1+','+vc);\n}\nfunction tche(et){\nvar vp=\"\";\ntry{\nz=et.changedTouches[0];\nvar x1=parseInt(z.clientX);\nvar y1=parseInt(z.clientY);\nvar p=document.body.clientHeight;\nvp=x1+','+y1+',0';\nAPP.CallSub('vv7',true,'e,'+x1+','+y1+','+p+','+vc+',0')\n}\ncatch (er)\n{\ndocument.body.innerHTML='<br>touchEnd:Catch err<br>'+document.body.innerHTML;\n}\n}\nfunction GetScreen(){\nvar p=window.innerHeight;\nAPP.CallSub('vv7',true,'t,'+p.width+','+p.height+','+vc+',1');\n}\n</script>\n</head><body>";
        return "";
    }

    // Appends the ppaddr entries matching the name to _sb; returns "true" if any were found.
    public String _findplace(String name) throws Exception {
        _sql1 = "select txt from ppaddr where name like ?";
        boolean found = false;
        try {
            _rs = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    _sqlite.ExecQuery2(_sql1, new String[]{"%" + Common.SmartStringFormatter("", name) + "%"}));
            if (_rs.getRowCount() == 0) {
                // Leaves the not-found message in _sql1 for _searchpage to display.
                _sql1 = "\u8fd8\u672a\u6536\u5f55\u5230\u5e93\u4e2d\uff0c\u8bf7\u7b49\u5f85\u2026\u2026";
                found = false;
                _rs.Close();
            } else {
                int last = _rs.getRowCount() - 1;
                for (int row = 0; row <= last; row++) {
                    _rs.setPosition(row);
                    _sql1 = _rs.GetString("txt").replace("_", "<br>");
                    int explindex = _sql1.indexOf("\u7075\u610f:");
                    // When the explanation marker appears after the first character and
                    // _keywordexpl is set, the text is cut just before the marker.
                    if (explindex > 0 && _keywordexpl) {
                        _sql1 = _sql1.substring(0, explindex);
                    }
                    _sb.Append(_sql1).Append("<br>");
                }
                found = _rs.getRowCount() > 0;
                _rs.Close();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            Common.LogImpl("34980776", Common.LastException(getActivityBA()).getMessage(), 0);
        }
        return BA.ObjectToString(found);
    }

    /**
     * Rewrites config row 1 and then reloads it, which pushes the values into main and calls
     * restorePnl. If no row with id 1 exists, nothing is updated and the reload falls back to its
     * defaults.
     */
    public String _saveconfig(main._svcstype position, int curpnl, int lastcol) throws Exception {
        try {
            _sql1 = "update config set lastCol=" + BA.NumberToString(lastcol) + ",iVol="
                    + BA.NumberToString(position.iVol) + ",iChp=" + BA.NumberToString(position.iChp) + ",curPnl="
                    + BA.NumberToString(curpnl) + ", id=1 where id=1";
            _sqlite.ExecNonQuery(_sql1);
            _loadconfig();
        } catch (Exception e) {
            ba.setLastException(e);
        }
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
