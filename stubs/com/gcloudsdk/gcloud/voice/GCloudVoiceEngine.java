// Stand-in for the Tencent GCloud Voice (GVoice) engine, which is on no public registry. It only
// accepts the init call the host makes; no voice chat is available.
package com.gcloudsdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {

    private static final GCloudVoiceEngine instance = new GCloudVoiceEngine();

    public static GCloudVoiceEngine getInstance() {
        return instance;
    }

    public void init(Context context, Activity activity) {
    }
}
