/*
 * A JSONObject whose writes and has lookups store and test each key with a leading "j", so
 * put("nq13", true) lands under "jnq13". Each overridden method first calls PatchProxy.proxy. It
 * passes its arguments, the static changeQuickRedirect, its own number and its signature types.
 * When the returned result reports isSupported, that result is returned as is and the prefixed
 * default path is skipped.
 */
package com.qihoo.antispam.holmes.json;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefixedJsonObject extends JSONObject {
   /**
    * Shared by all instances and passed to every proxy call in this class.
    */
   public static ChangeQuickRedirect changeQuickRedirect;

   public PrefixedJsonObject() {
      super();
   }

   @Override
   public JSONObject put(String k, boolean v) throws JSONException {
       // The boolean is boxed as a Byte, 1 for true and 0 for false, while the signature array
       // still names boolean.class.
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, new Byte(v ? (byte) 1 : (byte) 0)}, this,
               changeQuickRedirect, false, 186, new Class[]{String.class, boolean.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       return super.put("j" + k, v);
   }

   @Override
   public JSONObject put(String k, double v) throws JSONException {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, new Double(v)}, this, changeQuickRedirect, false,
               187, new Class[]{String.class, double.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       // Only the key changes. The value is stored exactly as JSONObject.put would store it,
       // including its checks on double values.
       return super.put("j" + k, v);
   }

   @Override
   public JSONObject put(String k, int v) throws JSONException {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, new Integer(v)}, this, changeQuickRedirect, false,
               188, new Class[]{String.class, int.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       return super.put("j" + k, v);
   }

   @Override
   public JSONObject put(String k, long v) throws JSONException {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, new Long(v)}, this, changeQuickRedirect, false,
               189, new Class[]{String.class, long.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       return super.put("j" + k, v);
   }

   @Override
   public JSONObject put(String k, Object v) throws JSONException {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, v}, this, changeQuickRedirect, false, 190,
               new Class[]{String.class, Object.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       return super.put("j" + k, v);
   }

   @Override
   public JSONObject putOpt(String k, Object v) throws JSONException {
       PatchProxyResult result = PatchProxy.proxy(new Object[]{k, v}, this, changeQuickRedirect, false, 191,
               new Class[]{String.class, Object.class}, JSONObject.class);
       if (result.isSupported) {
           return (JSONObject) result.result;
       }
       // super.putOpt calls the put above, which adds the prefix.
       return super.putOpt(k, v);
   }

   @Override
   public boolean has(String k) {
      PatchProxyResult result = PatchProxy.proxy(new Object[]{k}, this, changeQuickRedirect, false, 192,
              new Class[]{String.class}, boolean.class);
      if (result.isSupported) {
          return (Boolean) result.result;
      }
      // has("nq13") tests "jnq13", matching what put stored. A caller passing an already prefixed
      // key gets it prefixed twice, as "jjnq13".
      return super.has("j" + k);
   }
}
