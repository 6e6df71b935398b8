/*
 * Static helpers for the patient app: date and time parsing and formatting, network and auto-time
 * checks, app name and version lookup, and a simple OK dialog. The family, patient and settings
 * records are saved and loaded as Gson JSON through EncryptedPrefs, in preference files named
 * after their own key. A save followed by a load with the same context returns an equal record,
 * and clearCachedData wipes the family and patient files but not the settings file. The shared
 * formatter fields use the device's default locale and time zone.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import com.ralberix.virtualdoc.patient.model.FS_Family;
import com.ralberix.virtualdoc.patient.model.FS_Patient;
import com.ralberix.virtualdoc.patient.model.FS_SecureSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {
    /**
     * Shared formatters used by formatDate, formatTime, formatLongDate, formatShortDate and
     * formatDateTime; the public ones can also be used by other classes.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    static SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm aa");
    public static SimpleDateFormat longDateFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy");
    public static SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
    static final SimpleDateFormat dateTimeFormat;

    static {
        new SimpleDateFormat("EEEE, MMM dd, yyyy HH:mm");
        dateTimeFormat = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm");
    }

    /**
     * Parses a 24-hour "HH:mm" string and moves it 15 minutes, so "09:50" gives "10:05". Only
     * hours and minutes are printed, so the result wraps past midnight: "00:10" with isSubtract
     * gives "23:55". Unparseable input returns an empty string.
     */
    public static String shiftByQuarterHour(String time, boolean isSubtract) {
        String result = "";

        Date date;
        try {
            date = timeFormat24.parse(time);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if(isSubtract){
                calendar.add(Calendar.MINUTE,-15);
            }
            else{
                calendar.add(Calendar.MINUTE,15);
            }

            result = timeFormat24.format(calendar.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when the mobile or Wi-Fi network info reports the CONNECTED state; a null
     * info for either type counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile and Wi-Fi network types are asked; no other transport counts as connected.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * commit() writes synchronously, so the files are empty when this returns. The "fs_settings"
     * file and the version file written by saveAppVersion are left as they are.
     */
    public static void clearCachedData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fs_patient", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();

        editor = context.getSharedPreferences("fs_family", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Expects "yyyy-MM-dd" and measures age against the device's current date; text that cannot be
     * parsed gives 0.
     */
    public static int getAgeInYears(String birthDate) {
        Date birthDateObj = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthDateObj = formatter.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (birthDateObj == null) {
            return 0;
        }

        Calendar today = Calendar.getInstance(),
                dobCal = Calendar.getInstance();

        dobCal.setTime(birthDateObj);

        dobCal.set(dobCal.get(Calendar.YEAR), dobCal.get(Calendar.MONTH), dobCal.get(Calendar.DAY_OF_MONTH));

        int age = today.get(Calendar.YEAR) - dobCal.get(Calendar.YEAR);


        // Takes a year off if this year's birthday is still ahead: a year difference of 30 with
        // today in May and the birthday in July gives 29; in the birthday's month the day decides.
        if (today.get(Calendar.MONTH) < dobCal.get(Calendar.MONTH) || today.get(Calendar.MONTH) == dobCal.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dobCal.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;
    }

    /**
     * Joins the two parts with a space and parses them as "yyyy-MM-dd HH:mm"; null is returned
     * when they do not match that pattern.
     */
    public static Date parseDateTime(String mDate, String mTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            Date date = sdf.parse(mDate + " " + mTime);
            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * With no label resource (labelRes of 0) the manifest's literal label text is used; otherwise
     * the localised string is looked up.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Today's date as "yyyy-MM-dd" in the default time zone.
     */
    public static String getCurrentDate() {
        String dateToStr = "";

        Calendar c = Calendar.getInstance();
        Date currDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            dateToStr = format.format(currDate);

        } catch (Exception e) {
        }

        return dateToStr;
    }

    /**
     * Returns the current moment with its seconds and milliseconds kept; the formatted string is
     * not used in the result.
     */
    public static Date getCurrentDateTime () {
        Date result = null;

        Calendar c = Calendar.getInstance();
        Date currDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            String currentDate = format.format(currDate);
            result = currDate;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Splits the current "yyyy-MM-dd HH:mm" text on its single space, giving a two-element array:
     * the date first, then the time.
     */
    public static String[] getCurrentDateTimeParts () {
        String[] result = null;

        Calendar c = Calendar.getInstance();
        Date currDate = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            String currentDate = format.format(currDate);
            result = currentDate.split(" ");
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Epoch milliseconds to "dd/MM/yyyy" in the default time zone.
     */
    public static String formatDate(long millis) {
        return dateFormat.format(millis);
    }

    /**
     * When nothing is stored, getValue returns null and Gson returns null for null input, so
     * callers get null rather than an empty record.
     */
    public static FS_Family loadFamily(Context context) {
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_family", true);
        Gson gson = new Gson();
        return gson.fromJson(prefs.getValue("fs_family"), FS_Family.class);
    }

    public static FS_Patient loadPatient(Context context) {
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_patient", true);
        Gson gson = new Gson();
        return gson.fromJson(prefs.getValue("fs_patient"), FS_Patient.class);
    }

    public static FS_SecureSettings loadSettings(Context context) {
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_settings", true);
        Gson gson = new Gson();
        return gson.fromJson(prefs.getValue("fs_settings"), FS_SecureSettings.class);
    }

    /**
     * Turns "yyyy-MM-dd" into the long form with the full weekday name. A null argument becomes
     * the text "null", fails to parse and gives "".
     */
    public static String formatLongDate(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String strDate = "";


        try {
            date = sdf.parse("" + timestamp);

            strDate = longDateFormat.format(date);

            return strDate;
        } catch (ParseException e) {

        }

        return strDate;
    }

    /**
     * Same as formatLongDate but with the abbreviated weekday; an empty string is returned on a
     * parse failure.
     */
    public static String formatShortDate(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String strDate = "";


        try {
            date = sdf.parse("" + timestamp);

            strDate = shortDateFormat.format(date);

            return strDate;
        } catch (ParseException e) {

        }

        return strDate;
    }

    /**
     * A null date throws inside format and is caught, so it gives "".
     */
    public static String formatDateTime(Date date) {
        String result = "";

        try {
            result = dateTimeFormat.format(date);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Epoch milliseconds to a 12-hour time with an AM/PM marker.
     */
    public static String formatTime(long millis) {
        return timeFormat12.format(millis);
    }

    /**
     * Counts whole days from tokenDate to now. Integer division truncates, so 47 hours gives 1. A
     * future date gives 0, and a null date throws inside the try and also gives 0.
     */
    public static int daysElapsed(Date tokenDate) {
        int days = 0;
        long diff = 0;
        try {

            Date currDate = getCurrentDateTime();

            diff = currDate.getTime() - tokenDate.getTime();

            // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. The division is done in
            // long before the cast.
            days     = (int) (diff / (24 * 60 * 60 * 1000));

            if (days > 0) {
                return days;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Shows the largest non-zero unit of time left until tokenDate. For example, 90 minutes left
     * gives days 0, hours 1 and minutes 30, so it shows "1" and "Hour Remaining". Under one minute
     * left, or a date already past (negative parts), falls through to "0" and "You are in queue".
     */
    public static void showRemainingTime(Date tokenDate, TextView count, TextView remainingTime) {
        long days = 0, hours = 0, minutes = 0, seconds = 0;

        try {
            Date currDate = getCurrentDateTime();

            long diff = tokenDate.getTime() - currDate.getTime();

            days     = (diff / (24 * 60 * 60 * 1000));
            hours    = (diff / (60 * 60 * 1000)) % 24;
            minutes  = (diff / (60 * 1000)) % 60;
            seconds  = (diff / 1000) % 60;


            if (days > 0) {
                if (days == 1) {
                    count.setText("" + days);
                    remainingTime.setText("Day Remaining");
                } else {
                    count.setText("" + days);
                    remainingTime.setText("Days Remaining");
                }
            } else if (hours > 0) {
                if (hours == 1) {
                    count.setText(hours + "");
                    remainingTime.setText("Hour Remaining");
                } else {
                    count.setText("" + hours);
                    remainingTime.setText("Hours Remaining");
                }
            } else if (minutes > 0) {
                if (minutes == 1) {
                    count.setText(minutes + "");
                    remainingTime.setText("Minute Remaining");
                } else {
                    count.setText("" + minutes);
                    remainingTime.setText("Minutes Remaining");
                }
            } else {
                count.setText("0");
                remainingTime.setText("You are in queue");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The version name is read from the package manager. If the package cannot be found, "1.0" is
     * returned instead.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "1.0";
    }

    /**
     * From API 17 (JELLY_BEAN_MR1) the setting is read from Settings.Global, and on older releases
     * from Settings.System. A missing setting counts as off.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        boolean autoTimeEnabled = false;
        int currentApiVersion = Build.VERSION.SDK_INT;

        ContentResolver cr = context.getContentResolver();

        if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (android.provider.Settings.Global.getInt(cr, android.provider.Settings.Global.AUTO_TIME, 0) == 1) {
                autoTimeEnabled = true;
            }else{
                autoTimeEnabled = false;
            }
        } else {
            if (android.provider.Settings.System.getInt(cr, android.provider.Settings.System.AUTO_TIME, 0) == 1) {
                autoTimeEnabled = true;
            }else{
                autoTimeEnabled = false;
            }
        }

        return autoTimeEnabled;
    }

    /**
     * The whole record is stored as one JSON string; loadFamily reads it back through the same
     * file and key names.
     */
    public static void saveFamily(Context context, FS_Family family) {
        Gson gson = new Gson();
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_family", true);
        prefs.putValue("fs_family", gson.toJson(family));
    }

    public static void savePatient(Context context, FS_Patient patient) {
        Gson gson = new Gson();
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_patient", true);
        prefs.putValue("fs_patient", gson.toJson(patient));
    }

    public static void saveSettings(Context context, FS_SecureSettings settings) {
        Gson gson = new Gson();
        EncryptedPrefs prefs = new EncryptedPrefs(context, "fs_settings", true);
        prefs.putValue("fs_settings", gson.toJson(settings));
    }

    /**
     * Stores the string under a key with the same name as its file; apply() writes it in the
     * background, unlike the commit() used elsewhere in this class.
     */
    public static void saveAppVersion(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("isVersionUpdated", Context.MODE_PRIVATE).edit();
        editor.putString("isVersionUpdated", version);
        editor.apply();

    }

    /**
     * The dialog has a single "Ok" button that only dismisses it; no result is passed back to the
     * caller.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
