/*
 * Parses a features JSON string once at construction and stores the resulting JSONObject in the
 * supplied holder, or stores null when the string is null.
 */
package com.yahoo.android.config.experiment;

import com.yahoo.android.config.source.MetaTagProcessor;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureLoader {


    private FeatureJsonHolder holder;

    public FeatureLoader(MetaTagProcessor source, String strFeatures, FeatureJsonHolder holder) {
        final ExperimentParser parser = new ExperimentParser();

        try {
            // The holder field is assigned only after parsing succeeds, so when parsing throws,
            // the exception is logged and getHolder returns null.
            JSONObject parsed = (strFeatures != null) ? parser.parseFeatures(source, strFeatures) : null;
            this.holder = holder;
            this.holder.setFeatureJson(parsed);

        } catch (IOException e) {
           Log.w("YCONFIG", "IO Exception", e);
        }  catch (JSONException e) {
           Log.w("YCONFIG", "JSON Exception", e);
        } catch (Exception e) {
           Log.w("YCONFIG", "Exception", e);
        }
    }


    public FeatureJsonHolder getHolder() {
        return holder;
    }
}
