// Library-only parts of the R8-merged ads.ConnectivityReceiver (kinds 1-5 and default: WorkManager and GMA-internal receivers that nothing in the app constructs), moved out of the build.
package ads;

// Imports of the merged class used only by these parts:
import refresh.Refresher;

import trackers.IntentHandler;
import trackers.NetworkStateTracker;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.work.Logger;

import com.google.android.gms.internal.ads.Dr;
import com.google.android.gms.internal.ads.M4;
import com.google.android.gms.internal.ads.hs;
import com.google.android.gms.internal.ads.i4;
import com.google.android.gms.internal.ads.pu;

// onReceive(Context context, Intent intent), switch (this.kind) branches after case 0:
            case 1:
                /**
                 * A null intent is ignored; otherwise the whole intent goes to the IntentHandler
                 * target with no action filter.
                 */
                if (intent != null) {
                    ((IntentHandler) this.target).handleIntent(intent);
                    return;
                }
                return;
            case 2:
                /**
                 * Only connectivity-change broadcasts are handled; a null intent, a missing action
                 * or any other action returns without touching the tracker, and the left-to-right
                 * checks mean getAction() is only called on a non-null intent.
                 */
                if (intent != null && intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    Logger.get().a(NetworkStateTracker.TAG, "Network broadcast received");
                    NetworkStateTracker networkStateTracker = (NetworkStateTracker) this.target;
                    // The tracker re-reads the current state itself, and the intent is not passed
                    // on, so the broadcast serves only as a trigger.
                    networkStateTracker.setState(networkStateTracker.readState());
                    return;
                }
                return;
            case 3:
                ((i4) this.target).c();
                return;
            case 4:
                ((M4) this.target).c(3);
                return;
            case 5: {
                // Maps the active network to a network type code; 0 when it cannot be read
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // Stays 0 when there is no ConnectivityManager or when reading the active network
                // throws SecurityException, since both paths leave the detect block before any
                // mapping.
                int networkType = 0;
                detect:
                if (connectivityManager != null) {
                    NetworkInfo networkInfo;
                    try {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        break detect;
                    }
                    // No active network, or one that is not connected, gives code 1.
                    if (networkInfo == null || !networkInfo.isConnected()) {
                        networkType = 1;
                    } else {
                        int type = networkInfo.getType();
                        // Type values are ConnectivityManager constants: 1 is TYPE_WIFI, 6
                        // TYPE_WIMAX and 9 TYPE_ETHERNET; 0, 4 and 5 are the mobile types that go
                        // on to the subtype switch, and any other type gives 8.
                        if (type == 1) {
                            networkType = 2;
                        } else if (type == 6) {
                            networkType = 5;
                        } else if (type == 9) {
                            networkType = 7;
                        } else if (type != 0 && type != 4 && type != 5) {
                            networkType = 8;
                        } else {
                            // Mobile networks are refined by TelephonyManager subtype; for example
                            // subtype 13 (LTE) gives 5, the same code as WiMAX, and subtype 18
                            // (IWLAN) gives 2, the same code as Wi-Fi.
                            int subtype = networkInfo.getSubtype();
                            switch (subtype) {
                                case 1:
                                case 2:
                                    networkType = 3;
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break;
                                case 13:
                                    networkType = 5;
                                    break;
                                case 18:
                                    networkType = 2;
                                    break;
                                case 20:
                                    // Subtype 20 maps to 9 only when pu.a is at least 29; below
                                    // that nothing is assigned and the code stays 0, so pu.a = 28
                                    // reports 0.
                                    if (pu.a >= 29) {
                                        networkType = 9;
                                    }
                                    break;
                                // Unlisted subtypes, such as 0, 16 or 19, get 6.
                                default:
                                    networkType = 6;
                                    break;
                            }
                        }
                    }
                }
                int sdkInt = pu.a;
                hs observer = (hs) this.target;
                // Code 5 with pu.a of 31 or more takes the telephony callback path instead of the
                // direct report; every other combination falls through to the hs.e call at the
                // end.
                if (sdkInt >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        if (telephonyManager == null) {
                            // A missing TelephonyManager throws NullPointerException, which the
                            // RuntimeException handler below catches, so the observer still
                            // receives 5.
                            throw null;
                        }
                        Dr dr = new Dr(observer);
                        // The Dr callback wrapping the observer is registered on the context's
                        // main executor and unregistered straight away; on this path the method
                        // returns without calling hs.e itself.
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), dr);
                        telephonyManager.unregisterTelephonyCallback(dr);
                        return;
                    } catch (RuntimeException e) {
                        // Any runtime failure while looking up, registering or unregistering falls
                        // back to reporting the plain code 5.
                        hs.e(observer, 5);
                        return;
                    }
                }
                hs.e(observer, networkType);
                return;
            }
            default:
                ((Refresher) this.target).onBroadcastReceived();
                return;
