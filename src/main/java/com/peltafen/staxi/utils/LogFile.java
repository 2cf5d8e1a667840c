/*
 * Buffers timestamped log lines in memory and appends them to a text file under external storage,
 * in a folder for each day, and can also turn arbitrary objects into readable strings by
 * reflection. Callers call initialize with isEnable true and later setPermission(true), since
 * nearly every public entry point returns at once while logging is disabled and no file is written
 * without permission. Messages flow from the e and bb overloads into writeLog, which queues them
 * in the shared buffer and flushes through saveTempFile and save to the file that createFile
 * picks. createFile names the file from the current hour and date, and createFolder removes old
 * day folders as a side effect.
 */
package com.peltafen.staxi.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Tiện ích log ghi ra file
 */
@SuppressWarnings("all")
public class LogFile {
    private static final int QUEUE_SIZE = 40;
    private static final int UPDATE_STATUS_LOG = 4;
    /**
     * Day, hour and minute are not zero-padded in this pattern, so a line stamp shows "9:5:07.123"
     * rather than "09:05:07.123".
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-d H:m:ss.SSS", Locale.getDefault());
    /**
     * Produces the ten-character day folder name "dd_MM_yyyy"; createFile and getDateString depend
     * on that exact length.
     */
    public static final SimpleDateFormat formatFolder = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault());
    /**
     * File names follow "HH_mm_dd_MM_yyyy", so characters 6 to 15 repeat the day folder name;
     * createFile relies on this to decide whether the current name can be reused.
     */
    public static final SimpleDateFormat formatFileName = new SimpleDateFormat("HH_mm_dd_MM_yyyy", Locale.getDefault());
    public static File folder;
    public static File file;
    public static String folderName = "";
    public static String fileName = "";
    public static boolean isPermission = false;
    public static boolean isEnable = false;
    /**
     * Pending lines that have not reached the file yet, shared by writeLog, saveTempFile and
     * saveTempFileV2, which all lock on the class.
     */
    public final static List<String> buffer = new ArrayList<>();
    /**
     * Field lists cached per class, shared by sortByPropertyIndex and getFields, so whichever of
     * the two runs first for a class fills the entry that both later read.
     */
    private static final HashMap<Class<?>, List<Field>> FIELD_LIST = new HashMap<>();

    /**
     * Stores the settings without touching the disk; the file and folder are only created on the
     * first flush. The fileNameSuffix becomes the initial file name, which createFile keeps only
     * if its characters 6 to 15 match today's folder.
     */
    public static void initialize(final Context context, String fileNameSuffix, String folderName, boolean isEnable) {
        LogFile.folderName = folderName;
        LogFile.fileName = fileNameSuffix;
        LogFile.isEnable = isEnable;
        LogFile.e("LogFile.isEnable =====isEnable====" + isEnable + "; fileName ==" + fileName);
    }

    /**
     * Until this is set to true, saveTempFile leaves queued lines in the buffer, so they
     * accumulate and are written on the first flush after permission arrives.
     */
    public static void setPermission(boolean isPermission) {
        LogFile.isPermission = isPermission;
    }

    /**
     * In ra mảng số nhị phân
     */
    public static void logBinary(byte[] d) {
        if (!isEnable) return;
        if (d == null || d.length <= 0) {
            LogFile.e("logBinary dữ liệu null");
            return;
        }
        // Masking with 0xFF prints each byte unsigned, so a byte of -1 shows as 255 and {1, -1}
        // logs as "{1, 255};".
        StringBuilder log = new StringBuilder("{" + (d[0] & 0xFF));
        for (int i = 1; i < d.length; i++) {
            log.append(", ").append((d[i] & 0xFF));
        }
        LogFile.e(log.append("};").toString());
    }

    /**
     * In ra mảng số Hexa
     */
    public static void logHexa(byte[] d) {
        if (!isEnable) return;
        if (d == null || d.length <= 0) {
            LogFile.e("logBinary dữ liệu null");
            return;
        }
        // Integer.toHexString does not pad, so a byte 0x0A logs as "0xa" and -1 logs as "0xff".
        StringBuilder log = new StringBuilder("{ 0x" + Integer.toHexString((d[0] & 0xFF)));
        for (int i = 1; i < d.length; i++) {
            log.append(", 0x").append(Integer.toHexString((d[i] & 0xFF)));
        }
        LogFile.e(log.append("};").toString());
    }

    public static void logBitSet(int v) {
        if (!isEnable) return;
        StringBuilder bitSet = new StringBuilder();
        int count = 0;
        // Bits are appended lowest first with a space after each group of eight, and the string is
        // reversed at the end. For v = 5 the builder holds "10100000" followed by three zero
        // groups and a trailing space; reversed it becomes " 00000000 00000000 00000000 00000101",
        // with the space now leading.
        while (count < 32) {
            bitSet.append(((v & 1) == 1) ? '1' : '0');
            v >>= 1;
            if (++count % 8 == 0) bitSet.append(" ");
        }
        LogFile.e(bitSet.reverse().toString());
    }

    public static void e(final Class<?> clazz, final String msg, final Exception e) {
        e(LogType.DEBUG, clazz, msg, e);
    }

    /**
     * The tag is the class's simple name when a class is given, otherwise the LogType name; an
     * exception's stack trace is appended after a CRLF so it goes to the file with the message.
     */
    public static void e(LogType type, final Class<?> clazz, final String msg, final Exception e) {
        if (!isEnable) return;
        String tag = type.name();
        String message = (e != null) ? msg + "\r\n" + Log.getStackTraceString(e) : msg;
        writeLog(clazz != null ? clazz.getSimpleName() : tag, message);
    }

    public static void e(String msg) {
        e(LogType.DEBUG, null, msg, null);
    }

    /**
     * Sends only to Logcat with the current thread name in brackets; it never enters the file
     * buffer.
     */
    public static void d(String msg) {
        if (!isEnable) return;
        String tag = LogType.DEBUG.name();
        String threadName = Thread.currentThread().getName();
        String message = String.format("[%1s]: %2s" + "\r\n", threadName, msg);
        Log.d(tag, message);
    }

    public static void e(final Class<?> clazz, final String msg) {
        e(LogType.DEBUG, clazz, msg, null);
    }

    public static void e(String msg, Exception exception) {
        e(LogType.DEBUG, null, msg, exception);
    }

    /**
     * Renders "SimpleName:" followed by each non-final field whose type is not a local class, as
     * "name = value#". Nested list, SparseArray and ArrayMap elements come back through the
     * callback, so deeper objects are rendered by this same method.
     */
    private static StringBuilder parseObject(final Object o) {
        if (o == null) return new StringBuilder("Giá trị truyền vào null");

        StringBuilder builder = new StringBuilder(o.getClass().getSimpleName()).append(":");

        for (Field f : getFields(o.getClass())) {
            if (f.getType().isLocalClass()) continue;
            if (Modifier.isFinal(f.getModifiers())) continue;

            f.setAccessible(true);
            appendFields(builder, f, o, new Callback<Object, StringBuilder>() {
                @Override
                public StringBuilder call(Object fv) {
                    return parseObject(fv);
                }

            }, f.getName() + " = ");
        }
        return builder;
    }

    @SuppressWarnings("RedundantIfStatement")
    public static <T> void e(final T o) {
        // Checks run in a fixed order: null, Exception, String, Enum, then boxed numbers and
        // booleans are logged as plain text, and only what remains is taken apart by reflection.
        if (!isEnable) return;

        if (o == null) {
            e("Giá trị truyền vào = null: ");
            return;
        }

        if (o instanceof Exception) {
            e("Exception", (Exception) o);
            return;
        }

        if (o instanceof String) {
            e(o.toString());
            return;
        }

        if (o instanceof Enum) {
            @SuppressWarnings("rawtypes")
            Enum e = (Enum) o;
            e(e.name());
            return;
        }

        if (o.getClass().isPrimitive() || o instanceof Number || o instanceof Boolean) {
            e(String.valueOf(o));
            return;
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();

            Class<?> oClass = o.getClass();
            // List elements and array elements are each rendered with parseObject and concatenated
            // with no separator between them; arrays are read through java.lang.reflect.Array, so
            // primitive arrays arrive as boxed values.
            if (Utils.isSubclassOf(oClass, List.class)) {
                List<?> objects = (List<?>) o;
                for (Object ob : objects) {
                    stringBuilder.append(parseObject(ob));
                }
            } else if (oClass.isArray()) {
                List<T> objects = new ArrayList<>();
                for (int i = 0; i < Array.getLength(o); i++) objects.add((T) Array.get(o, i));
                for (T ob : objects) {
                    stringBuilder.append(parseObject(ob));
                }
            } else if (o instanceof SparseArray) {
                appendSparseArray(stringBuilder, (SparseArray<?>) o);
            } else if (o instanceof ArrayMap) {
                appendArrayMap(stringBuilder, (ArrayMap<?, ?>) o);
            } else {
                stringBuilder.append(parseObject(o));
            }

            // The object's own class supplies the tag, so the message goes through the same queue
            // and flush path as any other e call.
            e(LogType.DEBUG, o.getClass(), stringBuilder.toString(), null);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    /**
     * Follows the same dispatch as e(T) but returns the text instead of queuing it. It returns
     * null while logging is disabled, and for an Exception it both logs it and returns its
     * message.
     */
    public static String toString(final Object o) {
        if (!isEnable) return null;
        if (o == null) return "Giá trị truyền vào = null: ";

        if (o instanceof Exception) {
            Exception e = (Exception) o;
            e("Exception", e);
            return e.getMessage();
        }

        if (o instanceof String) {
            return o.toString();
        }

        if (o instanceof Enum) {
            @SuppressWarnings("rawtypes")
            Enum e = (Enum) o;
            return e.name();
        }

        if (o.getClass().isPrimitive() || o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }

        try {
            StringBuilder stringBuilder = new StringBuilder();

            Class<?> oClass = o.getClass();
            if (Utils.isSubclassOf(oClass, List.class)) {
                List<?> objects = (List<?>) o;
                for (Object ob : objects) {
                    stringBuilder.append(parseObject(ob));
                }
            } else if (oClass.isArray()) {
                List<Object> objects = new ArrayList<>();
                for (int i = 0; i < Array.getLength(o); i++) objects.add(Array.get(o, i));
                for (Object ob : objects) {
                    stringBuilder.append(parseObject(ob));
                }
            } else if (o instanceof SparseArray) {
                appendSparseArray(stringBuilder, (SparseArray<?>) o);
            } else if (o instanceof ArrayMap) {
                appendArrayMap(stringBuilder, (ArrayMap<?, ?>) o);
            } else {
                stringBuilder.append(parseObject(o));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Log.e("", "", e);
            return e.getMessage();
        }
    }

    /**
     * Writes the optional prefix, then a value chosen by the declared field type, then "#" as a
     * terminator. A null value prints "NULL" before any type check, so later branches can assume
     * non-null.
     */
    private static void appendFields(@NonNull StringBuilder builder, @NonNull Field field,
                                     Object obj, @NonNull Callback<Object, StringBuilder> parser, String prefix) {
        try {
            Class<?> type = field.getType();
            Object fieldValue = field.get(obj);
            if (prefix != null) builder.append(prefix);

            if (fieldValue == null) {
                builder.append("NULL");
            } else if (type.isEnum()) {
                Enum e = (Enum) fieldValue;
                builder.append(e.name());
            } else if (type.isAssignableFrom(String.class)) {
                builder.append(fieldValue.toString());
            } else if (type.isPrimitive()) {
                // Doubles and floats are rounded to whole numbers, so a double field holding 2.6
                // is written as 3.
                if (type == Double.TYPE || type == Double.class) {
                    builder.append(Math.round((Double) fieldValue));
                } else if (type == Float.TYPE || type == Float.class) {
                    builder.append(Math.round((Float) fieldValue));
                } else {
                    builder.append(fieldValue);
                }
            } else if (Utils.isSubclassOf(type, List.class)) {
                List<?> list = (List<?>) fieldValue;
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    builder.append("[").append(i)
                            .append("]=>(").append(parser.call(o)).append(")");
                }
            } else if (type.isAssignableFrom(SparseArray.class)) {
                SparseArray<?> sa = (SparseArray<?>) fieldValue;
                for (int i = 0; i < sa.size(); i++) {
                    Object o = sa.valueAt(i);
                    builder.append("[").append(sa.keyAt(i))
                            .append("]=>(").append(parser.call(o)).append(")");
                }
            } else if (Utils.isSubclassOf(type, ArrayMap.class)) {
                ArrayMap<?, ?> am = (ArrayMap<?, ?>) fieldValue;
                for (int i = 0; i < am.size(); i++) {
                    Object o = am.valueAt(i);
                    builder.append("[").append(am.keyAt(i).toString())
                            .append("]=>(").append(parser.call(o)).append(")");
                }
            } else {
                builder.append(fieldValue.toString());
            }
            builder.append("#");

        } catch (Exception e) {
            Log.e("", "Trường không truy cập = " + field.getName());
        }
    }

    public static StringBuilder parseMessage(Object msg) {
        if (!isEnable) return null;
        return parseMessage(msg, null);
    }

    /**
     * Unlike parseObject, this walks every cached field including final ones, and prefixes each
     * value with the given prefix rather than the field name; with a null prefix only the values
     * and "#" separators remain.
     */
    public static StringBuilder parseMessage(Object msg, String prefix) {
        if (!isEnable) return null;
        if (msg == null) return new StringBuilder("NULL");
        StringBuilder result = new StringBuilder();
        for (Field field : sortByPropertyIndex(msg.getClass())) {
            appendFields(result, field, msg, new Callback<Object, StringBuilder>() {
                @Override
                public StringBuilder call(Object p) {
                    return parseObject(p);
                }
            }, prefix);
        }
        return result;
    }

    /**
     * Each entry is written as "[key]=>{value}", using braces rather than the parentheses
     * appendFields uses, with a single "#" after the whole map.
     */
    private static void appendArrayMap(StringBuilder builder, ArrayMap<?, ?> fieldValue) {
        for (int i = 0; i < fieldValue.size(); i++) {
            Object o = fieldValue.valueAt(i);
            builder.append("[").append(fieldValue.keyAt(i).toString())
                    .append("]=>{").append(parseObject(o)).append("}");
        }
        builder.append("#");
    }

    private static void appendSparseArray(StringBuilder builder, SparseArray<?> fieldValue) {
        for (int i = 0; i < fieldValue.size(); i++) {
            Object o = fieldValue.valueAt(i);
            builder.append("[").append(fieldValue.keyAt(i))
                    .append("]=>{").append(parseObject(o)).append("}");
        }
        builder.append("#");
    }

    /**
     * Ghi file ra theo queue
     */
    private static synchronized void writeLog(final String tag, final String msg) {
        if (!isEnable) return;
        String time = mDateFormat.format(System.currentTimeMillis());
        String text = String.format("[%1s] %2s \r\n", time, msg);
        buffer.add(text);

        if (file == null || buffer.size() > QUEUE_SIZE) {
            saveTempFile();
        }
    }

    public static synchronized void saveTempFile() {
        if (!isEnable) {
            return;
        }

        if (buffer.isEmpty() || !isPermission) {
            return;
        }

        // Copying before clearing lets the writes work on a snapshot, so lines queued during the
        // write land in the now empty buffer.
        List<String> logs = new ArrayList<>(buffer);
        buffer.clear();
        save(logs);
    }

    /**
     * Opens the file in append mode for each batch, creating it first when none is set; I/O
     * failures are reported to Logcat and that batch is dropped.
     */
    private static void save(List<String> logs) {
        if (!isPermission) {
            Log.e("", "Chưa có quyền ghi logfile");
            return;
        }
        try {
            if (file == null) {
                file = createFile();
            }
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            try {
                for (String log : logs) {
                    buf.append(log);
                }
            } finally {
                buf.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(LogType.DEBUG.name(), "Log file không được tìm thấy", e);
        } catch (Exception e) {
            Log.e(LogType.DEBUG.name(), "Không tạo được Log file", e);
        }
    }

    /**
     * Writes one message immediately without going through the buffer and without checking
     * isPermission.
     */
    public static void save(String msg) {
        if (!isEnable) return;
        try {
            if (file == null) {
                file = createFile();
            }
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            try {
                buf.append(msg);
            } finally {
                buf.close();
            }
        } catch (FileNotFoundException e) {
            Log.e(LogType.DEBUG.name(), "Log file không được tìm thấy", e);
        } catch (Exception e) {
            Log.e(LogType.DEBUG.name(), "Không tạo được Log file", e);
        }
    }

    @WorkerThread
    public static synchronized void saveTempFileV2() {
        if (!isEnable) {
            return;
        }

        if (buffer.isEmpty() || !isPermission) {
            return;
        }

        // The snapshot is taken under the class lock, but the disk write runs on a new thread, so
        // this returns before the lines reach the file.
        final List<String> logs = new ArrayList<>(buffer);
        buffer.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                save(logs);
            }
        }).start();
    }

    public static void bb(String msg) {
        e(LogType.BB, null, msg, null);
    }

    public static void bb(String msg, Exception e) {
        e(LogType.BB, null, msg, e);
    }

    /**
     * Unlike getFields, this marks every field accessible before caching it, which lets
     * appendFields read private fields without a separate setAccessible call.
     */
    private static synchronized List<Field> sortByPropertyIndex(Class<?> oClass) {
        List<Field> fields = FIELD_LIST.get(oClass);
        if (fields != null) {
            return fields;
        }
        List<Field> list = getDeclaredFields(oClass);
        fields = new ArrayList<>();
        for (Field field : list) {
            field.setAccessible(true);
            fields.add(field);
        }
        FIELD_LIST.put(oClass, fields);
        return fields;
    }

    private static synchronized List<Field> getFields(Class<?> oClass) {
        List<Field> fields = FIELD_LIST.get(oClass);
        if (fields != null) {
            return fields;
        }
        fields = getDeclaredFields(oClass);
        FIELD_LIST.put(oClass, fields);
        return fields;
    }

    /**
     * Collects the class's own declared fields, static ones included, then those of each
     * superclass, stopping before Object; for a class B extending A this returns B's fields
     * followed by A's.
     */
    private static List<Field> getDeclaredFields(Class<?> aClass) {
        if (aClass == null) {
            return null;
        }
        ArrayList<Field> fields = new ArrayList<>(Arrays.asList(aClass.getDeclaredFields()));
        Class<?> superClass = aClass.getSuperclass();
        while (superClass != null && !superClass.isInterface() && !superClass.isAssignableFrom(Object.class)) {
            fields.addAll(Arrays.asList(superClass.getDeclaredFields()));
            superClass = superClass.getSuperclass();
        }
        return fields;
    }

    /**
     * Clearing fileName makes the next createFile build a fresh hour-based name instead of
     * reopening the deleted one.
     */
    public static void delete() {
        if (!isEnable) return;
        if (file != null) {
            file.delete();
        }
        file = null;
        fileName = null;
    }

    /**
     * Tạo file
     */
    public static File createFile() throws Exception {
        if (!isEnable) return null;
        File hourFile;
        folder = createFolder();
        Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(fileName)) {
            try {
                @SuppressWarnings("UnnecessaryLocalVariable")
                String dateFolder = fileName.substring(6, 16);
                if (!dateFolder.equalsIgnoreCase(folder.getName())) {
                    fileName = formatFileName.format(calendar.getTime()) + ".txt";
                }
            } catch (Exception e) {
                fileName = formatFileName.format(calendar.getTime()) + ".txt";
            }
        } else {
            fileName = formatFileName.format(calendar.getTime()) + ".txt";
        }

        // The file is created if missing; if it already exists, save appends to it.
        hourFile = new File(folder.getAbsolutePath() + '/' + fileName);

        if (!hourFile.exists()) {
            hourFile.createNewFile();
        }
        return hourFile;
    }

    public static void setFileName(String fileName) {
        LogFile.fileName = fileName;
    }

    public static void setFolderName(String folderName) {
        LogFile.folderName = folderName;
    }

    /**
     * Builds external storage, then the log folder ("/LogFile" unless folderName is set), then
     * today's folder. Each level is made with mkdir one step at a time, and only while
     * Utils.isExternalStorageWritable reports writable.
     */
    private static File createFolder() {
        String logFolderName = "/LogFile";
        if (folderName != null && !folderName.isEmpty()) {
            logFolderName = "/" + folderName;
        }
        String time = "/" + formatFolder.format(System.currentTimeMillis());
        String[] dirs = {logFolderName, time};

        StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().toString());
        File dir = null;
        for (String dirName : dirs) {
            builder.append(dirName);
            dir = new File(builder.toString());
            if (Utils.isExternalStorageWritable()) {
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        }
        // Every time a file is created, this prunes siblings of today's folder inside the log
        // folder.
        deleteFolder(dir);
        return dir;
    }

    /**
     * Needs folder set by a prior createFile; the ten-character folder name means this returns the
     * whole "dd_MM_yyyy" name.
     */
    public static String getDateString() {
        return folder.getName().substring(0, 10);
    }

    /**
     * Scans the parent of the given folder. Subfolders whose last modification is more than
     * 259,200,000 ms (three days) old go to Utils.deleteFile, and plain files at that level are
     * deleted regardless of age. Errors only reach Logcat.
     */
    public static void deleteFolder(File myFolder) {
        if (!isEnable) return;
        try {
            File root = new File(myFolder.getParentFile().getAbsolutePath());
            long currentTime = System.currentTimeMillis();
            for (File ef : root.listFiles()) {
                if (ef.isDirectory()) {
                    long diff = currentTime - ef.lastModified();
                    if (diff > (1000 * 60 * 60 * 24 * 3)) {
                        Utils.deleteFile(ef);
                    }
                } else {
                    ef.delete();
                }
            }

        } catch (Exception e) {
            Log.d("", "", e);
        }
    }

    /**
     * Only the enum names are used, as tags; DEBUG and BB are the values passed by the shown
     * methods.
     */
    private static enum LogType {
        DEBUG,
        BB,
        MOBILE,
        MSG_TCP,
        MSG_BB
    }

    /**
     * Lets appendFields render nested values without knowing how; both callers pass parseObject,
     * which makes the rendering recursive.
     */
    private interface Callback<T, R> {
        R call(T t);
    }

    /**
     * Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
