/*
 * Builds a device-information screen: a ViewPager of gauge pages with four indicator dots, which a
 * Timer advances, sits above a RecyclerView of two-column InfoRow entries covering hardware,
 * storage, IMEIs, SIM and SD slots, OS, battery and per-SIM signal data. onCreate wires the views,
 * asks for READ_PHONE_STATE with request code 1, and sets up the dots and the auto-scroll timer.
 * The rows are built later by loadDeviceInfo, which runs from onPermissionGranted(1) or from
 * onRestart once the permission is held. loadDeviceInfo reads stored IMEIs and live telephony
 * state, picks a dual-SIM or single-SIM row layout through the static dualSimFlag, and hands the
 * rebuilt static items list to a new SmartCheckAdapter. Raw RAM and storage figures are rounded to
 * nominal size labels by the bucket helpers, and any SIM value that comes back empty or "unknown"
 * is shown as the localized not-available text.
 */
package com.lanravio.mobilediagnostic.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.smartchk.SmartCheckAdapter;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;
import garteto.modules.StorageInfo;
import garteto.gi.ImeiReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PermissionCallback so that permissionRequester reports grants and denials back to
 * this activity through onPermissionGranted and onPermissionDenied.
 */
public class DeviceInformationActivity extends FragmentActivity implements PermissionRequester.PermissionCallback  {
    private static final String TAG = "DeviceInformationActivity";

    private RecyclerView.LayoutManager layoutManager;

    /**
     * The RecyclerView, its adapter and the row list are static, so every instance of this
     * activity shares one of each. Each onCreate and each loadDeviceInfo call replaces them.
     */
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    ViewPager viewPager;

    private RelativeLayout pagerLayout;
    private LinearLayout dotsLayout;
    private TelephonyManager simManager1, simManager2;
    private RelativeLayout deviceBorderLayout;

    private LinearLayout bottomButtonLayout;

    public boolean isRooted = false;
    public boolean isEncrypted = false;
    TextView nextText;
    /**
     * Stays null until loadDeviceInfo assigns it in the API 22+ single-IMEI branch or the pre-22
     * dual-IMEI branch. The pre-22 single-IMEI branch checks it for null before reading from it.
     */
    ImeiReader simHelper;
    DeviceInfo deviceHelper;
    AboutPhoneItem statsHelper;
    SubscriptionManager subscriptionManager;
    List<SubscriptionInfo> subscriptionInfos;
    MainPagerAdapter pagerAdapter;
    DeviceStatusReader memoryInfo;
    /**
     * Holds the InfoRow entries shown in the list. loadDeviceInfo clears it and appends to it, and
     * addImeiInfo appends to it as well.
     */
    private static ArrayList<InfoRow> items;
    private TelephonyManager telephonyManager;

    /**
     * Assigned only on API 22+ when READ_PHONE_STATE is granted; on every other path it keeps the
     * value an earlier call left, which is false by default. It decides both how many signal rows
     * are added and the mode passed to the adapter.
     */
    static boolean dualSimFlag;

    int pendingCount = 0;
    int dotCount;
    ImageView[] dots;

    Timer timer;

