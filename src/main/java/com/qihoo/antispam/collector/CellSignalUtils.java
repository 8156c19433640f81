/*
 * Copies selected readings from a CellSignalStrength into a JSONObject that the caller supplies.
 * putSignalStrength is the entry point: it writes the AsuLevel, Dbm and Level keys shared by all
 * types, then checks the runtime class and hands off to the matching per-type helper. Each branch
 * is guarded by the API level where that class and its getters exist. Each helper adds its own
 * keys and drops any JSONException, so a failed put just leaves that key out. Except for the empty
 * Wcdma helper, each method is static and first defers to PatchProxy.proxy, returning early when
 * it reports isSupported.
 */
package com.qihoo.antispam.collector;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站的信号强度，只取我们想要的信息
 *
 */
public class CellSignalUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void putSignalStrength(CellSignalStrength signalStrength, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{signalStrength, json}, null, changeQuickRedirect, true, 88,
                new Class[]{CellSignalStrength.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        // A null strength or a null target makes the call do nothing.
        if (signalStrength == null || json == null) return;

        // Below API 17 nothing is written, neither the common keys nor the LTE, GSM or CDMA keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                json.put("AsuLevel", signalStrength.getAsuLevel());
                json.put("Dbm", signalStrength.getDbm());
                json.put("Level", signalStrength.getLevel());
            } catch (JSONException e) {
            }

            // At most one of LTE, GSM or CDMA can match; a Wcdma, Tdscdma or Nr instance falls
            // through to the checks below.
            if (signalStrength instanceof CellSignalStrengthLte) {
                putLteStrength((CellSignalStrengthLte)signalStrength, json);
            }
            else if (signalStrength instanceof CellSignalStrengthGsm) {
                putGsmStrength((CellSignalStrengthGsm)signalStrength, json);
            }
            else if (signalStrength instanceof CellSignalStrengthCdma) {
                putCdmaStrength((CellSignalStrengthCdma)signalStrength, json);
            }
        }

        // A Wcdma instance reaches putWcdmaStrength, which writes nothing, so its object ends with
        // only the three common keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (signalStrength instanceof CellSignalStrengthWcdma) {
                putWcdmaStrength((CellSignalStrengthWcdma)signalStrength, json);
            }
        }

        // Tdscdma and Nr are tested only from API 29 (Q).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (signalStrength instanceof CellSignalStrengthTdscdma) {
                putTdscdmaStrength((CellSignalStrengthTdscdma)signalStrength, json);
            } else if (signalStrength instanceof CellSignalStrengthNr) {
                putNrStrength((CellSignalStrengthNr) signalStrength, json);
            }
        }
    }

    /**
     * Wcdma readings get no keys beyond the common ones.
     */
    public static void putWcdmaStrength(CellSignalStrengthWcdma signalStrength, JSONObject json) {}

    public static void putTdscdmaStrength(CellSignalStrengthTdscdma ss, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{ss, json}, null, changeQuickRedirect, true, 89,
                new Class[]{CellSignalStrengthTdscdma.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        try {
            // Rscp is added only from Q, so a direct call on an older system writes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                json.put("Rscp", ss.getRscp());
            }
        } catch (JSONException e) { }
    }

    public static void putNrStrength(CellSignalStrengthNr ss, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{ss, json}, null, changeQuickRedirect, true, 90,
                new Class[]{CellSignalStrengthNr.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Six keys, the Csi and Ss variants of Rsrp, Rsrq and Sinr, are written only from
                // Q.
                json.put("CsiRsrp", ss.getCsiRsrp());
                json.put("CsiRsrq", ss.getCsiRsrq());
                json.put("CsiSinr", ss.getCsiSinr());
                json.put("SsRsrp", ss.getSsRsrp());
                json.put("SsRsrq", ss.getSsRsrq());
                json.put("SsSinr", ss.getSsSinr());
            }
        } catch (JSONException e) { }
    }

    /**
     * LTE(4G)的，我们想要什么数值
     *
     */
    public static void putLteStrength(CellSignalStrengthLte signalStrength, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{signalStrength, json}, null, changeQuickRedirect, true, 91,
                new Class[]{CellSignalStrengthLte.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        try {
            // There are two version tiers: Rssi needs Q, while Cqi, Rsrp and Rssnr need O, so on O
            // through P only those three are written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                json.put("Rssi", signalStrength.getRssi());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                json.put("Cqi", signalStrength.getCqi());
                json.put("Rsrp", signalStrength.getRsrp());
                json.put("Rssnr", signalStrength.getRssnr());
            }

        } catch (JSONException e) {}
    }

    public static void putGsmStrength(CellSignalStrengthGsm signalStrength, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{signalStrength, json}, null, changeQuickRedirect, true, 92,
                new Class[]{CellSignalStrengthGsm.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        try {
            // TimingAdvance is written only from O; before that this helper adds nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                json.put("TimingAdvance", signalStrength.getTimingAdvance());
            }
        } catch (JSONException e) {}
    }

    public static void putCdmaStrength(CellSignalStrengthCdma signalStrength, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{signalStrength, json}, null, changeQuickRedirect, true, 93,
                new Class[]{CellSignalStrengthCdma.class, JSONObject.class}, void.class).isSupported) {
            return;
        }
        try {
            // There is no version check here, so the seven Cdma and Evdo values are written
            // whenever this runs; through putSignalStrength that means API 17 and up.
            json.put("CdmaDbm", signalStrength.getCdmaDbm());
            json.put("CdmaEcio", signalStrength.getCdmaEcio());
            json.put("CdmaLevel", signalStrength.getCdmaLevel());
            json.put("EvdoDbm", signalStrength.getEvdoDbm());
            json.put("EvdoEcio", signalStrength.getEvdoEcio());
            json.put("EvdoLevel", signalStrength.getEvdoLevel());
            json.put("EvdoSnr", signalStrength.getEvdoSnr());
        } catch (JSONException e) {}
    }

}
