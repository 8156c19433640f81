/*
 * Converts one Android CellInfo into two JSON forms. The detailed object is built during
 * construction and returned by getJson, with technology-specific keys and signal strength from
 * CellSignalUtils. The compact summary from toJson holds area code, cell id, dBm, type code, MNC
 * and MCC. The constructor resets the shared fields, records API level and registration, then
 * dispatches on the CellInfo subclass to one parse method that fills those fields. Any other type
 * keeps type 0, zero numbers and empty MNC and MCC.
 */
package com.qihoo.antispam.collector;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;

import org.json.JSONException;
import org.json.JSONObject;

public class CellInfoCollector {

    /**
     * Filled once during construction and never rebuilt. toJson, by contrast, builds a new object
     * on each call.
     */
    JSONObject json = new JSONObject();

    private int apiLevel;
    private int signalDbm;
    private int areaCode;
    private long cellId;
    private int networkType;
    private String mnc;
    private String mcc;

    private CellInfo cellInfo;


    /**
     * Codes 1 to 6 are written under "type"; 0 stays in place when the cell type is not
     * recognised.
     */
    enum NetworkType {
        CDMA(1),
        GSM(2),
        LTE(3),
        WCDMA(4),
        NR(5),
        TDSCDMA(6);
        private int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * cellInfo is assigned before initDefaults because that method calls isRegistered on it. A
     * null cellInfo throws NullPointerException there, since only JSONException is caught.
     */
    public CellInfoCollector(CellInfo cellInfo) {
        super();
        this.cellInfo = cellInfo;
        initDefaults();
        if (cellInfo instanceof CellInfoCdma) {
            parseCdmaInfo(cellInfo);
        } else if (cellInfo instanceof CellInfoGsm) {
            parseGsmInfo(cellInfo);
        } else if (cellInfo instanceof CellInfoLte) {
            parseLteInfo(cellInfo);
        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
            parseWcdmaInfo(cellInfo);
        } else if (Build.VERSION.SDK_INT >= 29) {
            if (cellInfo instanceof CellInfoNr) {
                parseNrInfo(cellInfo);
            } else if (cellInfo instanceof CellInfoTdscdma) {
                parseTdscdmaInfo(cellInfo);
            }
        }
    }

    /**
     * Reads the type, MNC and MCC fields, so every parse method sets them before calling this.
     */
    private void putCommonFields() throws JSONException {
        json.put("type", networkType);
        json.put("Mnc", mnc);
        json.put("Mcc", mcc);
    }

    private void initDefaults() {
        apiLevel = Build.VERSION.SDK_INT;
        signalDbm = 0;
        areaCode = 0;
        cellId = 0;
        networkType = 0;
        mnc = "";
        mcc = "";
        try {
            json.put("api", apiLevel);
            // Registration is recorded for every cell, even one whose type matches no parse
            // method.
            json.put("Registered", cellInfo.isRegistered());
        } catch (JSONException ignore) {
        }
    }

    /**
     * Normalises both getter styles into a string. An Integer from the older int getter becomes
     * its decimal text (310 becomes "310"), a String passes through, and null or any other type
     * becomes "".
     */
    private void setMnc(Object mncObj) {
        if (mncObj == null)
            mnc = "";
        else if (mncObj instanceof Integer)
            mnc = String.valueOf(mncObj);
        else if (mncObj instanceof String)
            mnc = (String) mncObj;
        else
            mnc = "";
    }

    private void setMcc(Object mccObj) {
        if (mccObj == null)
            mcc = "";
        else if (mccObj instanceof Integer)
            mcc = String.valueOf(mccObj);
        else if (mccObj instanceof String)
            mcc = (String) mccObj;
        else
            mcc = "";
    }