    private PermissionRequester permissionRequester;
    /**
     * The activity itself is the callback, so the requester's results come back to the overrides
     * at the end of this class.
     */
    private PermissionRequester.PermissionCallback permissionCallback = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deviceinformation_activity);
        viewPager = findViewById(R.id.Gaugepager);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        pagerLayout = (RelativeLayout) findViewById(R.id.pagerlayout);
        // The pager adapter receives the application context rather than the activity.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(pagerAdapter);

        recyclerView = findViewById(R.id.recyclerview);

        deviceBorderLayout = (RelativeLayout) findViewById(R.id.deviceborder);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.bottomnextbuttonlayout);

        // Declares that the list's own size does not depend on adapter content, so RecyclerView
        // can skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        nextText = findViewById(R.id.gonext);
        deviceHelper = new DeviceInfo(this);

        memoryInfo = new DeviceStatusReader();

        statsHelper = new AboutPhoneItem();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        isRooted = deviceHelper.hasSimCard(this);
        isEncrypted = deviceHelper.isSim2CarrierSupported(DeviceInformationActivity.this);
        // Starts empty and is not attached to the RecyclerView here. The list shows nothing until
        // loadDeviceInfo fills this and sets an adapter.
        items = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // A true "Key" extra shows the next button. A false or missing extra (the default is
            // false) hides the device border and gives its space to the pager and the list. A null
            // intent skips both branches and leaves the layout's own visibility and weights.
            boolean res = intent.getBooleanExtra("Key", false);
            if (res) {
                //Display Next Button
                nextText.setVisibility(View.VISIBLE);
            } else {
                //Skip Device Information Section
                deviceBorderLayout.setVisibility(View.GONE);

                // These weights give the list about 1.65 times the pager's share of the remaining
                // height (5.6 / 3.4).
                float weightLayout, weightRecycler;
                weightLayout = 3.4f;
                weightRecycler = 5.6f;
                // The casts to LinearLayout.LayoutParams need both views to sit directly inside a
                // LinearLayout. Any other parent in the layout XML would make this throw
                // ClassCastException.
                LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) pagerLayout.getLayoutParams();
                layoutparams.weight = weightLayout;
                pagerLayout.setLayoutParams(layoutparams);

                LinearLayout.LayoutParams reycylerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                reycylerParams.weight = weightRecycler;
                recyclerView.setLayoutParams(reycylerParams);
            }
        }

        nextText.setOnClickListener(new DeviceInfoClickListener(this));

        permissionRequester = new PermissionRequester();
        // Request code 1 must match the case in onPermissionGranted. That callback is what fills
        // the list the first time the activity is created.
        permissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1, permissionCallback);

        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // The dots and the timer are set up on every create. The timer started here is the one
        // onDestroy cancels.
        setupPageDots();
        startPageTimer();
    }


    /**
     * Rebuilds the list from scratch: it clears items, then appends rows in a fixed order. Those
     * rows are manufacturer/model, RAM/internal storage, the two IMEIs, SIM/SD slot status,
     * platform/OS, root/roaming, battery, uptime/phone type and unused storage, followed by the
     * signal rows. Each InfoRow carries two label/value pairs. Because items is cleared first,
     * repeated calls from onRestart replace the rows rather than duplicate them.
     */
    public void loadDeviceInfo() {
        items.clear();

        items.add(new InfoRow(getString(R.string.manufacturer), deviceHelper.getManufacturer(),
                getString(R.string.model), deviceHelper.getModel()));

        // getInternalStorageSize must return text that Float.parseFloat accepts, or this line
        // throws NumberFormatException. The parsed number is bucketed on storageTotalValue's
        // scale; for example, 27.3 is shown as "32 GB".
        String internalMemory = statsHelper.getInternalStorageSize();
        String memoryTotal = storageTotalValue(Float.parseFloat(internalMemory));
        // totalMemory() is multiplied by 1024 in int arithmetic before the conversion, which
        // divides by 1024 twice. For example, 4096 becomes 4,194,304, then 4096, then 4.0, and
        // ramTotalValue labels that "4 GB".
        float ramTotal = bytesToGigabytes((memoryInfo.totalMemory()) * 1024);
        String RamTotal = ramTotalValue(ramTotal);
        items.add(new InfoRow(getString(R.string.ram_size), RamTotal,
                getString(R.string.internal_memory_size), memoryTotal));

        //Add imei info
        String imei_1 = PreferenceHelper.getString(this, "IMEI 1", "NA");
        String imei_2;

        // A stored empty second IMEI is treated the same as a missing one: both become "NA" first
        // and then the not_applicable text.
        if (PreferenceHelper.getString(this, "IMEI 2", "NA").equals("")) {
            imei_2 = "NA";
        } else {
            imei_2 = PreferenceHelper.getString(this, "IMEI 2", "NA");
        }
        if (imei_2.equals("NA"))
            imei_2 = getResources().getString(R.string.not_applicable);
        items.add(new InfoRow(getString(R.string.imei_1), imei_1,
                getString(R.string.imei_2), imei_2));

        //Add SIM Info
        String carrier1 = "", carrier2 = "";
        String networktype1 = "", networktype2 = "";
        String netwotkClass1 = "", netwotkClass2 = "";
        String signal1 = "", signal2 = "";
        String simSlotStatus = "", SdCardSlotStatus = "";

        // simSlotStatus starts as the "empty" text. Only branches that find a subscription or an
        // ImeiReader switch it to sim_present.
        String unavailable = getResources().getString(R.string.not_available);
        simSlotStatus = getResources().getString(R.string.empty);

        // SubscriptionManager needs API 22. Older devices take the ImeiReader path in the outer
        // else branch.
        if (Build.VERSION.SDK_INT >= 22) {

            // Without READ_PHONE_STATE, all eight SIM values are set to unavailable and
            // dualSimFlag is not touched.
            if (PermissionRequester.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {

                subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                // getActiveSubscriptionInfoList can return null, so each branch below tests for
                // both null and an empty list.
                subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();

                // By this point a missing second IMEI has already been replaced by the
                // not_applicable text. The comparison is therefore made against that text, not
                // against "NA".
                dualSimFlag = isDualImei(imei_1, imei_2);

                Log.d("SIM", "imei 1 " + imei_1 + " imei 2 " + imei_2);

                // The dual-IMEI path splits on the number of active subscriptions: none, exactly
                // one, or two or more.
                if (dualSimFlag) {
                    if (subscriptionInfos == null || subscriptionInfos.size() == 0) {

                        networktype1 = unavailable;
                        netwotkClass1 = unavailable;
                        networktype2 = unavailable;
                        netwotkClass2 = unavailable;
                        carrier1 = unavailable;
                        carrier2 = unavailable;
                        signal1 = unavailable;
                        signal2 = unavailable;

                    } else if (subscriptionInfos.size() == 1) {//Single Sim

                        simSlotStatus = getResources().getString(R.string.sim_present);

                        // The slot index says which physical slot holds the lone subscription.
                        // Slot 0 fills the first SIM's values; any other index fills the second
                        // SIM's values. The values for the other SIM are marked unavailable.
                        if (subscriptionInfos.get(0).getSimSlotIndex() == 0) {

                            simManager1 = null;

                            int id = subscriptionInfos.get(0).getSubscriptionId();

                            if (telephonyManager != null) {
                                // createForSubscriptionId needs API 24. Below that, the default
                                // TelephonyManager is queried, so its network type is not tied to
                                // this specific subscription.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    simManager1 = telephonyManager.createForSubscriptionId(id);

                                    // networkTypeName returns "UNKNOWN" for types it does not map.
                                    // The case-insensitive check sends that, like an empty string,
                                    // to the unavailable text.
                                    if ((!networkTypeName(simManager1).equals("")) && !networkTypeName(simManager1).equalsIgnoreCase("unknown")) {
                                        networktype1 = networkTypeName(simManager1);
                                    } else {
                                        networktype1 = unavailable;
                                    }

                                } else {

                                    if (!networkTypeName(telephonyManager).equals("") && !networkTypeName(telephonyManager).equalsIgnoreCase("unknown")) {
                                        networktype1 = networkTypeName(telephonyManager);
                                    } else {
                                        networktype1 = unavailable;
                                    }

                                }

                            } else {
                                networktype1 = unavailable;
                            }

                            // The carrier comes from the subscription record itself. A null, empty
                            // or "unknown" name is replaced by the unavailable text.
                            String carrierName = (String) subscriptionInfos.get(0).getCarrierName();
                            if (carrierName != null && !carrierName.equals("") && !carrierName.equalsIgnoreCase("unknown")) {
                                carrier1 = (String) subscriptionInfos.get(0).getCarrierName();
                            } else {
                                carrier1 = unavailable;
                            }

                            if (deviceHelper != null) {
                                // Every branch calls loadSimCarrier with the slot number before
                                // reading signal strength and network class from deviceHelper.
                                // Keep that order when adding reads.
                                deviceHelper.loadSimCarrier("1");

                                if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                                    signal1 = deviceHelper.getSignalStrengthDbm(this);
                                } else {
                                    signal1 = unavailable;
                                }


                                if (!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown")) {
                                    netwotkClass1 = deviceHelper.getNetworkClass();
                                } else {
                                    netwotkClass1 = unavailable;
                                }

                            } else {
                                signal1 = unavailable;
                                netwotkClass1 = unavailable;
                            }

                            // With a single subscription in slot 0, all four of the second SIM's
                            // values are unavailable.
                            networktype2 = unavailable;
                            netwotkClass2 = unavailable;
                            signal2 = unavailable;
                            carrier2 = unavailable;

                        } else {

                            // This branch runs for any slot index other than 0. The lone
                            // subscription fills the second SIM's values, and the first SIM's
                            // values are marked unavailable below.
                            simManager2 = null;

                            int id = subscriptionInfos.get(0).getSubscriptionId();

                            if (telephonyManager != null) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    simManager2 = telephonyManager.createForSubscriptionId(id);

                                    if (simManager2 != null && (!networkTypeName(simManager2).equals("")) && !networkTypeName(simManager2).equalsIgnoreCase("unknown")) {
                                        networktype2 = networkTypeName(simManager2);
                                    } else {
                                        networktype2 = unavailable;
                                    }

                                } else {

                                    if (telephonyManager != null && !networkTypeName(telephonyManager).equals("") && !networkTypeName(telephonyManager).equalsIgnoreCase("unknown")) {
                                        networktype2 = networkTypeName(telephonyManager);
                                    } else {
                                        networktype2 = unavailable;
                                    }

                                }

                            } else {
                                networktype2 = unavailable;
                            }

                            String carrierName = (String) subscriptionInfos.get(0).getCarrierName();
                            if (carrierName != null && !carrierName.equals("") && !carrierName.equalsIgnoreCase("unknown")) {
                                carrier2 = (String) subscriptionInfos.get(0).getCarrierName();
                            } else {
                                carrier2 = unavailable;
                            }

                            if (deviceHelper != null) {
                                deviceHelper.loadSimCarrier("2");

                                if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                                    signal2 = deviceHelper.getSignalStrengthDbm(this);
                                } else {
                                    signal2 = unavailable;
                                }


                                if ((!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown"))) {
                                    netwotkClass2 = deviceHelper.getNetworkClass();
                                } else {
                                    netwotkClass2 = unavailable;
                                }

                            } else {
                                signal2 = unavailable;
                                netwotkClass2 = unavailable;
                            }

                            networktype1 = unavailable;
                            netwotkClass1 = unavailable;
                            signal1 = unavailable;
                            carrier1 = unavailable;

                        }
                    } else { // DSDS

                        // Two or more subscriptions. All eight values are preset to unavailable
                        // because the second-SIM code in the loop only overwrites a value when it
                        // is usable and has no else branch.
                        simManager1 = null;
                        simManager2 = null;
                        boolean flag = false;
                        int subsId = 0;
                        simSlotStatus = getResources().getString(R.string.sim_present);

                        networktype1 = unavailable;
                        netwotkClass1 = unavailable;
                        networktype2 = unavailable;
                        netwotkClass2 = unavailable;
                        carrier1 = unavailable;
                        carrier2 = unavailable;
                        signal1 = unavailable;
                        signal2 = unavailable;

                        // flag marks the first pass: the first subscription fills the first SIM's
                        // values, and every later one fills the second SIM's values. With three
                        // subscriptions, the last one's network type wins, while carrier2 is still
                        // read from index 1.
                        for (SubscriptionInfo uniqueSubInfo : subscriptionInfos) {
                            if (!flag) {
                                subsId = uniqueSubInfo.getSubscriptionId();

                                if (telephonyManager != null) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        simManager1 = telephonyManager.createForSubscriptionId(subsId);

                                        if (simManager1 != null && (!networkTypeName(simManager1).equals("")) && !networkTypeName(simManager1).equalsIgnoreCase("unknown")) {
                                            networktype1 = networkTypeName(simManager1);
                                        } else {
                                            networktype1 = unavailable;
                                        }

                                    } else {

                                        if (telephonyManager != null && !networkTypeName(telephonyManager).equals("") && !networkTypeName(telephonyManager).equalsIgnoreCase("unknown")) {
                                            networktype1 = networkTypeName(telephonyManager);
                                        } else {
                                            networktype1 = unavailable;
                                        }
                                    }
                                } else {
                                    networktype1 = unavailable;
                                }

                                // carrier1 is read from index 0, the same record the first loop
                                // pass uses.
                                String carrierName = (String) subscriptionInfos.get(0).getCarrierName();
                                if (carrierName != null && !carrierName.equals("") && !carrierName.equalsIgnoreCase("unknown")) {
                                    carrier1 = (String) subscriptionInfos.get(0).getCarrierName();
                                } else {
                                    carrier1 = unavailable;
                                }

                                if (deviceHelper != null) {
                                    deviceHelper.loadSimCarrier("1");

                                    if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                                        signal1 = deviceHelper.getSignalStrengthDbm(this);
                                    } else {
                                        signal1 = unavailable;
                                    }

                                    if ((!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown"))) {
                                        netwotkClass1 = deviceHelper.getNetworkClass();
                                    } else {
                                        netwotkClass1 = unavailable;
                                    }
                                }

                                flag = true;

                            } else {

                                subsId = uniqueSubInfo.getSubscriptionId();
                                // If telephonyManager is null, the second SIM's network type keeps
                                // its preset unavailable value.
                                if (telephonyManager != null) {
                                    if (Build.VERSION.SDK_INT >= 24) {

                                        simManager2 = telephonyManager.createForSubscriptionId(subsId);
                                        if ((!networkTypeName(simManager2).equals("")) && !networkTypeName(simManager2).equalsIgnoreCase("unknown")) {
                                            networktype2 = networkTypeName(simManager2);
                                        }
                                    } else {

                                        if (!networkTypeName(telephonyManager).equals("") && !networkTypeName(telephonyManager).equalsIgnoreCase("unknown")) {
                                            networktype2 = networkTypeName(telephonyManager);
                                        }
                                    }
                                }

                                String carrierName = (String) subscriptionInfos.get(1).getCarrierName();
                                if (carrierName != null && !carrierName.equals("") && !carrierName.equalsIgnoreCase("unknown")) {
                                    carrier2 = (String) subscriptionInfos.get(1).getCarrierName();
                                }

                                if (deviceHelper != null) {
                                    deviceHelper.loadSimCarrier("2");

                                    if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                                        signal2 = deviceHelper.getSignalStrengthDbm(this);
                                    }

                                    if ((!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown"))) {
                                        netwotkClass2 = deviceHelper.getNetworkClass();
                                    }
                                }
                            }
                        }
                    }

                    Log.d("DeviceInfoActivity", "Carrier1 : " + carrier1 + " Carrier2: " + carrier2 + " nwType1: " + networktype1 + " nwType2: " + networktype2);

                } else {//Single IMEI

                    // Single-IMEI path. However many subscriptions are active, only the first
                    // one's data is shown.
                    simHelper = new ImeiReader(this);

                    if (subscriptionInfos == null || subscriptionInfos.size() == 0) {

                        networktype1 = unavailable;
                        netwotkClass1 = unavailable;
                        networktype2 = unavailable;
                        netwotkClass2 = unavailable;
                        carrier1 = unavailable;
                        carrier2 = unavailable;
                        signal1 = unavailable;
                        signal2 = unavailable;
                    } else {
                        simSlotStatus = getResources().getString(R.string.sim_present);

                        simManager1 = null;

                        int id = subscriptionInfos.get(0).getSubscriptionId();

                        // The per-subscription manager needs API 24. Earlier versions read the
                        // network type from the default telephonyManager.
                        if (Build.VERSION.SDK_INT >= 24) {
                            simManager1 = telephonyManager.createForSubscriptionId(id);
                            if ((!networkTypeName(simManager1).equals("")) && !networkTypeName(simManager1).equalsIgnoreCase("unknown")) {
                                networktype1 = networkTypeName(simManager1);
                            } else {
                                networktype1 = unavailable;
                            }

                        } else {

                            if (!networkTypeName(telephonyManager).equals("") && !networkTypeName(telephonyManager).equalsIgnoreCase("unknown")) {
                                networktype1 = networkTypeName(telephonyManager);
                            } else {
                                networktype1 = unavailable;
                            }

                        }

                        String carrierName = (String) subscriptionInfos.get(0).getCarrierName();
                        if (carrierName != null && !carrierName.equals("") && !carrierName.equalsIgnoreCase("unknown")) {
                            carrier1 = (String) subscriptionInfos.get(0).getCarrierName();
                        } else {
                            carrier1 = unavailable;
                        }


                        deviceHelper.loadSimCarrier("1");

                        if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                            signal1 = deviceHelper.getSignalStrengthDbm(this);
                        } else {
                            signal1 = unavailable;
                        }


                        if (!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown")) {
                            netwotkClass1 = deviceHelper.getNetworkClass();
                        } else {
                            netwotkClass1 = unavailable;
                        }

                        networktype2 = unavailable;
                        netwotkClass2 = unavailable;
                        signal2 = unavailable;
                        carrier2 = unavailable;

                    }
                }
            } else {
                // The permission is missing, so every SIM value shows the unavailable text.
                networktype1 = unavailable;
                netwotkClass1 = unavailable;
                networktype2 = unavailable;
                netwotkClass2 = unavailable;
                signal1 = unavailable;
                signal2 = unavailable;
                carrier1 = unavailable;
                carrier2 = unavailable;
            }

        } else {
            // On API 21 and below, this call never assigns dualSimFlag. It holds whatever an
            // earlier call set, or false by default.
            if (dualSimFlag) {

                // Both slots are loaded and updated before hasSim1 and hasSim2 are queried. The
                // presence checks depend on that order.
                simHelper.loadSlot(0);
                simHelper.loadSlot(1);

                simHelper.updateSlot(0);
                simHelper.updateSlot(1);

                boolean firstSimLoaded = simHelper.hasSim1();
                boolean secondSimLoaded = simHelper.hasSim2();

                // The second slot is examined only when the first holds a SIM. An empty first slot
                // marks all eight values unavailable, even if the second slot is filled.
                if (firstSimLoaded) {
                    simSlotStatus = getResources().getString(R.string.sim_present);

                    // simHelper is replaced by a new ImeiReader before the operator and network
                    // type are read from it, by index 0 here and by index 1 further down.
                    simHelper = new ImeiReader(this);

                    if (simHelper != null) {

                        if (!simHelper.getOperator(0).equals("") && !simHelper.getOperator(0).equalsIgnoreCase("unknown")) {
                            carrier1 = simHelper.getOperator(0);
                        } else {
                            carrier1 = unavailable;
                        }

                        if (!simHelper.getNetworkType(0).equals("") && !simHelper.getNetworkType(0).equalsIgnoreCase("unknown")) {
                            networktype1 = simHelper.getNetworkType(0);
                        } else {
                            networktype1 = unavailable;
                        }

                        deviceHelper.loadSimCarrier("1");

                        if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                            signal1 = deviceHelper.getSignalStrengthDbm(this);
                        } else {
                            signal1 = unavailable;
                        }


                        if (!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown")) {
                            netwotkClass1 = deviceHelper.getNetworkClass();
                        } else {
                            netwotkClass1 = unavailable;
                        }
                    } else {
                        carrier1 = unavailable;
                        networktype1 = unavailable;
                        signal1 = unavailable;
                        netwotkClass1 = unavailable;
                    }

                    // The second slot uses index 1 for ImeiReader reads and "2" for
                    // loadSimCarrier, mirroring the first slot's steps.
                    if (secondSimLoaded) {
                        simSlotStatus = getResources().getString(R.string.sim_present);
                        if (simHelper != null) {
                            if (!simHelper.getOperator(1).equals("") && !simHelper.getOperator(1).equalsIgnoreCase("unknown")) {
                                carrier2 = simHelper.getOperator(1);
                            } else {
                                carrier2 = unavailable;
                            }

                            if (!simHelper.getNetworkType(1).equals("") && !simHelper.getNetworkType(1).equalsIgnoreCase("unknown")) {
                                networktype2 = simHelper.getNetworkType(1);
                            } else {
                                networktype2 = unavailable;
                            }

                            deviceHelper.loadSimCarrier("2");

                            if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                                signal2 = deviceHelper.getSignalStrengthDbm(this);
                            } else {
                                signal2 = unavailable;
                            }

                            if (!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown")) {
                                netwotkClass2 = deviceHelper.getNetworkClass();
                            } else {
                                netwotkClass2 = unavailable;
                            }
                        } else {
                            carrier2 = unavailable;
                            networktype2 = unavailable;
                            signal2 = unavailable;
                            netwotkClass2 = unavailable;
                        }
                    } else {
                        networktype2 = unavailable;
                        netwotkClass2 = unavailable;
                        signal2 = unavailable;
                        carrier2 = unavailable;
                    }
                } else {
                    networktype1 = unavailable;
                    netwotkClass1 = unavailable;
                    networktype2 = unavailable;
                    netwotkClass2 = unavailable;
                    signal1 = unavailable;
                    signal2 = unavailable;
                    carrier1 = unavailable;
                    carrier2 = unavailable;
                }
            } else {//Single IMEI
                // In the pre-22 single-IMEI case, the slot shows sim_present whenever simHelper
                // exists; no slot is checked first.
                if (simHelper != null) {

                    simSlotStatus = getResources().getString(R.string.sim_present);

                    if (!simHelper.getOperator(0).equals("") && !simHelper.getOperator(0).equalsIgnoreCase("unknown")) {
                        carrier1 = simHelper.getOperator(0);
                    } else {
                        carrier1 = unavailable;
                    }

                    if (!simHelper.getNetworkType(0).equals("") && !simHelper.getNetworkType(0).equalsIgnoreCase("unknown")) {
                        networktype1 = simHelper.getNetworkType(0);
                    } else {
                        networktype1 = unavailable;
                    }

                    deviceHelper.loadSimCarrier("1");

                    if ((!deviceHelper.getSignalStrengthDbm(this).equals("") && !deviceHelper.getSignalStrengthDbm(this).equalsIgnoreCase("unknown"))) {
                        signal1 = deviceHelper.getSignalStrengthDbm(this);
                    } else {
                        signal1 = unavailable;
                    }

                    if (!deviceHelper.getNetworkClass().equals("") && !deviceHelper.getNetworkClass().equalsIgnoreCase("unknown")) {
                        netwotkClass1 = deviceHelper.getNetworkClass();
                    } else {
                        netwotkClass1 = unavailable;
                    }

                    networktype2 = unavailable;
                    netwotkClass2 = unavailable;
                    signal2 = unavailable;
                    carrier2 = unavailable;
                } else {
                    networktype1 = unavailable;
                    netwotkClass1 = unavailable;
                    networktype2 = unavailable;
                    netwotkClass2 = unavailable;
                    signal1 = unavailable;
                    signal2 = unavailable;
                    carrier1 = unavailable;
                    carrier2 = unavailable;
                }
            }
        }

        // A non-null external directory from StorageInfo is taken to mean an SD card is present.
        // Otherwise the SD slot shows the "empty" text.
        StorageInfo info = new StorageInfo(getApplicationContext());
        String sdcardSlotStatus = getResources().getString(R.string.empty);
        File externalDir = info.getExternalDir();
        String sdCardPath = null;
        if (externalDir != null) {
            sdCardPath = externalDir.getAbsolutePath();
        }
        if (sdCardPath != null) {
            sdcardSlotStatus = getResources().getString(R.string.sd_card_present);
        }

        SdCardSlotStatus = sdcardSlotStatus;
        // Slot status, platform, root, battery, uptime and unused-storage rows are appended in
        // this fixed order after the first three rows.
        items.add(new InfoRow(getString(R.string.sim_slot_status), simSlotStatus,
                getString(R.string.sd_card_slot_status), SdCardSlotStatus));

        items.add(new InfoRow(getString(R.string.platform), deviceHelper.getOsName(),
                getString(R.string.os_version), deviceHelper.getOsVersion()));

        items.add(new InfoRow(getString(R.string.root_state), deviceHelper.getRootStatus(),
                getString(R.string.roaming_status), deviceHelper.getRoamingStatus()));

        items.add(new InfoRow(getString(R.string.battery_health), deviceHelper.getBatteryHealth(), getString(R.string.battery), deviceHelper.getBatteryLevel()));

        items.add(new InfoRow(getString(R.string.phone_up_time), statsHelper.createUptimeItem().getInformation(), getString(R.string.phone_network_type), deviceHelper.getPhoneTypeName()));

        // Despite the method's name, this reports free space on StorageInfo's primary directory;
        // see getAvailableExternalMemorySize.
        String unusedStorage = getAvailableExternalMemorySize();

        // A single-space label and value fill the right-hand column of this row.
        items.add(new InfoRow(getString(R.string.unused_storage), unusedStorage, " ", " "));


        // Dual mode adds two rows per SIM (signal/network type, then class/operator), while single
        // mode adds only the first SIM's two rows. That gives 13 or 11 rows in all.
        if (dualSimFlag) {
            items.add(new InfoRow(getString(R.string.sdk_label_carrier_signal_sim_test_signal_strength), signal1, getString(R.string.network_type), networktype1));
            items.add(new InfoRow(getString(R.string.network_class), netwotkClass1, getString(R.string.operator), carrier1));

            items.add(new InfoRow(getString(R.string.sdk_label_carrier_signal_sim_test_signal_strength), signal2, getString(R.string.network_type), networktype2));
            items.add(new InfoRow(getString(R.string.network_class), netwotkClass2, getString(R.string.operator), carrier2));
        } else {
            items.add(new InfoRow(getString(R.string.sdk_label_carrier_signal_sim_test_signal_strength), signal1, getString(R.string.network_type), networktype1));
            items.add(new InfoRow(getString(R.string.network_class), netwotkClass1, getString(R.string.operator), carrier1));
        }

        // A new adapter is built on every call instead of notifying the old one. It receives the
        // same flag that chose the number of signal rows above.
        adapter = new SmartCheckAdapter(items, this, dualSimFlag);
        recyclerView.setAdapter(adapter);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing IMEI on either side gives false,
     * and so do two equal values. For example, "NA" and "NA" gives false, while "NA" and "123"
     * gives true.
     */
    public boolean isDualImei(String imei_1, String imei_2) {
        boolean isDual;
        isDual = !TextUtils.isEmpty(imei_1) && !TextUtils.isEmpty(imei_2) && !imei_1.equals(imei_2);

        return isDual;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Adds one ImageView per pager dot to dotsLayout, with 4-pixel left and right margins, and
     * highlights the first dot to match the pager's starting page 0.
     */
    private void setupPageDots() {
        // The count is fixed at four and is not read from pagerAdapter, so a change in page count
        // needs this number changed too.
        dotCount = 4;
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {

            dots[i] = new ImageView(DeviceInformationActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    /**
     * The Timer runs AutoScrollTask on its own background thread: first after 500 ms, then every
     * 3000 ms. Each call overwrites the field, so call it once per instance; onDestroy cancels
     * only the latest timer.
     */
    void startPageTimer() {
        timer = new Timer();
        TimerTask timerTask = new AutoScrollTask(DeviceInformationActivity.this);
        timer.schedule(timerTask, 500, 3000);//set the delay & interval
    }

    /**
     * Maps the manager's current network type to a short label. Any type without a case, including
     * NETWORK_TYPE_UNKNOWN, returns "UNKNOWN", which loadDeviceInfo shows as unavailable. Callers
     * on API 22+ reach this only after confirming READ_PHONE_STATE.
     */
    public String networkTypeName(TelephonyManager telephonyManager) {
        String networkTypeName = "UNKNOWN";

        int networkTypeValue = telephonyManager.getNetworkType();
        switch (networkTypeValue) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkTypeName = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeName = "LTE";
                break;
            case 19: // LTE carrier aggregation
                networkTypeName = "LTE CA";
                break;
        }

        return networkTypeName;
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    /**
     * Appends one row pairing the current time zone timestamp with a device identifier. The
     * identifier's label depends on the phone type: IMEI/MEID for none, imei_no for GSM, meid_no
     * for CDMA. Other phone types add no row. Both IMEIs default to "IMEI Not Found" when absent
     * from preferences.
     */
    public void addImeiInfo(Context context) {

        String imeiNumber_SIM1 = PreferenceHelper.getString(context, "IMEI 1", "IMEI Not Found");
        String imeiNumber_SIM2 = PreferenceHelper.getString(context, "IMEI 2", "IMEI Not Found");
        String deviceId = "";

        int phoneType = telephonyManager.getPhoneType();

        switch (phoneType) {
            case (TelephonyManager.PHONE_TYPE_NONE):
                // Both IMEIs are joined with a newline only when the second is non-empty and
                // differs from the first. When both are at the "IMEI Not Found" default they are
                // equal, so only the first is shown.
                if (!imeiNumber_SIM2.equalsIgnoreCase("") && !imeiNumber_SIM1.equals(imeiNumber_SIM2)) {
                    deviceId = imeiNumber_SIM1 + "\n" + imeiNumber_SIM2;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), "IMEI/MEID", deviceId));
                } else if (!imeiNumber_SIM1.equalsIgnoreCase("")) {
                    deviceId = imeiNumber_SIM1;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), "IMEI/MEID", deviceId));
                } else {
                    // The ANDROID_ID fallback, with its own label, is reached only for
                    // PHONE_TYPE_NONE with an empty first IMEI. A null result becomes an empty
                    // value in the row.
                    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (deviceId != null) {
                        deviceId += "";
                        items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.android_id), deviceId));
                    } else {
                        deviceId = "";
                        items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.android_id), deviceId));
                    }
                }
                break;
            case (TelephonyManager.PHONE_TYPE_GSM):
                // GSM and CDMA use the same join rule as above but always show the first IMEI
                // otherwise, even when it is empty.
                if (!imeiNumber_SIM2.equalsIgnoreCase("") && !imeiNumber_SIM1.equals(imeiNumber_SIM2)) {
                    deviceId = imeiNumber_SIM1 + "\n" + imeiNumber_SIM2;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.imei_no), deviceId));
                } else {
                    deviceId = imeiNumber_SIM1;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.imei_no), deviceId));
                }

                break;
            case (TelephonyManager.PHONE_TYPE_CDMA):
                if (!imeiNumber_SIM2.equalsIgnoreCase("") && !imeiNumber_SIM1.equals(imeiNumber_SIM2)) {
                    deviceId = imeiNumber_SIM1 + "\n" + imeiNumber_SIM2;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.meid_no), deviceId));
                } else {
                    deviceId = imeiNumber_SIM1;
                    items.add(new InfoRow(getString(R.string.current_time_zone), deviceHelper.getTimestamp(), getString(R.string.meid_no), deviceId));
                }
                break;
        }
    }

    /**
     * Treats the argument as kilobytes: it divides by 1024 once with integer truncation and then
     * by 1024 again, so the result is always (kilobytes / 1024) / 1024. Inputs below 1024, zero
     * and negatives all return 0.0.
     */
    public float bytesToGigabytes(int kilobytes) {
        float totalMBs = 0.0f;
        float totalSize = 0.0f;
        if (kilobytes >= 1024) {
            // The integer division truncates before the float conversion; for example, 1,500,000
            // becomes 1464, not 1464.84.
            totalMBs = (kilobytes / 1024);

            if (totalMBs >= 1024) {
                totalSize = (totalMBs / 1024);
            } else {
                totalSize = totalMBs;
            }
        }

        // This runs whenever totalMBs is under 1024, so the small-value branch above also ends up
        // divided by 1024. For example, 512 MB gives 0.5.
        if (totalMBs < 1024) {//For MBs
            totalSize = totalSize / 1024;
        }

        // Rounding to two decimals turns 523,264 KB (511 MB, 0.4990234) into 0.5, which the bucket
        // helpers label "512 MB".
        return (float) (Math.round(totalSize * 100) / 100.0);
    }

    /**
     * Rounds a storage figure on a gigabyte scale up to the nearest nominal capacity. It steps
     * through 256 MB, 512 MB, 1, 1.5, 2, 3, 4, 6 and 8 GB, then doubles up to 256 GB. Zero and
     * negatives give "256 MB", and anything above 256 gives an empty label. For example, 27.3
     * becomes "32 GB" and 300 becomes "".
     */
    public String storageTotalValue(float i) {
        double storageSize = i;
        String storageValue = "";

        if (storageSize < 0.2) {//Below 256 MB

            storageValue = "256 MB";

        } else if ((storageSize > 0.2) && (storageSize <= 0.5)) {//between 256 MB & 512 MB

            storageValue = "512 MB";

        } else if ((storageSize > 0.5) && (i <= 1)) {//between 512 MB & 1 GB

            storageValue = "1 GB";
        } else if ((i > 1) && (storageSize <= 1.5)) {

            storageValue = "1.5 GB";
        } else if ((storageSize > 1.5) && (i <= 2)) {

            storageValue = "2 GB";
        } else if ((i > 2) && (i <= 3)) {

            storageValue = "3 GB";
        } else if ((i > 3) && (i <= 4)) {

            storageValue = "4 GB";
        } else if ((i > 4) && (i <= 6)) {

            storageValue = "6 GB";
        } else if ((i > 6) && (i <= 8)) {

            storageValue = "8 GB";
        } else if ((i > 8) && (i <= 16)) {

            storageValue = "16 GB";
        } else if ((i > 16) && (i <= 32)) {

            storageValue = "32 GB";
        } else if ((i > 32) && (i <= 64)) {

            storageValue = "64 GB";
        } else if ((i > 64) && (i <= 128)) {

            storageValue = "128 GB";

        } else if ((i > 128) && (i <= 256)) {

            storageValue = "256 GB";
        } else {

            storageValue = "";
        }

        // Both the raw number and the chosen label go to KinesisLogger on every call, so an
        // unexpected label can be traced back to its input.
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "getStorageTotalValue", "Actual Storage value: " + i);
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "getStorageTotalValue", "Display Storage value: " + storageValue);

        return storageValue;
    }

    /**
     * Rounds a RAM figure on a gigabyte scale using the same steps as storageTotalValue up to 4
     * GB, then whole-gigabyte steps up to 20 GB. Values above 20 give an empty label. For example,
     * 1.2 becomes "1.5 GB", 5.6 becomes "6 GB" and 24 becomes "".
     */
    public String ramTotalValue(float i) {
        double storageSize = i;
        String storageValue = "";

        if (storageSize < 0.2) {//Below 256 MB

            storageValue = "256 MB";

        } else if ((storageSize > 0.2) && (storageSize <= 0.5)) {//between 256 MB & 512 MB

            storageValue = "512 MB";

        } else if ((storageSize > 0.5) && (i <= 1)) {//between 512 MB & 1 GB

            storageValue = "1 GB";
        } else if ((i > 1) && (storageSize <= 1.5)) {

            storageValue = "1.5 GB";
        } else if ((storageSize > 1.5) && (i <= 2)) {

            storageValue = "2 GB";
        } else if ((i > 2) && (i <= 3)) {

            storageValue = "3 GB";
        } else if ((i > 3) && (i <= 4)) {

            storageValue = "4 GB";
        } else if ((i > 4) && (i <= 5)) {

            storageValue = "5 GB";
        } else if ((i > 5) && (i <= 6)) {

            storageValue = "6 GB";
        } else if ((i > 6) && (i <= 7)) {

            storageValue = "7 GB";
        } else if ((i > 7) && (i <= 8)) {

            storageValue = "8 GB";
        } else if ((i > 8) && (i <= 9)) {

            storageValue = "9 GB";
        } else if ((i > 9) && (i <= 10)) {

            storageValue = "10 GB";
        } else if ((i > 10) && (i <= 11)) {

            storageValue = "11 GB";
        } else if ((i > 11) && (i <= 12)) {

            storageValue = "12 GB";
        } else if ((i > 12) && (i <= 13)) {

            storageValue = "13 GB";
        } else if ((i > 13) && (i <= 14)) {

            storageValue = "14 GB";
        } else if ((i > 14) && (i <= 15)) {

            storageValue = "15 GB";
        } else if ((i > 15) && (i <= 16)) {

            storageValue = "16 GB";
        } else if ((i > 16) && (i <= 17)) {

            storageValue = "17 GB";
        } else if ((i > 17) && (i <= 18)) {

            storageValue = "18 GB";
        } else if ((i > 18) && (i <= 19)) {

            storageValue = "19 GB";
        } else if ((i > 19) && (i <= 20)) {

            storageValue = "20 GB";
        } else {

            storageValue = "";
        }

        // The raw and rounded RAM values are logged together, as in storageTotalValue.
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "getRAMTotalValue", "Actual RAM value: " + i);
        KinesisLogger.getInstance().logRecord(this, Log.DEBUG, TAG, "getRAMTotalValue", "Display RAM value: " + storageValue);

        return storageValue;
    }

    /**
     * Reports free space on StorageInfo's primary directory as a human-readable size in 1024-based
     * units. A null directory counts as 0 and gives "0 B".
     */
    public String getAvailableExternalMemorySize() {
        StorageInfo storageInfo = new StorageInfo(this);
        File dataFile = storageInfo.getPrimaryDir();
        long availableSpace = 0L;
        if (dataFile != null) {
            availableSpace = dataFile.getFreeSpace();
        }
        if (availableSpace < 1024) {
            return "" + availableSpace + " B";
        }
        // exp is the power of 1024 that fits the value, and charAt(exp - 1) picks its prefix. For
        // example, 5,368,709,120 bytes gives exp 3, prefix G and "5.0 GB". String.format uses the
        // default locale, so the decimal separator may be a comma.
        int exp = (int) (Math.log(availableSpace) / Math.log(1024));
        String pre = ("KMGTPE").charAt(exp - 1) + "";
        return String.format("%.1f %sB", availableSpace / Math.pow(1024, exp), pre);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return after the activity was stopped rebuilds the list when the permission is
        // held. Otherwise, the requester's dialog is shown again only if one was created earlier
        // and is not already visible; with no dialog yet, nothing happens.
        if (PermissionRequester.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            loadDeviceInfo();
        } else {
            if (permissionRequester.dialog != null && !permissionRequester.dialog.isShowing())
                permissionRequester.showPermissionDialog(false, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A showing permission dialog is dismissed on pause so that its window is not left
        // attached while the activity is in the background.
        if (permissionRequester.dialog != null && permissionRequester.dialog.isShowing()) {
            permissionRequester.dialog.dismiss();
        }
    }

    @Override
    public void onPermissionGranted(int p) {
        // Only request code 1, the READ_PHONE_STATE request from onCreate, triggers loading; any
        // other code is ignored.
        switch (p) {
            case 1:
                loadDeviceInfo();
                break;
        }
    }

    @Override
    public void onPermissionDenied() {
        // A denial always brings back the requester's dialog. The list stays empty until a later
        // grant or an onRestart with the permission held.
        permissionRequester.showPermissionDialog(false, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // System results are forwarded to permissionRequester, which then reports back through the
        // PermissionCallback methods above.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
