package com.peltafen.staxi.utils;

import android.location.Location;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    public static final String CHARSET = "UTF-8";
    static final double radius = 111.19492664455873;
    public static final String HOURS_VALUE = " giờ ";
    public static final String MINUTE_VALUE = " phút ";
    public static final String SECOND_VALUE = " Giây ";

    /**
     * Negative values become "00"; values of 10 or more are not padded or cut, so 123 stays "123".
     */
    public static String formatFieldTime(int time) {
        if (time < 0) {
            time = 0;
        }
        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    public static String formatFieldTimeSub(int time) {
        if (time < 0) {
            time = 0;
        }

        if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    /**
     * Đọc quãng đường sang tiếng nói, đơn vị kia lo mét hoặc kilomet
     *
     * @param distance : quãng đường đơn vị la lo mét
     * @return
     */
    public static String formatDistanceToSpeech(double distance) {
        if (distance < 0) {
            distance = 0;
        }

        // Tính bằng km
        if (distance >= 1000) {
            String distanceK = String.format(Locale.US, "%.2f", (distance / 1000));
            StringBuilder builder = new StringBuilder();
            builder.append(distanceK);
            builder.append(" Kilomet");
            return builder.toString();
        }

        StringBuilder builder = new StringBuilder();
        builder.append((int) distance);
        builder.append(" Met");
        return builder.toString();

    }

    /**
     * Zero parts are left out: 3725 gives hours 01, minutes 02 and seconds 05, each followed by
     * its unit word; 0 or a negative value gives "".
     */
    public static String formatLabelTime(int second) {
        StringBuilder builder = new StringBuilder();
        int hour = second / 60 / 60;

        if (hour > 0) {
            builder.append(formatFieldTime(hour));
            builder.append(HOURS_VALUE);
        }

        second = second % (60 * 60);

        int minute = second / 60;
        if (minute > 0) {
            builder.append(formatFieldTime(minute));
            builder.append(MINUTE_VALUE);
        }
        second = second % 60;

        if (second > 0) {
            builder.append(formatFieldTime(second));
            builder.append(SECOND_VALUE);
        }

        return builder.toString();
    }

    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 3725 gives "01:02:05"; hours keep all their digits, so 360000 gives "100:00:00".
     */
    public static String formatTime(int seconds) {
        return formatFieldTimeSub(seconds / 3600) + ":"
                + formatFieldTimeSub((seconds % 3600) / 60) + ":"
                + formatFieldTimeSub(seconds % 60);
    }

    public static String formatMinute(int seconds) {
        return (seconds / 60) + "";
    }

    public static String formatTime(long milliseconds) {
        SimpleDateFormat date = new SimpleDateFormat("HH:mm-dd/MM/yyyy", Locale.getDefault());
        return date.format(milliseconds);
    }

    /**
     * ham tuong tu ham format ngay gio
     *
     * @param milliseconds
     * @return
     */
    public static String formatDayTimeInWork(long milliseconds) {
        SimpleDateFormat date = new SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault());
        return date.format(milliseconds);
    }

    public String formatString(String s) {
        // Removes every non-ASCII character: "Hà Nội" gives "H Ni".
        return s == null ? "" : s.replaceAll(
                "[^\\p{ASCII}]", "");
    }


    /**
     * A null point gives 0; otherwise the result is in metres.
     */
    public static double calculationByDistance(LatLng StartP, LatLng EndP) {
        if (StartP == null || EndP == null) {
            return 0;
        }
        Location locationA = new Location("point A");
        locationA.setLatitude(StartP.latitude);
        locationA.setLongitude(StartP.longitude);
        Location locationB = new Location("point B");
        locationB.setLatitude(EndP.latitude);
        locationB.setLongitude(EndP.longitude);
        return locationB.distanceTo(locationA); // m
    }

    public static int calculateItemNumber(int maxData, int numberPerPage) {
        // Integer division truncates, so 25 and 10 give 2; a numberPerPage of 0 throws
        // ArithmeticException.
        return maxData / numberPerPage;
    }

    /**
     * So sánh theo thứ tự tăng dần
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareNumberIncrease(@NonNull Number a, @NonNull Number b) {
        if (a.doubleValue() < b.doubleValue()) {
            return -1;
        } else if (a.doubleValue() > b.doubleValue()) {
            return 1;
        }
        return 0;
    }

    /**
     * So sánh theo thự tự giảm dần
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareNumberDecrease(@NonNull Number a, @NonNull Number b) {
        if (a.doubleValue() < b.doubleValue()) {
            return 1;
        } else if (a.doubleValue() > b.doubleValue()) {
            return -1;
        }
        return 0;
    }

    /**
     * So sánh alephber, kiểu string phải dạng UTF8 bổ sung
     *
     * @param a
     * @param b
     * @return
     */
    public static int compareStringUTF8(String a, String b) {
        // The order follows the device's default locale, so the same pair can sort differently on
        // another device.
        Collator collator = Collator.getInstance(Locale.getDefault());
        return collator.compare(a, b);
    }

    /**
     * tạo ngẫu nhiên khóa theo độ dài quy ước trong util
     *
     * @return
     */
    public static String createKeys() {
        // The random UUID string is 36 characters and length falls between 20 and 30 inclusive, so
        // the key is the first 20 to 30 characters of it.
        String prefix = UUID.randomUUID().toString();
        Random random = new Random();
        int length = 20 + random.nextInt(11);
        if (prefix.length() > length) {
            return prefix.substring(0, length);
        }
        return prefix;
    }

    /**
     * Cắt chuỗi số điện thoại cho đúng định dạng 10 số
     *
     * @param numberPhone
     * @return
     */
    public static String trimPhone(String numberPhone) {
        // "+84912345678" (12 chars) loses "+84" and becomes "0912345678"; the length checks stop
        // other strings with the same prefix from being cut.
        if (numberPhone.startsWith("+849") && numberPhone.length() == 12) {
            numberPhone = numberPhone.substring(3);
        } else if (numberPhone.startsWith("+841") && numberPhone.length() == 13) {
            numberPhone = numberPhone.substring(3);
        } else if (numberPhone.startsWith("849") && numberPhone.length() == 11) {
            numberPhone = numberPhone.substring(2);
        } else if (numberPhone.startsWith("841") && numberPhone.length() == 12) {
            numberPhone = numberPhone.substring(2);
        }
        // Any number that still lacks a leading 0 gets one, so "912345678" also becomes
        // "0912345678".
        if (!numberPhone.startsWith("0")) {
            numberPhone = "0" + numberPhone;
        }
        return numberPhone;
    }

    /**
     * Hàm này kiểm tra xem String truyền vào có giống số điện thoại của Việt Nam ko. Nếu là Sđt đầu số +84 hoặc 84
     * thì phải đưa về đầu số 0
     *
     * @param input
     * @return true nếu là số điện thoại, false nếu không phải
     */
    public static boolean isPhone(String input) {
        try {
            // Accepts 10 digits starting with 09 or 11 digits starting with 01; a null input ends
            // in the catch and returns false.
            String NUMBER_PHONE_PATTERN = "^09\\d{8}$|^01\\d{9}$";
            Pattern pattern = Pattern.compile(NUMBER_PHONE_PATTERN);
            Matcher matcher = pattern.matcher(input);
            return matcher.matches();
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isInputPhone(String input) {
        return isPhone(trimPhone(input));
    }

    public static boolean isEmail(String email) {
        if (email == null || email.length() == 0)
            return false;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isFullName(String fullName) {
        // Only ASCII letters and whitespace match, so names with accents fail; a null input
        // throws.
        return Pattern.compile("^[a-zA-Z\\s]+").matcher(fullName).matches();
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The cast applies to the remainder before the division; 3725000 ms gives "01:02:05".
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        return formatFieldTimeSub(hours) + ":" + formatFieldTimeSub(minutes) + ":" + formatFieldTimeSub(seconds);
    }

    /**
     * Formate seconds to Timer
     *
     * @param totalSeconds
     * @return
     */
    public static String secondsToTimer(long totalSeconds) {
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds % 3600) / 60);
        int seconds = (int) (totalSeconds % 60);

        return formatFieldTimeSub(hours) + ":" + formatFieldTimeSub(minutes) + ":" + formatFieldTimeSub(seconds);
    }

    /**
     * @param latLng
     * @return true : tọa độ 0 || false tọa độ đúng
     */
    public static boolean isOriginLocation(LatLng latLng) {
        if (latLng == null) {
            return true;
        } else {
            // True when either coordinate is exactly 0, not only at (0, 0).
            return latLng.latitude == 0 || latLng.longitude == 0;
        }
    }

    /**
     * @param location
     * @return true : tọa độ 0 || false tọa độ đúng
     */
    public static boolean isOriginLocation(Location location) {
        if (location == null) {
            return true;
        } else {
            return location.getLatitude() == 0 || location.getLongitude() == 0;
        }
    }

    public static boolean isSameLocation(LatLng loc1, LatLng loc2) {
        return loc1 != null && loc2 != null && loc1.latitude == loc2.latitude && loc1.longitude == loc2.longitude;
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        // The year and day of year already fix the date; the month check never changes the result.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Trả về Calendar có ngày lấy của calendar truyền vào nhưng giờ sẽ là 23:59
     *
     * @param calendar
     * @return
     */
    public static Calendar convertTime2LastDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    public static Calendar convertTime2Minute(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // xóa bỏ các giá trị millisecond trở về 0 chỉ lấy phút
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    public static Calendar convertTime2Minute(Calendar calendar) {
        // xóa bỏ các giá trị millisecond trở về 0 chỉ lấy phút
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    public static Calendar convertTime2Minute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // xóa bỏ các giá trị millisecond trở về 0 chỉ lấy phút
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Tính toán dựa trên đường chuẩn, cho kết quả xấp xỉ trương tâm
     *
     * @param latLngFrom
     * @param latLngTo
     * @return
     */
    public static double distanceTo(LatLng latLngFrom, LatLng latLngTo) {
        // Straight-line distance in degrees scaled by radius: a 0.01-degree latitude step with
        // equal longitude gives about 1.112.
        double lon = (latLngTo.longitude - latLngFrom.longitude);
        double lat = (latLngTo.latitude - latLngFrom.latitude);
        return Math.sqrt(lat * lat + lon * lon) * radius; // for KM

    }

    /**
     * @param strNum chuỗi cần kiểm tra xem có phải là số k
     * @return true có số k có, false không phải là số
     */
    public static boolean isNumeric(String strNum) {
        // Only plain decimals with an optional leading '-' match; "+1" and "1e5" do not, and a
        // null input throws.
        return strNum.matches("-?\\d+(\\.\\d+)?");
    }

    public static long getGMTCurrentTime() {
        // Adds 7 hours, that is 25,200,000 ms, to the current epoch time.
        return System.currentTimeMillis() + 7 * 60 * 60 * 1000;
    }

    public static String formatDateTime(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());
        return formatter.format(new Date(milliseconds));
    }

    public static String formatOnlyTime(long milliseconds) {
        // An input of 0 gives "0", not the formatted epoch time.
        if (milliseconds == 0) {
            return "0";
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            return formatter.format(new Date(milliseconds));
        }
    }

    public static String formatDate(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return formatter.format(new Date(milliseconds));
    }

    /**
     * Kiểm tra trong chuỗi có dấu khoảng trống k
     *
     * @param text
     * @return
     */
    public static boolean isFindSpaceCharacter(String text) {
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGUID(String extraGUID) {
        if (!TextUtils.isEmpty(extraGUID)) {
            return Pattern
                    .compile(
                            "^(([0-9a-fA-F]){8}-([0-9a-fA-F]){4}-([0-9a-fA-F]){4}-([0-9a-fA-F]){4}-([0-9a-fA-F]){12})$")
                    .matcher(extraGUID).matches();
        }
        return false;
    }

    public static Charset getCharset() {
        return Charset.forName(CHARSET);
    }

    /**
     * Kiểm tra xem các lass truyền vaof có phải là lớp con của lớp cha hay không
     *
     * @param classTest
     * @param classParent
     * @return
     */
    public static boolean isSubclassOf(Class<?> classTest, Class<?> classParent) {
        if (classTest == null) {
            return false;
        }

        // Xét thằng classTest là chính nó
        if (classTest.equals(classParent)) {
            return true;
        }

        // đối với các lớp con của Object = null
        if (classTest.getSuperclass() != null) {
            // Lớp cha bên trong lớp
            if (classTest.getSuperclass().equals(classParent)) {
                return true;
            }

            // Lớp con bên trong interface
            // ví dụ class A implement InterfaceB: thì check
            // classTest.getSuperclass = null --> find interface
            Class<?>[] classInterfaceArray = classTest.getInterfaces();
            for (Class<?> aClassInterfaceArray : classInterfaceArray) {
                if (aClassInterfaceArray.equals(classParent)) {
                    return true;
                }
            }

            // Đây là lớp kế thừa nào đó không phải lớp khi dổi chiếu
            // cho tới khi lớp con là cha của objetc
            return isSubclassOf(classTest.getSuperclass(), classParent);
        }

        return false;
    }


    /**
     * Di chuyển cộng chuỗi thêm
     *
     * @param phoneNumber
     * @return
     */
    public static String formateToPhoneNumber(String phoneNumber) {
        // Null or empty input gives null; a trimmed number longer than 6 characters is split into
        // groups before the last six, then 3 and 3: "0912345678" gives "0912 345 678".
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        try {
            String temp = phoneNumber.trim();
            int length = temp.length();
            if (length <= 6) {
                return temp;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(temp.subSequence(0, length - 6));
            builder.append(" ");
            builder.append(temp.subSequence(length - 6, length - 3));
            builder.append(" ");
            builder.append(temp.subSequence(length - 3, length));
            return builder.toString();
        } catch (Exception exception) {
            return null;
        }
    }


    /**
     * Lấy giá trị Enum theo index định trước
     *
     * @param <T>
     * @param enumn
     * @param index
     * @return
     */
    public static <T> T getEnumValue(Class<? extends Enum> enumn, int index) {
        // An index outside the range falls back to the first constant; an enum with no constants
        // throws ArrayIndexOutOfBoundsException.
        T[] arrEnums = (T[]) enumn.getEnumConstants();
        if (index >= arrEnums.length || index < 0) {
            index = 0;
        }
        return arrEnums[index];
    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Chuyển String sang Boolean
     *
     * @param key
     * @return
     */
    public static boolean readBoolean(String key) {
        // Only the exact, case-sensitive "true" gives true; a null key throws
        // NullPointerException.
        if (!key.equals("true")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hỗ trợ chuyển kiểu chuỗi qua số, neu loi tra ve mac dinh
     *
     * @param key
     * @return
     */
    public static long readLong(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return 0;
    }

    /**
     * Hỗ trợ chuyển kiểu chuỗi qua số, neu loi tra ve mac dinh
     *
     * @param key
     * @return
     */
    public static short readShort(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            // Values outside the short range, such as "40000", fail to parse and give 0.
            return Short.parseShort(key);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return 0;
    }

    /**
     * Hỗ trợ chuyển kiểu chuỗi qua số, neu loi tra ve mac dinh
     *
     * @param key
     * @return
     */
    public static int readInt(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return 0;
    }

    /**
     * Hỗ trợ chuyển kiểu chuỗi qua số, neu loi tra ve mac dinh
     *
     * @param key
     * @return
     */
    public static float readFloat(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            return Float.parseFloat(key);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return 0;
    }

    /**
     * Hỗ trợ chuyển kiểu chuỗi qua số, neu loi tra ve mac dinh
     *
     * @param key
     * @return
     */
    public static double readDouble(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            return Double.parseDouble(key);
        } catch (NumberFormatException e) {
            Log.e("", "", e);
        }
        return 0;
    }


    /**
     * Chuyển đổi object sang định dạng chuỗi chứa toán bộ giá trị tối thuộc
     *
     * @param object
     * @return
     */
    public static String covertObjectToString(Object object) {
        if (object == null) {
            return "Giá trị truyền vào null";
        }
        // Walks from the runtime class up through every superclass, so inherited fields are listed
        // after the class's own fields; each field is written as name = value and ends with "#".
        Class<?> classObject = object.getClass();
        StringBuilder builder = new StringBuilder();
        builder.append("\n" + object.getClass().getSimpleName() + ":");
        while (classObject != null) {
            Field[] fields = classObject.getDeclaredFields();
            for (Field field : fields) {
                try {
                    Class<?> classField = field.getType();
                    // Bỏ qua các trường hợp khác
                    if (classField.isLocalClass() || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    // Gía trị đơn giảm primitive, enum : loại thường và null nếu có
                    if (classField.isPrimitive() || classField.isEnum() || classField.isAssignableFrom(String.class) || value == null) {
                        builder.append(field.getName());
                        builder.append(" = ");
                        builder.append(value);
                        builder.append("#");
                        continue;
                    } else if (classField.isAssignableFrom(LatLng.class)) {
                        builder.append(field.getName());
                        builder.append(" = ");
                        builder.append(value.toString());
                        builder.append("#");
                        continue;
                    } else if (isSubclassOf(classField, List.class)) {
                        builder.append(field.getName());
                        builder.append("{");
                        builder.append(parseList(value));
                        builder.append("}#");
                    } else {
                        builder.append(field.getName());
                        builder.append(" = ");
                        builder.append(value.toString());
                        builder.append("#");
                    }

                } catch (Exception e) {
                    Log.e("", "Trường không truy cập = " + field.getName());
                }
            }
            classObject = classObject.getSuperclass();
        }
        return builder.toString();
    }

    /**
     * Phân tích trường list các giá trị trong danh sách
     *
     * @param value
     * @return
     */
    public static String parseList(Object value) {
        if (value == null) {
            return "Giá trị truyền vào = null: ";
        }
        if (value instanceof Exception) {
            return value.toString();
        }
        StringBuilder builder = new StringBuilder();
        // Any exception is swallowed, and whatever was built before it is returned.
        try {
            Class<?> classField = value.getClass();
            if (isSubclassOf(classField, List.class)) {
                List<?> lst = (List<?>) value;
                Iterator<?> iterator = lst.iterator();
                while (iterator.hasNext()) {
                    builder.append(covertObjectToString(iterator.next()));
                }
            } else if (classField.isArray()) {
                List<Object> lst = new ArrayList<>();
                for (int i = 0; i < Array.getLength(value); i++) lst.add(Array.get(value, i));
                Iterator<?> iterator = lst.iterator();
                while (iterator.hasNext()) {
                    builder.append(covertObjectToString(iterator.next()));
                }
            } else {
                builder.append(covertObjectToString(value));
            }
        } catch (Exception ex) {
        }
        return builder.toString();
    }

    public static String formatMoney(float money) {
        // The cast binds to money before the division, so the value is truncated to an int and
        // then cut down to whole thousands: 12345.6 gives 12000, shown as "12.000"; -1500 gives
        // -1000.
        float money1000 = (int) money / 1000 * 1000;
        return getCurrencyDecimalFormat().format(money1000);
    }

    public static String formatDistance(float meter) {
        if (meter <= 0) {
            return "0";
        }
        // Metres become kilometres in the same dot-grouped form: 1500 gives "1,5"; zero or
        // negative input gives "0".
        return getDistanceDecimalFormat().format((meter / 1000));
    }

    public static String formatWithGroupDotSymbol(Number value) {
        if (value == null) {
            return "0";
        }
        return getCurrencyDecimalFormat().format(value);
    }


    /**
     * Grouping uses '.' and the decimal mark uses ',', with up to three fraction digits: 1234567.5
     * gives "1.234.567,5".
     */
    public static DecimalFormat getCurrencyDecimalFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat("#,###.###", symbols);
    }

    public static DecimalFormat getDistanceDecimalFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat("#,###.###", symbols);
    }

    public static void deleteFile(File file) {
        // Children are deleted first because a directory must be empty before it can be deleted;
        // the walk is depth-first over the whole tree.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fileChild : files) {
                deleteFile(fileChild);
            }
        }
        file.delete();
    }

    /**
     * @param collection
     * @return true : nếu null hoặc empty
     */
    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() <= 0;
    }

    public static boolean isArrayEmpty(Object... obj) {
        return obj == null || obj.length <= 0;
    }


    /**
     * moveStartDay changes calendarInput itself, so the caller's calendar is moved to the first
     * day of the month at 00:00:00.000.
     */
    public static Calendar moveStartMonth(Calendar calendarInput) {
        Calendar calendar = moveStartDay(calendarInput);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public static Calendar moveEndMonth(Calendar calendarInput) {
        // The time is set first, then the day; getActualMaximum follows the calendar's month and
        // year, so February 2024 gives 29.
        Calendar calendar = moveEndDay(calendarInput);
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;

    }

    /**
     * Changes the passed calendar and returns the same instance.
     */
    public static Calendar moveStartDay(Calendar calendar) {
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }

    /**
     * Sets 23:59:59 on the passed calendar; the millisecond field is left as it was.
     */
    public static Calendar moveEndDay(Calendar calendar) {
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        return calendar;
    }

    public static String formatAddress(String formatted_address) {
        // Keeps the text before the third comma: "a, b, c, d" gives "a, b, c"; with fewer than
        // three commas the string is returned untrimmed.
        if (TextUtils.isEmpty(formatted_address)) {
            return "";
        } else {
            int countChar = 0;
            int i = 0;
            while (i < formatted_address.length()) {
                if (formatted_address.charAt(i) == ',') {
                    countChar++;
                    if (countChar == 3) {
                        break;
                    }
                }
                i++;
            }
            if (countChar >= 3) {
                return formatted_address.substring(0, i).trim();
            } else {
                return formatted_address;
            }
        }
    }

    public static boolean isOutSideBound(LatLng north_east, LatLng south_west, LatLng my_loc) {
        // A missing point, or one with a zero latitude or longitude, counts as outside.
        if (isOriginLocation(north_east) || isOriginLocation(south_west) || isOriginLocation(my_loc)) {
            return true;
        }
        // Both bounds are inclusive, and the longitude test expects south_west.longitude to be no
        // larger than north_east.longitude.
        boolean isInsideLatitude = my_loc.latitude <= north_east.latitude && my_loc.latitude >= south_west.latitude;
        boolean isInsideLongitude = my_loc.longitude <= north_east.longitude && my_loc.longitude >= south_west.longitude;
        return !isInsideLatitude || !isInsideLongitude;
    }

    public static int roundUp(float value) {
        // Ceiling, so 2.1 gives 3 and -2.1 gives -2.
        return (int) Math.ceil(value);
    }

    public static int roundDown(float value) {
        // Subtracting 0.5 before Math.round gives 2.7 to 2 and 2.0 to 2, since Math.round(1.5)
        // rounds up.
        return Math.round(value - 0.5f);
    }

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    public static <T> boolean isEmpty(SparseArray<T> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static float bytes2MB(long bytes) {
        // Float division by 1048576, so 1048576 bytes give 1.0.
        return (bytes / (1024 * 1024f));
    }

    public static boolean isEquals(boolean left, boolean right) {
        // True when both values are the same.
        boolean isBothTrue = (left && right);
        boolean isBothFalse = !(left || right);
        return isBothTrue || isBothFalse;
    }

}
