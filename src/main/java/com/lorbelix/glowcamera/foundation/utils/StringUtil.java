/*
 * Groups stateless helpers for strings, numbers and dates: null-tolerant string checks, lenient
 * object-to-number parsing, date formatting and parsing in fixed patterns, array and list
 * conversions, and colored spannable text. Every SimpleDateFormat is created per call, so no
 * formatter is shared between threads. Most parse helpers swallow failures and return a default,
 * so a zero or null result can mean either that value or bad input.
 */
package com.lorbelix.glowcamera.foundation.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // The literal text null counts as empty, so a value that went through String.valueOf(null)
        // is treated like a missing one.
        return s == null || s.length() == 0 || "null".equals(s);
    }

    public static String getString(String s) {
        return isEmpty(s) ? "" : s;
    }

    public static Date StringToDate(String date) {
        if (StringUtil.isEmpty(date)) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strtodate = null;
        try
        {
            // A parse error leaves the result null. Text following a valid yyyy-MM-dd prefix is
            // ignored, because parse does not require the whole string to be consumed.
            strtodate = sdf.parse(date);
        } catch (ParseException e) {}
        return strtodate;
    }

    public static Map<String, Object> formatDate(Map<String, Object> map, String key) {
        if (map.containsKey(key)) {
            // A null entry becomes the text null, which isEmpty treats as empty, so it is stored
            // as a null Date instead of failing. The map is changed in place and also returned.
            Date date = StringToDate(String.valueOf(map.get(key)));
            map.remove(key);
            map.put(key, date);
        }
        return map;
    }

    /**
     * 时间格式转换
     */
    public static String formatDateString(String data)
    {
        SimpleDateFormat default_sdf = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat formatSdf = new SimpleDateFormat("yyyy.MM");
        Date date = null;
        String dateStr = null;
        try {
            date = default_sdf.parse(data);
            dateStr = formatSdf.format(date);
        } catch (ParseException e) {
            return null;
        }
        return dateStr;
    }

    public static long Object2Long(Object intData)
    {
        long intRet = 0;
        try
        {
            // Any failure returns 0. This includes null, which becomes the text null, and a
            // decimal such as 3.5, which parseLong rejects.
            intRet = Long.parseLong(String.valueOf(intData));
        }
        catch (Exception e)
        {
        }
        return intRet;
    }

    public static float Object2Float(Object floatData)
    {
        float floatRet = 0;
        try
        {
            floatRet = Float.parseFloat(String.valueOf(floatData));
        }
        catch (Exception e)
        {
        }
        return floatRet;
    }

    public static double Object2Double(Object doubleData)
    {
        double doubleRet = 0.0;
        try
        {
            doubleRet = Double.parseDouble(String.valueOf(doubleData));
        }
        catch (Exception e)
        {
        }
        return doubleRet;
    }

    public static String doubleRound(Object object){
        double value = Object2Double(object);
        // Rounds to two decimals, so 3.14159 prints 3.14 and unparsable input prints 0.00. The
        // decimal separator follows the default locale.
        return String.format("%.2f", value);
    }

    public static String doubleRound4(Object value){
        return String.format("%.4f", Object2Double(value));
    }

    public static String doubleRoundInt(Object value){
        return String.format("%.0f", Object2Double(value));
    }

    public static Calendar getLastWorkDay(){
        Calendar cal = Calendar.getInstance();
        // Moves to the last day of the current month. If that falls on a weekend, it steps back to
        // Friday: two days back from Sunday, one from Saturday.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            cal.add(Calendar.DATE , -2);
        }else if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            cal.add(Calendar.DATE , -1);
        }
        return cal;
    }

    public static String getDateFormat(Object date){
        String nowDateString = "";
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        if(date == null){
            Date nowDate = new Date();
            nowDateString = sdf.format(nowDate);
        }else{
            // A non-null argument must be a Date; any other type fails the cast.
            nowDateString = sdf.format((Date)date);
        }
        return nowDateString;
    }

    public static String getCurrentTime_Today(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(new Date());
    }

    public static String getCutTime(String startTime){
        // Keeps the text before the first T. Text without a T is returned whole, and null input
        // throws.
        String[] time = startTime.split("T");
        return time[0];
    }

    public static String buildTransaction(String type) {
        // The conditional binds looser than +, so null gives just the current millis, while any
        // other type gets the millis appended to it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public static boolean isMobileNO(String mobiles){
        // matches anchors the whole string, so the input must be exactly a three-character prefix
        // plus eight digits, with no spaces or country code.
        String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";// 130-139、150-159(除154)、180、185-189开头的11位号码
        return mobiles.matches(telRegex);
    }

    public static Set<String> stringArrayToSet(String[] s){
        // A TreeSet drops duplicates and sorts the strings in natural order, so the array's order
        // is not kept.
        Set<String> set = new TreeSet<String>();
        for(int i=0;i<s.length;i++){
            set.add(s[i]);
        }
        return set;
    }

    public static List<String> stringArrayToList(String[] s){
        List<String> mList = new ArrayList<String>();
        Collections.addAll(mList, s);
        return mList;
    }

    public static List<String> drList(List<String> list){
        // Keeps the first occurrence of each element in its original order. The argument list
        // itself is cleared, refilled and returned, so it must be modifiable.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        // Presizes the buffer as the first element's length plus one, times the count. For
        // example, three elements whose first is abc give (3+1)*3 = 12. A null first element
        // assumes 16 characters, and null elements add nothing between separators.
        int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0].toString().length()) + 1) * arraySize);
        StringBuffer buf = new StringBuffer(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    public static SpannableStringBuilder getBuilder(List<String> strings,int[] color){
        String result = "";
        Iterator<String> iterator = strings.iterator();
        while(iterator.hasNext()){
            // Concatenates all parts first, so span offsets index into one string. Part i is
            // colored with color[i] from the summed length of the earlier parts to its own end;
            // for parts ab and cde, the second span covers 2 to 5.
            result = result+iterator.next();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(result);
        for (int i=0;i<strings.size();i++){
            // The first empty part, including the text null, stops coloring for it and every later
            // part. color needs an entry for each part reached before that.
            if(isEmpty(strings.get(i)))return builder;
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color[i]);
            String str = "";
            for(int j =0 ;j<i;j++){
                str+=strings.get(j);
            }
            try {
                builder.setSpan(redSpan, str.length(), str.length() + strings.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 判断是否为数字
     */
    public static boolean isNumber(String str){
        if(isEmpty(str))return false;
        // With matches, every character must be a digit, so signs, spaces and decimal points fail.
        // Empty input is rejected first, so the zero-length match never counts.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public static int str2Int(String str) {
        return str2Int(str, 0);
    }

    public static int str2Int(String str, int def) {
        int retv = def;
        try {
            if (TextUtils.isEmpty(str) == false) {
                // Empty or unparsable text, or a value outside int range, yields def.
                retv = Integer.parseInt(str);
            }
        } catch (Exception localException) {
        }
        return retv;
    }
    public static long DateToStringBeginOrEnd(Date date,Boolean isBegin){
        SimpleDateFormat formatter = new SimpleDateFormat ( "dd/MM/yyyy HH:mm:ss" );

        Calendar calendar =  Calendar.getInstance();
        // Millis at 00:00:00.000 or 23:59:59.999 of the date's day in the default time zone.
        if(isBegin){
            calendar.setTime(date);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime().getTime();
        }else {
            // Reads the date fields from a separate calendar and writes them into calendar, which
            // started as now. Every field from the hour down is then overwritten, so the starting
            // time has no effect.
            Calendar dateCalendar =  Calendar.getInstance();
            dateCalendar.setTime(date);
            calendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DATE), 23, 59, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            return calendar.getTime().getTime();
        }
    }
    public static Date stringToDate(String strTime)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = null;
        try {
            // A parse failure prints the stack trace and returns null.
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String[] getLastThreeHundredsDay(){
        String[] time = new String[300];
        for(int i=0;i<300;i++){
            // Steps back whole 24-hour spans from now, with index 0 being today. The L suffix
            // makes the final product a long, since 299 days in milliseconds exceeds int range.
            long timestamp =new Date().getTime() - i*24*3600*1000L;
            time[i] = stampToDate(String.valueOf(timestamp));
        }
        return time;
    }
    /*
     * 将时间戳转换为时间
     */
    public static String stampToDate(String s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // The text must be a decimal millisecond count. Non-numeric text throws
        // NumberFormatException, which is not caught here.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
 }
