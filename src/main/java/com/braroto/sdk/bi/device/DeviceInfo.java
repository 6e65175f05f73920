/*
 * Derives device identifiers from telephony, Wi-Fi and build data and hashes them into lowercase
 * MD5 hex strings. Each getter turns a missing or failing lookup into an empty string, except the
 * IMSI getter, which substitutes a hash. That lets buildDeviceKey concatenate the values without
 * checks. getDeviceId appends a millisecond timestamp to that key and keeps the result in a static
 * field for the life of the process.
 */
package com.braroto.sdk.bi.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceInfo {
    /**
     * Set by getDeviceId and read without locking; stays null until a non-null context is passed.
     */
    private static String cachedDeviceId;

    /**
     * Spaces become underscores and null or empty input becomes "-", so "a b c" yields "a_b_c" and
     * the result is never empty.
     */
    public static String sanitize(String value) {
        if (null != value && value.length() > 0) {
            value = value.replace(" ", "_");
        } else {
            value = "-";
        }
        return value;
    }

    /**
     * getImsi falls back to getFallbackId when no subscriber ID is available, so the IMEI, model,
     * brand and MAC can each feed into the hashed input twice.
     */
    public static String buildDeviceKey(Context context) {
        String imeiStr = DeviceInfo.getImei(context), imsiStr = DeviceInfo.getImsi(context), modelStr = DeviceInfo
                .getModel(), brandStr = DeviceInfo.getBrand(), macAddr = DeviceInfo.getMacAddress(context);
        return md5Hex(imeiStr + imsiStr + modelStr + brandStr + macAddr);
    }

    /**
     * Leaves out the IMSI so that getImsi can call it without recursing back into itself.
     */
    private static String getFallbackId(Context context) {
        String imeiStr = getImei(context), modelStr = getModel(), brandStr = getBrand(), macAddr = getMacAddress(context);
        return md5Hex(imeiStr + modelStr + brandStr + macAddr);
    }

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId) && context != null) {
            // The timestamp makes the ID differ between process runs on the same device; only the
            // static cache keeps it stable within one run.
            cachedDeviceId = buildDeviceKey(context) + "_" + System.currentTimeMillis();
        }
        return cachedDeviceId;
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes("UTF-8"));
            byte[] md5 = md.digest();
            StringBuilder HexString = new StringBuilder();
            for (int i = 0; i < md5.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte of 0x0A gives "a" and is
                // padded to "0a"; each of the 16 digest bytes thus yields two characters, 32 in
                // total.
                if (Integer.toHexString(0xFF & md5[i]).length() == 1)
                    HexString.append("0").append(Integer.toHexString(0xFF & md5[i]));
                else
                    HexString.append(Integer.toHexString(0xFF & md5[i]));
            }
            return HexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Both checked exceptions become an unchecked one, so callers get an exception rather
            // than a hash.
            throw new RuntimeException("no device Id");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException("no device Id");
        }
    }

    public static String getImei(Context context) {
        String imei = "";
        if (context == null) return imei;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            // Spaces are stripped; a null context, a null or empty value and a thrown exception
            // all end as "".
            imei = (imei == null || imei.length() <= 0) ? "" : imei.replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getImsi(Context context) {
        String imsi = "";
        if (context == null) return imsi;

        // If anything below throws before a value is assigned, null is returned instead of "".
        imsi = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            imsi = (imsi == null || imsi.length() <= 0) ? getFallbackId(context) : imsi;
            if (TextUtils.isEmpty(imsi)) {
                imsi = getFallbackId(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        if (context == null) {
            return macAddress;
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            macAddress = (macAddress == null || macAddress.length() <= 0) ? "" : macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getModel() {
        String model = Build.MODEL;
        model = (model == null || model.length() <= 0) ? "" : model;
        return model;
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        brand = (brand == null || brand.length() <= 0) ? "" : brand;
        return brand;
    }

}
