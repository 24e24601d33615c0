/*
 * Builds a 14-slot vector of Wi-Fi signal weight per 2.4 GHz channel from the scan results. It
 * skips the access point whose BSSID matches compareMac, then scales every slot below 1.
 */
package com.quanevo.helper.Util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiFingerprint {
	public static double[] computeSignalVector(WifiManager wifiManager,String compareMac) {
	    try {

		    double result[] = new double[14];
		    // startScan only requests a scan; getScanResults below returns whatever results are
		    // already available.
		    wifiManager.startScan();
		    {

		        for (int i = 0; i < 14; ++i) {
		            result[i] = 0;
		        }

		        List<ScanResult> wifiList = wifiManager.getScanResults();

		        if (wifiList != null) {

		            for (ScanResult wifi : wifiList) {
		            	if(wifi.BSSID.equalsIgnoreCase(compareMac)){
		            		// 跳过链接的wifi的信号
		            		continue;
		            	}
		                // Maps frequency to a channel index: 2412 MHz is 0 and each 5 MHz adds 1,
		                // so 2437 gives 5. The division is done in integers before widening, and 5
		                // GHz frequencies give indexes above 13 and are skipped.
		                double relative_freq = (wifi.frequency - 2412) / 5;

		                if (relative_freq < 14) {
		                    double level = wifi.level;
		                    level += (0);
		                    // Clamping to -1 keeps the divisor negative and non-zero. The weight
		                    // is -100/level, so -50 dBm gives 2.0.
		                    if (level > -1) {
		                        level = -1;
		                    }
		                    double conv_factor = -100.0 / level;

		                    result[(int) relative_freq] += conv_factor;
		                    // Spreads weight to neighbouring channels, 0.75 at one channel away
		                    // and 0.375 at two away, clipped to indexes 0 to 13.
		                    if (relative_freq > 0) {
		                        result[(int) relative_freq - 1] += conv_factor * 0.75;
		                    }
		                    if (relative_freq > 1) {
		                        result[(int) relative_freq - 2] += conv_factor * 0.375;
		                    }
		                    if (relative_freq < 13) {
		                        result[(int) relative_freq + 1] += conv_factor * 0.75;
		                    }
		                    if (relative_freq < 12) {
		                        result[(int) relative_freq + 2] += conv_factor * 0.375;
		                    }
		                }
		            }
		        }

		    }

		    double maxval = 0.0;
		    for (double single_result : result) {
		        if (maxval < single_result) {
		            maxval = single_result;
		        }
		    }
		    // Adding 10 keeps the divisor positive for an all-zero vector and puts every value
		    // below 1.
		    maxval += 10;
		    for (int i = 0; i < result.length; ++i) {
		        result[i] = result[i] / maxval;
		    }

		    return result;
		    
	    } catch (Exception e) {
	        // Any exception inside, for example from a null wifiManager, is rethrown as a bare
	        // RuntimeException.
	        throw new RuntimeException();
	    }
	}

}
