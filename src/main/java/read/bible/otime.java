/*
 * Keeps a calendar date as year, month and day fields, shifts it by whole days and formats it as
 * Chinese text with a weekday. Initialization takes a yyyy-MM-dd string or the current date, and
 * _initialize, _adddays and _setdate each end in _normalize. _normalize carries out-of-range
 * months and days, resets February's length in daysInMonth through _updleapyear, and recomputes
 * totalDays and weekday from _todaycount. The getters read the values _normalize last set.
 */
package read.bible;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class otime extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static, so the sub table is loaded by the first instance and reused by later ones.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "read.bible.otime");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // Both branches run _class_globals, which must happen before any date method because
        // daysInMonth and weekdayNames start as null.
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", read.bible.otime.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }
 
    public anywheresoftware.b4a.keywords.Common __c = null;
    public int _tm_year = 0;
    public int _tm_mon = 0;
    public int _tm_day = 0;
    public int totalDays = 0;
    public int weekday = 0;
    public String displayText = "";
    public long timestamp = 0L;
    public boolean initialized = false;
    public int[] daysInMonth = null;
    public String[] weekdayNames = null;
    public read.bible.main parent = null;
    public String  _class_globals() throws Exception{
_tm_year = 0;
_tm_mon = 0;
_tm_day = 0;
totalDays = 0;
weekday = 0;
displayText = "";
timestamp = 0L;
initialized = __c.False;
// Index 0 is a placeholder so months 1 to 12 index directly; entry 2 is rewritten by
// _updleapyear for the current year.
daysInMonth = new int[]{0,31,28,31,30,31,30,31,31,30,31,30,31};
weekdayNames = new String[]{"日","一","二","三","四","五","六"};
return "";
}
    public String  _adddays(int _iNumDay) throws Exception{
// Negative counts move backwards; _normalize carries any overflow in either direction.
_tm_day = _tm_day+_iNumDay;
_normalize();
return "";
}
    public int  _getday() throws Exception{
return _tm_day;
}
    public String  _getdisplaytext() throws Exception{
// Refreshes the cached displayText as a side effect, and weekday indexes weekdayNames directly.
displayText = __c.SmartStringFormatter("",_tm_year)+"年"+__c.SmartStringFormatter("",_tm_mon)+"月"+__c.SmartStringFormatter("",_tm_day)+"日 礼拜"+__c.SmartStringFormatter("",weekdayNames[weekday]);
return displayText;
}
    public int  _getdaysinmonth() throws Exception{
// Valid only after _normalize, since the February entry reflects the year seen by the last
// _updleapyear call.
return daysInMonth[_tm_mon];
}
    public int  _getweekday() throws Exception{
return weekday;
}
    public int  _if_then(boolean _bcond,int _iall,int _inone) throws Exception{
if (_bcond) { 
return _iall;}
return _inone;
}
    public String  _initialize(anywheresoftware.b4a.BA _ba,String _iinputs) throws Exception{
innerInitialize(_ba);
// expects "yyyy-MM-dd"; anything else falls back to today
if (_iinputs.length()==10) { 
// Only the digit positions are read, so any separator characters are accepted. A non-numeric field
// makes parseDouble throw, and an impossible date such as 2024-02-30 is later normalized to
// 2024-03-01.
_tm_year = (int)(Double.parseDouble(_iinputs.substring(0,4)));
_tm_mon = (int)(Double.parseDouble(_iinputs.substring(5,7)));
_tm_day = (int)(Double.parseDouble(_iinputs.substring(8,10)));
 }else {
// timestamp is only set on this branch.
timestamp = __c.DateTime.getNow();
_tm_year = __c.DateTime.GetYear(timestamp);
_tm_mon = __c.DateTime.GetMonth(timestamp);
_tm_day = __c.DateTime.GetDayOfMonth(timestamp);
 };
_normalize();
initialized = __c.True;
return "";
}
    public boolean  _isinitialized() throws Exception{
return initialized;
}
    public int  _multiples(int _ivalue,int _imult) throws Exception{
// Truncating division of the absolute value, for example 2023 and 4 give 505.
return (int) (__c.Abs(_ivalue)/(double)_imult);
}
    // Carries overflowing or underflowing months and days into the next or previous
    // month and year, then recomputes the day count and weekday.
    public String  _normalize() throws Exception{
while (_tm_mon>12) {
_tm_mon = _tm_mon-12;
_tm_year = _tm_year+1;
 }
while (_tm_mon<1) {
_tm_mon = _tm_mon+12;
_tm_year = _tm_year-1;
 }
_updleapyear();
// Example: 2024-01-31 plus 30 days gives day 61 in January, then 30 in February, then 1 in March
// because 2024 is leap.
while (_tm_day>daysInMonth[_tm_mon]) {
_tm_day = _tm_day-daysInMonth[_tm_mon];
_tm_mon = _tm_mon+1;
if (_tm_mon>12) { 
_tm_mon = _tm_mon-12;
_tm_year = _tm_year+1;
_updleapyear();
 };
 }
// Borrows from the previous month, so day 0 of March becomes the last day of February.
while (_tm_day<=0) {
if (_tm_mon>1) { 
_tm_mon = _tm_mon-1;
 }else {
_tm_mon = 12;
_tm_year = _tm_year-1;
_updleapyear();
 };
_tm_day = _tm_day+daysInMonth[_tm_mon];
 }
totalDays = (int) (_todaycount());
weekday = totalDays%7;
return "";
}
    public int  _mon_sum_days() throws Exception{
int _isum = 0;
// Sums the lengths of the months before the current one, for example March of a leap year gives
// 31+29=60.
for (int _i = 1; _i <= _tm_mon-1; _i++) {
_isum = _isum+daysInMonth[_i];
 }
return _isum;
}
    public String  _setdate(read.bible.otime _oinput) throws Exception{
_tm_year = _oinput._tm_year;
_tm_mon = _oinput._tm_mon;
_tm_day = _oinput._tm_day;
timestamp = _oinput.timestamp;
_normalize();
_getdisplaytext();
return "";
}
    public String  _updleapyear() throws Exception{
// February has 29 days in Gregorian leap years
daysInMonth[2] = _if_then((_tm_year%4==0 && _tm_year%100!=0) || _tm_year%400==0,29,28);
return "";
}
    // Days counted from 1 January of year 1 (that day is 1), so the value mod 7 gives the weekday with 0 = Sunday.
    public long  _todaycount() throws Exception{
int _y = _tm_year-1;
// Example for 2024-01-01: 738395+0+1+5-20+505=738886, and 738886 mod 7 is 1, which is Monday.
return _y*365+_mon_sum_days()+_tm_day+_multiples(_y,400)-_multiples(_y,100)+_multiples(_y,4);
}
    @Override
		public Object callSub(String sub, Object sender, Object[] args)
			throws Exception {
			// Only records the sender and reports that no sub was handled.
			BA.senderHolder.set(sender);
			return BA.SubDelegator.SubNotFound;
	}
}
