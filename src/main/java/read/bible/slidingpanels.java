/*
 * Runs a swipeable reader inside a B4A activity. A header bar of five groups, each with its own
 * strip of items, sits above a ring of panels whose web views show generated HTML, and a
 * horizontal drag slides the visible panel out while a neighbour slides in. _initialize builds
 * everything, then _wsetcurfocus loads the current, left and right panels through _computevolchp
 * and _loadversehtml, so the neighbours are ready before a swipe. _cursp and _cursb pick group and
 * item, while _curvolchp, _currentdate and _cursong hold the position that _changeselection
 * advances. Click handlers open book, chapter and song grids, and an overlay web view with history
 * buttons.
 */
package read.bible;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AnimationWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4j.object.JavaObject;

import flm.b4a.gesturedetector.GestureDetectorForB4A;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import uk.co.martinpearman.b4a.webkit.DefaultJavascriptInterface;
import uk.co.martinpearman.b4a.webkit.WebViewExtras;

/**
 * Implements BA.SubDelegator so that requests queued by name with CallSubDelayed reach the four
 * methods routed in callSub; view event handlers such as "listv0_pagefinished" or "zvol_click" are
 * looked up through the htSubs method table instead.
 */
public class slidingpanels extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static, so one method table is shared by every instance; innerInitialize fills it from the
     * class on the first call and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common __c = null;
    /**
     * Negative sentinels handed to _movepanel to mean "slide toward the right or left neighbour";
     * they differ from the -1 used while no panel is current and from the -255 that asks for a
     * reload of all three panels.
     */
    public int _panel_left = 0;
    public int _panel_right = 0;
    public float _touchdownx = 0.0F;
    public float _touchdowny = 0.0F;
    public float _touchlastx = 0.0F;
    /**
     * Action codes compared in _gesture_ontouch and _panels_touch; class_globals sets them to 0, 1
     * and 2 for down, up and move.
     */
    public int _action_down = 0;
    public int _action_up = 0;
    public int _action_move = 0;
    /**
     * Index into _panels of the panel on screen. _initialize holds it at -1 while building and
     * sets it to 1 before the first focus; _movepanel changes it when a slide ends on another
     * panel.
     */
    public int _curpanel = 0;
    /**
     * Panel a pending slide heads for; _movepanel turns the two sentinels into a real index here
     * before comparing it with _curpanel.
     */
    public int _targetpanel = 0;
    public boolean _looppanels = false;
    public int _slidespeed = 0;
    public PanelWrapper[] _panels = null;
    public PanelWrapper _overlaypanel = null;
    public AnimationWrapper[] _panelanims = null;
    public ActivityWrapper _activity = null;
    public int _panelcount = 0;
    /**
     * Panel count clamped to at least 2; it is also the index of the extra _webextras slot that
     * drives the overlay web view.
     */
    public int _panelslots = 0;
    /**
     * Database helper used for page headers, verse HTML, song rows, notes and the stored
     * configuration.
     */
    public bsql _bibledb = null;
    public WebViewExtras[] _webextras = null;
    public DefaultJavascriptInterface _jsbridge = null;
    public WebViewWrapper[] _panelwebviews = null;
    public WebViewWrapper _infowebview = null;
    public int _pendingflag = 0;
    public LabelWrapper[] _navlabels = null;
    public IME _ime = null;
    public JavaObject _parentview = null;
    public int _cmdx = 0;
    public int _cmdy = 0;
    public int _touchstartxi = 0;
    public int _touchstartyi = 0;
    public int _touchendxi = 0;
    public int _touchendyi = 0;
    public int _viewwidth = 0;
    public int _viewheight = 0;
    public int _contentheight = 0;
    public float _scale = 0.0F;
    /**
     * Chapter, book code and verse list remembered from the last "s" command in _vv0; _vv7 passes
     * them to _showverse when a touch ends without moving.
     */
    public String _lastchapter = "";
    public String _lastbookcode = "";
    public String _lastverses = "";
    public boolean _longpressed = false;
    public boolean _moved = false;
    public boolean _browsemode = false;
    public int _textzoom = 0;
    public int _lastaction = 0;
    /**
     * Divisor for the reading-day arithmetic in _calcdayindex and _changeselection, so it must not
     * be zero; class_globals starts it at 1 and _initialize replaces it from the database before
     * first use.
     */
    public int _cyclelength = 0;
    public int _daypos = 0;
    public int _yearpos = 0;
    /**
     * _currentdate is the day the date-based groups show; _shifteddate is a scratch copy that
     * _computevolchp moves by the requested offset; _epochdate is the fixed start for day counts
     * in _loadversehtml.
     */
    public otime _currentdate = null;
    public otime _shifteddate = null;
    public otime _epochdate = null;
    /**
     * Song shown in group 4, numbered from 1; _songcount is the row count of the current book and
     * bounds its wrap.
     */
    public int _cursong = 0;
    public int _songcount = 0;
    public main._svcstype _curvolchp = null;
    public int[] _chaptercounts = null;
    public String[] _volumenames = null;
    public String[] _booknames = null;
    /**
     * History of references opened in the overlay, as entries "book/chapter/verses|" in first-seen
     * order; _foundpos is the start of the entry on screen and the four arrow buttons walk this
     * string.
     */
    public String _urlseen = "";
    public int _foundpos = 0;
    public _supsub _position = null;
    public boolean _isportrait = false;
    /**
     * False on the first build; set by _buildheaderbar when the header already exists and by
     * _xafterchange, it makes the build methods move and resize existing views instead of creating
     * new ones.
     */
    public boolean _isrelayout = false;
    public int _dip28 = 0;
    public int _dip56 = 0;
    public int _headerheight = 0;
    public boolean _showlockicon = false;
    public boolean _lockshown = false;
    public int _colorwhite = 0;
    public int _colormuted = 0;
    public int _coloraccent = 0;
    public int _colorbgtop = 0;
    public int _colorbgbottom = 0;
    public int _colorlight = 0;
    public int _colordark = 0;
    public int _colorchapter = 0;
    public int _colorheader = 0;
    /**
     * Child index in the book grid of the selected book's name cell; 0 means none has been picked
     * yet.
     */
    public int _selvolview = 0;
    public TypefaceWrapper _typeface = null;
    public PanelWrapper _headerpanel = null;
    public int _headercount = 0;
    public int _textsize = 0;
    public int _sidemargin = 0;
    public int _headeroffset = 0;
    public _headtype[] _headers = null;
    public ScrollViewWrapper _bookscroll = null;
    public ScrollViewWrapper _chapterscroll = null;
    public ScrollViewWrapper[] _songscrolls = null;
    /**
     * Saved scroll state per group and item, indexed [_cursp][_cursb]: a single offset for
     * one-column pages, "left,right" for two-column pages, and the current song number for group
     * 4.
     */
    public String[][] _scrollpositions = null;
    /**
     * Group and item being shown; _position keeps the committed pair that _vv4 writes under, and
     * _setscrlt copies these into it.
     */
    public int _cursp = 0;
    public int _cursb = 0;
    public GestureDetectorForB4A _gesture = null;
    public main _mainref = null;

    /**
     * Creates the BA context once per instance. In shell mode class_globals is called by
     * reflection, otherwise raised as an event; both paths reset every field to its default, so
     * this must run before any other setup.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (this.ba == null) {
            this.ba = new BA(_ba, this, htSubs, "read.bible.slidingpanels");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", slidingpanels.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Raised when the translate animation on the panel that becomes or stays current finishes; a
     * view animation moves only the drawing, so the real Left values are set here afterwards.
     */
    public String _animation1_animationend() throws Exception {
        _resetpanelpositions();
        return "";
    }

    /**
     * Places the current panel at 0 and its two ring neighbours one screen width left and right,
     * where the finished animation left them on screen; the gesture listener is re-attached
     * because _curpanel may have changed.
     */
    public String _resetpanelpositions() throws Exception {
        _panels[_curpanel].setLeft(0);
        _panels[_getleftpanelindex()].setLeft(-__c.PerXToCurrent(100.0F, ba));
        _panels[_getrightpanelindex()].setLeft(__c.PerXToCurrent(100.0F, ba));
        _updategesturelistener();
        return "";
    }

    /**
     * Defaults for every field; it runs on each innerInitialize, so anything set earlier on the
     * same instance is lost if it runs again.
     */
    public String _class_globals() throws Exception {
        _panel_left = -2;
        _panel_right = -3;
        _touchdownx = 0.0F;
        _touchdowny = 0.0F;
        _touchlastx = 0.0F;
        _action_down = 0;
        _action_up = 1;
        _action_move = 2;
        _curpanel = 0;
        _targetpanel = 0;
        _looppanels = false;
        _slidespeed = 0;
        _panels = new PanelWrapper[0];
        _overlaypanel = new PanelWrapper();
        _panelanims = new AnimationWrapper[0];
        _activity = new ActivityWrapper();
        _panelcount = 0;
        _panelslots = 0;
        _bibledb = new bsql();
        _webextras = new WebViewExtras[0];
        _jsbridge = new DefaultJavascriptInterface();
        _panelwebviews = new WebViewWrapper[0];
        _infowebview = new WebViewWrapper();
        _pendingflag = 0;
        // Five overlay buttons, tagged 0 to 4 by _winitsongpanel: two back buttons, close, and two
        // forward buttons.
        _navlabels = new LabelWrapper[5];
        for (int i = 0; i < _navlabels.length; i++) {
            _navlabels[i] = new LabelWrapper();
        }
        _ime = new IME();
        _parentview = new JavaObject();
        _cmdx = 0;
        _cmdy = 0;
        _touchstartxi = 0;
        _touchstartyi = 0;
        _touchendxi = 0;
        _touchendyi = 0;
        _viewwidth = 0;
        _viewheight = 0;
        _contentheight = 0;
        _scale = 0.0F;
        _lastchapter = "";
        _lastbookcode = "";
        _lastverses = "";
        _longpressed = false;
        _moved = false;
        // Starts true, so long presses report false to the detector until _zbrwread_click changes
        // mode.
        _browsemode = true;
        // Text zoom in percent applied to each web view; _zlock_click replaces it with 100 + 25 ×
        // step.
        _textzoom = 120;
        _lastaction = 0;
        // A length of 1 keeps the modulo arithmetic defined until _initialize reads the real
        // value.
        _cyclelength = 1;
        _daypos = 0;
        _yearpos = 0;
        _currentdate = new otime();
        _shifteddate = new otime();
        _epochdate = new otime();
        _cursong = 1;
        _songcount = 0;
        _curvolchp = new main._svcstype();
        _chaptercounts = new int[0];
        _volumenames = new String[0];
        _booknames = new String[]{"", "\u521b\u4e16\u8bb0", "\u51fa\u57c3\u53ca\u8bb0", "\u5229\u672a\u8bb0",
                "\u6c11\u6570\u8bb0", "\u7533\u547d\u8bb0", "\u7ea6\u4e66\u4e9a\u8bb0", "\u58eb\u5e08\u8bb0",
                "\u8def\u5f97\u8bb0", "\u6492\u6bcd\u8033\u8bb0\u4e0a", "\u6492\u6bcd\u8033\u8bb0\u4e0b",
                "\u5217\u738b\u8bb0\u4e0a", "\u5217\u738b\u8bb0\u4e0b", "\u5386\u4ee3\u5fd7\u4e0a",
                "\u5386\u4ee3\u5fd7\u4e0b", "\u4ee5\u65af\u62c9\u8bb0", "\u5c3c\u5e0c\u7c73\u8bb0",
                "\u4ee5\u65af\u5e16\u8bb0", "\u7ea6\u4f2f\u8bb0", "\u8bd7\u7bc7", "\u7bb4\u8a00\u4e66",
                "\u4f20\u9053\u4e66", "\u96c5\u6b4c\u4e66", "\u4ee5\u8d5b\u4e9a\u4e66", "\u8036\u5229\u7c73\u4e66",
                "\u8036\u5229\u7c73\u54c0\u6b4c", "\u4ee5\u897f\u7ed3\u4e66", "\u4f46\u4ee5\u7406\u4e66",
                "\u4f55\u897f\u963f\u4e66", "\u7ea6\u73e5\u4e66", "\u963f\u6469\u65af\u4e66",
                "\u4fc4\u5df4\u5e95\u4e9a\u4e66", "\u7ea6\u62ff\u4e66", "\u5f25\u8fe6\u4e66", "\u90a3\u9e3f\u4e66",
                "\u54c8\u5df4\u8c37\u4e66", "\u897f\u756a\u4e9a\u4e66", "\u54c8\u8be5\u4e66",
                "\u6492\u8fe6\u5229\u4e9a\u4e66", "\u739b\u62c9\u57fa\u4e66", "\u9a6c\u592a\u798f\u97f3",
                "\u9a6c\u53ef\u798f\u97f3", "\u8def\u52a0\u798f\u97f3", "\u7ea6\u7ff0\u798f\u97f3",
                "\u4f7f\u5f92\u884c\u4f20", "\u7f57\u9a6c\u4e66", "\u54e5\u6797\u591a\u524d",
                "\u54e5\u6797\u591a\u540e", "\u52a0\u62c9\u592a\u4e66", "\u4ee5\u5f17\u6240\u4e66",
                "\u8153\u7acb\u6bd4\u4e66", "\u54e5\u7f57\u897f\u4e66", "\u5e16\u6492\u7f57\u5c3c\u8fe6\u524d\u4e66",
                "\u5e16\u6492\u7f57\u5c3c\u8fe6\u540e\u4e66", "\u63d0\u6469\u592a\u524d\u4e66",
                "\u63d0\u6469\u592a\u540e\u4e66", "\u63d0\u591a\u4e66", "\u8153\u5229\u95e8\u4e66",
                "\u5e0c\u4f2f\u6765\u4e66", "\u96c5\u5404\u4e66", "\u5f7c\u5f97\u524d\u4e66",
                "\u5f7c\u5f97\u540e\u4e66", "\u7ea6\u7ff0\u58f9\u4e66", "\u7ea6\u7ff0\u8d30\u4e66",
                "\u7ea6\u7ff0\u53c1\u4e66", "\u72b9\u5927\u4e66", "\u542f\u793a\u5f55"};
        _urlseen = "";
        _foundpos = 0;
        _position = new _supsub();
        _isportrait = false;
        _isrelayout = false;
        _dip28 = __c.DipToCurrent(28);
        // Grid rows use this double height; header rows use the single 28 dip.
        _dip56 = _dip28 * 2;
        _headerheight = 0;
        _showlockicon = false;
        _lockshown = true;
        _colorwhite = Colors.White;
        _colormuted = -15347688;
        _coloraccent = -16030720;
        _colorbgtop = -10853134;
        _colorbgbottom = -16578953;
        _colorlight = -10166810;
        _colordark = -16494980;
        _colorchapter = -16752630;
        _colorheader = -948200;
        _selvolview = 0;
        _typeface = (TypefaceWrapper) AbsObjectWrapper.ConvertToWrapper(new TypefaceWrapper(),
                TypefaceWrapper.LoadFromAssets("bdbfont.ttf"));
        _headerpanel = new PanelWrapper();
        _headercount = 0;
        _textsize = 20;
        _sidemargin = 240;
        _headeroffset = 0;
        _bookscroll = new ScrollViewWrapper();
        _chapterscroll = new ScrollViewWrapper();
        _songscrolls = new ScrollViewWrapper[0];
        // Five groups in header order, with 5, 5, 4, 5 and 4 items. _headercount becomes 4 from
        // this length, and group 4's item count sizes _songscrolls, so editing an item list also
        // changes how many song lists are built.
        _headers = new _headtype[]{_newheader(0, "\u7ecf\u5377",
                new String[]{"\u7ecf\u6587", "\u7b80\u4ecb", "\u5377\u5bd3", "\u5377\u7eb2", "\u7ae0\u8981"}),
                _newheader(1, "\u67e5\u7ecf",
                new String[]{"\u5927\u8f6e", "\u5c0f\u8f6e", "\u6982\u8981", "\u5531\u8bd7", "\u5417\u54ea"}),
                _newheader(2, "\u540c\u5de5", new String[]{"\u5927\u8f6e", "\u6982\u8981", "\u5531\u8bd7", "\u5417\u54ea"}),
                _newheader(3, "\u5fc5\u8bfb",
                new String[]{"\u6cd5\u5ea6", "\u6cd5\u5219", "\u5175\u6cd5", "\u5e94\u8bb8", "\u8bd7\u7bc7"}),
                _newheader(4, "\u8bd7\u6b4c",
                new String[]{"\u5c71\u4e0a\u8bd7\u6b4c", "\u77ed\u6b4c", "\u7ecf\u5178\u4e09\u767e", "\u5176\u4ed6"})};
        // 5 by 5 so any group and item pair fits; entries start blank and _initialize sets them to
        // "0".
        _scrollpositions = new String[5][];
        for (int i = 0; i < _scrollpositions.length; i++) {
            _scrollpositions[i] = new String[5];
            Arrays.fill(_scrollpositions[i], "");
        }
        _cursp = 0;
        _cursb = 0;
        _gesture = new GestureDetectorForB4A();
        return "";
    }

    /**
     * Writes both _position fields directly, the same pair _setscrlt writes from _cursp and
     * _cursb.
     */
    public String _curpnl_set(int sp, int sb) throws Exception {
        _position.sp = sp;
        _position.sb = sb;
        return "";
    }

    /**
     * Returns false in browse mode so the press passes through to the web view; otherwise it sets
     * _longpressed and consumes the event.
     */
    public boolean _gesture_onlongpress(float x, float y, Object motionEvent) throws Exception {
        boolean ret = true;
        if (_browsemode) {
            ret = false;
        } else {
            _longpressed = true;
        }
        return ret;
    }

    /**
     * BA.switchObjectToInt returns the position of the match in its list, so here case 1 is a move
     * and case 2 an up, unlike the order in _panels_touch. The returned _longpressed tells the
     * detector whether the event is consumed.
     */
    public boolean _gesture_ontouch(int action, float x, float y, Object motionEvent) throws Exception {
        switch (BA.switchObjectToInt(action, _action_down, _action_move, _action_up)) {
            case 0:
                {
                    _touchstartxi = (int) x;
                    _touchstartyi = (int) y;
                    _moved = false;
                    _longpressed = false;
                    _panels_touch(_action_down, x, y);
                    _lastaction = _action_down;
                    break;
                }
            case 1:
                {
                    _touchendxi = (int) x;
                    _touchendyi = (int) y;
                    // Horizontal test: x travel must exceed y travel by more than 2 px. Example:
                    // down at (100, 200), now at (130, 205): 30 > 5 + 2, so horizontal. A
                    // horizontal move flips _longpressed, also setting _moved when it turns on; a
                    // vertical move clears it. The move reaches _panels_touch only while the flag
                    // is set.
                    if (__c.Abs(_touchstartxi - x) > __c.Abs(_touchstartyi - y) + 2.0) {
                        if (!_longpressed) {
                            _longpressed = true;
                            _moved = true;
                        } else {
                            _longpressed = false;
                        }
                    } else {
                        _longpressed = false;
                    }
                    _lastaction = _action_move;
                    if (_longpressed) {
                        _panels_touch(_action_move, x, y);
                    }
                    break;
                }
            case 2:
                {
                    _lastaction = _action_up;
                    _panels_touch(action, x, y);
                    break;
                }
            default:
                break;
        }
        return _longpressed;
    }

    /**
     * Fills the overlay web view for one reference and records it in the history; the book code
     * picks a search on bold text, a search on underlined text, a note lookup, or a verse list.
     */
    public String _showverse(String bookTT, String chpT, String vvp) throws Exception {
        StringBuilderWrapper infoWv = new StringBuilderWrapper();
        String[] verses = new String[0];
        infoWv.Initialize();
        // A reference enters the history once; a repeat reuses its first position. Example:
        // history "b/3/5|u/2/7|" with u/2/7 shown gives _foundpos 6; the first "|" is at 5, so
        // back buttons enable, and 6 < 12 - 6 is false, so forward buttons stay grey.
        String txt = bookTT + "/" + chpT + "/" + vvp + "|";
        if (_urlseen.indexOf(txt) < 0) {
            _urlseen = _urlseen + txt;
        }
        _foundpos = _urlseen.indexOf(txt);
        int p = _urlseen.indexOf("|");
        _navlabels[0].setEnabled(p < _foundpos);
        _navlabels[1].setEnabled(p < _foundpos);
        _navlabels[3].setEnabled(_foundpos < _urlseen.length() - txt.length());
        _navlabels[4].setEnabled(_foundpos < _urlseen.length() - txt.length());
        _navlabels[0].setTextColor(_pickint(_navlabels[0].getEnabled(), _colorwhite, Colors.Gray));
        _navlabels[1].setTextColor(_pickint(_navlabels[1].getEnabled(), _colorwhite, Colors.Gray));
        _navlabels[3].setTextColor(_pickint(_navlabels[3].getEnabled(), _colorwhite, Colors.Gray));
        _navlabels[4].setTextColor(_pickint(_navlabels[4].getEnabled(), _colorwhite, Colors.Gray));
        _bibledb._displaymode = 1;
        // Lower and upper case take the same branch; any other code leaves the builder empty, so
        // the overlay stays as it was.
        switch (BA.switchObjectToInt(bookTT, "b", "B", "u", "U", "q", "Q", "a", "A")) {
            case 0:
            case 1:
                {
                    String bold = "<b>" + vvp + "</b>";
                    infoWv.Append(_bibledb._searchpage(bold));
                    break;
                }
            case 2:
            case 3:
                {
                    String underlined = "<u>" + vvp + "</u>";
                    infoWv.Append(_bibledb._searchpage(underlined));
                    break;
                }
            case 4:
            case 5:
            case 6:
            case 7:
                {
                    if (!bookTT.equals("Q") && !bookTT.equals("q")) {
                        // "a" lists references separated by spaces or semicolons; "q" takes the
                        // same form from the note text for this chapter and verse.
                        verses = Regex.Split(" ", vvp.replace(";", " ").replace("  ", " "));
                    } else {
                        String noteText = _bibledb._getnotetext(chpT, vvp);
                        verses = Regex.Split(" ", noteText);
                    }
                    infoWv.Append(_bibledb._pageheader);
                    for (int i = 0; i <= verses.length - 1; i++) {
                        String verse = verses[i];
                        // Entries of two characters or fewer are dropped. The scan starts at index
                        // 1, so the first character stays in the prefix even if it is a digit, and
                        // stops at the first digit or at the end; with no digit the tail is empty.
                        if (verse.length() > 2) {
                            // find where the chapter number starts after the book prefix
                            int digitPos = 1;
                            do {
                                if (__c.IsNumber(BA.ObjectToString(verse.charAt(digitPos)))) {
                                    break;
                                }
                                digitPos++;
                            } while (digitPos != verse.length());
                            String tail = verse.substring(digitPos);
                            if (digitPos > 0) {
                                verse = verse.substring(0, digitPos);
                            }
                            String ref = verse + tail;
                            if (i > 0) {
                                infoWv.Append("<br>");
                            }
                            String s = _bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, chpT);
                            // A trailing "<br>" on the fragment is cut so the separators added
                            // around it are not doubled.
                            if (s.lastIndexOf("<br>") == s.length() - 4) {
                                s = s.substring(0, s.length() - 4);
                            }
                            infoWv.Append(s);
                            if (i < verses.length - 1) {
                                infoWv.Append("<br>");
                            }
                        }
                    }
                    infoWv.Append("</body></html>");
                    break;
                }
            default:
                break;
        }
        if (infoWv.getLength() > 0) {
            // Doubled breaks left by the joins are collapsed before loading; the overlay is then
            // shown, raised above the panels and enabled.
            _infowebview.LoadHtml(infoWv.ToString().replace("<br><br>", "<br>"));
            _overlaypanel.setVisible(true);
            _overlaypanel.BringToFront();
            _overlaypanel.setEnabled(true);
        }
        return "";
    }

    /**
     * Asks the page to report its scroll offset back through the APP bridge as a call to vv4. When
     * _cursp is 1 or 2 and _cursb is 0 the page has "lft" and "rht" columns, so both offsets are
     * sent joined by a comma. The reply is asynchronous and is stored under the _position pair,
     * which keeps the old values until _setscrlt runs, so callers save before changing _cursp or
     * _cursb.
     */
    public String _savescroll() throws Exception {
        if ((_cursp == 1 || _cursp == 2) && _cursb == 0) {
            _webextras[_curpanel]
                    .ExecuteJavascript("APP.CallSub('vv4',true, document.getElementById('lft').scrollTop+','+document.getElementById('rht').scrollTop);");
        } else {
            _webextras[_curpanel].ExecuteJavascript("APP.CallSub('vv4',true, document.body.scrollTop);");
        }
        return "";
    }

    // Called from the page script through APP.CallSub to store the scroll position.
    public String _vv4(String _scrolltop) throws Exception {
        _scrollpositions[_position.sp][_position.sb] = _scrolltop;
        return "";
    }

    /**
     * Deferred, so the relayout reads the parent's measured size after this keyboard event has
     * returned.
     */
    public String _ime1_heightchanged(int _oldheight, int _newheight) throws Exception {
        __c.CallSubDelayed(ba, this, "xAfterChange");
        return "";
    }

    /**
     * Needs the activity already sized, since its width and height fix orientation and layout.
     * Steps run in dependency order: database and config, arrays shared with main, header bar,
     * song list slots, cycle length and day positions, panels and web views, keyboard hook, then
     * the first focus; the overlay and song lists follow through CallSubDelayed.
     */
    public String _initialize(BA _ba, ActivityWrapper _actvt, int _panelcnt, boolean _loop, int _speed,
            boolean _viewdone) throws Exception {
        // class_globals runs inside innerInitialize and resets every field. _loadconfig then puts the
        // saved header and item into _position, through main's restorePnl, before the first focus.
        innerInitialize(_ba);
        _epochdate._initialize(ba, "2004-01-01");
        _bibledb._initialize(ba, _viewdone);
        _bibledb._loadconfig();
        // Plain reference assignment, so these arrays and the _curvolchp record are the same
        // objects main holds, and changes made here are seen there.
        _chaptercounts = main._chaptercounts;
        _volumenames = main._volumenames;
        _curvolchp = main._curvolchp;
        _slidespeed = _speed;
        _looppanels = _loop;
        _panelcount = _panelcnt;
        _curpanel = -1;
        _activity = _actvt;
        _viewwidth = _activity.getWidth();
        _viewheight = _activity.getHeight();
        // Portrait stacks the item strip under the header row, so panels start two 28-dip rows
        // down; landscape puts both in one row.
        _isportrait = _viewwidth < _viewheight;
        if (_isportrait) {
            _headerheight = _dip28 + _dip28;
        } else {
            _headerheight = _dip28;
        }
        // Last valid header index, 4 with five groups, used as an inclusive loop bound.
        _headercount = _headers.length - 1;
        for (int p = 0; p <= _headercount; p++) {
            for (int i = 0; i <= 4; i++) {
                _scrollpositions[p][i] = BA.NumberToString(0);
            }
        }
        _shifteddate._initialize(ba, "");
        _currentdate._initialize(ba, "");
        _targetpanel = -1;
        _isrelayout = false;
        _buildheaderbar();
        _songscrolls = new ScrollViewWrapper[_headers[4].item.length];
        for (int i = 0; i < _songscrolls.length; i++) {
            _songscrolls[i] = new ScrollViewWrapper();
        }
        // _position.sb serves as the song table's bookid here, giving the row count for the book
        // first shown.
        _songcount = _bibledb._countrows("bookid=" + BA.NumberToString(_position.sb), "psmsong");
        // _cyclelength must be set before _calcdayindex, which divides by it.
        _cyclelength = _bibledb._getcyclelength();
        // Day positions for the two reading plans start from today; _changeselection then moves
        // them one step at a time.
        _daypos = (int) _calcdayindex(_currentdate, false);
        _yearpos = (int) _calcdayindex(_currentdate, true);
        _scale = __c.GetDeviceLayoutValues(ba).Scale;
        __c.LogImpl("3917553",
                "SlidingPanels:241 scale=" + BA.NumberToString(_scale) + " | "
                + BA.NumberToString(__c.GetDeviceLayoutValues(ba).Scale), 0);
        // At least two panels; the neighbour helpers wrap modulo 3, so with three panels indices
        // 0, 1 and 2 form the ring.
        _panels = new PanelWrapper[(int) __c.Max(_panelcount, 2)];
        for (int i = 0; i < _panels.length; i++) {
            _panels[i] = new PanelWrapper();
        }
        _panelwebviews = new WebViewWrapper[(int) __c.Max(_panelcount, 2)];
        for (int i = 0; i < _panelwebviews.length; i++) {
            _panelwebviews[i] = new WebViewWrapper();
        }
        _gesture = new GestureDetectorForB4A();
        _panelslots = (int) __c.Max(_panelcount, 2);
        // One slot past the panels, index _panelslots, belongs to the overlay web view configured
        // in _winitsongpanel; loops over _webextras run up to and including that index.
        _webextras = new WebViewExtras[_panelslots + 1];
        for (int i = 0; i < _webextras.length; i++) {
            _webextras[i] = new WebViewExtras();
        }
        _jsbridge.Initialize(ba);
        for (int i = 0; i <= _panels.length - 1; i++) {
            // Each panel gets a web view 2 px shorter than itself and is added one screen width to
            // the right, off screen; the loop below sets the same off-screen Left in percent
            // units.
            _configurepanel(_panels[i], _panelwebviews[i], i, _viewwidth, _viewheight - _headerheight - 2);
            _activity.AddView(_panels[i].getObject(), _viewwidth, _headerheight, _viewwidth,
                    _viewheight - _headerheight);
        }
        _panelanims = new AnimationWrapper[2];
        for (int i = 0; i < _panelanims.length; i++) {
            _panelanims[i] = new AnimationWrapper();
        }
        for (int i = 0; i <= _panels.length - 1; i++) {
            _panels[i].setLeft(__c.PerXToCurrent(100.0F, ba));
        }
        // "ime1" routes keyboard height changes to _ime1_heightchanged.
        _ime.Initialize("ime1");
        _ime.AddHeightChangedEvent(ba);
        JavaObject activityObject = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _activity.getObject());
        JavaObject context = activityObject.RunMethodJO("getContext", (Object[]) __c.Null);
        // Reaches the window through the activity view's context by reflection and sets its
        // soft-input mode.
        context.RunMethodJO("getWindow", (Object[]) __c.Null).RunMethod("setSoftInputMode", new Object[]{32});
        // Kept so _xafterchange can read the parent's measured size after a keyboard change.
        _parentview = activityObject.RunMethodJO("getParent", (Object[]) __c.Null);
        // With panel 1 current, its left neighbour is 0 and its right neighbour is 2.
        _curpanel = 1;
        _cursp = _position.sp;
        _cursb = _position.sb;
        _wsetcurfocus();
        // Deferred so the chapter grids, overlay and song lists are built after _initialize
        // returns.
        __c.CallSubDelayed(ba, this, "winitSongPanel");
        return "";
    }

    /**
     * Page-finished events reach these through the "listv" + index event names from
     * _configurepanel; only the visible panel restores its scroll, deferred until after the event.
     * Handlers exist for panels 0 to 2.
     */
    public String _listv0_pagefinished(String _url) throws Exception {
        if (_curpanel == 0) {
            __c.CallSubDelayed(ba, this, "setScrlt");
        }
        return "";
    }

    public String _listv1_pagefinished(String _url) throws Exception {
        if (_curpanel == 1) {
            __c.CallSubDelayed(ba, this, "setScrlt");
        }
        return "";
    }

    public String _listv2_pagefinished(String _url) throws Exception {
        if (_curpanel == 2) {
            __c.CallSubDelayed(ba, this, "setScrlt");
        }
        return "";
    }

    /**
     * Drives a drag from raw touch data: down stores the start point, move shifts the current
     * panel and the neighbour on the revealed side, and up chooses between snapping back and
     * sliding to a neighbour.
     */
    public String _panels_touch(int _action, float _x, float _y) throws Exception {
        switch (BA.switchObjectToInt(_action, _action_down, _action_up, _action_move)) {
            case 0:
                _touchdownx = _x;
                _touchlastx = _x;
                _touchdowny = _y;
                break;
            case 1:
                {
                    // Vertical travel beyond 20 % of the height first sends the panel back; the
                    // horizontal test below still runs afterwards.
                    if (__c.Abs(_y - _touchdowny) > __c.PerYToCurrent(20.0F, ba)) {
                        _movepanel(_curpanel);
                    }
                    // A drag past 55 % of the width switches panels. Example: width 1000, Left 0,
                    // down at x 100, up at x 700: 0 + 700 - 100 = 600 > 550, so _panel_right,
                    // which brings in the left neighbour. A left drag is measured the same way in
                    // the other direction.
                    float dragRight = _panels[_curpanel].getLeft() + _x - _touchdownx;
                    if (dragRight > __c.PerXToCurrent(55.0F, ba)) {
                        _movepanel(_panel_right);
                    } else {
                        float dragLeft = _touchdownx - (_panels[_curpanel].getLeft() + _x);
                        if (dragLeft > __c.PerXToCurrent(55.0F, ba)) {
                            _movepanel(_panel_left);
                        } else {
                            _movepanel(_curpanel);
                        }
                    }
                    _longpressed = false;
                    _moved = false;
                    _touchstartxi = 0;
                    _touchstartyi = 0;
                    break;
                }
            case 2:
                {
                    // Distance from the down point, added to the panel's current Left each time x
                    // changes; _moved turns on past 4 dip so later code can tell a tap from a
                    // drag.
                    int panelMove = (int) (_x - _touchdownx);
                    if (!_moved) {
                        if (__c.Abs(panelMove) > __c.DipToCurrent(4)) {
                            _moved = true;
                        }
                    }
                    if (_touchlastx != _x) {
                        _panels[_curpanel].setLeft(panelMove + _panels[_curpanel].getLeft());
                        // In loop mode the neighbours wrap over the whole _panels array and both
                        // follow; otherwise only the neighbour on the revealed side follows,
                        // chosen by the sign of Left.
                        if (_looppanels) {
                            PanelWrapper previous = _panels[(_curpanel + _panels.length - 1) % _panels.length];
                            previous.setLeft(_panels[_curpanel].getLeft() - __c.PerXToCurrent(100.0F, ba));
                            PanelWrapper next = _panels[(_curpanel + 1) % _panels.length];
                            next.setLeft(_panels[_curpanel].getLeft() + __c.PerXToCurrent(100.0F, ba));
                        } else if (_panels[_curpanel].getLeft() > 0) {
                            PanelWrapper left = _panels[_getleftpanelindex()];
                            left.setLeft(_panels[_curpanel].getLeft() - __c.PerXToCurrent(100.0F, ba));
                        } else {
                            PanelWrapper right = _panels[_getrightpanelindex()];
                            right.setLeft(_panels[_curpanel].getLeft() + __c.PerXToCurrent(100.0F, ba));
                        }
                        _touchlastx = _x;
                    }
                    break;
                }
            default:
                break;
        }
        return "";
    }

    /**
     * Re-reads the stored configuration, which can change _position, then refocuses on the pair it
     * holds.
     */
    public String _refreshfocus() throws Exception {
        _bibledb._loadconfig();
        _cursp = _position.sp;
        _cursb = _position.sb;
        _wsetcurfocus();
        return "";
    }

    public String _saveconfig() throws Exception {
        _bibledb._saveconfig(_curvolchp, _position.sp, _position.sb);
        return "";
    }

    /**
     * Restores the saved scroll of the current group and item into the visible page after it
     * loads. Two-column values split at the comma; with no comma, indexOf gives -1, so both
     * columns get the whole string. It then copies _cursp and _cursb into _position, so later _vv4
     * replies are stored under the new pair. Script errors are recorded, not thrown.
     */
    public String _setscrlt() throws Exception {
        String s = _scrollpositions[_cursp][_cursb];
        int comma = s.indexOf(",");
        try {
            if ((_cursp == 1 || _cursp == 2) && _cursb == 0) {
                String right = s.substring(comma + 1);
                String left = comma > 0 ? s.substring(0, comma) : s;
                _webextras[_curpanel].ExecuteJavascript("document.getElementById('lft').scrollTop="
                        + __c.SmartStringFormatter("", left)
                        + ";document.getElementById('rht').scrollTop=" + __c.SmartStringFormatter("", right) + ";");
            } else {
                _webextras[_curpanel].ExecuteJavascript("document.body.scrollTop=" + s + ";");
            }
        } catch (Exception e) {
            ba.setLastException(e);
        }
        _position.sp = _cursp;
        _position.sb = _cursb;
        return "";
    }

    /**
     * Handles a comma-separated report from the page. Unless the sixth field is "1", it ends the
     * touch: if the last book code is found in "A,U,B,Q" and the touch did not move, the fourth
     * field becomes the overlay's y and the stored reference is shown; then touch state is cleared
     * and the listener re-attached. Fewer than six fields make parts[5] throw. Returns false in
     * every case.
     */
    public boolean _vv7(String _thisurl) throws Exception {
        String[] parts = Regex.Split(",", _thisurl);
        if (!parts[5].equals(BA.NumberToString(1))) {
            if ("A,U,B,Q".indexOf(_lastbookcode) >= 0) {
                if (!_moved) {
                    _cmdy = (int) Double.parseDouble(parts[3]);
                    _showverse(_lastbookcode, _lastchapter, _lastverses);
                }
            }
            _longpressed = false;
            _moved = false;
            _touchstartxi = 0;
            _touchstartyi = 0;
            _touchendxi = 0;
            _touchendyi = 0;
            _updategesturelistener();
        }
        return false;
    }

    /**
     * Parses "command,x,y,..." from the page, with x and y multiplied by _scale into device
     * pixels. "s" stores the point and the reference fields, "m" marks the touch as moved once it
     * drifts more than 10 px, "c" clears the flags. Example: scale 2, "m,50,40" gives 100 and 80;
     * with _cmdx 80 the x drift is 20, so _moved turns on. Returns true for any non-empty input.
     */
    public boolean _vv0(String _thisurl) throws Exception {
        boolean ok = false;
        String[] cmd = Regex.Split(",", _thisurl);
        if (!_thisurl.equals("")) {
            cmd[1] = BA.NumberToString(Double.parseDouble(cmd[1]) * _scale);
            cmd[2] = BA.NumberToString(Double.parseDouble(cmd[2]) * _scale);
            switch (BA.switchObjectToInt(cmd[0], "s", "m", "c")) {
                case 0:
                    try {
                        _cmdx = (int) Double.parseDouble(cmd[1]);
                        _cmdy = (int) Double.parseDouble(cmd[2]);
                        _lastchapter = cmd[3];
                        if (cmd.length > 4) {
                            _lastbookcode = cmd[4];
                            // Commas inside the verse list arrive as backticks, since commas
                            // separate the fields, and are turned back here.
                            _lastverses = cmd.length > 5 ? cmd[5].replace("`", ",") : "";
                        } else {
                            _lastverses = "";
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                    }
                    break;
                case 1:
                    if (__c.Abs(_cmdx - Double.parseDouble(cmd[1])) > 10.0
                            || __c.Abs(_cmdy - Double.parseDouble(cmd[2])) > 10.0) {
                        if (!_moved) {
                            _moved = true;
                        }
                    }
                    // Re-attaches the listener only for panel indices 0 to 2.
                    if (_curpanel >= 0 && _curpanel < 3) {
                        _updategesturelistener();
                    }
                    break;
                case 2:
                    _longpressed = false;
                    _moved = false;
                    break;
                default:
                    break;
            }
            ok = true;
        }
        return ok;
    }

    /**
     * Sizes the book grid for the current view: 16 rows of 56 dip, the scroll view cut to the
     * space under the header. Example: 112 px rows give 1792 px; with height 1600 and header 112
     * the view is 1488 px tall and scrolls. Nothing happens before _buildchaptergrid creates it.
     */
    public String _showbookscroll(boolean visible) throws Exception {
        if (_bookscroll.IsInitialized()) {
            _bookscroll.getPanel().setWidth(_viewwidth);
            _bookscroll.setTop(_headerheight);
            _bookscroll.setWidth(_viewwidth);
            int height = _dip56 * 16;
            _bookscroll.getPanel().setHeight(height);
            int scrollHeight = _pickint(_viewheight - _headerheight > height, height, _viewheight - _headerheight);
            _bookscroll.setHeight(scrollHeight);
            _bookscroll.BringToFront();
            _bookscroll.getPanel().BringToFront();
            if (visible) {
                _bookscroll.setVisible(true);
                _bookscroll.getPanel().setVisible(true);
            }
        }
        return "";
    }

    /**
     * Sends the chapter and book grids back and hides them; scroll views not yet created are
     * skipped.
     */
    public String _hidescrollviews() throws Exception {
        if (_chapterscroll.IsInitialized()) {
            _chapterscroll.getPanel().SendToBack();
            _chapterscroll.SendToBack();
            _chapterscroll.setVisible(false);
        }
        if (_bookscroll.IsInitialized()) {
            _bookscroll.getPanel().SendToBack();
            _bookscroll.SendToBack();
            _bookscroll.setVisible(false);
        }
        return "";
    }

    public int _pickint(boolean condition, int whenTrue, int whenFalse) throws Exception {
        return !condition ? whenFalse : whenTrue;
    }

    /**
     * Creates a centred label with a rounded gradient background, or on relayout only moves and
     * resizes the existing one. The relayout path finds it with parent.GetView(tag), so it relies
     * on the parent's children being in tag order, as the build loops add them. Disabled buttons
     * get grey text.
     */
    public String _addnavbutton(PanelWrapper parent, LabelWrapper label, String eventName, String text,
            TypefaceWrapper face, int tag, int textSize, int color, int textColor, int left, int top, int width,
            int height, boolean enabled, boolean headerStyle) throws Exception {
        if (_isrelayout) {
            LabelWrapper existing = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) parent.GetView(tag).getObject());
            existing.setLeft(left);
            existing.setTop(top);
            existing.setWidth(width);
            existing.setHeight(height);
        } else {
            label.Initialize(ba, eventName);
            label.setText(BA.ObjectToCharSequence(text));
            label.setTag(tag);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(textSize);
            label.setColor(color);
            label.setTextColor(_pickint(enabled, textColor, Colors.Gray));
            label.setEnabled(enabled);
            if (face.IsInitialized()) {
                label.setTypeface(face.getObject());
            }
            parent.AddView(label.getObject(), left, top, width, height);
            int radius = __c.DipToCurrent(10);
            label.setBackground(_makeroundeddrawable(radius, true, _pickint(headerStyle, _colormuted, _colorlight),
                    _pickint(headerStyle, _coloraccent, _colordark)).getObject());
        }
        return "";
    }

    /**
     * Builds one group entry with its name, its item list and an item strip panel whose events use
     * the prefix "hdit"; a strip already created is emptied instead.
     */
    public _headtype _newheader(int index, String name, String[] item) throws Exception {
        _headtype header = new _headtype();
        header.Initialize();
        header.Name = name;
        header.item = item;
        if (header.HdItem.IsInitialized()) {
            header.HdItem.RemoveAllViews();
        } else {
            header.HdItem.Initialize(ba, "hdit");
        }
        return header;
    }

    /**
     * Top-to-bottom gradient with rounded corners; when customColors is false the two background
     * colours replace the arguments. _wsetcurfocus passes i != _cursp, so the selected entry gets
     * the background gradient and the rest the argument colours.
     */
    public GradientDrawable _makeroundeddrawable(int radius, boolean customColors, int topColor, int bottomColor)
            throws Exception {
        GradientDrawable drawable = new GradientDrawable();
        if (customColors) {
            drawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
                    "TOP_BOTTOM"), new int[]{topColor, bottomColor});
        } else {
            drawable.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,
                    "TOP_BOTTOM"), new int[]{_colorbgtop, _colorbgbottom});
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * The "listv" + index event name routes page-finished events to the matching handler, and the
     * same index picks the _webextras slot, so a panel and its extras must share an index. The web
     * view sits 1 dip in from the panel's left edge.
     */
    public String _configurepanel(PanelWrapper _panel, WebViewWrapper _vv, int _index, int _tmpwidth, int _tmpheight)
            throws Exception {
        _panel.Initialize(ba, "Panels");
        _panel.setTag(_index);
        _vv.Initialize(ba, "listv" + BA.NumberToString(_index));
        _vv.setColor(Colors.Black);
        _vv.setWidth(_tmpwidth);
        _vv.setTag("listv" + BA.NumberToString(_index));
        _vv.setJavaScriptEnabled(true);
        _panel.AddView(_vv.getObject(), __c.DipToCurrent(1), 0, _tmpwidth - __c.DipToCurrent(1), _tmpheight);
        _panel.setWidth(_tmpwidth);
        _initwebview(_index, _vv);
        _webextras[_index].GetSettings().SetTextZoom(_textzoom);
        _webextras[_index].GetSettings().SetSupportZoom(true);
        _webextras[_index].GetSettings().SetBuiltInZoomControls(true);
        return "";
    }

    /**
     * Builds the grids, the overlay with its five buttons and every song list. Example: width 1000
     * gives a content width of 900 - 6 = 894 and buttons (894 / 5) - 2 = 176 wide at lefts 0, 178,
     * 356, 534 and 712, placed under the web view at _contentheight. Only close starts enabled;
     * _showverse enables the arrows later.
     */
    public String _winitsongpanel() throws Exception {
        _buildchaptergrid();
        _contentheight = __c.PerYToCurrent(90.0F, ba) - _headerheight - 44;
        int buttonWidth = (int) ((_viewwidth * 0.9 - 6.0) / 5.0 - 2.0);
        _configurepanel(_overlaypanel, _infowebview, _panelslots, (int) (_viewwidth * 0.9 - 6.0), _contentheight);
        _addnavbutton(_overlaypanel, _navlabels[0], "zNaviLfHom", BA.ObjectToString(__c.Chr(61513)), _typeface, 0,
                24, _coloraccent, Colors.White, 0, _contentheight, buttonWidth, 80, false, false);
        int left = buttonWidth + 2;
        _addnavbutton(_overlaypanel, _navlabels[1], "zNaviLft", BA.ObjectToString(__c.Chr(61514)), _typeface, 1, 24,
                _coloraccent, Colors.White, left, _contentheight, buttonWidth, 80, false, false);
        left = left + buttonWidth + 2;
        _addnavbutton(_overlaypanel, _navlabels[2], "zOverInf", "\u5173\u95ed", _typeface, 2, 24, _coloraccent,
                Colors.White, left, _contentheight, buttonWidth, 80, true, true);
        left = left + buttonWidth + 2;
        _addnavbutton(_overlaypanel, _navlabels[3], "zNavirht", BA.ObjectToString(__c.Chr(61515)), _typeface, 3, 24,
                _coloraccent, Colors.White, left, _contentheight, buttonWidth, 80, false, false);
        _addnavbutton(_overlaypanel, _navlabels[4], "zNaviRtEnd", BA.ObjectToString(__c.Chr(61520)), _typeface, 4,
                24, _coloraccent, Colors.White, left + buttonWidth + 2, _contentheight, buttonWidth, 80, false, false);
        _infowebview.setTop(__c.DipToCurrent(1));
        _overlaypanel.setColor(_colorbgtop);
        // The overlay sits 5 % in from the left and 32 px below the header, with 80 px under the
        // web view for the buttons; it starts hidden and at the back.
        _activity.AddView(_overlaypanel.getObject(), (int) (_viewwidth * 0.05), _headerheight + 32,
                (int) (_viewwidth * 0.9), _contentheight + 80);
        _overlaypanel.setVisible(false);
        _overlaypanel.SendToBack();
        // _buildsonglist reads _songcount, so each book's count is set just before its list is
        // built.
        for (int book = _songscrolls.length - 1; book >= 0; book--) {
            _songcount = _bibledb._countrows("bookid=" + BA.NumberToString(book), "psmsong");
            _buildsonglist(book);
        }
        _hidescrollviews();
        return "";
    }

    /**
     * Two modes. On the first build it creates a five-column grid of book cells in _bookscroll and
     * 150 chapter cells in _chapterscroll and adds both to the activity. On relayout it only moves
     * and resizes those views for the new width, using data kept in their tags.
     */
    public String _buildchaptergrid() throws Exception {
        if (!_bookscroll.IsInitialized()) {
            _bookscroll.Initialize(ba, _dip56 * 16);
            _bookscroll.setVisible(false);
        }
        _bookscroll.getPanel().setColor(Colors.White);
        // Five columns. Example: width 1000 gives 200 px cells drawn 199 wide, so a 1 px gap
        // separates neighbours.
        int cellWidth = (int) (_viewwidth / 5.0);
        int viewIndex = 0;
        int cellCount;
        int rowCount;
        if (_isrelayout) {
            try {
                _showbookscroll(false);
                // Tags hold "book,column,left,index". Book 0 and 141 are the full-width title rows
                // and only widen; other cells get column × cellWidth. Example: column 3 at width
                // 1000 gives Left 600 and width 199. A view whose tag cannot be read is skipped.
                int lastView = _bookscroll.getPanel().getNumberOfViews() - 1;
                for (int i = 0; i <= lastView; i++) {
                    try {
                        LabelWrapper cell = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                                (TextView) _bookscroll.getPanel().GetView(i).getObject());
                        String[] parts = Regex.Split(",", BA.ObjectToString(cell.getTag()));
                        if (parts.length > 0) {
                            if (!parts[0].equals(BA.NumberToString(0)) && !parts[0].equals(BA.NumberToString(141))) {
                                cell.setLeft((int) (Double.parseDouble(parts[1]) * cellWidth));
                                cell.setWidth(cellWidth - 1);
                            } else {
                                cell.setWidth(_viewwidth);
                            }
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                    }
                }
                rowCount = 0;
                cellCount = 0;
            } catch (Exception e) {
                ba.setLastException(e);
                rowCount = 0;
                cellCount = 0;
            }
        } else {
            int rowOffset = 0;
            int row = 0;
            cellCount = 0;
            int col = 0;
            // Book 0 is the first title row; books 1 to 66 each get a name cell and a small title
            // label at its bottom. The fourth tag field counts children as they are added, so it
            // equals the child's index in the panel, which _zvol_click uses, with +1 for the
            // title.
            for (int book = 0; book <= 66; book++) {
                LabelWrapper nameLabel = new LabelWrapper();
                LabelWrapper titleLabel = new LabelWrapper();
                if (book == 0) {
                    nameLabel.Initialize(ba, "Old Testment");
                    nameLabel.setText(BA.ObjectToCharSequence("\u65e7\u7ea6"));
                    nameLabel.setColor(_coloraccent);
                    nameLabel.setTextSize(_textsize + 2);
                    nameLabel.setGravity(Gravity.CENTER);
                } else {
                    nameLabel.Initialize(ba, "zVol");
                    titleLabel.Initialize(ba, "zvn");
                    nameLabel.setText(BA.ObjectToCharSequence(_volumenames[book]));
                    nameLabel.setColor(_colorchapter);
                    nameLabel.setTextSize(_textsize);
                    titleLabel.setText(BA.ObjectToCharSequence(_booknames[book]));
                    titleLabel.setTextSize(10);
                    titleLabel.setColor(_colorchapter);
                    titleLabel.setGravity(Gravity.LEFT);
                    nameLabel.setGravity(Gravity.LEFT);
                }
                nameLabel.setTextColor(_colorwhite);
                nameLabel.setVisible(true);
                // Before book 40 a filler cell completes the row and a full-width title row
                // follows; the column resets, the filler counts as a cell, and the offset grows to
                // two title rows. Example: book 39's title is child 78, so the filler is 79, the
                // title row 80 and book 40's name 81.
                if (book == 40) {
                    // fill the rest of the row and insert the New Testament title
                    LabelWrapper filler = new LabelWrapper();
                    filler.Initialize(ba, "");
                    int fillerIndex = viewIndex + 1;
                    filler.setTag("140,4,0," + BA.NumberToString(fillerIndex));
                    filler.setColor(_colorchapter);
                    _bookscroll.getPanel()
                            .AddView(filler.getObject(), col * cellWidth, _dip56 * row + rowOffset, cellWidth - 1, _dip56 - 1);
                    LabelWrapper ntLabel = new LabelWrapper();
                    ntLabel.Initialize(ba, "New Testment");
                    ntLabel.setText(BA.ObjectToCharSequence("\u65b0\u7ea6"));
                    ntLabel.setColor(_coloraccent);
                    ntLabel.setTextSize(_textsize + 2);
                    ntLabel.setTextColor(_colorwhite);
                    viewIndex = fillerIndex + 1;
                    ntLabel.setTag("141,0,0," + BA.NumberToString(viewIndex));
                    ntLabel.setGravity(Gravity.CENTER);
                    rowOffset = _dip56 * 2 + 1;
                    _bookscroll.getPanel()
                            .AddView(ntLabel.getObject(), 0, _dip56 * row + rowOffset, _viewwidth - 1, _dip56 - 1);
                    col = 0;
                    cellCount++;
                }
                // Five cells per row, counted from cells placed so far, with rowOffset adding the
                // title rows above. Example: book 6 sees cellCount 5, so row 1, one row below
                // books 1 to 5.
                row = (int) (cellCount / 5.0);
                if (book == 0) {
                    nameLabel.setTag("0,0,0,0");
                    _bookscroll.getPanel()
                            .AddView(nameLabel.getObject(), 0, 1, _bookscroll.getWidth() - 1, _dip56 - 1);
                    rowOffset = _dip56 + 1;
                } else {
                    int left = col * cellWidth;
                    viewIndex++;
                    nameLabel.setTag(__c.SmartStringFormatter("", book) + "," + __c.SmartStringFormatter("", col) + ","
                            + __c.SmartStringFormatter("", left) + "," + __c.SmartStringFormatter("", viewIndex));
                    nameLabel.setPadding(new int[]{__c.DipToCurrent(8), __c.DipToCurrent(6), __c.DipToCurrent(8),
                            __c.DipToCurrent(0)});
                    _bookscroll.getPanel()
                            .AddView(nameLabel.getObject(), left, _dip56 * row + rowOffset, cellWidth - 1, _dip56 - 1);
                    viewIndex++;
                    titleLabel.setTag(__c.SmartStringFormatter("", book) + "," + __c.SmartStringFormatter("", col) + ","
                            + __c.SmartStringFormatter("", left) + "," + __c.SmartStringFormatter("", viewIndex));
                    titleLabel.setPadding(new int[]{__c.DipToCurrent(8), __c.DipToCurrent(0), 0, __c.DipToCurrent(2)});
                    // Title height is 20 × the layout scale, placed 2 dip above the cell's bottom.
                    int titleHeight = (int) (_scale * 10 * 2.0F);
                    int titleTop = _dip56 - titleHeight - __c.DipToCurrent(2);
                    _bookscroll.getPanel()
                            .AddView(titleLabel.getObject(), left, titleTop + (_dip56 * row + rowOffset), cellWidth - 1,
                            titleHeight);
                    col = (col + 1) % 5;
                    cellCount++;
                }
            }
            // Three blank cells after the last book continue the same row, tagged 167 to 169.
            for (int i = 0; i <= 2; i++) {
                LabelWrapper spacer = new LabelWrapper();
                spacer.Initialize(ba, "");
                spacer.setText(BA.ObjectToCharSequence("\u3000"));
                spacer.setTag(__c.SmartStringFormatter("", i + 167) + "," + __c.SmartStringFormatter("", col) + ","
                        + __c.SmartStringFormatter("", col * cellWidth));
                spacer.setColor(_colorchapter);
                _bookscroll.getPanel()
                        .AddView(spacer.getObject(), col * cellWidth, _dip56 * row + rowOffset, cellWidth - 1, _dip56 - 1);
                col = (col + 1) % 5;
            }
            _activity.AddView(_bookscroll.getObject(), 0, _headerheight, _viewwidth, _dip56 * 16);
            rowCount = row + 1;
        }
        if (!_chapterscroll.IsInitialized()) {
            _chapterscroll.Initialize(ba, _dip56 * 30);
        }
        _chapterscroll.getPanel().setVisible(false);
        _chapterscroll.getPanel().setColor(Colors.White);
        // Relayout packs narrow cells row by row: a cell at Left 0 starts a new row and the rest
        // follow at steps of cellWidth; cells wider than four columns stretch to the full width.
        if (_isrelayout) {
            _chapterscroll.getPanel().setWidth(_viewwidth);
            _chapterscroll.setTop(_headerheight);
            _chapterscroll.getPanel().setHeight(_viewheight - _headerheight);
            int nextLeft = cellCount;
            BA.IterableList views = _chapterscroll.getPanel().GetAllViewsRecursive();
            int size = views.getSize();
            for (int i = 0; i < size; i++) {
                ConcreteViewWrapper view = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                        (View) views.Get(i));
                if (view.getWidth() > cellWidth * 4) {
                    view.setWidth(_viewwidth);
                } else {
                    if (view.getLeft() == 0) {
                        nextLeft = 0;
                    } else {
                        view.setLeft(nextLeft);
                    }
                    nextLeft += cellWidth;
                    view.setWidth(cellWidth - 1);
                }
            }
        } else {
            int chapterIndex = 0;
            // 150 hidden chapter cells, five per row, tagged with their number; _showchapterlist
            // reveals those the selected book has. The loop leaves rowCount at 149 / 5 = 29, which
            // sets the added height.
            for (int chapter = 1; chapter <= 150; chapter++) {
                LabelWrapper chapterLabel = new LabelWrapper();
                chapterLabel.Initialize(ba, "zChp");
                chapterLabel.setText(BA.ObjectToCharSequence(BA.NumberToString(chapter)));
                chapterLabel.setGravity(Gravity.CENTER);
                chapterLabel.setTextSize(_textsize);
                chapterLabel.setColor(_colorchapter);
                chapterLabel.setTextColor(_colorwhite);
                chapterLabel.setTag(chapter);
                chapterLabel.setVisible(false);
                rowCount = (int) (chapterIndex / 5.0);
                _chapterscroll.getPanel()
                        .AddView(chapterLabel.getObject(), (chapter - 1) % 5 * cellWidth, _dip56 * rowCount, cellWidth - 1,
                        _dip56 - 1);
                chapterIndex++;
            }
            _activity.AddView(_chapterscroll.getObject(), 0, _headerheight, _viewwidth, rowCount * _dip56);
        }
        return "";
    }

    /**
     * Makes the pair in _cursp and _cursb visible: raises that group's item strip, recolours
     * headers and items so the selected ones differ, reloads all three panels, then settles the
     * current panel at 0 and re-attaches the listener. It expects the header labels to be the
     * first children of _headerpanel and the items to be children 0 onward of the strip.
     */
    public String _wsetcurfocus() throws Exception {
        PanelWrapper items = _headers[_cursp].HdItem;
        items.BringToFront();
        for (int i = 0; i <= _headercount; i++) {
            LabelWrapper header = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) _headerpanel.GetView(i).getObject());
            header.setBackground(_makeroundeddrawable(__c.DipToCurrent(10), i != _cursp, _colormuted,
                    _coloraccent).getObject());
        }
        int lastItem = _headers[_cursp].item.length - 1;
        for (int i = 0; i <= lastItem; i++) {
            LabelWrapper item = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) items.GetView(i).getObject());
            item.setBackground(_makeroundeddrawable(__c.DipToCurrent(10), i != _cursb, _colorlight,
                    _colordark).getObject());
        }
        if (_showlockicon) {
            LabelWrapper lockLabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) _headerpanel.GetView(6).getObject());
            lockLabel.setText(BA.ObjectToCharSequence(__c.Chr(61475)));
            _lockshown = true;
        }
        // -255 reloads the left, right and current panels from offsets -1, 1 and 0.
        _movepanel(-255);
        _movepanel(_curpanel);
        _updategesturelistener();
        return "";
    }

    /**
     * Builds the header row on the first call; later calls set _isrelayout and only reposition the
     * labels. Example: portrait width 1080, side margin 240, five groups: (1080 - 240) / 5 = 168
     * per header; landscape uses 55 % of the width. The three margin buttons are each 240 / 3 = 80
     * wide, at width - 240, width - 160 and width - 80.
     */
    public String _buildheaderbar() throws Exception {
        if (_headerpanel.IsInitialized()) {
            _isrelayout = true;
        } else {
            _headerpanel.Initialize(ba, "hd");
        }
        _headerpanel.setColor(Colors.DarkGray);
        _headeroffset = 0;
        int headWidth = (int) ((double) ((_isportrait ? _viewwidth : (int) (_viewwidth * 0.55)) - _sidemargin)
                / (_headercount + 1));
        for (int i = 0; i <= _headercount; i++) {
            LabelWrapper label = new LabelWrapper();
            TypefaceWrapper noFace = new TypefaceWrapper();
            _addnavbutton(_headerpanel, label, "zHeader", _headers[i].Name, noFace, i, _textsize, Colors.DarkGray,
                    _colorwhite, _headeroffset, 0, headWidth - 2, _dip28, true, true);
            // _buildheaderitems advances _headeroffset from 0 for its own item lefts, so the
            // header position is saved and restored around it.
            int savedOffset = _headeroffset;
            _headeroffset = 0;
            _buildheaderitems(i);
            _headeroffset = savedOffset;
            _headeroffset += headWidth;
        }
        int buttonWidth = (int) (_sidemargin / 3.0);
        LabelWrapper searchLabel = new LabelWrapper();
        _addnavbutton(_headerpanel, searchLabel, "zSearch", BA.ObjectToString(__c.Chr(61442)), _typeface, 5, _textsize,
                _coloraccent, _colorwhite, _viewwidth - _sidemargin, 0, buttonWidth, _dip28, true, true);
        LabelWrapper readLabel = new LabelWrapper();
        _addnavbutton(_headerpanel, readLabel, "zBrwRead", BA.ObjectToString(__c.Chr(61830)), _typeface, 6, _textsize,
                _coloraccent, _colorwhite, _viewwidth - buttonWidth * 2, 0, buttonWidth, _dip28, true, true);
        LabelWrapper lockLabel = new LabelWrapper();
        _addnavbutton(_headerpanel, lockLabel, "zLock", BA.ObjectToString(__c.Chr(61475)), _typeface, 7, _textsize,
                _coloraccent, _colorwhite, _viewwidth - buttonWidth, 0, buttonWidth, _dip28, true, true);
        if (_isrelayout) {
            _headerpanel.setWidth(_viewwidth);
        } else {
            _activity.AddView(_headerpanel.getObject(), 0, 0, _viewwidth, _dip28);
        }
        return "";
    }

    /**
     * Lays out one group's item strip: full width on the second row in portrait, or 45 % of the
     * width ending at the side margin in landscape. Example: portrait width 1080 with five items
     * gives 1080 / 5 - 2 = 214 per item. Every strip is placed at the same spot; _wsetcurfocus
     * brings the current one to the front.
     */
    public String _buildheaderitems(int _iid) throws Exception {
        PanelWrapper items = _headers[_iid].HdItem;
        items.setTag(0);
        items.setColor(_coloraccent);
        int left;
        int width;
        if (_isportrait) {
            width = _viewwidth;
            left = 0;
        } else {
            width = (int) (_viewwidth * 0.45);
            left = _viewwidth - width - _sidemargin;
        }
        int itemWidth = (int) ((double) width / _headers[_iid].item.length - 2.0);
        int lastItem = _headers[_iid].item.length - 1;
        for (int i = 0; i <= lastItem; i++) {
            LabelWrapper label = new LabelWrapper();
            TypefaceWrapper noFace = new TypefaceWrapper();
            _addnavbutton(items, label, "zHditem", _headers[_iid].item[i], noFace, i, _textsize - 1, Colors.DarkGray,
                    _colorwhite, _headeroffset, 0, itemWidth, _dip28, true, false);
            _headeroffset = _headeroffset + itemWidth + 2;
        }
        if (_isrelayout) {
            items.setLeft(left);
            items.setTop(_pickint(_isportrait, _dip28, 0));
            items.setWidth(_pickint(_isportrait, _viewwidth, _viewwidth - left - _sidemargin));
        } else if (_isportrait) {
            _activity.AddView(items.getObject(), left, _dip28, _viewwidth, _dip28);
        } else {
            _activity.AddView(items.getObject(), left, 0, _viewwidth - left - _sidemargin, _dip28);
        }
        return "";
    }

    /**
     * Toggles the chapter grid for the current book. Cells up to its count show in chapter
     * colours, the next four show in the accent colour, the rest hide. Example: 50 chapters: cells
     * 0 to 49 normal, 50 to 53 accent, (50 + 4) / 5 = 10 rows. Errors are logged and swallowed.
     */
    public String _showchapterlist() throws Exception {
        int lastChapter = _chaptercounts[_curvolchp.iVol] - 1;
        try {
            for (int i = 0; i <= 149; i++) {
                LabelWrapper chapterLabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) _chapterscroll.getPanel().GetView(i).getObject());
                if (i <= lastChapter) {
                    chapterLabel.setVisible(true);
                    chapterLabel.setEnabled(true);
                    chapterLabel.setTextColor(_colorwhite);
                    chapterLabel.setColor(_colorchapter);
                } else {
                    int beyond = i - lastChapter;
                    if (beyond < 5 && beyond > 0) {
                        chapterLabel.setVisible(true);
                        chapterLabel.setTextColor(_coloraccent);
                    } else {
                        chapterLabel.setVisible(false);
                    }
                }
            }
            int count = _chaptercounts[_curvolchp.iVol];
            LabelWrapper lastLabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) _chapterscroll.getPanel().GetView(count - 1).getObject());
            int rows = (int) ((count + 4) / 5.0);
            // The current chapter is clamped so a shorter book never keeps a chapter past its end.
            if (_curvolchp.iChp > _chaptercounts[_curvolchp.iVol]) {
                _curvolchp.iChp = _chaptercounts[_curvolchp.iVol];
            }
            // Visibility flips, so a second call closes the grid.
            _chapterscroll.getPanel().setVisible(__c.Not(_chapterscroll.getPanel().getVisible()));
            if (_chapterscroll.getPanel().getVisible()) {
                _chapterscroll.getPanel().BringToFront();
                _chapterscroll.BringToFront();
                _chapterscroll.setVisible(true);
                int height = _dip56 * rows;
                _chapterscroll.getPanel().setHeight(height);
                int scrollHeight = _pickint(_viewheight - _headerheight > height, height, _viewheight - _headerheight);
                _chapterscroll.setHeight(scrollHeight);
                _chapterscroll.setWidth(_viewwidth);
                _bookscroll.getPanel().setVisible(false);
                _bookscroll.getPanel().SendToBack();
            } else {
                _chapterscroll.getPanel().SendToBack();
                _chapterscroll.SendToBack();
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("32949194", "SD.1701 wShowiChp error", 0);
        }
        return "";
    }

    /**
     * On first use creates one book's song list: 28-dip rows showing "number.name" from the song
     * table, tagged with the song number for _zsong_click. Later calls resize it for the current
     * width, every row on relayout, and show it with its height cut to the space under the header.
     */
    public String _buildsonglist(int book) throws Exception {
        ScrollViewWrapper list = _songscrolls[book];
        int width = (int) (_viewwidth * 0.9 - 2.0);
        if (!list.IsInitialized()) {
            list.Initialize(ba, _songcount * _headerheight);
            _activity.AddView(list.getObject(), 0, _headerheight, _viewwidth, _songcount * _dip28);
            list.setVisible(false);
            list.getPanel().setColor(Colors.White);
            for (int song = 1; song <= _songcount; song++) {
                LabelWrapper line = new LabelWrapper();
                line.Initialize(ba, "zSong");
                String number = BA.NumberToString(song);
                String cond = "songid=" + __c.SmartStringFormatter("", song) + " and bookid="
                        + __c.SmartStringFormatter("", book);
                line.setText(BA.ObjectToCharSequence(number + "."
                        + _bibledb._queryrecords(cond, "psmsong", "songname", false)));
                line.setGravity(Gravity.LEFT);
                line.setTextSize(_textsize);
                line.setColor(_colorchapter);
                line.setTextColor(_colorwhite);
                line.setTag(song);
                line.setVisible(true);
                list.getPanel().AddView(line.getObject(), __c.DipToCurrent(1), _dip28 * (song - 1),
                        width - __c.DipToCurrent(2), _dip28 - 1);
            }
            list.SendToBack();
            list.getPanel().SendToBack();
        } else {
            if (_isrelayout) {
                BA.IterableList views = list.getPanel().GetAllViewsRecursive();
                int size = views.getSize();
                for (int i = 0; i < size; i++) {
                    ConcreteViewWrapper view = (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                            (View) views.Get(i));
                    view.setWidth(width - __c.DipToCurrent(2));
                }
            }
            list.getPanel().setWidth((int) (_viewwidth * 0.9));
            list.setWidth((int) (_viewwidth * 0.9));
            list.setTop(_headerheight);
            list.BringToFront();
            list.getPanel().BringToFront();
            int height = _songcount * _dip28;
            list.getPanel().setHeight(height);
            list.setHeight(_pickint(_viewheight - _headerheight > height, height, _viewheight - _headerheight));
            list.getPanel().setVisible(true);
            list.setVisible(true);
        }
        return "";
    }

    /**
     * Re-applies size and stacking when the book grid is visible, otherwise hides both grids;
     * _zhditem_click flips visibility just before calling this.
     */
    public String _updatebookscroll() throws Exception {
        if (_bookscroll.getVisible()) {
            _showbookscroll(true);
        } else {
            _hidescrollviews();
        }
        return "";
    }

    /**
     * Recomputes layout after a keyboard height change from the parent's measured size, ignoring a
     * zero size. It rebuilds the header and grids in relayout mode, resizes the overlay and its
     * buttons, and sets the two-column heights in CSS pixels. Example: height 1600, header 112,
     * scale 2: (1600 - 112 - 80) / 2 = 704 px. Panels other than the current one go to Left =
     * width, off screen.
     */
    public String _xafterchange() throws Exception {
        int w = (int) BA.ObjectToNumber(_parentview.RunMethod("getMeasuredWidth", (Object[]) __c.Null));
        int h = (int) BA.ObjectToNumber(_parentview.RunMethod("getMeasuredHeight", (Object[]) __c.Null));
        if (w != 0 && h != 0) {
            _activity.setWidth(w);
            _activity.setHeight(h);
            _isportrait = w < h;
            if (_isportrait) {
                _headerheight = _dip28 + _dip28;
            } else {
                _headerheight = _dip28;
            }
            _viewwidth = w;
            _viewheight = h;
            _contentheight = (int) (h * 0.9 - _headerheight - 44.0);
            _isrelayout = true;
            _buildheaderbar();
            _buildchaptergrid();
            _overlaypanel.setLeft((int) (w * 0.05));
            _overlaypanel.setTop(_headerheight + 32);
            _overlaypanel.setWidth((int) (w * 0.9));
            _overlaypanel.setHeight(_contentheight + 80);
            _infowebview.setWidth(_overlaypanel.getWidth() - 6);
            _infowebview.setHeight(_contentheight);
            // The five buttons share the web view's width evenly, each a fifth.
            int itemWidth = (int) (_infowebview.getWidth() / 5.0);
            for (int i = 0; i <= _navlabels.length - 1; i++) {
                _navlabels[i].setLeft(i * itemWidth);
                _navlabels[i].setTop(_contentheight);
                _navlabels[i].setWidth(itemWidth);
            }
            double visibleHeight = _viewheight - _headerheight - 80;
            int cssHeight = (int) (visibleHeight / __c.GetDeviceLayoutValues(ba).Scale);
            String js = "o=document.getElementById('lft');o.style.cssText='height:"
                    + __c.SmartStringFormatter("", cssHeight)
                    + "px';o=document.getElementById('rht');o.style.cssText='height:"
                    + __c.SmartStringFormatter("", cssHeight) + "px';";
            // Sent to every slot including the overlay; pages without those elements raise a
            // script error that does not reach this code.
            for (int i = 0; i <= _panelslots; i++) {
                _webextras[i].ExecuteJavascript(js);
            }
            for (int i = 0; i <= _panels.length - 1; i++) {
                _panels[i].setLeft(_pickint(i == _curpanel, 0, w));
                _panels[i].setTop(_headerheight);
                _panels[i].setWidth(w);
                _panels[i].setHeight(h - _headerheight);
                _panelwebviews[i].setWidth(w);
                _panelwebviews[i].setHeight(h - _headerheight - 2);
            }
        }
        return "";
    }

    // Reading index of the given day, counted from 2000-02-16 and wrapped to the cycle length.
    public long _calcdayindex(otime _theday, boolean _yearcycle) throws Exception {
        otime fix = new otime();
        fix._initialize(ba, "2000-02-16");
        long weekday = fix._getweekday();
        long d1 = _theday._todaycount();
        long d2 = fix._todaycount();
        long ofs = d1 - d2;
        long result;
        if (_yearcycle) {
            // Year plan: day offset plus 202, wrapped into 1.._cyclelength when positive; zero and
            // below shift down by one and wrap toward negatives. Example: length 7, offset 10: i =
            // 212, (211 % 7) + 1 = 2.
            long i = 202L + ofs;
            if (i <= 0L) {
                i -= 1L;
            }
            result = i > 0L ? (i - 1L) % _cyclelength + 1L : (i + 1L) % _cyclelength - 1L;
        } else {
            // Week plan: six positions per full week plus the day within the week, with adjust 0
            // or -1 depending on whether the shifted weekday falls in 1..6 and on which side of
            // the fixed day the date lies. Example: offset 14 gives weeks 2 and day 0, so 12 -
            // adjust - 1 before wrapping.
            long dayOfWeek = ofs % 7L;
            long shifted = dayOfWeek + weekday;
            long adjust;
            if (shifted < 7L && shifted > 0L) {
                if (d1 < d2) {
                    adjust = 0L;
                } else {
                    adjust = -1L;
                }
            } else if (d1 <= d2) {
                adjust = -1L;
            } else {
                adjust = 0L;
            }
            long weeks = (long) (ofs / 7.0);
            result = weeks > 0L ? (weeks * 6L + dayOfWeek - adjust - 1L) % _cyclelength + 1L
                    : (weeks * 6L + dayOfWeek - adjust + 1L) % _cyclelength - 1L;
        }
        // Java's % keeps the sign, so negative values are folded by adding _cyclelength + 1.
        // Example with length 7: 2 gives (2 + 8) % 8 = 2, and -3 gives 5.
        return (result + (_cyclelength + 1)) % (_cyclelength + 1);
    }

    /**
     * Three uses. -255 loads the current panel and both neighbours. _panel_left and _panel_right
     * become the right or left neighbour, preload the panel that will be the far neighbour with
     * content two steps away, and shift the selection one step. A real index equal to _curpanel
     * animates it back to 0. Durations scale with distance at _slidespeed ms per screen width;
     * example: speed 300, width 1000, Left -400 gives 120 ms.
     */
    public String _movepanel(int _t) throws Exception {
        if (_t == -255) {
            _loadversehtml(_getleftpanelindex(), _computevolchp(-1));
            _loadversehtml(_getrightpanelindex(), _computevolchp(1));
            _loadversehtml(_curpanel, _computevolchp(0));
        } else {
            _targetpanel = _t;
            boolean prepare = _targetpanel == _panel_left;
            // Example with _curpanel 1: _panel_left targets panel 2 and reloads panel 0 at +2 from
            // the old selection; once the selection moves +1 and panel 2 is current, panel 0 is
            // its right neighbour, one step ahead.
            if (_targetpanel == _panel_left) {
                _targetpanel = _getrightpanelindex();
                _loadversehtml(_getleftpanelindex(), _computevolchp(2));
                _changeselection(1);
            }
            if (_targetpanel == _panel_right) {
                _targetpanel = _getleftpanelindex();
                _loadversehtml(_getrightpanelindex(), _computevolchp(-2));
                _changeselection(-1);
            }
            // Snap back: the current panel and the neighbour on the side it was pulled toward
            // translate by -Left; _resetpanelpositions sets the final Left values afterwards.
            if (_curpanel == _targetpanel && _curpanel != -1) {
                double speedPerPixel = _slidespeed / (double) __c.PerXToCurrent(100.0F, ba);
                int animSpeed = (int) (speedPerPixel * __c.Abs(_panels[_curpanel].getLeft()));
                int neighbour;
                if (_panels[_curpanel].getLeft() >= 0) {
                    neighbour = _curpanel - 1;
                    if (neighbour < 0 && _looppanels) {
                        neighbour = _panels.length - 1;
                    }
                } else {
                    neighbour = _curpanel + 1;
                    if (neighbour > _panels.length - 1) {
                        if (_looppanels) {
                            neighbour = 0;
                        } else {
                            neighbour = -1;
                        }
                    }
                }
                int destLeft = -_panels[_curpanel].getLeft();
                _panelanims[1].InitializeTranslate(ba, "animation1", 0.0F, 0.0F, destLeft, 0.0F);
                _panelanims[1].setDuration(animSpeed);
                _panelanims[1].Start(_panels[_curpanel].getObject());
                if (neighbour != -1) {
                    _panelanims[0].InitializeTranslate(ba, "animation0", 0.0F, 0.0F, destLeft, 0.0F);
                    _panelanims[0].setDuration(animSpeed);
                    _panelanims[0].Start(_panels[neighbour].getObject());
                }
            } else {
                // Sliding right: the target starts one width left of the current panel and both
                // move by width - Left.
                if (!prepare && _curpanel != -1) {
                    _panels[_targetpanel].setLeft(_panels[_curpanel].getLeft() - __c.PerXToCurrent(100.0F, ba));
                    double speedPerPixel = _slidespeed / (double) __c.PerXToCurrent(100.0F, ba);
                    int animSpeed = (int) (speedPerPixel
                            * __c.Abs(__c.PerXToCurrent(100.0F, ba) - _panels[_curpanel].getLeft()));
                    _panelanims[0].InitializeTranslate(ba, "animation0", 0.0F, 0.0F,
                            __c.PerXToCurrent(100.0F, ba) - _panels[_curpanel].getLeft(), 0.0F);
                    _panelanims[1].InitializeTranslate(ba, "animation1", 0.0F, 0.0F,
                            __c.PerXToCurrent(100.0F, ba) - _panels[_curpanel].getLeft(), 0.0F);
                    _panelanims[0].setDuration(animSpeed);
                    _panelanims[1].setDuration(animSpeed);
                    _panelanims[0].Start(_panels[_curpanel].getObject());
                    _panelanims[1].Start(_panels[_targetpanel].getObject());
                } else {
                    // Sliding left, or the first load with no current panel: the target starts one
                    // width to the right and moves to 0 while the current panel leaves to the
                    // left.
                    double speedPerPixel = _slidespeed / (double) __c.PerXToCurrent(100.0F, ba);
                    int animSpeed = (int) (speedPerPixel * __c.Abs(_panels[_targetpanel].getLeft()));
                    if (_curpanel != -1) {
                        _panels[_targetpanel].setLeft(_panels[_curpanel].getLeft() + __c.PerXToCurrent(100.0F, ba));
                        _panelanims[0].InitializeTranslate(ba, "animation0", 0.0F, 0.0F,
                                -__c.PerXToCurrent(100.0F, ba) - _panels[_curpanel].getLeft(), 0.0F);
                        _panelanims[0].setDuration(animSpeed);
                        _panelanims[0].Start(_panels[_curpanel].getObject());
                    }
                    _panelanims[1].InitializeTranslate(ba, "animation1", 0.0F, 0.0F,
                            -_panels[_targetpanel].getLeft(), 0.0F);
                    _panelanims[1].setDuration(animSpeed);
                    _panelanims[1].Start(_panels[_targetpanel].getObject());
                }
                // Set before the animation ends, so the animation1 handler lays the panels out
                // around the new one.
                _curpanel = _targetpanel;
            }
        }
        return "";
    }

    /**
     * Computes what lies _inc steps from the current selection without changing it. Group 0 steps
     * chapters across books with wrap; groups 1 and 2 give the plan's day index for the shifted
     * date; group 4 wraps the song number; other groups leave iVol and iChp at 0. _shifteddate is
     * left at today + _inc, which _loadversehtml reads for date-based pages.
     */
    public _volchp _computevolchp(int _inc) throws Exception {
        _volchp chapter = new _volchp();
        _shifteddate._setdate(_currentdate);
        chapter.Initialize();
        _shifteddate._adddays(_inc);
        __c.LogImpl("31638410", _shifteddate._getdisplaytext() + " i=" + BA.NumberToString(_inc), 0);
        try {
            switch (_cursp) {
                case 0:
                    chapter.iChp = _curvolchp.iChp + _inc;
                    chapter.iVol = _curvolchp.iVol;
                    chapter.sVol = _curvolchp.sVol;
                    // Going back borrows from the previous book, wrapping from book 1 to the last
                    // index; index 0 of _chaptercounts is not used as a book. Example: book 2
                    // chapter 1, _inc -2: iChp -1, so book 1 and, with 50 chapters there, chapter
                    // 49.
                    while (chapter.iChp <= 0) {
                        chapter.iVol--;
                        if (chapter.iVol < 1) {
                            chapter.iVol = _chaptercounts.length - 1;
                        }
                        chapter.sVol = _volumenames[chapter.iVol];
                        chapter.iChp = _chaptercounts[chapter.iVol] + chapter.iChp;
                    }
                    // Going forward carries the overflow into the next book. Example: book 1 of 50
                    // chapters at chapter 49, _inc 2: 51 > 50, rest 0 + 1, so book 2 chapter 1.
                    while (chapter.iChp > _chaptercounts[chapter.iVol]) {
                        int rest = chapter.iChp - _chaptercounts[chapter.iVol] - 1;
                        chapter.iVol++;
                        if (chapter.iVol >= _chaptercounts.length) {
                            chapter.iVol = 1;
                        }
                        chapter.sVol = _volumenames[chapter.iVol];
                        rest++;
                        chapter.iChp = rest;
                    }
                    break;
                case 1:
                    chapter.iVol = (int) _calcdayindex(_shifteddate, false);
                    break;
                case 2:
                    chapter.iVol = (int) _calcdayindex(_shifteddate, true);
                    break;
                case 4:
                    // Example: 10 songs, song 10, _inc 1: (10 + 1 + 10 - 1) % 10 + 1 = 1. With
                    // _songcount 0 the modulo throws ArithmeticException, which is caught and
                    // logged, leaving iVol 0.
                    chapter.iVol = (_cursong + _inc + _songcount - 1) % _songcount + 1;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("31638456", "705 SD.xGetVolChp error", 0);
        }
        return chapter;
    }

    /**
     * Ring neighbours over three panels: for panel 0 the left is 2 and the right is 1; for panel 2
     * the left is 1 and the right is 0.
     */
    public int _getleftpanelindex() throws Exception {
        return (_curpanel + 2) % 3;
    }

    public int _getrightpanelindex() throws Exception {
        return (_curpanel + 1) % 3;
    }

    /**
     * The detector follows the current panel's web view, so it is re-attached after a panel
     * change.
     */
    public String _updategesturelistener() throws Exception {
        _gesture.RemoveGestureListener();
        _gesture.SetOnGestureListener(ba, _panelwebviews[_curpanel].getObject(), "Gesture");
        return "";
    }

    /**
     * Wraps each web view once per slot and exposes _jsbridge to page scripts as "APP", which the
     * scroll scripts use to call back into this class.
     */
    public String _initwebview(int _i, WebViewWrapper _w) throws Exception {
        if (!_webextras[_i].IsInitialized()) {
            _webextras[_i].Initialize(_w.getObject());
        }
        _webextras[_i].GetSettings().SetDisplayZoomControls(false);
        _webextras[_i].AddJavascriptInterface(_jsbridge, "APP");
        _webextras[_i].setJavaScriptEnabled(true);
        return "";
    }

    /**
     * Builds and loads the page for panel _i from the selection _vc and the date in _shifteddate.
     * A key of group, item, day of month, book and chapter is kept in the web view's tag, and the
     * page reloads only when the key changes. Example: group 0, item 0, day 5, book 1, chapter 3
     * gives "00513". A load also resets the touch flags.
     */
    public String _loadversehtml(int _i, _volchp _vc) throws Exception {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.Initialize();
        sb.Append(_bibledb._pageheader);
        _bibledb._displaymode = 1;
        long epochDays = _epochdate._todaycount();
        String dateText = _shifteddate._getdisplaytext();
        // Date-based groups print the date on its own line; cases that add a title after it first
        // cut that "<br>" so the title shares the line.
        if (_cursp > 0) {
            sb.Append(dateText).Append("<br>");
        }
        int day = _shifteddate._getday();
        int daysInMonth = _shifteddate._getdaysinmonth();
        int dayOffset = (int) (_shifteddate._todaycount() - epochDays);
        __c.LogImpl("31769518", BA.NumberToString(_i) + ":" + BA.NumberToString(dayOffset), 0);
        String cid = BA.NumberToString(_cursp) + BA.NumberToString(_cursb) + BA.NumberToString(day)
                + BA.NumberToString(_vc.iVol) + BA.NumberToString(_vc.iChp);
        // reload only when the content of this panel changed
        if (!_panelwebviews[_i].getTag().equals(cid)) {
            _panelwebviews[_i].setTag(cid);
            _webextras[_i].GetSettings().SetTextZoom(_textzoom);
            switch (_cursp) {
                case 0:
                    switch (_cursb) {
                        case 0:
                            {
                                String ref = _vc.sVol + BA.NumberToString(_vc.iChp) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                break;
                            }
                        case 1:
                            {
                                String cond = "bmid=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "b_m", "j_info", false));
                                break;
                            }
                        case 2:
                            {
                                String cond = "bmid=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "b_m", "j_yjgs", false));
                                break;
                            }
                        case 3:
                            {
                                String cond = "bmid=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "b_m", "j_jjj", false));
                                break;
                            }
                        case 4:
                            {
                                String cond = "bcid='" + __c.NumberFormat(_vc.iVol, 2, 0)
                                        + __c.NumberFormat(_vc.iChp, 3, 0) + "'";
                                sb.Append(_bibledb._queryrecords(cond, "b_c", "b_jjc", false));
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 1:
                    switch (_cursb) {
                        case 0:
                            sb.Append(_bibledb._buildframehtml(_vc.iVol, 1));
                            break;
                        case 1:
                            sb.Append(_bibledb._buildframehtml(_vc.iVol, 2));
                            break;
                        case 2:
                            {
                                sb.Remove(sb.getLength() - 4, sb.getLength());
                                sb.Append(" \u6982\u8981<br>");
                                String cond = "m_ID=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "wp_mb", "gy", false));
                                break;
                            }
                        case 3:
                            sb.Append(_bibledb._buildframehtml(_vc.iVol, 3));
                            break;
                        case 4:
                            {
                                sb.Remove(sb.getLength() - 4, sb.getLength());
                                sb.Append(" \u9690\u85cf\u5417\u54ea<br>");
                                String cond = "m_id=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "wp_mb", "ycmn", false));
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (_cursb) {
                        case 0:
                            sb.Append(_bibledb._buildframehtml(_vc.iVol, 1));
                            break;
                        case 1:
                            {
                                sb.Remove(sb.getLength() - 4, sb.getLength());
                                sb.Append(" \u6982\u8981<br>");
                                String cond = "m_ID=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "wp_mb", "gy", false));
                                break;
                            }
                        case 2:
                            sb.Append(_bibledb._buildframehtml(_vc.iVol, 4));
                            break;
                        case 3:
                            {
                                sb.Remove(sb.getLength() - 4, sb.getLength());
                                sb.Append(" \u9690\u85cf\u5417\u54ea<br>");
                                String cond = "m_id=" + BA.NumberToString(_vc.iVol);
                                sb.Append(_bibledb._queryrecords(cond, "wp_mb", "ycmn", false));
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 3:
                    switch (_cursb) {
                        case 0:
                            {
                                // Spreads the readings over the month so the last day reaches
                                // chapter 34: once day + offset passes the month length, each day
                                // takes two chapters. Example with 30 days: offset 4, day 26 gives
                                // chapter 26 alone, day 27 gives 27 and 28, day 30 gives 33 and
                                // 34.
                                int offset = 34 - daysInMonth;
                                int chapter = _pickint(day + offset > daysInMonth, (day - daysInMonth) * 2 + 33, day);
                                sb.Append("<big>\u7533\u547d\u8bb0</big><br>");
                                String ref = "\u7533" + BA.NumberToString(chapter) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                if (day + offset > daysInMonth) {
                                    sb.Append("<hr>");
                                    String nextRef = "\u7533" + BA.NumberToString(chapter + 1) + ":";
                                    sb.Append(_bibledb._buildversehtml(nextRef, "b_j", "b_bt,b_jw,bjid", false, ""));
                                }
                                break;
                            }
                        case 1:
                            {
                                // Same pattern ending at chapter 31: in a 30-day month day 30
                                // gives 30 and 31; in a 31-day month each day gives one.
                                int offset = 31 - daysInMonth;
                                int chapter = _pickint(day + offset > daysInMonth, (day - daysInMonth) * 2 + 30, day);
                                sb.Append("<big>\u7bb4\u8a00\u4e66</big><br>");
                                String ref = "\u7bb4" + BA.NumberToString(chapter) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                if (day + offset > daysInMonth) {
                                    sb.Append("<hr>");
                                    String nextRef = "\u7bb4" + BA.NumberToString(chapter + 1) + ":";
                                    sb.Append(_bibledb._buildversehtml(nextRef, "b_j", "b_bt,b_jw,bjid", false, ""));
                                }
                                break;
                            }
                        case 2:
                            {
                                // Cycles through 1 to 24 by days counted from the epoch date.
                                int chapter = dayOffset % 24 + 1;
                                sb.Append("<big>\u7ea6\u4e66\u4e9a\u8bb0</big><br>");
                                String ref = "\u4e66" + BA.NumberToString(chapter) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                break;
                            }
                        case 3:
                            {
                                // Cycles through 40 to 66 by days counted from the epoch date.
                                int chapter = dayOffset % 27 + 40;
                                sb.Append("<big>\u4ee5\u8d5b\u4e9a\u4e66</big><br>");
                                String ref = "\u8d5b" + BA.NumberToString(chapter) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                break;
                            }
                        case 4:
                            {
                                // Five in a row from the day of month: day 1 gives 1 to 5, day 30
                                // gives 146 to 150.
                                int psalm = (day - 1) * 5 + 1;
                                sb.Append("<big>\u8bd7\u7bc7</big><br>");
                                String ref = "\u8bd7" + BA.NumberToString(psalm) + ":";
                                sb.Append(_bibledb._buildversehtml(ref, "b_j", "b_bt,b_jw,bjid", false, ""));
                                for (int j = 1; j <= 4; j++) {
                                    psalm++;
                                    sb.Append("<hr>");
                                    String nextRef = "\u8bd7" + BA.NumberToString(psalm) + ":";
                                    sb.Append(_bibledb._buildversehtml(nextRef, "b_j", "b_bt,b_jw,bjid", false, ""));
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 4:
                    {
                        // Song pages use their own header, so the builder is emptied first; iVol
                        // carries the song number here and _cursb the book.
                        sb.Remove(0, sb.getLength());
                        sb.Append(_bibledb._songpageheader);
                        String cond = "songid=" + __c.SmartStringFormatter("", _vc.iVol) + " and bookid="
                                + __c.SmartStringFormatter("", _cursb);
                        sb.Append(_bibledb._queryrecords(cond, "psmsong", "tune,beat", false))
                                .Append("<td width=65% align=center>" + BA.NumberToString(_vc.iVol) + ".");
                        sb.Append(_bibledb._queryrecords(cond, "psmsong", "songname", false))
                                .Append("<td width=25% align=right>");
                        sb.Append(_bibledb._queryrecords(cond, "psmsong", "lection", false))
                                .Append("</td></tr></table>");
                        sb.Append(_bibledb._queryrecords(cond, "psmsong", "txt", false));
                        _webextras[_i].GetSettings().SetUseWideViewPort(true);
                        break;
                    }
                default:
                    break;
            }
            String page = BA.ObjectToString(sb.Append("</body></html>"));
            // The marker "vc=88" in the page becomes "vc=" plus the panel index, so the page can
            // tell which panel it is in.
            _panelwebviews[_i].LoadHtml(page.replace("vc=88", "vc=" + BA.NumberToString(_i)));
            _moved = false;
            _longpressed = false;
            _gesture.SetOnGestureListener(ba, _panelwebviews[_curpanel].getObject(), "Gesture");
        }
        return "";
    }

    /**
     * Sets the text of the first item in a group's strip; _changeselection and _zvol_click use it
     * to show the selected book.
     */
    public String _setheadertext(int _hi, String _hdname) throws Exception {
        PanelWrapper items = _headers[_hi].HdItem;
        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) items.GetView(0).getObject()))
                .setText(BA.ObjectToCharSequence(_hdname));
        return "";
    }

    /**
     * Advances the selection by _inc and returns the group 0 result, or an empty record for other
     * groups. Group 0 commits book and chapter and relabels its first item; groups 1 and 2 wrap
     * their plan position; group 4 wraps the song when songs exist. Groups 1 to 3 also move the
     * current date by _inc days.
     */
    public _volchp _changeselection(int _inc) throws Exception {
        _volchp result = new _volchp();
        result.fixday = 0;
        switch (_cursp) {
            case 0:
                {
                    result = _computevolchp(_inc);
                    _curvolchp.sVol = result.sVol;
                    _curvolchp.iVol = result.iVol;
                    _curvolchp.iChp = result.iChp;
                    _setheadertext(0, result.sVol);
                    break;
                }
            case 1:
                // Wraps within 1.._cyclelength. Example with 7: position 7 and _inc 1 give (7 + 1
                // + 7 - 1) % 7 + 1 = 1.
                _daypos = (_daypos + _inc + _cyclelength - 1) % _cyclelength + 1;
                break;
            case 2:
                _yearpos = (_yearpos + _inc + _cyclelength - 1) % _cyclelength + 1;
                break;
            case 4:
                if (_songcount > 0) {
                    // Example: 10 songs, song 1, _inc -1: (1 - 1 - 1 + 10) % 10 + 1 = 10.
                    _cursong = (_cursong + _inc - 1 + _songcount) % _songcount + 1;
                }
                break;
            default:
                break;
        }
        if (_cursp >= 1 && _cursp <= 3) {
            _currentdate._adddays(_inc);
            _shifteddate._setdate(_currentdate);
        }
        return result;
    }

    /**
     * Toggles between two reading styles and swaps the button glyph. Song pages trade background
     * and text colours; other pages swap the stylesheet file name. The change goes into the stored
     * page header, so later loads keep it, and into each loaded page, including the overlay, by
     * script.
     */
    public String _zbrwread_click() throws Exception {
        LabelWrapper it = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) __c.Sender(ba));
        String text = it.getText();
        // Browse mode turns on when the label showed the second glyph before the click.
        _browsemode = text.equals(BA.ObjectToString(__c.Chr(61831)));
        String from;
        String to;
        if (_browsemode) {
            it.setText(BA.ObjectToCharSequence(__c.Chr(61830)));
            if (_position.sp == 4) {
                from = "white";
                to = "black";
            } else {
                from = "d.css";
                to = "n.css";
            }
        } else {
            it.setText(BA.ObjectToCharSequence(__c.Chr(61831)));
            if (_position.sp == 4) {
                from = "black";
                to = "white";
            } else {
                from = "n.css";
                to = "d.css";
            }
        }
        String script;
        if (_position.sp == 4) {
            // Swaps "from;color:to" for "to;color:from", so the song header must contain that
            // exact text for the stored header to change.
            _bibledb._songpageheader = _bibledb._songpageheader.replace(from + ";color:" + to, to + ";color:" + from);
            script = "o=document.body.style;o.background='" + to + "';o.color='" + from + "';";
        } else {
            _bibledb._pageheader = _bibledb._pageheader.replace(from, to);
            script = "o=document.getElementById('css');s=o.href;s=s.replace('" + from + "','" + to
                    + "');o.setAttribute('href',s);";
        }
        for (int i = 0; i <= _panelslots; i++) {
            _webextras[i].ExecuteJavascript(script);
        }
        return "";
    }

    /**
     * Sets the chapter from the tapped cell's tag, clamped to the book's count, hides and disables
     * all 150 cells, closes the grid and reloads the panels for the new chapter.
     */
    public String _zchp_click() throws Exception {
        try {
            LabelWrapper it = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) __c.Sender(ba));
            _curvolchp.iChp = (int) BA.ObjectToNumber(it.getTag());
            if (BA.ObjectToNumber(it.getTag()) > _chaptercounts[_curvolchp.iVol]) {
                _curvolchp.iChp = _chaptercounts[_curvolchp.iVol];
            }
            it.setColor(_colormuted);
            for (int i = 0; i <= 149; i++) {
                LabelWrapper chapterLabel = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                        (TextView) _chapterscroll.getPanel().GetView(i).getObject());
                chapterLabel.setVisible(false);
                chapterLabel.setEnabled(false);
                chapterLabel.setColor(_coloraccent);
            }
            _chapterscroll.getPanel().setVisible(false);
            _chapterscroll.getPanel().SendToBack();
            _chapterscroll.SendToBack();
            _cursp = _position.sp;
            _wsetcurfocus();
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("34128792", "Sliding.zChp_Click.2326" + __c.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Handles a tap on an item. Item 0 of group 0, when already selected, toggles the book grid.
     * In group 4 a tap on the open book toggles its song list, while another book stores the
     * current song under the old item, switches, restores the song saved for the new item and
     * refocuses. Elsewhere a new item saves scroll, switches and refocuses after this event.
     */
    public String _zhditem_click() throws Exception {
        int item = (int) BA.ObjectToNumber(((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) __c.Sender(ba))).getTag());
        _cursp = _position.sp;
        _cursb = _position.sb;
        _headers[_cursp].HdItem.setTag(item);
        if (_cursp == 0 && _cursb == 0 && item == 0) {
            _bookscroll.setVisible(__c.Not(_bookscroll.getVisible()));
            _updatebookscroll();
        } else if (_cursp == 4) {
            if (_cursb == item) {
                _songscrolls[_cursb].setVisible(__c.Not(_songscrolls[_cursb].getVisible()));
                if (!_songscrolls[_cursb].getVisible()) {
                    _songscrolls[_cursb].getPanel().SendToBack();
                    _songscrolls[_cursb].SendToBack();
                    _songscrolls[_cursb].getPanel().setVisible(false);
                } else {
                    _buildsonglist(item);
                }
            } else {
                _songscrolls[_cursb].setVisible(false);
                _songscrolls[_cursb].SendToBack();
                _songcount = _bibledb._countrows("bookid=" + BA.NumberToString(item), "psmsong");
                _scrollpositions[_cursp][_cursb] = BA.NumberToString(_cursong);
                _position.sb = item;
                _cursb = item;
                // _initialize sets these entries to "0", so a book not visited yet starts at song
                // 0.
                _cursong = (int) Double.parseDouble(_scrollpositions[_cursp][item]);
                _hidescrollviews();
                _wsetcurfocus();
            }
        } else if (_cursb != item) {
            _savescroll();
            _cursb = item;
            _hidescrollviews();
            __c.CallSubDelayed(ba, this, "wSetCurFocus");
        }
        return "";
    }

    /**
     * Handles a tap on a group header. Leaving group 4 hides its open list and stores the current
     * song. A different group saves scroll, takes that group's last item from its strip's tag and
     * refocuses after this event.
     */
    public String _zheader_click() throws Exception {
        LabelWrapper it = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) __c.Sender(ba));
        _cursp = _position.sp;
        _cursb = _position.sb;
        if (_cursp == 4 && !it.getTag().equals(4)) {
            _songscrolls[_cursb].getPanel().SendToBack();
            _songscrolls[_cursb].SendToBack();
            _songscrolls[_cursb].getPanel().setVisible(false);
            _songscrolls[_cursb].setVisible(false);
            _scrollpositions[_cursp][_cursb] = BA.NumberToString(_cursong);
        }
        if (_cursp != BA.ObjectToNumber(it.getTag())) {
            _savescroll();
            _cursp = (int) BA.ObjectToNumber(it.getTag());
            _cursb = (int) BA.ObjectToNumber(_headers[_cursp].HdItem.getTag());
            _hidescrollviews();
            __c.CallSubDelayed(ba, this, "wSetCurFocus");
        }
        return "";
    }

    /**
     * The tag steps 0 to 8 and wraps, and zoom = 100 + 25 × step, from 100 to 300 %. The label
     * starts with tag 7, so the first tap gives step 0 and 100 %. Example: tag 3 gives step 4 and
     * 200 %.
     */
    public String _zlock_click() throws Exception {
        LabelWrapper it = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) __c.Sender(ba));
        int zoomStep = ((int) BA.ObjectToNumber(it.getTag()) + 1) % 9;
        it.setTag(zoomStep);
        // Pages loaded later keep the chosen zoom too.
        _textzoom = zoomStep * 25 + 100;
        for (int i = 0; i <= _panelslots; i++) {
            _webextras[i].GetSettings().SetTextZoom(_textzoom);
        }
        return "";
    }

    /**
     * Shows the first history entry, bounded by the first "|". Example: "b/3/5|u/2/7|" has it at
     * 5, so "b/3/5" is shown.
     */
    public String _znavilfhom_click() throws Exception {
        try {
            _foundpos = 0;
            int p = _urlseen.indexOf("|", _foundpos);
            String[] s = Regex.Split("/", _urlseen.substring(_foundpos, p));
            if (p > 0 || _foundpos > 0) {
                _showverse(s[0], s[1], s[2]);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("33342346", __c.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Back one entry: the "|" before the current entry ends the previous one. Example: _foundpos 6
     * in "b/3/5|u/2/7|": lastIndexOf from 4 finds none, so p is -1 and substring(0, 5) gives
     * "b/3/5".
     */
    public String _znavilft_click() throws Exception {
        try {
            int p = _urlseen.lastIndexOf("|", _foundpos - 2);
            String[] s = Regex.Split("/", _urlseen.substring(p + 1, _foundpos - 1));
            if (p > 0 || _foundpos > 0) {
                _showverse(s[0], s[1], s[2]);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("33407881",
                    "slidingPanels.zNaviLft_click.2008 error" + __c.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Forward one entry: _foundpos moves to the next "|" and the entry after it is shown. Example:
     * from 0 the "|" is at 5 and the next at 11, so substring(6, 11) gives "u/2/7".
     */
    public String _znavirht_click() throws Exception {
        try {
            _foundpos = _urlseen.indexOf("|", _foundpos + 1);
            int p = _urlseen.indexOf("|", _foundpos + 1);
            if (p < 0) {
                p = _urlseen.length();
            }
            if (_foundpos != _urlseen.length()) {
                String[] s = Regex.Split("/", _urlseen.substring(_foundpos + 1, p));
                if (p > 0) {
                    _showverse(s[0], s[1], s[2]);
                }
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("33538956", "Sliding.zNaviRht_click.2033" + __c.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Last entry: the search runs back from the final "|". Example: length 12, lastIndexOf from 10
     * finds 5, so substring(6, 11) gives "u/2/7".
     */
    public String _znavirtend_click() throws Exception {
        try {
            _foundpos = _urlseen.length();
            int p = _urlseen.lastIndexOf("|", _foundpos - 2);
            String[] s = Regex.Split("/", _urlseen.substring(p + 1, _foundpos - 1));
            if (p > 0 || _foundpos > 0) {
                _showverse(s[0], s[1], s[2]);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            __c.LogImpl("33604490", "Sliding.zNaviRtEnd_click.2047" + __c.LastException(ba).getMessage(), 0);
        }
        return "";
    }

    /**
     * Hides the overlay and sends it behind the panels; its history stays for the next _showverse.
     */
    public String _zoverinf_click() throws Exception {
        _overlaypanel.SendToBack();
        _overlaypanel.setVisible(false);
        return "";
    }

    public String _zsearch_click() throws Exception {
        return "";
    }

    public String _zsong_click() throws Exception {
        int song = (int) BA.ObjectToNumber(((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) __c.Sender(ba))).getTag());
        _songscrolls[_cursb].getPanel().SendToBack();
        _songscrolls[_cursb].SendToBack();
        _songscrolls[_cursb].getPanel().setVisible(false);
        _songscrolls[_cursb].setVisible(false);
        // _cursong is zeroed so that _changeselection(song) lands exactly on song: (0 + song - 1
        // + n) % n + 1 = song for 1 <= song <= n. The neighbours computed first wrap the same way:
        // song 1 gives n on the left, and song n gives 1 on the right.
        _cursong = 0;
        _loadversehtml(_getleftpanelindex(), _computevolchp(song - 1));
        _loadversehtml(_getrightpanelindex(), _computevolchp(song + 1));
        _loadversehtml(_curpanel, _computevolchp(song));
        _changeselection(song);
        return "";
    }

    /**
     * Selects the tapped book: its tag "book,column,left,index" gives the book number and the
     * child index of its name cell, with the title cell as the next child. The previous
     * selection's two cells return to the accent colour, the new ones take the header colour,
     * group 0's first item shows the name, and the chapter grid opens.
     */
    public String _zvol_click() throws Exception {
        LabelWrapper it = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), (TextView) __c.Sender(ba));
        _curvolchp.sVol = it.getText();
        String[] s = Regex.Split(",", BA.ObjectToString(it.getTag()));
        if (_selvolview > 0) {
            ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) _bookscroll.getPanel().GetView(_selvolview).getObject()))
                    .setColor(_coloraccent);
            ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                    (TextView) _bookscroll.getPanel().GetView(_selvolview + 1).getObject()))
                    .setColor(_coloraccent);
        }
        _selvolview = (int) Double.parseDouble(s[3]);
        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) _bookscroll.getPanel().GetView(_selvolview + 1).getObject()))
                .setColor(_colorheader);
        it.setColor(_colorheader);
        _curvolchp.iVol = (int) Double.parseDouble(s[0]);
        ((LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
                (TextView) _headers[0].HdItem.GetView(0).getObject()))
                .setText(BA.ObjectToCharSequence(_curvolchp.sVol));
        _bookscroll.setVisible(false);
        _bookscroll.getPanel().SendToBack();
        _bookscroll.SendToBack();
        _showchapterlist();
        return "";
    }

    @Override
    public Object callSub(String s, Object o, Object[] os) throws Exception {
        BA.senderHolder.set(o);
        return BA.fastSubCompare(s, "SETSCRLT") ? _setscrlt()
                : BA.fastSubCompare(s, "WINITSONGPANEL") ? _winitsongpanel()
                : BA.fastSubCompare(s, "WSETCURFOCUS") ? _wsetcurfocus()
                : BA.fastSubCompare(s, "XAFTERCHANGE") ? _xafterchange() : BA.SubDelegator.SubNotFound;
    }

    /**
     * One header group: the label text, the item texts, and the strip panel holding the item
     * labels, whose tag keeps the last item picked in that group.
     */
    public static class _headtype {
        public PanelWrapper HdItem;
        public boolean IsInitialized;
        public String Name;
        public String[] item;

        public void Initialize() {
            IsInitialized = true;
            Name = "";
            item = new String[0];
            Arrays.fill(item, "");
            HdItem = new PanelWrapper();
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Type of _position; its fields are written from _cursp and _cursb in _setscrlt and
     * _curpnl_set, index _scrollpositions in _vv4, and go to the database in _saveconfig.
     */
    public static class _supsub {
        public boolean IsInitialized;
        public int sb;
        public int sp;

        public void Initialize() {
            IsInitialized = true;
            sp = 0;
            sb = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Result of _computevolchp and _changeselection: book name, book index and chapter for group
     * 0, while for groups 1, 2 and 4 iVol carries the plan day index or the song number.
     */
    public static class _volchp {
        public boolean IsInitialized;
        public int fixday;
        public int iChp;
        public int iVol;
        public String sVol;

        public void Initialize() {
            IsInitialized = true;
            sVol = "";
            iVol = 0;
            iChp = 0;
            fixday = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
