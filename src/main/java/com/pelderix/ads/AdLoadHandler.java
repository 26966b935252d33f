package com.pelderix.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.aiming.mdt.sdk.util.IOUtil;

/**
 * What AdLoader and VideoService share: the listener of a campaign load, the /cl answer's parser,
 * the cids of a placement, and the raw /cl answer of a placement kept in the app's cache dir.
 */
public abstract class AdLoadHandler {

    public interface LoadListener {
        void onAdLoaded(AdInfo info);

        void onLoadFailed(String error);
    }

    /**
     * Parses a /cl answer, {"campaigns":[...]}; null when it is not such an answer.
     */
    CampaignResponse parseResponse(String response) {
        // Invalid JSON, a missing campaigns key or an element that is not an object is logged and
        // gives null, not an exception. An empty campaigns array gives an empty response, not
        // null.
        try {
            JSONArray array = new JSONObject(response).getJSONArray("campaigns");
            CampaignResponse campaignResponse = new CampaignResponse();
            for (int i = 0; i < array.length(); i++) {
                campaignResponse.getCampaigns().add(new AdInfo(array.getJSONObject(i)));
            }
            return campaignResponse;
        } catch (Exception e) {
            Logger.e("parse campaign error", e);
            return null;
        }
    }

    /**
     * The ids of the placement's saved campaigns whose video is already in the cache dir, under
     * its url or as the preload copy.
     */
    JSONArray buildCids(Context context, AdConfig config) {
        JSONArray cids = new JSONArray();
        // No saved answer, or one that cannot be parsed, gives an empty array.
        CampaignResponse saved = readCampaigns(context, config.getId());
        if (saved != null) {
            for (AdInfo campaign : saved.getCampaigns()) {
                String video = campaign.getVideoUrl();
                // Both names go through FileNames.toName, so the preload copy is named from the
                // url with "preload" appended.
                if (new File(context.getCacheDir(), FileNames.toName(video)).exists()
                        || new File(context.getCacheDir(), FileNames.toName(video + "preload")).exists()) {
                    cids.put(campaign.getId());
                }
            }
        }
        return cids;
    }

    /**
     * The first campaign of the placement's saved /cl answer, or null when none is saved.
     */
    AdInfo getCachedCampaign(Context context, String placementId) {
        CampaignResponse saved = readCampaigns(context, placementId);
        // peek leaves the saved answer unchanged and gives null when the campaign list is empty.
        return saved == null ? null : saved.getCampaigns().peek();
    }

    private CampaignResponse readCampaigns(Context context, String placementId) {
        File file = campaignFile(context, placementId);
        if (!file.exists()) {
            return null;
        }
        // A file that cannot be read or parsed gives null, the same as a missing file.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtil.copy(in, out);
            return parseResponse(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e("read campaign error", e);
            return null;
        }
    }

    void saveCampaign(Context context, String placementId, ByteArrayOutputStream data) {
        // The previous answer is overwritten. A write error is only logged.
        try (OutputStream out = new FileOutputStream(campaignFile(context, placementId))) {
            data.writeTo(out);
        } catch (Exception e) {
            Logger.e("save campaign error", e);
        }
    }

    private static File campaignFile(Context context, String placementId) {
        // The file name is built from "campaign:" plus the id, through the same FileNames.toName
        // used for the video files.
        return new File(context.getCacheDir(), FileNames.toName("campaign:" + placementId));
    }
}
