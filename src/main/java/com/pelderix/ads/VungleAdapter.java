/*
 * Adapts the Vungle SDK to the RewardVideoAdapter contract: load registers a per-adapter
 * VungleAdEventListener and asks the shared VunglePub singleton for an ad, and show plays it once
 * isReady confirms it is playable. Vungle events are filtered by the adapter's own placement id
 * and become RewardVideoCallback calls. When an ad starts, an impression report goes out and, if
 * the config allows it, a Danmaku overlay is shown. The overlay is hidden when the ad ends or the
 * adapter is destroyed. destroy detaches the listener so the next load builds a new one.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VungleAdapter extends RewardVideoAdapter {
    /**
     * VunglePub.getInstance() is a singleton, so every adapter shares one SDK object and tells its
     * own events apart only by placement id.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    /**
     * Vungle placement id used to load and play the ad and to filter listener events; it can
     * differ from placement.getId(), which indexes AdConfigHelper.
     */
    private String placementId;
    private VungleAdEventListener vungleListener;

    AdConfig placement;
    RewardVideoCallback callback;

    public VungleAdapter(AdConfig placement, String placementId, boolean autoCallback, RewardVideoCallback callback){
        this.callback = callback;
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public void load(Activity act) {
        // A null activity is only logged: no callback fires, so the caller gets no load result.
        if(act == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // The check runs before any listener exists, so a failure here leaves nothing registered
        // with the SDK.
        if(!VungleInit.initialized) {
            if(callback != null) {
                callback.onAdLoadFailed(act, this, "2015", placementId);
            }
            Logger.e("Vungle was not init");
            return;
        }


        if(vunglePub == null){
            if(callback != null) {
                callback.onAdLoadFailed(act, this, "2015", placementId);
            }
            Logger.e("empty vunglePub");
            return;
        }

        // Each adapter registers its own listener, which captures its act and callback and hears
        // only the events of its own Vungle placement id.
        if(vungleListener == null){
            // the listener is registered only once per adapter
            vungleListener = new VungleAdEventListener() {
                @Override
                public void onAdEnd(String placementId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
                    Logger.e("onAdEnd: "+placementId +" ,wasSuccessfulView: "+wasSuccessFulView +" ,wasCallToActionClicked: "+wasCallToActionClicked);
                    // Events from other adapters' placements reach this listener through the
                    // shared VunglePub and are ignored here.
                    if(!TextUtils.equals(placementId, VungleAdapter.this.placementId)){
                        return;
                    }

                    // A click is reported before the close, so the callback sees onAdClicked and
                    // then onAdClosed for the same view.
                    if (wasCallToActionClicked){
                        if(callback != null){
                            callback.onAdClicked(act, VungleAdapter.this, placementId);
                        }
                    }

                    if(callback != null){
                        callback.onAdClosed(act, placementId);
                    }

                    // Danmaku.hide goes through AdtAds.runOnUiThread, so the overlay is torn down
                    // on the UI thread even when this event arrives on another thread.
                    AdtAds.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            Danmaku.hide();
                        }
                    });
                }

                @Override
                public void onAdStart(String placementId) {
                    Logger.e("onAdStart: "+placementId);
                    if(!TextUtils.equals(placementId, VungleAdapter.this.placementId)){
                        return;
                    }

                    // Here the Vungle placement id is used as the AdConfig key, and config.getId()
                    // then names the ad in the report and the overlay.
                    AdConfig config = AdConfigHelper.getPById(placementId);

                    if(config != null){
                        String adPkgName = queryPackageName(act);
                        // Sends an empty JSON body to "/at/impr" with ad type 4 and the package
                        // name read from Vungle's cache, which is "" when none is found.
                        TrackingRequests.sendAtReport(act, new JSONObject(), "/at/impr", adPkgName, Integer.toString(4), config.getId());
                        if(config.isDanmakuEnabled()){
                            Danmaku.show(act, config.getId(), "4", adPkgName);
                        }
                    }
                }

                @Override
                public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
                    Logger.e("onAdAvailabilityUpdate: "+placementId+" isAdAvailable: "+isAdAvailable);
                    if(!TextUtils.equals(placementId, VungleAdapter.this.placementId)){
                        return;
                    }
                    // Readiness is re-checked with isAdPlayable rather than the isAdAvailable
                    // flag, so onAdLoaded fires only when the SDK reports the ad playable.
                    if(vunglePub.isAdPlayable(placementId)){
                        if (callback != null) {
                            callback.onAdLoaded(act, VungleAdapter.this, placementId);
                        }
                    }
                }

                @Override
                public void onUnableToPlayAd(String placementId, String reason) {
                    Logger.e("onUnableToPlayAd: "+placementId +" ,reason: "+ reason);
                    if(!TextUtils.equals(placementId, VungleAdapter.this.placementId)){
                        return;
                    }
                    if(callback != null) {
                        // A play failure is reported through onAdLoadFailed with code 2001, not
                        // through a show or close callback.
                        callback.onAdLoadFailed(act, VungleAdapter.this, "2001", placementId);
                    }
                }
            };
            vunglePub.addEventListeners(vungleListener);
        }
        // loadAd comes after registration so that the listener hears the availability update;
        // repeated loads reuse the existing listener and the activity it captured.
        vunglePub.loadAd(placementId);
    }

    @Override
    public void show(Activity act) {
        if(act == null){
            Log.d("adt_ads", "empty activity");
            return;
        }

        // Readiness is looked up through placement.getId(), while playAd below uses placementId.
        if(!isReady(placement.getId())) {
            Logger.e("vungle show but not ready");
            return;
        }

        // A null play config is passed, so the SDK plays with its own settings.
        vunglePub.playAd(placementId, null);
    }

    @Override
    public boolean isReady(String id) {
        boolean ready = false;
        // The config's ad entry for type "4" supplies the Vungle placement id to test; a missing
        // config, entry or VunglePub yields false.
        AdConfig config = AdConfigHelper.getPById(id);
        if(config != null){
            AdEntry entry = config.getAdEntries().get(this.getAdType());
            if(entry != null) {
                if(vunglePub!= null) {
                    if(vunglePub.isAdPlayable(entry.getPlacementId())){
                        ready = true;
                    }
                }
            }
        }
        return ready;
    }

    @Override
    public void destroy(Context context) {
        // Removing the listener and nulling the field lets a later load register a fresh listener
        // that captures the new activity and callback.
        if(vunglePub != null){
            if (vungleListener != null) {
                vunglePub.removeEventListeners(vungleListener);
                vungleListener = null;
            }
        }
        Danmaku.hide();
    }

    @Override
    public String getAdType() {
        // Type "4" keys getAdEntries in isReady and matches the type sent in the impression report
        // and to Danmaku.
        return "4";
    }

    // Reads the "id" query parameter of the click URLs cached in the Vungle database.
    private static String queryPackageName(Context context){
        String pkgName = "";
        List<String> clickableAdvertList = new ArrayList<>();

        SQLiteDatabase sqliteDatabase = null;
        Cursor cursor = null;
        try {
            // openOrCreateDatabase makes an empty "vungle" database if none exists; the query on
            // the missing "ad" table then throws, is logged, and "" is returned.
            sqliteDatabase = context.openOrCreateDatabase("vungle", Context.MODE_PRIVATE, null);
            if(sqliteDatabase != null){
                cursor = sqliteDatabase.query("ad", new String[]{"call_to_action_final_url"}, null, null, null, null, null);
                if(cursor != null){
                    int queryStart;
                    String query;
                    FormData pairs;
                    Iterator<FormData.NameValue> iterator;

                    while (cursor.moveToNext()){
                        int columnIndex = cursor.getColumnIndex("call_to_action_final_url");
                        String clickUrl = cursor.getString(columnIndex);

                        if(TextUtils.isEmpty(clickUrl)){
                            continue;
                        }
                        queryStart = clickUrl.lastIndexOf("?");
                        if(queryStart > -1){
                            query = clickUrl.substring(queryStart + 1);
                            pairs = FormData.parsePairs(query);
                            iterator = pairs.iterator();
                            while (iterator.hasNext()){
                                FormData.NameValue nameValue = iterator.next();
                                if(nameValue != null){
                                    if(TextUtils.equals(nameValue.name, "id")){
                                        clickableAdvertList.add(nameValue.value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            // An exception ends the scan early, but ids already collected are kept and the first
            // is still returned.
            Logger.e("getVunglePackageName error", e);
        } finally {
            // The cursor is closed before the database it came from, and both closes run whether
            // or not the query failed.
            if(cursor != null){
                cursor.close();
            }
            if(sqliteDatabase != null){
                sqliteDatabase.close();
            }
        }

        // Only the id from the first matching row is used, and later rows are ignored; with no
        // match pkgName stays "".
        if(clickableAdvertList.size() != 0){
            pkgName = clickableAdvertList.get(0);
        }

        return pkgName;
    }
}
