/*
 * Builds a device fingerprint from a set of lowercase vendor words. It matches property names,
 * framework and library files, shared libraries and service lines against those words, and also
 * returns the raw feature names and a bitmask of touch and sensor hardware. collectVendorNames
 * must run first, because the matching methods read the shared static vendor set and return empty
 * arrays while it is empty. Shell output arrives from CommandRunner.run as a list of lines.
 */
package com.qihoo.antispam.holmes.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class DeviceInfo {
    /**
     * Pairs a bit in the mask built by getSensorFlags with the Android Sensor type constant passed
     * to getDefaultSensor, such as 1 for the accelerometer and 5 for the light sensor. The bits
     * run from 2 to 2048, which leaves bit 1 free for multitouch.
     */
    private enum SensorType {
        GYROSCOPE(2, 4),
        LIGHT(4, 5),
        ACCELEROMETER(8, 1),
        MAGNETIC_FIELD(16, 2),
        PRESSURE(32, 6),
        PROXIMITY(64, 8),
        AMBIENT_TEMPERATURE(128, 13),
        RELATIVE_HUMIDITY(256, 12),
        GRAVITY(512, 9),
        LINEAR_ACCELERATION(1024, 10),
        ROTATION_VECTOR(2048, 11);
        
        public int flag;
        public int sensorType;

        public static SensorType[] copyValues() {
            return (SensorType[]) values().clone();
        }

        private SensorType(int flag, int sensorType) {
            this.flag = flag;
            this.sensorType = sensorType;
        }
    }

    private static Set getKnownVendors() {
        return knownVendors;
    }

    /**
     * Filled by collectVendorNames and never cleared, so later calls keep the first result.
     */
    private static final Set knownVendors = new HashSet();

    /**
     * Runs only while the set is empty and adds up to three words: the brand, the launcher
     * package's second segment, and the most frequent system package name part. A launcher
     * "com.foo.launcher" contributes "foo", while a segment "android" is skipped.
     */
    public static void collectVendorNames(Context context) {
        if (knownVendors.size() == 0) {
            knownVendors.add(Build.BRAND.toLowerCase());
            String packageName = getLauncherPackage(context);
            if (!packageName.isEmpty()) {
                String[] parts = packageName.split("\\.");
                if (parts.length >= 2 && !parts[1].equalsIgnoreCase("android")) {
                    knownVendors.add(parts[1].toLowerCase());
                }
            }
            // The entries are sorted by count, highest first, so index 0 is the most common name
            // part; an empty list adds nothing.
            List perPackageCount = listSystemPackages();
            if (perPackageCount.size() > 0) {
                knownVendors.add(((String) ((Map.Entry) perPackageCount.get(0)).getKey()).toLowerCase());
            }
        }
    }

    /**
     * Returns "" when the HOME activity has no activity info, when it resolves to the "android"
     * package, or on any exception, such as a null ResolveInfo.
     */
    public static String getLauncherPackage(Context context) {
        try {
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            ResolveInfo ri = context.getPackageManager().resolveActivity(homeIntent, 0);
            if (ri.activityInfo == null) {
                return "";
            }
            if (ri.activityInfo.packageName.equals("android")) {
                return "";
            }
            return ri.activityInfo.packageName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An item is added once for every vendor word that its lowercase form contains, so an item
     * matching two words appears twice.
     */
    private static JSONArray matchKeywords(List items, Set vendors) {
        JSONArray result = new JSONArray();
        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            String item = (String) itemIterator.next();
            Iterator vendorIterator = vendors.iterator();
            while (vendorIterator.hasNext()) {
                if (item.toLowerCase().contains((String) vendorIterator.next())) {
                    result.put(item);
                }
            }
        }
        return result;
    }

    /**
     * Any exception, including a missing sensor service, yields false.
     */
    private static boolean hasSensor(Context context, int sensorType) {
        try {
            boolean ret = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(sensorType) != null;
            String device = Build.BRAND;
            String model = Build.MODEL;
            // a Sony LT26i reports no light sensor although it has one
            if (!ret && sensorType == 5) {
                if (device.equalsIgnoreCase("semc") || device.equalsIgnoreCase("sony ericsson")) {
                    if (model.equalsIgnoreCase("lt26i")) {
                        return true;
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts the first two dot-separated parts of each system package name, skipping the parts in
     * blackList, and returns the Map.Entry list sorted by count, highest first. Ties have no
     * defined order, because the counts come from a HashMap.
     */
    public static List listSystemPackages() {
        List result = CommandRunner.run("pm list packages -s");
        List packageNameList = new ArrayList();
        Iterator lineIterator = result.iterator();
        while (lineIterator.hasNext()) {
            String s = (String) lineIterator.next();
            // "package:com." is 12 characters and "package:" is 8, so "package:com.foo.bar"
            // becomes "foo.bar" while "package:org.foo" becomes "org.foo".
            if (s.startsWith("package:com.")) {
                packageNameList.add(s.substring(12));
            } else {
                packageNameList.add(s.substring(8));
            }
        }
        Map blackList = new HashMap();
        blackList.put("android", 1);
        blackList.put("qualcomm", 1);
        blackList.put("qti", 1);
        blackList.put("theme", 1);
        blackList.put("overlay", 1);
        blackList.put("systemui", 1);
        blackList.put("icon_pack", 1);
        blackList.put("providers", 1);
        blackList.put("service", 1);
        blackList.put("mediatek", 1);
        blackList.put("coloros", 1);
        blackList.put("heytap", 1);
        blackList.put("app", 1);
        blackList.put("cn", 1);
        Map keywords = new HashMap();
        Iterator nameIterator = packageNameList.iterator();
        while (nameIterator.hasNext()) {
            String[] keys = ((String) nameIterator.next()).split("\\.");
            // For "foo.bar.baz", "foo" and "bar" each gain one and "baz" is ignored.
            for (int i = 0; i < keys.length && i < 2; i++) {
                String key = keys[i];
                if (!blackList.containsKey(key)) {
                    Integer numInteger = (Integer) keywords.get(key);
                    keywords.put(key, Integer.valueOf((numInteger != null ? numInteger.intValue() : 0) + 1));
                }
            }
        }
        List packageCountList = new ArrayList(keywords.entrySet());
        // most frequent name parts first
        Collections.sort(packageCountList, new Comparator() {
            @Override
            public int compare(Object obj, Object obj2) {
                return compare((Map.Entry) obj, (Map.Entry) obj2);
            }

            public int compare(Map.Entry entry1, Map.Entry entry2) {
                return ((Integer) entry2.getValue()).intValue() - ((Integer) entry1.getValue()).intValue();
            }
        });
        return packageCountList;
    }

    /**
     * A getprop line such as "[name]: [value]" is kept only if it splits into exactly two parts on
     * ':', so values containing a colon drop out. The brackets around the name are then cut off.
     */
    public static JSONArray getPropKeyMatches() {
        List result = CommandRunner.run("getprop");
        List propNameList = new ArrayList();
        Iterator lineIterator = result.iterator();
        while (lineIterator.hasNext()) {
            String[] pp = ((String) lineIterator.next()).split(":");
            if (pp.length == 2 && pp[0].length() > 2) {
                String propName = pp[0];
                propNameList.add(propName.substring(1, propName.length() - 1));
            }
        }
        return matchKeywords(propNameList, getKnownVendors());
    }

    public static JSONArray getSystemLibFiles() {
        List items = new ArrayList();
        // File.list returns null for a missing or unreadable directory, hence the checks before
        // adding.
        String[] frameworkFiles = new File("/system/framework").list();
        String[] libFiles = new File("/system/lib").list();
        if (frameworkFiles != null) {
            List lists = items;
            lists.addAll(Arrays.asList(frameworkFiles));
        }
        if (libFiles != null) {
            List lists2 = items;
            lists2.addAll(Arrays.asList(libFiles));
        }
        return matchKeywords(items, getKnownVendors());
    }

    public static JSONArray getSharedLibraries() {
        List result = CommandRunner.run("pm list libraries");
        List nameList = new ArrayList();
        Iterator lineIterator = result.iterator();
        while (lineIterator.hasNext()) {
            String[] pp = ((String) lineIterator.next()).split(":");
            // "library:foo" yields "foo"; lines with more than one colon are skipped.
            if (pp.length == 2) {
                nameList.add(pp[1]);
            }
        }
        return matchKeywords(nameList, getKnownVendors());
    }

    /**
     * Returns the raw setting string, or null when the setting is absent.
     */
    public static String getInputMethods(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), "enabled_input_methods");
    }

    /**
     * Lists every feature without vendor matching. "feature:android.hardware.camera" becomes
     * "hw.camera" and "android.software.webview" becomes "sw.webview"; other names are unchanged.
     */
    public static JSONArray getSystemFeatures() {
        List s = CommandRunner.run("pm list features");
        JSONArray res = new JSONArray();
        Iterator lineIterator = s.iterator();
        while (lineIterator.hasNext()) {
            String[] pp = ((String) lineIterator.next()).split(":");
            if (pp.length == 2) {
                String fname = pp[1];
                if (fname.startsWith("android.hardware")) {
                    fname = fname.replace("android.hardware", "hw");
                } else if (fname.startsWith("android.software")) {
                    fname = fname.replace("android.software", "sw");
                }
                res.put(fname);
            }
        }
        return res;
    }

    /**
     * Whole output lines are matched and returned, not bare service names.
     */
    public static JSONArray getServices() {
        return matchKeywords(CommandRunner.run("service list"), getKnownVendors());
    }

    /**
     * Multitouch, an accelerometer and a light sensor give 1 | 8 | 4 = 13.
     */
    public static int getSensorFlags(Context context) {
        int flags = 0;
        if (context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch")) {
            flags = 0 | 1;
        }
        SensorType[] typeArr = SensorType.copyValues();
        for (SensorType type : typeArr) {
            if (hasSensor(context, type.sensorType)) {
                flags |= type.flag;
            }
        }
        return flags;
    }
}