    /**
     * CDMA has no area code, MNC or MCC here, so those stay 0 and "". The base station id serves
     * as the cell id, and network and system ids go only into the detailed JSON.
     */
    private void parseCdmaInfo(CellInfo cellInfo) {
        // cdma info
        CellInfoCdma cdma = (CellInfoCdma) cellInfo;
        CellIdentityCdma identityCdma = cdma.getCellIdentity();
        CellSignalStrengthCdma ss = cdma.getCellSignalStrength();

        // general("common") info
        networkType = NetworkType.CDMA.getCode();
        signalDbm = ss.getCdmaDbm();
        areaCode = 0;
        cellId = identityCdma.getBasestationId();
        mnc = "";
        mcc = "";

        try {
            putCommonFields();
            json.put("BasestationId", identityCdma.getBasestationId());
            json.put("Latitude", identityCdma.getLatitude());
            json.put("Longitude", identityCdma.getLongitude());
            json.put("NetworkId", identityCdma.getNetworkId());
            json.put("SystemId", identityCdma.getSystemId());
            // The cast only widens the type so CellSignalUtils can take any technology's strength
            // object.
            CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseGsmInfo(CellInfo cellInfo) {
        // gsm info
        CellInfoGsm gsm = (CellInfoGsm) cellInfo;
        CellIdentityGsm identityGsm = gsm.getCellIdentity();
        CellSignalStrengthGsm ss = gsm.getCellSignalStrength();

        // general("common") info
        networkType = NetworkType.GSM.getCode();
        signalDbm = ss.getDbm();
        areaCode = identityGsm.getLac();
        cellId = identityGsm.getCid();

        // From API 28 the string getters are used. Older levels fall back to the int getters, and
        // setMnc and setMcc convert either form.
        if (Build.VERSION.SDK_INT >= 28) {
            setMnc(identityGsm.getMncString());
            setMcc(identityGsm.getMccString());
        } else {
            setMnc(identityGsm.getMnc());
            setMcc(identityGsm.getMcc());
        }
        try {
            putCommonFields();
            json.put("Lac", areaCode);
            json.put("Cid", cellId);
            // ARFCN getters exist only from API 24, so older devices simply omit the key.
            if (Build.VERSION.SDK_INT >= 24) {
                json.put("Arfcn", identityGsm.getArfcn());
            }
            CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseLteInfo(CellInfo cellInfo) {
        CellInfoLte lte = (CellInfoLte) cellInfo;
        CellIdentityLte identityLte = lte.getCellIdentity();
        CellSignalStrengthLte ss = lte.getCellSignalStrength();

        // general("common") info
        networkType = NetworkType.LTE.getCode();
        signalDbm = ss.getDbm();
        // LTE uses the tracking area code as its area code and CI as the cell id.
        areaCode = identityLte.getTac();
        cellId = identityLte.getCi();

        if (Build.VERSION.SDK_INT >= 28) {
            setMnc(identityLte.getMncString());
            setMcc(identityLte.getMccString());
        } else {
            setMnc(identityLte.getMnc());
            setMcc(identityLte.getMcc());
        }

        try {
            putCommonFields();
            json.put("Tac", identityLte.getTac());
            json.put("Ci", identityLte.getCi());
            json.put("Pci", identityLte.getPci());
            if (Build.VERSION.SDK_INT >= 24) {
                json.put("Earfcn", identityLte.getEarfcn());
            }
            CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseNrInfo(CellInfo cellInfo) {
        // Repeats the constructor's API 29 guard, so calling this method directly on an older
        // level does nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            // 5G info
            CellInfoNr nr = (CellInfoNr) cellInfo;
            // getCellIdentity and getCellSignalStrength on CellInfoNr return the general types, so
            // they are cast to the NR classes.
            CellIdentityNr identityNr = (CellIdentityNr) nr.getCellIdentity();
            CellSignalStrengthNr ss = (CellSignalStrengthNr) nr.getCellSignalStrength();

            // general("common") info
            networkType = NetworkType.NR.getCode();
            signalDbm = ss.getDbm();
            areaCode = identityNr.getTac();
            // The NR cell id is returned as a long, which is why cellId is declared long rather
            // than int.
            cellId = identityNr.getNci();
            setMnc(identityNr.getMncString());
            setMcc(identityNr.getMccString());
            try {
                putCommonFields();
                json.put("Tac", identityNr.getTac());
                json.put("Nci", identityNr.getNci());
                json.put("Pci", identityNr.getPci());
                json.put("Nrarfcn", identityNr.getNrarfcn());
                CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseTdscdmaInfo(CellInfo cellInfo) {
        if (Build.VERSION.SDK_INT >= 29) {
            CellInfoTdscdma tdscdma = (CellInfoTdscdma) cellInfo;
            CellIdentityTdscdma identityTdscdma = tdscdma.getCellIdentity();
            CellSignalStrengthTdscdma ss = tdscdma.getCellSignalStrength();

            // general("common") info
            networkType = NetworkType.TDSCDMA.getCode();
            signalDbm = ss.getDbm();
            areaCode = identityTdscdma.getLac();
            cellId = identityTdscdma.getCid();
            setMnc(identityTdscdma.getMncString());
            setMcc(identityTdscdma.getMccString());
            try {
                putCommonFields();
                json.put("Cpid", identityTdscdma.getCpid());
                json.put("Uarfcn", identityTdscdma.getUarfcn());
                json.put("Lac", identityTdscdma.getLac());
                json.put("Cid", identityTdscdma.getCid());
                CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseWcdmaInfo(CellInfo cellInfo) {
        // Repeats the API 18 guard from the constructor, so a direct call on older levels does
        // nothing.
        if (Build.VERSION.SDK_INT >= 18) {
            // wcdma info
            CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
            CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
            CellSignalStrengthWcdma ss = wcdma.getCellSignalStrength();

            networkType = NetworkType.WCDMA.getCode();
            signalDbm = ss.getDbm();
            areaCode = identityWcdma.getLac();
            cellId = identityWcdma.getCid();
            if (Build.VERSION.SDK_INT >= 28) {
                setMnc(identityWcdma.getMncString());
                setMcc(identityWcdma.getMccString());
            } else {
                setMnc(identityWcdma.getMnc());
                setMcc(identityWcdma.getMcc());
            }

            try {
                putCommonFields();
                json.put("Lac", areaCode);
                json.put("Cid", cellId);
                json.put("Psc", identityWcdma.getPsc());
                if (Build.VERSION.SDK_INT >= 24) {
                    json.put("Uarfcn", identityWcdma.getUarfcn());
                }
                CellSignalUtils.putSignalStrength((CellSignalStrength) ss, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Summary keys are lowercase and rssi carries signalDbm. For an unrecognised cell every value
     * is still its default from initDefaults.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("lac", areaCode);
            object.put("cid", cellId);
            object.put("rssi", signalDbm);
            object.put("type", networkType);
            object.put("mnc", mnc);
            object.put("mcc", mcc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Returns the live object built during construction, so changes made by a caller appear in
     * later calls.
     */
    public JSONObject getJson() {
        return json;
    }
}
