package com.quanevo.helper.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.Util.storage.Md5Util;
import com.quanevo.helper.model.AccountStore;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdManager {

	protected static UUID deviceUuid;
	protected static String uidHash;

	/**
	 * Double-checked lock: only one thread computes and stores the id, and later calls return at
	 * once.
	 */
	public DeviceIdManager(Context context) {
		if (deviceUuid == null) {
			synchronized (DeviceIdManager.class) {
				if (deviceUuid == null) {
					SharedPreferences prefs = context
							.getSharedPreferences("device_id.xml",
									Context.MODE_PRIVATE);
					String id = prefs.getString("device_id", null);

					// Once a stored id exists it is reused, so the id stays the same across
					// launches.
					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						deviceUuid = UUID.fromString(id);
					} else {

						final String androidId = DeviceInfoUtils
								.getAndroidId();

						// Use the Android ID unless it's broken, in which case
						// fallback on deviceId,
						// unless it's not available, then fallback on a random
						// number which we store
						// to a prefs file

						try {
							// This specific value is rejected, so a device reporting it falls back
							// to the IMEI or to a random UUID.
							if (!"9774d56d682e549c".equals(androidId)
									&& null != androidId) {
								deviceUuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								final String deviceId = DeviceInfoUtils
										.getImei();
								deviceUuid = deviceId != null ? UUID
										.nameUUIDFromBytes(deviceId
												.getBytes("utf8")) : UUID
										.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							// The "utf8" charset is always available on Android, so this branch is
							// not expected to run.
							throw new RuntimeException(e);
						}
					}

					// Write the value out to the prefs file
					prefs.edit()
							.putString("device_id", deviceUuid.toString())
							.commit();
					// 把UUID保存到cache中
					AccountStore.getInstance().saveClientId(
							deviceUuid.toString());
				}
			}
		}
	}

	/**
	 * Builds the id on first use from the application context.
	 */
	public static UUID getDeviceUuid() {
		if (deviceUuid == null) {
			new DeviceIdManager(QuanevoApplication.getAppContext());
		}
		return deviceUuid;
	}

	/**
	 * Cached until clearUidHash is called. Call that when the uid changes, or the old hash stays
	 * in use.
	 */
	public static String getUidHash() {
		if (uidHash == null) {
			Logger.logDebug("Tags:",
					"uid:" + AccountStore.getInstance().getUid());
			uidHash = Md5Util.md5("Hiapp2014"
					+ AccountStore.getInstance().getUid());
			// This overwrites the client id that the constructor saved as a device UUID.
			AccountStore.getInstance().saveClientId(
					uidHash);
		}
		return uidHash;
	}
	public static void clearUidHash() {
		uidHash = null;
	}
}
