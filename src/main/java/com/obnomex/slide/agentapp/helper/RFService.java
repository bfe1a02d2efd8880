package com.obnomex.slide.agentapp.helper;

import java.util.HashMap;

import pasca.common.lib.helper.RetrofitAPIService;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

/**
 * Posts to the base URL root with the file as part "photo" and every map entry as a part.
 */
public interface RFService extends RetrofitAPIService {
    @Override
    @Multipart
    @POST("/")
    public void postResult(@Part("photo") TypedFile file, @PartMap HashMap<String,String> params, Callback<String> cb);
}
