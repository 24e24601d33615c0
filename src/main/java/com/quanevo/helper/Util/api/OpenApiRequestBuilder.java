/*
 * Builds the JSON bodies and signed URLs for router OpenAPI requests. Every body carries an app
 * id, a client id from DeviceIdManager and the device ID. Bodies for method calls also carry the
 * method name, a timeout of "30" and a data object holding the caller's parameters. The URL
 * builders take an MD5 of the request type name, the exact body text and a key, lowercase it, and
 * append the device ID with colons removed. The body given to them must therefore be the very
 * string that is later sent. getInstance hands out one shared instance.
 */
package com.quanevo.helper.Util.api;

import android.text.TextUtils;

import com.security.SecurityModule;
import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.DeviceIdManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.storage.Md5Util;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ClientSecretStore;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiRequestBuilder {
    /**
     * Created lazily in getInstance; it is public, so other code can read or replace it directly.
     */
    public static OpenApiRequestBuilder openapiRequestBuilder = null;

    /**
     * Synchronized so that two first callers cannot each create their own instance.
     */
    public static synchronized OpenApiRequestBuilder getInstance() {
        if (openapiRequestBuilder == null)
            openapiRequestBuilder = new OpenApiRequestBuilder();
        return openapiRequestBuilder;
    }

    /**
     * @return 成功时返回json,失败返回null
     * @brief 生成用于授权的body 以json格式封装
     */
    public String buildAuthBody(String devId) {
        String body = null;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("app_id", "YOUR_OPENAPI_APP_ID");
            jsonBody.put("client_id", DeviceIdManager.getUidHash());
            jsonBody.put("dev_id", devId);
            // Permissions come from the application and are sent as a JSON array.
            JSONArray permissions = new JSONArray(QuanevoApplication.getPermissions());
            jsonBody.put("permissions", permissions);
            jsonBody.put("expire_period", 2592000);
            body = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error yields null rather than a partly built body.
            return null;
        }
        return body;
    }

    /**
     * 生成openapi调用的body
     *
     * @param method     openapi方法名
     * @param devId      路由器ID
     * @param maps       请求参数map
     * @param extraParam 额外参数
     * @return 成功时返回json,失败返回null
     */
    public String buildApiRequest(String method, Map maps,
                                  Map extraParam, String devId) {
        // Entries from maps are written first and extraParam second, and JSONObject.put replaces
        // existing keys, so extraParam wins on a clash. Example: maps {a:1} with extraParam {a:2}
        // gives data {a:2}.
        String body = null;
        try {
            JSONObject jsonBody = new JSONObject();
            JSONObject dataBody = new JSONObject();
            jsonBody.put("app_id", "YOUR_OPENAPI_APP_ID");
            jsonBody.put("client_id", DeviceIdManager.getUidHash());
            jsonBody.put("dev_id", devId);
            jsonBody.put("method", method);
            jsonBody.put("timeout", "30");

            if (maps != null && maps.size() > 0) {
                Set<Entry<String, Object>> clientParams = maps.entrySet();
                for (Entry param : clientParams) {
                    // Keys must be Strings; any other key makes the cast throw ClassCastException,
                    // which the JSONException catch does not take.
                    dataBody.put((String) param.getKey(), param.getValue());
                }
            }

            if (extraParam != null && extraParam.size() > 0) {
                Set<Entry<String, Object>> clientParams = extraParam
                        .entrySet();
                for (Entry param : clientParams) {
                    dataBody.put((String) param.getKey(), param.getValue());
                }
            }
            // data is always present, as an empty object when no parameters were given.
            jsonBody.put("data", dataBody);
            // The whole body, including the device ID, goes to the debug log.
            Logger.logDebug("body:", jsonBody.toString());
            body = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return body;
    }

    /**
     * 构建只带一组参数的body
     *
     * @param method openapi方法名
     * @param maps   请求参数map
     * @param devId  路由器ID
     * @return 成功时返回json,失败返回null
     */
    public String buildSimpleRequest(String method, Map maps, String devId) {
        // Same layout as buildApiRequest without extra parameters, but it uses the call app id. On
        // a JSON error body stays null, so null is returned here as well.
        String body = null;
        try {
            JSONObject jsonBody = new JSONObject();
            JSONObject dataBody = new JSONObject();
            jsonBody.put("app_id", "YOUR_CALL_APP_ID");
            jsonBody.put("client_id", DeviceIdManager.getUidHash());
            jsonBody.put("dev_id", devId);
            jsonBody.put("method", method);
            jsonBody.put("timeout", "30");
            if (maps != null && maps.size() > 0) {
                Set<Entry<String, Object>> clientParams = maps.entrySet();
                for (Entry param : clientParams) {
                    dataBody.put((String) param.getKey(), param.getValue());
                }
            }
            jsonBody.put("data", dataBody);
            Logger.logDebug("body:", jsonBody.toString());
            body = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Returns null for an empty devId or for a type outside the three handled here. Bind and
     * unbind sign with a fixed key and ignore the stored secret. Call signs with the secret from
     * ClientSecretStore after passing it through SecurityModule.b.
     */
    public String buildSignedUrl(String body, String devId, RequestType type) {
        // devID为空
        if (TextUtils.isEmpty(devId))
            return null;
        String deviceId = devId;
        // Colons are removed before the secret lookup, so an ID such as AA:BB:CC is looked up as
        // AABBCC.
        if (devId.contains(":"))
            deviceId = devId.replace(":", "");

        String secret = ClientSecretStore.getInstance().getSecret(deviceId);
        // type must not be null, because equals is called on it.
        if (type.equals(RequestType.TYPE_BIND)
                || type.equals(RequestType.TYPE_UNBIND)) {
            String sign = Md5Util
                    .md5(type.getValue() + body + "YOUR_SIGN_SECRET");
            sign = sign.toLowerCase();

            // The type name also forms the URL path, so a bind request goes to a path ending in
            // bind, followed by the sign and dev_id parameters.
            return "https://openapi.router-cloud.example/" + type.getValue()
                    + "?sign=" + sign + "&dev_id="
                    + (devId.contains(":") ? devId.replace(":", "") : devId);
        } else if (type.equals(RequestType.TYPE_CALL)) {
            // With no stored secret the sign stays empty, and the URL is still returned with an
            // empty sign parameter.
            String sign = "";
            if (!TextUtils.isEmpty(secret)) {
                sign = Md5Util.md5(type.getValue() + body + SecurityModule.b(secret));
                // Logs only the device ID, not the secret.
                Logger.logDebug("secret:", "mac:" + devId);
                sign = sign.toLowerCase();
            }

            return "https://client.openapi.hiwifi.com/call?sign=" + sign
                    + "&dev_id="
                    + (devId.contains(":") ? devId.replace(":", "") : devId);
        }
        return null;
    }

    /**
     * Same as the call branch of buildSignedUrl, except the secret comes from AccountStore instead
     * of ClientSecretStore; ApiClient.sendRequest signs through this method.
     */
    public String buildCallUrl(String body, String devId) {
        // devID为空
        if (TextUtils.isEmpty(devId))
            return null;
        String deviceId = devId;
        if (devId.contains(":"))
            deviceId = devId.replace(":", "");

        String secret = AccountStore.getInstance().getSecret(deviceId);

        String sign = "";
        if (!TextUtils.isEmpty(secret)) {
            // The signed text is "call", then the body, then the derived key. Changing even one
            // character of the body, such as a space, therefore gives a different sign.
            sign = Md5Util.md5(RequestType.TYPE_CALL.getValue() + body
                    + SecurityModule.b(secret));
            Logger.logDebug("secret:", "mac:" + devId);
            sign = sign.toLowerCase();
        }

        return "https://client.openapi.hiwifi.com/call?sign=" + sign + "&dev_id="
                + (devId.contains(":") ? devId.replace(":", "") : devId);
    }

    /**
     * @brief method 1:bind 2:unbind 3:call
     */
    public enum RequestType {
        /**
         * getValue supplies the text at the front of the signed string and, for bind and unbind,
         * the URL path.
         */
        TYPE_BIND("bind"), TYPE_UNBIND("unbind"), TYPE_CALL("call");

        String value;

        RequestType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Each constant holds a dotted OpenAPI method name; passing getValue() as sendRequest's url
     * argument puts it in the body's method field.
     */
    public enum ApiMethod {
        METHOD_DEVICE_LIST("network.common.device_list"), METHOD_WIFI_CHANNAL_RANK(
                "network.wireless.get_channel_rank"), METHOD_WIFI_CHANNAL(
                "network.wireless.get_channel"),METHOD_GET_SPEED_HIS_ROUTER_2D(
                "network.traffic.history"), METHOD_GET_TIME_HIS_DEVICE_LIST_2D(
                "network.online.history"), METHOD_GET_SPEED_HIS_DEVICE_2D(
                "network.traffic.device_history"), METHOD_GET_TIME_HIS_DEVICE_2D(
                "network.online.device_history"),METHOD_GET_TRAFFIC_LIST("network.traffic.status_with_history"),
        METHOD_GET_TRAFFIC("network.traffic.status"),
        METHOD_GET_PART_SPEEDUP_LIST("network.qos.get_part_speedup_list"),
        METHOD_SET_PART_SPEEDUP("network.qos.set_part_speedup"),
        METHOD_CANCEL_PART_SPEEDUP("network.qos.cancel_part_speedup"),
        METHOD_GET_MOBILE_VIEW_INFO("apps.mobile.get_mobi_view_info_out_40"),
        METHOD_SET_LED_STATUS("system.led.set_status"),
        METHOD_ON_LED("system.led.on"),
        METHOD_OFF_LED("system.led.off"),
        METHOD_ON_WIFI_SWITCH("network.wireless.on"),
        METHOD_OFF_WIFI_SWITCH("network.wireless.off"),
        METHOD_GET_TXPWR("network.wireless.get_txpwr"),
        METHOD_SET_TXPWR("network.wireless.set_txpwr"),
        METHOD_GET_HEADLTH_STATUS("apps.mobile.get_health_status"),
        METHOD_GET_WIFI_SLEEP("network.wireless.get_sleep"),
        METHOD_SET_WIFI_SLEEP("network.wireless.set_sleep"),
        METHOD_QOS_DEVICE("network.qos.set_device_config"),
        // 家长控制
        METHOD_ENABLE_PARENT_CONTROL("apps.quanevo_pc.enable_pc_schedule"),
        METHOD_DISABLE_PARENT_CONTROL("apps.quanevo_pc.disable_pc_schedule"),
        METHOD_GET_PARENT_CONTROL_SCHEDULE("apps.quanevo_pc.get_pc_schedule"),
        METHOD_CHECK_PARENT_CONTROL_SCHEDULE("apps.quanevo_pc.check_pc_schedule"),
        METHOD_GET_PARENT_CONTROL_STATUS("apps.quanevo_pc.get_pc_status"),
        METHOD_DEL_PARENT_CONTROL_SCHEDULE("apps.quanevo_pc.delete_pc_schedule"),;


        String value;

        ApiMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
